package com.didi.one.login.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The passport server's answer to every login call. errno is "0" on success; the other fields
 * are filled by the calls that return them (ticket and ids on login, pubkey and rsakey for a
 * password, code, content and target_number for an upstream SMS, the gatekeeper flags, ...).
 */
public class ResponseInfo implements Serializable {

    private String errno;

    private String error;

    private String ticket;

    private String uid;

    private String pid;

    private String cell;

    private String email;

    private String pop;

    private String skip;

    private String ott;

    private String pubkey;

    private String rsakey;

    private String code;

    private String content;

    private String target_number;

    private String gkflag;

    private String usertype;

    private String payflag;

    private String helpemail;

    private String countryId;

    private String country_id;

    private String firstname;

    private String lastname;

    private String avatarUrl;

    private ArrayList<UserWithdrawContent> data;

    public String getErrno() {
        return errno;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUid() {
        return uid;
    }

    public String getPid() {
        return pid;
    }

    public String getCell() {
        return cell;
    }

    public String getEmail() {
        return email;
    }

    public String getPop() {
        return pop;
    }

    public String getSkip() {
        return skip;
    }

    public String getOtt() {
        return ott;
    }

    public String getPubkey() {
        return pubkey;
    }

    public String getRsakey() {
        return rsakey;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getTarget_number() {
        return target_number;
    }

    public String getGkflag() {
        return gkflag;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getPayflag() {
        return payflag;
    }

    public String getHelpemail() {
        return helpemail;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public ArrayList<UserWithdrawContent> getData() {
        return data;
    }

    /**
     * The answer as one log line. The ticket, the one-time ticket and the code are secrets, so
     * only whether they came is written.
     */
    public String writeToLog() {
        return "ResponseInfo{"
                + "errno='" + errno + '\''
                + ", error='" + error + '\''
                + ", uid='" + uid + '\''
                + ", pid='" + pid + '\''
                + ", cell='" + cell + '\''
                + ", email='" + email + '\''
                + ", ticket=" + (ticket == null ? "null" : "set")
                + ", ott=" + (ott == null ? "null" : "set")
                + ", code=" + (code == null ? "null" : "set")
                + ", gkflag='" + gkflag + '\''
                + ", usertype='" + usertype + '\''
                + '}';
    }

    @Override
    public String toString() {
        return writeToLog();
    }
}
