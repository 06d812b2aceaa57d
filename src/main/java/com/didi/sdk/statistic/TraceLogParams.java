/*
 * Holds the server's answer to a trace log upload, which Gson reads from its errno and errmsg
 * fields.
 */
package com.didi.sdk.statistic;

import com.google.gson.annotations.SerializedName;

/**
 * What the trace log upload (POST /app/tracelog) answers.
 */
public class TraceLogParams {

    public static class Response {

        /**
         * The field starts at -1, so it stays -1 when the answer carries no errno.
         */
        @SerializedName("errno")
        public int code = -1;
        @SerializedName("errmsg")
        public String msg;

        public String getErrmsg() {
            return msg;
        }

        public int getErrno() {
            return code;
        }

        @Override
        public String toString() {
            return String.format("{code: %s, msg: %s}", code, msg);
        }
    }
}
