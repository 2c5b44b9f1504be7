/*
 * Captures one Calendar instant and keeps it three ways: milliseconds in tempo plus a date and a
 * time string formatted from that same instant, so they agree unless the setters change them. The
 * fields are protected, letting LogLetoCrono in this package read them directly.
 */
package bribelia.log;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OggettoDate_log {

    protected String data_invioXML = "";
    protected String ora_invioXML = "";
    protected long tempo = 0;

    public void setData_invioXML(String data_invioXML) {
        this.data_invioXML = data_invioXML;
    }

    public void setOra_invioXML(String ora_invioXML) {
        this.ora_invioXML = ora_invioXML;
    }

    public void setTempo(long tempo) {
        this.tempo = tempo;
    }

    public String getData_invioXML() {
        return data_invioXML;
    }

    public String getOra_invioXML() {
        return ora_invioXML;
    }

    public long getTempo() {
        return tempo;
    }

    /**
     * Default patterns render 14:05:09 as "14.05.09" and the date as four-digit year, month and
     * day joined by hyphens.
     */
    public OggettoDate_log() {
        Calendar cal = Calendar.getInstance();
        Format format = new SimpleDateFormat("yyyy-MM-dd");
        Format time_format = new SimpleDateFormat("HH.mm.ss");
        tempo = cal.getTimeInMillis();
        data_invioXML = format.format(cal.getTime());
        ora_invioXML = time_format.format(cal.getTime());
    }

    /**
     * Same capture with the caller's patterns; an invalid pattern makes SimpleDateFormat throw
     * IllegalArgumentException.
     */
    public OggettoDate_log(String dateFormat, String timeFormat) {
        Calendar cal = Calendar.getInstance();
        Format format = new SimpleDateFormat(dateFormat);
        Format time_format = new SimpleDateFormat(timeFormat);
        tempo = cal.getTimeInMillis();
        data_invioXML = format.format(cal.getTime());
        ora_invioXML = time_format.format(cal.getTime());
    }
}
