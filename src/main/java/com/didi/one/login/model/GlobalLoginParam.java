/*
 * Request parameters for the global login flows, covering phone and code, email and password,
 * third-party tokens and name fields. The constructor calls the inherited buildCommonParam with
 * the Context first. Chainable setters then store each value and return this, and getters read
 * them back. toString masks the secret fields so the object can be printed.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class GlobalLoginParam extends BaseParam implements Serializable {

    private String cell;
    private String code;
    private String email;
    private String password;

    /**
     * access_token and id_token are public, and are also reachable through their setters and
     * getters.
     */
    public String access_token;
    public String id_token;

    private String first_name;
    private String last_name;

    private String scene;
    /**
     * Int field, so it reads 0 until setSmstype is called.
     */
    private int smstype;
    private String rsakey;
    private String srvno;
    private String userphone;
    public GlobalLoginParam(Context context) {
        super();
        buildCommonParam(context);
    }

    public GlobalLoginParam setCode(String code) {
        this.code = code;
        return this;
    }

    public GlobalLoginParam setEmail(String email) {
        this.email = email;
        return this;
    }

    public GlobalLoginParam setPassword(String password) {
        this.password = password;
        return this;
    }

    public GlobalLoginParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public GlobalLoginParam setRsakey(String rsakey) {
        this.rsakey = rsakey;
        return this;
    }

    public GlobalLoginParam setScene(String scene) {
        this.scene = scene;
        return this;
    }


    public GlobalLoginParam setSmstype(int smstype) {
        this.smstype = smstype;
        return this;
    }

    /**
     * setFirstName and setFirst_name both write first_name, and the last-name pair works the same
     * way, so whichever call runs last wins.
     */
    public GlobalLoginParam setFirstName(String firstName) {
        this.first_name = firstName;
        return this;
    }

    public GlobalLoginParam setLastName(String lastName) {
        this.last_name = lastName;
        return this;
    }

    public GlobalLoginParam setFirst_name(String firstName) {
        this.first_name = firstName;
        return this;
    }

    public GlobalLoginParam setLast_name(String lastName) {
        this.last_name = lastName;
        return this;
    }

    public GlobalLoginParam setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public GlobalLoginParam setId_token(String id_token) {
        this.id_token = id_token;
        return this;
    }

    public GlobalLoginParam setSrvno(String srvno) {
        this.srvno = srvno;
        return this;
    }

    public GlobalLoginParam setUserphone(String userphone) {
        this.userphone = userphone;
        return this;
    }

    public String getUserphone() {
        return userphone;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getId_token() {
        return id_token;
    }

    public String getSrvno() {
        return srvno;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    /**
     * Same field as getFirst_name; both spellings return first_name.
     */
    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCell() {
        return cell;
    }

    /**
     * getRsaKey and getRsakey both return rsakey.
     */
    public String getRsaKey() {
        return rsakey;
    }

    public String getScene() {
        return scene;
    }


    public int getSmstype() {
        return smstype;
    }

    public String getRsakey() {
        return rsakey;
    }

    @Override
    public String toString() {
        // code, password and rsakey print as '***' when set and as 'null' when not, e.g. password
        // "abc" gives password='***' and an unset password gives password='null'; access_token,
        // id_token, the names, srvno and userphone are left out.
        return "GlobalLoginParam{" +
                "cell='" + cell + '\'' +
                ", code='" + (code == null ? null : "***") + '\'' +
                ", email='" + email + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", scene='" + scene + '\'' +
                ", smstype=" + smstype +
                ", rsakey='" + (rsakey == null ? null : "***") + '\'' +
                '}';
    }
}
