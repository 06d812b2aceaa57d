package com.didi.travel.psnger.core;

/**
 * What the app tells the order SDK about itself: its channel (origin id) and the device's
 * security token (a3), sent with each request.
 */
public class DiDiClientParams {

    private String originId;

    private String a3Token;

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getA3Token() {
        return a3Token;
    }

    public void setA3Token(String a3Token) {
        this.a3Token = a3Token;
    }
}
