package com.didi.sdk.sidebar.sdk.ddriverapi.model;

import java.io.Serializable;

/**
 * The envelope of every chauffeur (DDriver) gateway answer: code 200 is success, 999301 a bad
 * signature; msg is the text to show.
 */
public class DDriverBaseResponse implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
