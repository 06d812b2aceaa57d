package com.didi.sdk.push.http;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The common part of the servers' JSON answers: errno (0 for success), errmsg and the trace id.
 * Subclasses read their own fields in parse(JSONObject), after calling super.
 */
public class BaseObject implements Serializable, Cloneable {
    /** errno of an answer that could not be read */
    public static final int ERRNO_PARSE = -1;

    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("traceid")
    public String traceId;

    /**
     * Reads an answer; text that is no JSON object gives errno ERRNO_PARSE.
     */
    public void parse(String json) {
        try {
            parse(new JSONObject(json));
        } catch (JSONException e) {
            errno = ERRNO_PARSE;
            errmsg = e.getMessage();
        } catch (NullPointerException e) {
            errno = ERRNO_PARSE;
            errmsg = "no answer";
        }
    }

    protected void parse(JSONObject json) {
        errno = json.optInt("errno", json.optInt("errNo", 0));
        errmsg = json.has("errmsg") ? json.optString("errmsg") : json.optString("errMsg", null);
        traceId = json.optString("traceid", null);
    }

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrorCode() {
        return errno;
    }

    public void setErrorCode(int errorCode) {
        this.errno = errorCode;
    }

    public String getErrorMsg() {
        return errmsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errmsg = errorMsg;
    }

    /** true when the server answered errno 0 */
    public boolean isAvailable() {
        return errno == 0;
    }

    @Override
    public BaseObject clone() {
        try {
            return (BaseObject) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errno=" + errno + ", errmsg=" + errmsg + "}";
    }
}
