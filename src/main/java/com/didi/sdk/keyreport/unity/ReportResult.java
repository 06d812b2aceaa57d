/*
 * Holds the outcome of a report request as a serializable object. Gson fills its public fields
 * from the JSON keys named in the annotations, and toString prints them for logging.
 */
package com.didi.sdk.keyreport.unity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportResult implements Serializable {

    @SerializedName ("errno")
    public int           errno;

    /**
     * The JSON key reportid is read into report_id, and the toast and eventid keys below also
     * differ from their field names. Renaming a field keeps parsing intact, but editing an
     * annotation string changes which key is read.
     */
    @SerializedName ("reportid")
    public int           report_id;

    @SerializedName ("toast")
    public String        toast_message;

    @SerializedName ("eventid")
    public String        event_id;

    @SerializedName ("error_info")
    public String        error_info;

    @SerializedName ("errmsg")
    public String        errmsg;

    public ReportResult() {
        // Hotpatch hook: keeps a reference to Hack without ever running it
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null toast prints as
        // toast_message='null'.
        return "ReportResult{" +
               "errno=" + errno +
               ", report_id=" + report_id +
               ", toast_message='" + toast_message + '\'' +
               ", event_id='" + event_id + '\'' +
               ", error_info='" + error_info + '\'' +
               ", errmsg='" + errmsg + '\'' +
               '}';
    }
}
