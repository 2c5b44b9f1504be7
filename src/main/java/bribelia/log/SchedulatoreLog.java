/*
 * Writes log entries in the background. Callers enqueue a closure that calls ScriviLogContinuo;
 * the thread, started by the constructor, takes the first waiting closure, drains the rest into a
 * batch and runs them between ApriScritturaContinua and ChiudiScritturaContinua. It registers
 * itself in msBridge.ContenitoreThread and loops until FermaTuttiThread is set and the queue is
 * empty, so entries queued before the stop are still written.
 */
package bribelia.log;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import myshelterbridge.msBridge;

/**
 * Queues the log requests and writes them in batches on its own thread, until the threads are
 * stopped and the queue is empty.
 */
public class SchedulatoreLog extends Thread {

    private final LinkedBlockingQueue<Runnable> richieste = new LinkedBlockingQueue<Runnable>();

    public SchedulatoreLog() {
        super();
        // The thread runs as soon as the object exists; msBridge.log_leto is read only when a
        // closure runs.
        start();
    }

    public void inviaRichiesta(String log, long id_elemento, int tipo_elemento, double ValoreNumerico, String ValoreStringa, long id_gruppo, boolean stato, String Etichetta) {
        // The timestamp is taken when the request is queued, not when its batch is written.
        OggettoDate_log date_log = new OggettoDate_log();
        richieste.add(() -> msBridge.log_leto.ScriviLogContinuo(log, id_elemento, tipo_elemento, stato, ValoreNumerico, ValoreStringa, id_gruppo, date_log, Etichetta));
    }

    @Override
    public void run() {
        msBridge.ContenitoreThread.add(this);

        while (!msBridge.FermaTuttiThread || !richieste.isEmpty()) {
            try {
                // The one-second timeout makes the loop recheck the stop flag even when no
                // requests arrive.
                Runnable prima = richieste.poll(1, TimeUnit.SECONDS);
                if (prima != null) {
                    ArrayList<Runnable> lotto = new ArrayList<Runnable>();
                    lotto.add(prima);
                    // Moves whatever is queued right now without waiting; with five requests
                    // waiting, all five share a single open and close pair.
                    richieste.drainTo(lotto);

                    msBridge.log_leto.ApriScritturaContinua();
                    for (Runnable richiesta : lotto) {
                        richiesta.run();
                    }
                    msBridge.log_leto.ChiudiScritturaContinua();
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(SchedulatoreLog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
