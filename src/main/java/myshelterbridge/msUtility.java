package myshelterbridge;

public class msUtility
{

    /**
     * Escapes the text for an XML attribute value.
     */
    public static String formatStringToXML(String testo)
    {
        return testo.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

}
