/*
 * Carries the cell, email and ticket for a set-email request, filled through chained setters on
 * top of the shared fields that buildCommonParam fills from the Context at construction.
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * Description: 设置邮箱参数
 */

public class SetEmailParam extends BaseParam {

    private String cell; //cell
    private String email; //邮箱
    private String ticket;

    public SetEmailParam(Context context) {
        buildCommonParam(context);
    }

    public SetEmailParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SetEmailParam setEmail(String email) {
        this.email = email;
        return this;
    }

    public SetEmailParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public String getEmail() {
        return email;
    }

    public String getTicket() {
        return ticket;
    }

    @Override
    public String toString() {
        // Quotes each value, so a null field prints as 'null' in quotes rather than being left
        // out.
        return "SetEmailParam{" +
                "cell='" + cell + '\'' +
                ", email='" + email + '\'' +
                ", ticket='" + ticket + '\'' +
                '}';
    }
}
