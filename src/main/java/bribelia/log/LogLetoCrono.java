/*
 * Writes, reads and trims rows of a "log" table on the shared msBridge.cnn_log connection, each
 * row holding an XML fragment built from one element event, and restores elements' last saved
 * state at startup. A fair one-permit semaphore serializes the SQL work: ScriviLog, the readers
 * and the delete methods each take and release it within one call, while ApriScritturaContinua
 * takes it and keeps it until ChiudiScritturaContinua, so a batch of ScriviLogContinuo calls must
 * sit between those two calls. Every sixth batch close counts the rows and removes the oldest ones
 * when there are more than 10000. SQL errors go through ControlloErroreSQL, which ends the process
 * on three SQLite failure prefixes after renaming the storage file. A background thread started by
 * the constructor checks every 3 seconds and shows or refreshes the system log window according to
 * messaggio_sistema, which type 0 records set.
 */
package bribelia.log;

import com.inceptium.util.INConsole;

import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import lcelement25.Element25;

import libreriacpsoft.FunzioniVarie;

import myshelterbridge.msBridge;
import myshelterbridge.msUtility;

public class LogLetoCrono {

    /**
     * Single permit with fair ordering, so at most one guarded method runs SQL at a time and
     * waiting threads get the permit in arrival order; it is not reentrant, so a method holding it
     * must not call another method that acquires it.
     */
    public final Semaphore semaforo;
    /**
     * Set back to 0 at the end of both write methods; nothing else in this class reads or changes
     * it.
     */
    public int ingressi = 0;
    /**
     * Becomes true whenever a record of tipo_elemento 0 is written; only the setter turns it back
     * to false, and the window thread reads it every cycle.
     */
    public boolean messaggio_sistema = false;

    public boolean isMessaggio_sistema() {
        return messaggio_sistema;
    }

    public void setMessaggio_sistema(boolean messaggio_sistema) {
        this.messaggio_sistema = messaggio_sistema;
    }
    /**
     * Statement shared by one batch: created by ApriScritturaContinua, used by ScriviLogContinuo,
     * closed by ChiudiScritturaContinua.
     */
    private Statement st_continuo = null;
    /**
     * Records whether ApriScritturaContinua really obtained the permit, so the close releases it
     * only in that case and never gives back a permit twice.
     */
    private boolean semaforo_continuo_preso = false;
    /**
     * Counts batch closes; pruning is checked when it exceeds 5, that is on every sixth close,
     * after which it restarts from 0.
     */
    private int TotChiusureScritturaContenitoreRichieste = 0;
    private Connection cnn_corrente;

    /**
     * The semaphore is created before the window thread starts, and that thread begins running
     * while construction is finishing; the connection argument is not kept, since all SQL goes
     * through msBridge.cnn_log.
     */
    public LogLetoCrono(Connection cnn_to_write) {

        semaforo = new Semaphore(1, true);
        new AggiornaFinestre().start();
    }

    /**
     * Writes one row under the semaphore on a fresh statement closed by the inner finally. It
     * returns true whenever it returns normally, even after a caught SQL or interrupt error, so
     * the result does not signal success; a null ValoreStringa or date_log throws out of the
     * method, after the permit has been released.
     */
    public boolean ScriviLog(String log, long id_elemento, int tipo_elemento, boolean stato, long ValoreNumerico, String ValoreStringa, long id_gruppo, OggettoDate_log date_log, String Etichetta) {

        boolean semaforo_preso = false;
        try {

            semaforo.acquire();
            semaforo_preso = true;
            Statement st = msBridge.cnn_log.createStatement();

            // The raw string, before XML escaping, is stored in valore_stringa as signed decimal
            // byte values each followed by a semicolon, using the platform default charset; "AB"
            // gives "65;66;" and an empty string gives "".
            byte val_STR[] = ValoreStringa.getBytes();
            String by = "";
            for (int i = 0; i < val_STR.length; i++) {
                by = by + Byte.toString(val_STR[i]) + ";";
            }



            String outlog = "";
            String statoS = "";
            if (stato) {
                statoS = "1";
            } else {
                statoS = "0";
            }

            // Escaping comes after the byte encoding above, so the XML attributes hold escaped
            // text while valore_stringa keeps the original bytes.
            ValoreStringa = msUtility.formatStringToXML(ValoreStringa);
            Etichetta = msUtility.formatStringToXML(Etichetta);
            log = msUtility.formatStringToXML(log);

            // Type 0 gives a system record with only date, time and report; type 10 keeps the
            // report and writes a fixed string_val in place of the value; every other type writes
            // status, n_val and the escaped s_val in place of the report.
            switch (tipo_elemento) {


                case 0:
                    outlog = "<log type=\"sys\" date=\"" + date_log.data_invioXML + "\" time=\"" + date_log.ora_invioXML + "\" report=\"" + log + "\" />";
                    // Makes the window thread show the system log window on its next cycle.
                    messaggio_sistema = true;
                    break;
                case 10:

                    outlog = "<log type=\"el\" id=\"" + id_elemento + "\" el_type=\"" + tipo_elemento + "\" date=\"" + date_log.data_invioXML + "\" time=\"" + date_log.ora_invioXML + "\" report=\"" + log + "\" n_val=\"" + String.valueOf(ValoreNumerico) + "\" string_val=\"get?all_send_message_status?\" id_group=\"" + id_gruppo + "\" name=\"" + Etichetta + "\"  />";
                    break;

                default:

                    outlog = "<log type=\"el\" id=\"" + id_elemento + "\" el_type=\"" + tipo_elemento + "\" date=\"" + date_log.data_invioXML + "\" time=\"" + date_log.ora_invioXML + "\" status=\"" + statoS + "\" n_val=\"" + String.valueOf(ValoreNumerico) + "\" s_val=\"" + ValoreStringa +  "\" id_group=\"" + id_gruppo + "\" name=\"" + Etichetta + "\"  />";
                    break;


            }


            try {
                // Values are concatenated into the SQL text; only the XML fragment passes through
                // AggiungiApostrofo, the date strings and numbers go in as they are, and stato
                // becomes 1 or 0.
                st.execute("insert into log (id_elemento,data,ora,descrizione,tipo_elemento,tempo_univoco,valore_numerico,valore_stringa,id_gruppo,stato) values ("
                        + String.valueOf(id_elemento) + ",'" + date_log.data_invioXML + "','" + date_log.ora_invioXML + "','" + FunzioniVarie.AggiungiApostrofo(outlog) + "'," + String.valueOf(tipo_elemento) + "," + String.valueOf(date_log.tempo) + "," + String.valueOf(ValoreNumerico) + ",'" + by + "'," + String.valueOf(id_gruppo) + "," + statoS + " )");
            } finally {
                st.close();
            }

        } catch (SQLException ex) {
            // Runs first, so for the three fatal SQLite prefixes the process exits before the two
            // lines below can print or log.
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Released only if acquire succeeded; an interrupted acquire leaves no permit to give
            // back.
            if (semaforo_preso) {
                semaforo.release();
            }
        }
        ingressi = 0;

        return true;


    }

    /**
     * Takes the permit and keeps it after returning, so ScriviLog, the readers and the deletes
     * block until ChiudiScritturaContinua. If the acquire is interrupted the flag stays false and
     * no statement is created; if createStatement fails the permit is still held and the close
     * releases it.
     */
    public void ApriScritturaContinua() {



        try {

            semaforo.acquire();
            semaforo_continuo_preso = true;
            st_continuo = msBridge.cnn_log.createStatement();

        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Must follow ApriScritturaContinua: if no statement was ever opened, the close throws a
     * NullPointerException out of the method after the finally has run.
     */
    public void ChiudiScritturaContinua() {
        try {


            try {
                st_continuo.close();
            } finally {
                // rilascio il semaforo, se preso, prima della pulizia: delete_last_Log lo riprende
                if (semaforo_continuo_preso) {
                    semaforo_continuo_preso = false;
                    semaforo.release();
                }
            }


            // The counter trips on the sixth close (6 > 5) and goes back to 0, so the count query
            // runs at most once per six batches.
            TotChiusureScritturaContenitoreRichieste++;
            if (TotChiusureScritturaContenitoreRichieste > 5) {
                // oltre 10.000 record conserva solo i 2000 più recenti
                long totrecord = msBridge.log_leto.rest_tot_log();
                // With 10500 rows, delete_last_Log receives 10500 and removes 8500, and one
                // notification request is queued; at exactly 10000 nothing is removed.
                // rest_tot_log takes no permit, so the count can change before the delete runs.
                if (totrecord > 10000L) {
                    msBridge.log_leto.delete_last_Log(totrecord);
                    msBridge.schedulatore_log.inviaRichiesta("Ultimi 10.000 record del log sono stati eliminati!!!", 0L, 0, 0.0, "", 0L, false, "");
                }

                TotChiusureScritturaContenitoreRichieste = 0;
            }


        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        }



    }

    /**
     * Writes one row on the batch statement without touching the semaphore; it relies on
     * ApriScritturaContinua having taken the permit and created st_continuo, and the statement
     * stays open for the next row. Unlike ScriviLog, ValoreNumerico is a double, so n_val and
     * valore_numerico get its decimal form, for example 5 becomes "5.0".
     */
    public boolean ScriviLogContinuo(String log, long id_elemento, int tipo_elemento, boolean stato, double ValoreNumerico, String ValoreStringa, long id_gruppo, OggettoDate_log date_log, String Etichetta) {

        try {

            byte val_STR[] = ValoreStringa.getBytes();
            String by = "";
            for (int i = 0; i < val_STR.length; i++) {
                by = by + Byte.toString(val_STR[i]) + ";";
            }



            String outlog = "";
            String statoS = "";
            if (stato) {
                statoS = "1";
            } else {
                statoS = "0";
            }

            ValoreStringa = msUtility.formatStringToXML(ValoreStringa);
            Etichetta = msUtility.formatStringToXML(Etichetta);
            log = msUtility.formatStringToXML(log);

            switch (tipo_elemento) {


                case 0:
                    outlog = "<log type=\"sys\" date=\"" + date_log.data_invioXML + "\" time=\"" + date_log.ora_invioXML + "\" report=\"" + log + "\" />";
                    messaggio_sistema = true;
                    break;
                case 10:

                    outlog = "<log type=\"el\" id=\"" + id_elemento + "\" el_type=\"" + tipo_elemento + "\" date=\"" + date_log.data_invioXML + "\" time=\"" + date_log.ora_invioXML + "\" report=\"" + log + "\" n_val=\"" + String.valueOf(ValoreNumerico) + "\" string_val=\"get?all_send_message_status?\" id_group=\"" + id_gruppo + "\" name=\"" + Etichetta + "\"  />";
                    break;

                default:

                    outlog = "<log type=\"el\" id=\"" + id_elemento + "\" el_type=\"" + tipo_elemento + "\" date=\"" + date_log.data_invioXML + "\" time=\"" + date_log.ora_invioXML + "\" status=\"" + statoS + "\" n_val=\"" + String.valueOf(ValoreNumerico) + "\" s_val=\"" + ValoreStringa +  "\" id_group=\"" + id_gruppo + "\" name=\"" + Etichetta + "\"  />";
                    break;


            }

            st_continuo.execute("insert into log (id_elemento,data,ora,descrizione,tipo_elemento,tempo_univoco,valore_numerico,valore_stringa,id_gruppo,stato) values ("
                    + String.valueOf(id_elemento) + ",'" + date_log.data_invioXML + "','" + date_log.ora_invioXML + "','" + FunzioniVarie.AggiungiApostrofo(outlog) + "'," + String.valueOf(tipo_elemento) + "," + String.valueOf(date_log.tempo) + "," + String.valueOf(ValoreNumerico) + ",'" + by + "'," + String.valueOf(id_gruppo) + "," + statoS + " )");


        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        }
        ingressi = 0;

        return true;


    }

    /**
     * Registers itself in msBridge.ContenitoreThread, then repeats its window check every 3
     * seconds until msBridge.FermaTuttiThread is set; nothing is done with windows when
     * msBridge.noSwing is true.
     */
    private class AggiornaFinestre extends Thread {

        public AggiornaFinestre() {
            super();

        }

        @Override
        public void run() {
            msBridge.ContenitoreThread.add(this);

            while (!msBridge.FermaTuttiThread) {
                try {

                    //aggiorno il log avvisi
                    if (!msBridge.noSwing) {
                        // Runs only when the window exists and is hidden: it becomes visible only
                        // if messaggio_sistema is true, and is then iconified; with the flag false
                        // it stays hidden.
                        if (!(msBridge.FinestraLogSistema == null || msBridge.FinestraLogSistema.isVisible())) {
                            msBridge.FinestraLogSistema.setVisible(messaggio_sistema);
                            msBridge.FinestraLogSistema.setState(Frame.ICONIFIED);
                        }
                        // Runs when the window exists and is visible, including right after the
                        // branch above made it visible in the same cycle.
                        if (!(msBridge.FinestraLogSistema == null || !msBridge.FinestraLogSistema.isVisible())) {
                            msBridge.FinestraLogSistema.AggiornaLog(messaggio_sistema);
                        }
                    }

                    Thread.sleep(3000);

                } catch (InterruptedException ex) {
                    Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
                }
            }


        }
    }

    /**
     * Runs any query passed in under the semaphore and joins its descrizione column, one line per
     * row with a trailing newline; with no rows, or if the query fails at once, it returns "", and
     * a failure midway returns the rows read so far.
     */
    public String LeggiLog(String sql) {

        String rest = "";
        int conta = 0;
        boolean semaforo_preso = false;
        try {

            //definisco il sopra definito semaforo per non contemporanneare i comandi SQL
            semaforo.acquire();
            semaforo_preso = true;
            Statement st = msBridge.cnn_log.createStatement();
            ResultSet rs = st.executeQuery(sql);

            while (rs.next()) {
                rest = rest + rs.getString("descrizione") + "\n";


                conta++;
                // After every 1001 rows the thread sleeps 1 ms, letting other threads run during
                // long reads while it still holds the permit.
                if (conta > 1000) {
                    Thread.sleep(1);
                    conta = 0;
                }
            }
            rs.close();
            st.close();


        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            //rilascio il semaforo
            if (semaforo_preso) {
                semaforo.release();
            }
        }

        return rest;
    }

    /**
     * Legge il log in modalità Logger
     * @param sql
     * @return
     */
    public String LeggiLogLetoLogger(String sql) {

        String rest = "";
        int conta = 0;
        boolean semaforo_preso = false;
        try {

            //definisco il sopra definito semaforo per non contemporanneare i comandi SQL
            semaforo.acquire();
            semaforo_preso = true;
            Statement st = msBridge.cnn_log.createStatement();

            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                rest = rest + rs.getString("data") + ";" + rs.getString("hhmm") + ";" + rs.getString("watt") + "\n";
                conta++;
                if (conta > 1000) {
                    Thread.sleep(1);
                    conta = 0;
                }
            }
            rs.close();
            st.close();


        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            //rilascio il semaforo
            if (semaforo_preso) {
                semaforo.release();
            }
        }

        return rest;
    }

    /**
     * Counts rows without taking the semaphore, so it can run while a batch or another guarded
     * method holds the permit; it returns 0 for an empty table, when no row comes back, or after a
     * caught SQL error.
     */
    public long rest_tot_log() {
        long totrecord = 0;
        try {
            Statement st = msBridge.cnn_log.createStatement();
            ResultSet rs = st.executeQuery("select count() as tot from log");

            if (rs.next()) {
                totrecord = rs.getLong("tot");
            }
            rs.close();
            st.close();


        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        }
        return totrecord;
    }

    /**
     * Always prints the message with the storage file name; a null message makes startsWith throw.
     * For messages beginning with one of the three SQLite codes it closes every database through
     * msBridge.CloseAllDB, renames LCstorage.db in the storage folder and ends the process with
     * status 110; any other message is only printed.
     */
    private void ControlloErroreSQL(String messaggio) {

        INConsole.println(messaggio + " -> LCstorage.db");
        if (messaggio.startsWith("[SQLITE_IOERR]")) {


            OggettoDate_log objDate = new OggettoDate_log();

            msBridge.CloseAllDB();

            File f = new File(msBridge.applicationPath + msBridge.MediaPath + "/storage/LCstorage.db");
            // The new name carries the current date and time in OggettoDate_log's default formats,
            // giving LCstorage_bad_yyyy-MM-dd-HH.mm.ss.db; the process exits whether or not
            // renameTo succeeds.
            f.renameTo(new File(msBridge.applicationPath + msBridge.MediaPath + "/storage/LCstorage_bad_" + objDate.data_invioXML + "-" + objDate.ora_invioXML + ".db"));

            System.exit(110);

        }

        // Same steps as the I/O error case above, for a corrupt database.
        if (messaggio.startsWith("[SQLITE_CORRUPT]")) {


            OggettoDate_log objDate = new OggettoDate_log();

            msBridge.CloseAllDB();

            File f = new File(msBridge.applicationPath + msBridge.MediaPath + "/storage/LCstorage.db");
            f.renameTo(new File(msBridge.applicationPath + msBridge.MediaPath + "/storage/LCstorage_bad_" + objDate.data_invioXML + "-" + objDate.ora_invioXML + ".db"));

            System.exit(110);

        }


        if (messaggio.startsWith("[SQLITE_NOTADB]")) {


            OggettoDate_log objDate = new OggettoDate_log();

            msBridge.CloseAllDB();

            File f = new File(msBridge.applicationPath + msBridge.MediaPath + "/storage/LCstorage.db");
            f.renameTo(new File(msBridge.applicationPath + msBridge.MediaPath + "/storage/LCstorage_bad_" + objDate.data_invioXML + "-" + objDate.ora_invioXML + ".db"));

            System.exit(110);

        }
    }

    /**
     * Commits pending work, then deletes the totrecord − 2000 rows with the smallest
     * tempo_univoco, so about the 2000 newest remain; for 10500 the limit is "8500". Rows sharing
     * a tempo_univoco with a selected row are removed too, because the delete matches by value
     * through IN. Returns "" in every normal case.
     */
    public String delete_last_Log(long totrecord) {
        String rest = "";
        boolean semaforo_preso = false;
        try {
            semaforo.acquire();
            semaforo_preso = true;
            // The commit before the delete writes out earlier uncommitted work on the shared
            // connection, and the one after makes the delete permanent.
            msBridge.cnn_log.commit();
            Statement st = msBridge.cnn_log.createStatement();


            String limit = String.valueOf(totrecord - 2000);
            st.execute("delete from log  where tempo_univoco  IN (select tempo_univoco from log order by tempo_univoco limit " + limit + ")");

            st.close();
            msBridge.cnn_log.commit();

        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (semaforo_preso) {
                semaforo.release();
            }
        }
        return rest;
    }

    /**
     * Empties the whole log table under the semaphore between two commits, printing numbered
     * progress steps; step 5 is printed in the finally, so it appears even when an earlier step
     * failed.
     */
    public String delete_all_Log() {
        String rest = "";
        boolean semaforo_preso = false;
        try {
            INConsole.println("BribeLia: 1) delete all log ( LCStorage ) in progress!!!!");
            semaforo.acquire();
            semaforo_preso = true;
            msBridge.cnn_log.commit();
            INConsole.println("BribeLia: 2) delete all log committed;!!!!");
            Statement st = msBridge.cnn_log.createStatement();
            st.execute("delete from log");
            st.close();
            INConsole.println("BribeLia: 3) delete all log recordset closed;!!!!");
            msBridge.cnn_log.commit();
            INConsole.println("BribeLia: 4) delete all log committed;!!!!");

        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            INConsole.println("BribeLia: 5) delete all log completed!!!");
            if (semaforo_preso) {
                semaforo.release();
            }
        }
        return rest;
    }
    
    /**
     * Deletes every row of one element, binding the id as a string parameter rather than
     * concatenating it into the SQL.
     */
    public String delete_element_Log(String id_elemento) {
        String rest = "";
        boolean semaforo_preso = false;
        try {
            semaforo.acquire();
            semaforo_preso = true;
            msBridge.cnn_log.commit();
            PreparedStatement st = msBridge.cnn_log.prepareStatement("delete from log  where id_elemento=?");
            st.setString(1, id_elemento);

            st.execute();



            st.close();
            msBridge.cnn_log.commit();

        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            INConsole.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (semaforo_preso) {
                semaforo.release();
            }
        }
        return rest;
    }

    /**
     * Under the semaphore, restores each element of msBridge.ContenitoreGlobaleElementiV25 whose
     * restart-restore flag is set, from its row in last_status on a separate connection matched by
     * getId_Lista_elementi_gruppo. Elements with no row stay untouched, and an error on one
     * element is logged while the loop moves on to the next.
     */
    public void AttivaElementiDaLog() {

        boolean semaforo_preso = false;
        try {


            semaforo.acquire();
            semaforo_preso = true;

            Element25 mom = null;
            for (int i = 0; i < msBridge.ContenitoreGlobaleElementiV25.size(); i++) {
                mom = (Element25) msBridge.ContenitoreGlobaleElementiV25.get(i);
                if (mom.isRipristina_ultimo_stato_durante_riavvio()) {

                    try {
                        Statement st_log = msBridge.cnn_Last_Elements_status.createStatement();
                        ResultSet rs_log = st_log.executeQuery("select * from last_status where id_elemento=" + mom.getId_Lista_elementi_gruppo());

                        if (rs_log.next()) {
                            // The no-log flag is set before the state, unlock and two values are
                            // applied and cleared after them; if any of these throws, the catch
                            // below runs and the flag stays true for that element.
                            mom.setNon_scrivere_log(true);
                            mom.setAttivo(rs_log.getBoolean("status"));
                            mom.SbloccaElemento();
                            mom.getVariabiliElemento().setNumericValue(rs_log.getDouble("numeric_value"));
                            mom.getVariabiliElemento().setStringValue(rs_log.getString("string_value"));
                            mom.setNon_scrivere_log(false);

                        }


                        rs_log.close();
                        st_log.close();
                    } catch (InterruptedException ex) {
                        Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (SQLException ex) {
                        ControlloErroreSQL(ex.getMessage());
                        INConsole.println(ex.getMessage());
                        Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Cleared in finally, so the first-start flag goes false even when the acquire was
            // interrupted and no element was restored.
            msBridge.AttivazioneElementiPrimoAvvioIncorso.set(false);
            if (semaforo_preso) {
                semaforo.release();
            }
        }
    }
}
