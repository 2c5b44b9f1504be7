/*
 * Read-only text window that, when it is told there are system messages, replaces its text with
 * the descriptions of the type-0 log records in tempo_univoco order and then clears the log's
 * system-message flag.
 */
package bribelia.log;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import myshelterbridge.msBridge;

/**
 * The system-log window: it shows the system records of the log.
 */
public class FinestraLog extends JFrame {

    private final JTextArea testo = new JTextArea();

    public FinestraLog() {
        super("Log di sistema");
        testo.setEditable(false);
        add(new JScrollPane(testo));
        setSize(700, 400);
    }

    /**
     * With false the text is left as it is.
     */
    public void AggiornaLog(boolean messaggio_sistema) {
        if (messaggio_sistema) {
            testo.setText(msBridge.log_leto.LeggiLog("select descrizione from log where tipo_elemento=0 order by tempo_univoco"));
            msBridge.log_leto.setMessaggio_sistema(false);
        }
    }
}
