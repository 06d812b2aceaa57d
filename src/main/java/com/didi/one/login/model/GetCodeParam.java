package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

/**
 * <p>Title: GetCodeParam</p>
 * <p>Description: Parameters need when reuqesting short messages </p>
 */
public class GetCodeParam extends BaseParam implements Serializable {

    // Normal SMS service
    public static final int SMS_TYPE_0 = 0;
    // Voice service
    public static final int SMS_TYPE_1 = 1;
    /**
     * The two constructors taking smsType document only SMS_TYPE_0 and SMS_TYPE_1.
     */
    public static final int SMS_TYPE_2 = 2;

    // Phone number
    public String cell;

    // How the code is delivered, one of the SMS_TYPE_* values
    public int smstype = SMS_TYPE_0;

    public String ticket;

    public String email;

    public String scene;

    public String access_token;

    public String id_token;

    /**
     * Private, unlike the other fields, but BaseParam.getBaseMap still reads it through
     * reflection.
     */
    private String srvno;

    /**
     * Each setter returns this, so calls can follow a constructor in one chain.
     */
    public GetCodeParam setSrvno(String srvno) {
        this.srvno = srvno;
        return this;
    }

    public String getSrvno() {
        return srvno;
    }

    public GetCodeParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public GetCodeParam setSmstype(int smstype) {
        this.smstype = smstype;
        return this;
    }

    public GetCodeParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public GetCodeParam setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public GetCodeParam setEmail(String email) {
        this.email = email;
        return this;
    }

    public GetCodeParam setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public GetCodeParam setId_token(String id_token) {
        this.id_token = id_token;
        return this;
    }
    //
    //  Creates a new instance of the <code>GetCodeParam</code>.
    //  Retrieve initial parameters from common public apis
    //
    //  @param context the context
    //

    public GetCodeParam(Context context) {
        buildCommonParam(context);
    }

    //
    //  Creates a new instance of the <code>GetCodeParam</code>.
    //  Retrieve initial parameters from common public apis
    //
    //  @param context the context
    //  @param cell phone number
    //  @param smsType SMS_TYPE_0 or SMS_TYPE_1
    //

    public GetCodeParam(Context context, String cell, int smsType) {
        this.cell = cell;
        this.smstype = smsType;
        buildCommonParam(context);
    }

    //
    //  Creates a new instance of the <code>GetCodeParam</code>.
    //  Retrieve initial parameters from common public apis
    //
    //  @param context the context
    //  @param cell phone number
    //  @param smsType SMS_TYPE_0 or SMS_TYPE_1
    //
    public GetCodeParam(Context context, String cell, int smsType, String ticket, String scene) {
        this.cell = cell;
        this.smstype = smsType;
        this.ticket = ticket;
        this.scene = scene;
        buildCommonParam(context);
    }

}
