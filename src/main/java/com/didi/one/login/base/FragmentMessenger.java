/*
 * Carries the values gathered along the login screens (phone, email, tokens, names, codes, hints,
 * area id) as one object that can be passed from step to step. Because it implements Serializable,
 * it can travel through Java serialization, for example as a Bundle extra. All setters except
 * setCellAreaId return the instance so calls can chain. cloneObj produces a field-by-field copy,
 * so one step can change its own copy without touching another step's.
 */
package com.didi.one.login.base;

import java.io.Serializable;

/**
 * Cloneable is required for super.clone() in cloneObj to succeed instead of throwing
 * CloneNotSupportedException.
 */
public class FragmentMessenger implements Serializable, Cloneable {

    private String cell;
    private String email;
    private String accessToken;
    private String idToken;
    private String firstname;
    private String lastname;
    private String srvno;
    private String scene;

    private String cpf;
    private String code;
    private String emailHint;
    private String phoneHint;
    private String rsakey;
    private String password;
    private String userphone;
    /**
     * smstype starts at 0 until setSmstype is called.
     */
    private int smstype = 0;
    /**
     * cellAreaId starts at -1 rather than 0, so an instance whose area id was never set is
     * distinguishable from one set to 0.
     */
    private int cellAreaId = -1;

    private String avatarUrl;

    /**
     * Setters store the value as given, with no validation or trimming, and return this so several
     * can be chained.
     */
    public FragmentMessenger setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public FragmentMessenger setEmail(String email) {
        this.email = email;
        return this;
    }

    public FragmentMessenger setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public FragmentMessenger setCpf(String cpf) {
        this.cpf = cpf;
        return this;
    }

    public FragmentMessenger setCode(String code) {
        this.code = code;
        return this;
    }

    public FragmentMessenger setEmailHint(String emailHint) {
        this.emailHint = emailHint;
        return this;
    }

    public FragmentMessenger setRsakey(String rsakey) {
        this.rsakey = rsakey;
        return this;
    }

    public FragmentMessenger setPassword(String password) {
        this.password = password;
        return this;
    }

    public FragmentMessenger setUserphone(String userphone) {
        this.userphone = userphone;
        return this;
    }

    public FragmentMessenger setPhoneHint(String phoneHint) {
        this.phoneHint = phoneHint;
        return this;
    }

    public FragmentMessenger setSmstype(int smstype) {
        this.smstype = smstype;
        return this;
    }

    public FragmentMessenger setFirstname(String firstname) {
        this.firstname = firstname;
        return this;
    }

    public FragmentMessenger setLastname(String lastname) {
        this.lastname = lastname;
        return this;
    }

    public FragmentMessenger setSrvno(String srvno) {
        this.srvno = srvno;
        return this;
    }

    public FragmentMessenger setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public FragmentMessenger setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public FragmentMessenger setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot sit inside a chain and must be
     * called as its own statement.
     */
    public void setCellAreaId(int cellAreaId) {
        this.cellAreaId = cellAreaId;
    }

    public int getCellAreaId() {
        return cellAreaId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getSrvno() {
        return srvno;
    }

    public int getSmstype() {
        return smstype;
    }

    public String getPhoneHint() {
        return phoneHint;
    }

    public String getUserphone() {
        return userphone;
    }

    public String getPassword() {
        return password;
    }

    public String getRsakey() {
        return rsakey;
    }

    public String getEmailHint() {
        return emailHint;
    }

    public String getCode() {
        return code;
    }

    public String getCpf() {
        return cpf;
    }

    public String getCell() {
        return cell;
    }

    public String getEmail() {
        return email;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Lists every field in a fixed order. A null String prints as the word null inside the quotes,
     * e.g. cell='null', while the two ints print bare, e.g. cellAreaId=-1.
     */
    @Override
    public String toString() {
        return "FragmentMessenger{" +
                "cell='" + cell + '\'' +
                ", email='" + email + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", idToken='" + idToken + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", srvno='" + srvno + '\'' +
                ", scene='" + scene + '\'' +
                ", cpf='" + cpf + '\'' +
                ", code='" + code + '\'' +
                ", emailHint='" + emailHint + '\'' +
                ", phoneHint='" + phoneHint + '\'' +
                ", rsakey='" + rsakey + '\'' +
                ", password='" + password + '\'' +
                ", userphone='" + userphone + '\'' +
                ", smstype=" + smstype +
                ", cellAreaId=" + cellAreaId +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }

    /**
     * Returns Object, so callers must cast to FragmentMessenger. super.clone() copies every field
     * reference and int. Since all fields are Strings or ints, reassigning a field on the copy
     * leaves the source unchanged.
     */
    public Object cloneObj(){
        FragmentMessenger messenger;
        try {
            messenger = (FragmentMessenger) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            messenger = new FragmentMessenger();
        }
        return messenger;
    }
}
