/*
 * Tests the log on real SQLite files in a temporary folder. Everything is set up once through
 * Esempio.ApriDatabase with Swing off, so all tests share one LogLetoCrono, one queue thread and
 * the static msBridge state; each test starts with an empty log and the system-message flag
 * cleared. The tests cover XML records per element type, writing through the queue, semicolon
 * export, trimming past 10 000 records, deletion, and restoring elements from last_status.
 */
package bribelia.log;

import static org.junit.jupiter.api.Assertions.*;

import bribelia.Esempio;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lcelement25.Element25;

import myshelterbridge.msBridge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogLetoCronoTest
{

    @TempDir
    static Path cartella;

    static LogLetoCrono log;

    @BeforeAll
    static void apri() throws Exception
    {
        msBridge.noSwing = true;
        // With MediaPath empty, the log file becomes <temp>/storage/LCstorage.db, the path rebuilt
        // in the trimming test.
        msBridge.applicationPath = cartella.toString();
        Esempio.ApriDatabase();
        log = msBridge.log_leto = new LogLetoCrono(msBridge.cnn_log);
        msBridge.schedulatore_log = new SchedulatoreLog();
    }

    @BeforeEach
    void svuota()
    {
        log.delete_all_Log();
        log.setMessaggio_sistema(false);
    }

    /**
     * Polls every 50 ms and fails after 20 s; the queue writes on its own thread, so results
     * appear later.
     */
    static void attendi(BooleanSupplier condizione) throws InterruptedException
    {
        long fine = System.currentTimeMillis() + 20000;
        while (!condizione.getAsBoolean())
        {
            assertTrue(System.currentTimeMillis() < fine, "scaduto il tempo");
            Thread.sleep(50);
        }
    }

    @Test
    void scriveELeggePerTipo()
    {
        // The apostrophe, ampersand and angle brackets are expected back as &apos;, &amp;, &lt;
        // and &gt;.
        log.ScriviLog("l'avvio & <ok>", 0L, 0, true, 0L, "", 0L, new OggettoDate_log(), "");
        // For type 10 the test expects a fixed string_val in place of the empty text given, plus
        // the group and name.
        log.ScriviLog("stato", 4L, 10, true, 2L, "", 9L, new OggettoDate_log(), "invio");
        // Expected: true written as status 1, the number as 3 and the quotes in the name as
        // &quot;.
        log.ScriviLog("", 5L, 1, true, 3L, "l'acceso", 9L, new OggettoDate_log(), "Luce \"cucina\"");

        String letto = log.LeggiLog("select descrizione from log order by rowid");
        // The type-0 record is expected to set the system-message flag.
        assertTrue(log.isMessaggio_sistema());
        String[] righe = letto.split("\n");
        assertEquals(3, righe.length);
        assertTrue(righe[0].matches("<log type=\"sys\" .*report=\"l&apos;avvio &amp; &lt;ok&gt;\" />"), righe[0]);
        assertTrue(righe[1].contains("string_val=\"get?all_send_message_status?\" id_group=\"9\" name=\"invio\""), righe[1]);
        assertTrue(righe[2].contains("status=\"1\" n_val=\"3\" s_val=\"l&apos;acceso\" id_group=\"9\" name=\"Luce &quot;cucina&quot;\""), righe[2]);
    }

    @Test
    void leRichiesteFinisconoNelLog() throws Exception
    {
        msBridge.schedulatore_log.inviaRichiesta("accesa", 7L, 1, 1.5, "on", 0L, true, "Luce");
        attendi(() -> log.rest_tot_log() == 1);
        assertTrue(log.LeggiLog("select descrizione from log").contains("id=\"7\" el_type=\"1\""));
    }

    @Test
    void leggeInModalitaLogger()
    {
        OggettoDate_log data = new OggettoDate_log();
        // Expected as one line per row with the columns joined by ";" and the number written as
        // 250.0.
        log.ScriviLog("", 8L, 1, true, 250L, "", 0L, data, "");
        assertEquals(data.data_invioXML + ";" + data.ora_invioXML + ";250.0\n",
                log.LeggiLogLetoLogger("select data, ora as hhmm, valore_numerico as watt from log"));
    }

    @Test
    void oltre10000RecordTieneI2000PiuRecenti() throws Exception
    {
        // Rows 1 to 10001 of tempo_univoco are inserted in one batch and stay uncommitted, since
        // auto-commit is off.
        PreparedStatement st = msBridge.cnn_log.prepareStatement("insert into log (id_elemento, tempo_univoco, tipo_elemento) values (1, ?, 1)");
        for (int i = 1; i <= 10001; i++)
        {
            st.setInt(1, i);
            st.addBatch();
        }
        st.executeBatch();
        st.close();

        // Six open and close cycles must finish within 20 s, and the trimming is then awaited.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () ->
        {
            for (int i = 0; i < 6; i++)
            {
                log.ApriScritturaContinua();
                log.ChiudiScritturaContinua();
            }
        });
        // 2001 means the 2000 newest rows (8002 to 10001) plus one system record announcing the
        // deletion.
        attendi(() -> log.rest_tot_log() == 2001);
        assertEquals("", log.LeggiLog("select descrizione from log where tempo_univoco <= 8001"));
        assertTrue(log.LeggiLog("select descrizione from log where tipo_elemento=0").contains("Ultimi 10.000 record del log sono stati eliminati!!!"));
        // The commit ends the open transaction, so a second connection with a 100 ms busy timeout
        // is expected to delete the system record without waiting on a lock.
        msBridge.cnn_log.commit();
        try (Connection altra = DriverManager.getConnection("jdbc:sqlite:" + cartella + "/storage/LCstorage.db?busy_timeout=100"))
        {
            altra.createStatement().execute("delete from log where tipo_elemento=0");
        }
    }

    @Test
    void cancellaUnElementoETutto()
    {
        log.ScriviLog("a", 5L, 1, true, 0L, "", 0L, new OggettoDate_log(), "");
        log.ScriviLog("b", 6L, 1, true, 0L, "", 0L, new OggettoDate_log(), "");
        // The id is given as text; only element 5's record should go, leaving one.
        log.delete_element_Log("5");
        assertEquals(0, log.LeggiLog("select descrizione from log where id_elemento=5").length());
        assertEquals(1, log.rest_tot_log());
        log.delete_all_Log();
        assertEquals(0, log.rest_tot_log());
    }

    @Test
    void ripristinaGliElementiDaLastStatus() throws Exception
    {
        Statement st = msBridge.cnn_Last_Elements_status.createStatement();
        // Both elements have a saved row, but only element 1 asks for a restore; element 2 should
        // stay inactive and locked, and the start-up flag should end false.
        st.execute("insert or replace into last_status values (1, 1, 3.5, 'acceso'), (2, 1, 4.5, 'spento')");
        st.close();
        Element25 ripristinato = new Element25(1, true);
        Element25 lasciato = new Element25(2, false);
        msBridge.ContenitoreGlobaleElementiV25.add(ripristinato);
        msBridge.ContenitoreGlobaleElementiV25.add(lasciato);
        msBridge.AttivazioneElementiPrimoAvvioIncorso.set(true);

        log.AttivaElementiDaLog();

        assertTrue(ripristinato.isAttivo());
        assertFalse(ripristinato.isBloccato());
        assertEquals(3.5, ripristinato.getVariabiliElemento().getNumericValue());
        assertEquals("acceso", ripristinato.getVariabiliElemento().getStringValue());
        assertFalse(lasciato.isAttivo());
        assertTrue(lasciato.isBloccato());
        assertFalse(msBridge.AttivazioneElementiPrimoAvvioIncorso.get());
    }

}
