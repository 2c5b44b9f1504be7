package libreriacpsoft;

public class FunzioniVarie
{

    /**
     * Doubles every apostrophe, so the text can stand between single quotes in SQL.
     */
    public static String AggiungiApostrofo(String testo)
    {
        return testo.replace("'", "''");
    }

}
