/*
 * Password reset request: the constructor builds common parameters from the Context, and chainable
 * setters fill public fields for cell, the old and new password, rsakey and ticket.
 */
package com.didi.one.login.model;

import android.content.Context;

public class ResetPasswordParam extends BaseParam{

    public String cell;

    public String oldpassword;

    public String newpassword;

    public String rsakey;

    public String ticket;

    public ResetPasswordParam(Context context){
        buildCommonParam(context);
    }

    /**
     * Each setter returns this, so calls chain; the fields are public, so direct assignment has
     * the same effect.
     */
    public ResetPasswordParam setCell(String cell){
        this.cell = cell;
        return this;
    }

    public ResetPasswordParam setOldpassword(String oldpassword){
        this.oldpassword = oldpassword;
        return this;
    }

    public ResetPasswordParam setNewpassword(String newpassword){
        this.newpassword = newpassword;
        return this;
    }

    public ResetPasswordParam setRsakey(String rsakey){
        this.rsakey = rsakey;
        return this;
    }

    public ResetPasswordParam setTicket(String ticket){
        this.ticket = ticket;
        return this;
    }


}
