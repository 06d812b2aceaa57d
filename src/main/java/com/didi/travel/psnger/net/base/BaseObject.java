package com.didi.travel.psnger.net.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An answer of the order servers: its error number (0 on success) and message, and what the
 * subclass reads from the rest of the JSON in parse.
 */
public class BaseObject implements Serializable, Cloneable {

    public int errno;

    public String errmsg;

    /**
     * How far the server's clock is ahead of the device's (the answer's "timeoffset").
     */
    public long timeoffset;

    public int getErrorCode() {
        return errno;
    }

    public void setErrorCode(int errno) {
        this.errno = errno;
    }

    public String getErrorMsg() {
        return errmsg;
    }

    public void setErrorMsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Reads the answer from its JSON text; text that is not a JSON object sets errno to -1.
     */
    public void parse(String json) {
        JSONObject obj;
        try {
            obj = new JSONObject(json != null ? json : "");
        } catch (JSONException e) {
            errno = -1;
            errmsg = e.getMessage();
            return;
        }
        parse(obj);
    }

    /**
     * Reads errno, errmsg and timeoffset; subclasses read their fields after calling this.
     */
    protected void parse(JSONObject obj) {
        if (obj == null) {
            return;
        }
        errno = obj.optInt("errno", 0);
        errmsg = obj.optString("errmsg", "");
        timeoffset = obj.optLong("timeoffset", timeoffset);
    }

    /**
     * A shallow copy: the fields of the copy hold the same values.
     */
    @Override
    public BaseObject clone() {
        try {
            return (BaseObject) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
