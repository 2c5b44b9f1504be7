/*
 * Holds one element: its id, whether its last state is restored at restart, an active flag, a
 * do-not-log flag, a lock flag and its values. Id and restore choice are fixed by the constructor.
 * The element starts inactive and locked, and only SbloccaElemento clears the lock; the restore
 * test expects restored elements unlocked and the others still locked.
 */
package lcelement25;

/**
 * An element of the home: its state, and whether that state comes back from the log at start.
 * It stays locked until it is unlocked.
 */
public class Element25
{

    private final long id_Lista_elementi_gruppo;
    private final boolean ripristina_ultimo_stato_durante_riavvio;
    private boolean non_scrivere_log = false;
    private boolean attivo = false;
    private boolean bloccato = true;
    /**
     * The same VariabiliElemento stays with the element for life, and its values are changed
     * through it.
     */
    private final VariabiliElemento variabiliElemento = new VariabiliElemento();

    public Element25(long id_Lista_elementi_gruppo, boolean ripristina_ultimo_stato_durante_riavvio)
    {
        this.id_Lista_elementi_gruppo = id_Lista_elementi_gruppo;
        this.ripristina_ultimo_stato_durante_riavvio = ripristina_ultimo_stato_durante_riavvio;
    }

    public long getId_Lista_elementi_gruppo()
    {
        return id_Lista_elementi_gruppo;
    }

    public boolean isRipristina_ultimo_stato_durante_riavvio()
    {
        return ripristina_ultimo_stato_durante_riavvio;
    }

    public void setNon_scrivere_log(boolean non_scrivere_log)
    {
        this.non_scrivere_log = non_scrivere_log;
    }

    public boolean isAttivo()
    {
        return attivo;
    }

    public void setAttivo(boolean attivo)
    {
        this.attivo = attivo;
    }

    public boolean isBloccato()
    {
        return bloccato;
    }

    /**
     * Callers must catch or declare InterruptedException.
     */
    public void SbloccaElemento() throws InterruptedException
    {
        bloccato = false;
    }

    public VariabiliElemento getVariabiliElemento()
    {
        return variabiliElemento;
    }

}
