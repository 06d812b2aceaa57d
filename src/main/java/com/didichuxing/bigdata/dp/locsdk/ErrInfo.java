package com.didichuxing.bigdata.dp.locsdk;

/**
 * Why a location pass produced no position: the error number (0 while nothing went wrong, 101 no
 * permission or GPS off, 103 no wifi or cell data, 301 no network, 1 request failed, 1000 other),
 * a message for the user and the source that failed ("didi", "tencent").
 */
public class ErrInfo {

    private int errNo = 0;
    private String errMessage = "";
    private String source = "";

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "ErrInfo{errNo=" + errNo + ", errMessage=" + errMessage + ", source=" + source + "}";
    }
}
