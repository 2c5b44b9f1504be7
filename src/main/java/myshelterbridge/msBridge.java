package myshelterbridge;

import bribelia.log.FinestraLog;
import bribelia.log.LogLetoCrono;
import bribelia.log.SchedulatoreLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The state that the program shares among its parts. The application's and the user's folders are
 * the working directory.
 */
public class msBridge
{

    public static String applicationPath = System.getProperty("user.dir");
    public static String UserHomePath = System.getProperty("user.dir");
    public static String MediaPath = "";
    public static String ultimoPercorsoPerImportazione = System.getProperty("user.dir");

    public static Connection cnn_log;
    public static Connection cnn_Last_Elements_status;

    public static LogLetoCrono log_leto;
    public static SchedulatoreLog schedulatore_log;
    public static FinestraLog FinestraLogSistema;

    public static Vector<Thread> ContenitoreThread = new Vector<Thread>();
    public static volatile boolean FermaTuttiThread = false;
    public static boolean noSwing = false;

    public static Vector<Object> ContenitoreGlobaleElementiV25 = new Vector<Object>();
    public static AtomicBoolean AttivazioneElementiPrimoAvvioIncorso = new AtomicBoolean(false);

    /**
     * Commits what the log holds and closes both databases; a failing step is logged and the rest
     * still closes.
     */
    public static void CloseAllDB()
    {
        try
        {
            cnn_log.commit();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(msBridge.class.getName()).log(Level.SEVERE, null, ex);
        }
        for (Connection cnn : new Connection[]{cnn_log, cnn_Last_Elements_status})
        {
            try
            {
                cnn.close();
            }
            catch (SQLException ex)
            {
                Logger.getLogger(msBridge.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
