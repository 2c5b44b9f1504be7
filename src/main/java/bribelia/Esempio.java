/*
 * Runs the program end to end as a calling program would: it opens two SQLite databases and
 * applies a bundled schema to each, builds the log writer, the queue thread and the log window,
 * and registers three elements whose saved state is restored. It then writes log entries directly
 * and through the queue, opens and saves a project, exports the log and stops. All shared state
 * lives in static fields of msBridge, so ApriDatabase must run before LogLetoCrono is built on
 * cnn_log. FermaTuttiThread must be set before the threads are joined, or the joins would wait on
 * a loop that never ends.
 */
package bribelia;

import bribelia.io.file.ReadWriteLetoCronoFile;
import bribelia.log.FinestraLog;
import bribelia.log.LogLetoCrono;
import bribelia.log.OggettoDate_log;
import bribelia.log.SchedulatoreLog;

import com.inceptium.util.INConsole;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import lcelement25.Element25;

import myshelterbridge.msBridge;

/**
 * Example: plays the calling program. It opens the storage, restores the elements, writes the
 * log, opens and saves a project, exports the log and stops.
 */
public class Esempio
{

    /**
     * Opens the log (auto-commit off) and the elements' last state in storage/ and runs the schema.
     */
    public static void ApriDatabase() throws SQLException, IOException
    {
        // With MediaPath empty and applicationPath the working directory, this resolves to
        // <working dir>/storage.
        String storage = msBridge.applicationPath + msBridge.MediaPath + "/storage";
        // SQLite creates a missing database file but not its folder, so the folder is made first;
        // a folder that already exists is left as it is.
        new File(storage).mkdirs();
        msBridge.cnn_log = DriverManager.getConnection("jdbc:sqlite:" + storage + "/LCstorage.db");
        // Log writes stay in an open transaction until an explicit commit; CloseAllDB commits
        // before closing, so entries left uncommitted at that point still reach the file.
        msBridge.cnn_log.setAutoCommit(false);
        msBridge.cnn_Last_Elements_status = DriverManager.getConnection("jdbc:sqlite:" + storage + "/LCultimo_stato.db");

        String schema;
        // The schema is read from the classpath, so it has to be packaged as /storage/schema.sql.
        try (InputStream in = Esempio.class.getResourceAsStream("/storage/schema.sql"))
        {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Connection cnn : new Connection[]{msBridge.cnn_log, msBridge.cnn_Last_Elements_status})
        {
            // A broken storage file is recovered by the first log call, so the start carries on.
            try (Statement st = cnn.createStatement())
            {
                // The same schema goes to both databases, so each one gets the same set of tables.
                st.executeUpdate(schema);
            }
            catch (SQLException ex)
            {
                Logger.getLogger(Esempio.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public static void main(String[] args) throws Exception
    {
        ApriDatabase();
        msBridge.log_leto = new LogLetoCrono(msBridge.cnn_log);
        msBridge.schedulatore_log = new SchedulatoreLog();
        msBridge.FinestraLogSistema = new FinestraLog();

        // Ids 1 to 3, each asking for its last state to be restored at start.
        for (long id = 1; id <= 3; id++)
        {
            msBridge.ContenitoreGlobaleElementiV25.add(new Element25(id, true));
        }
        msBridge.AttivazioneElementiPrimoAvvioIncorso.set(true);
        msBridge.log_leto.AttivaElementiDaLog();
        // The container holds plain Object, hence the cast to Element25.
        for (Object o : msBridge.ContenitoreGlobaleElementiV25)
        {
            Element25 el = (Element25) o;
            INConsole.println("Elemento " + el.getId_Lista_elementi_gruppo() + ": attivo=" + el.isAttivo() + " bloccato=" + el.isBloccato()
                    + " valore=" + el.getVariabiliElemento().getNumericValue() + " testo=" + el.getVariabiliElemento().getStringValue());
        }

        // Written at once on this thread as a type-0 record, which is the type the log window
        // shows as a system message.
        msBridge.log_leto.ScriviLog("Avvio dell'esempio", 0L, 0, true, 0L, "", 0L, new OggettoDate_log(), "");
        // Only queued here; the SchedulatoreLog thread writes it in its next batch.
        msBridge.schedulatore_log.inviaRichiesta("Luce accesa", 1L, 1, 1.0, "acceso", 0L, true, "Luce cucina");

        String aperto = ReadWriteLetoCronoFile.SelezionaApriFile(false);
        INConsole.println("Progetto aperto: " + aperto);
        // Only a .plc project is saved again, merged from the two working files under
        // BaseDati/temp.
        if (aperto != null && aperto.endsWith(".plc"))
        {
            String temp = msBridge.UserHomePath + "/BaseDati/temp/";
            INConsole.println("Progetto salvato: " + ReadWriteLetoCronoFile.SelezionaSalvaNuovoFile(new String[]{temp + "LCimp.rsd", temp + "letoapp.sqlite"}));
        }
        File esporta = ReadWriteLetoCronoFile.SelezionaDirectorySalvaNuovoFile("Esporta log", "txt");
        if (esporta != null)
        {
            Files.writeString(esporta.toPath(), msBridge.log_leto.LeggiLog("select descrizione from log order by tempo_univoco"));
        }
        // Prints "null" when the export was cancelled.
        INConsole.println("Log esportato: " + esporta);

        // The queue thread finishes its pending requests before it exits, so the entry queued
        // above is written before join returns.
        msBridge.FermaTuttiThread = true;
        for (Thread t : msBridge.ContenitoreThread)
        {
            t.join();
        }
        // Closed only after the joins, so no thread is still writing on these connections.
        msBridge.CloseAllDB();
        // Ends the JVM whatever threads are still running.
        System.exit(0);
    }

}
