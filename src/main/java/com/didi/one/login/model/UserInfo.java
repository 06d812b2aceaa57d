/*
 * Carries a passenger profile of 27 fields, two ints and the rest Strings, that moves between
 * components as a Parcel. writeToParcel writes every field in one fixed order, and the Parcel
 * constructor, which CREATOR calls to rebuild the object, reads them back in that same order. The
 * public no-argument constructor and the setters let other code build the object field by field.
 * toString gives the short writeToLog line rather than the whole profile.
 */
package com.didi.one.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The passenger's profile as the profile call returns it (parsed by field name). It is kept in
 * LoginStore and handed on in the login broadcast, so it is Parcelable; errno is 0 for a good
 * answer and errmsg tells why otherwise.
 */
public class UserInfo implements Parcelable, Serializable {

    /**
     * errno is an int, so an answer that never set it reads 0, which is the same value as a good
     * answer.
     */
    private int errno;
    private String errmsg;
    private String nick;
    /**
     * nick and nickname are separate fields. nick has only a setter, so inside this class it is
     * only written to the Parcel, while getNickname returns nickname.
     */
    private String nickname;
    private int level;
    private String levelName;
    private String levelIcon;
    private String levelDes;
    private String pid;
    private String userLevelURL;
    private String phone;
    private String email;
    private String gender;
    private String sign;
    private String age;
    private String trade;
    private String corp;
    private String employ;
    private String auth_state;
    private String auth_desc;
    private String driver_auth_state;
    private String carinfo;
    private String avatar;
    private String head_url;
    private String first_name;
    private String last_name;
    private String pin;

    /**
     * Leaves every String null and both ints 0, for code that fills the object field by field.
     */
    public UserInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A Parcel carries no field names, so reading
     * one value out of order, or adding a field to one method and not the other, shifts every
     * later field onto the wrong value.
     */
    protected UserInfo(Parcel in) {
        // errno and level are read with readInt to match the writeInt calls; reading either at a
        // writeString slot would misread the data.
        errno = in.readInt();
        errmsg = in.readString();
        nick = in.readString();
        nickname = in.readString();
        level = in.readInt();
        levelName = in.readString();
        levelIcon = in.readString();
        levelDes = in.readString();
        pid = in.readString();
        userLevelURL = in.readString();
        phone = in.readString();
        email = in.readString();
        gender = in.readString();
        sign = in.readString();
        age = in.readString();
        trade = in.readString();
        corp = in.readString();
        employ = in.readString();
        auth_state = in.readString();
        auth_desc = in.readString();
        driver_auth_state = in.readString();
        carinfo = in.readString();
        avatar = in.readString();
        head_url = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        pin = in.readString();
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getLevelDes() {
        return levelDes;
    }

    /**
     * pid has a setter but no getter here; it still travels in the Parcel and appears in the log
     * line.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUserLevelURL() {
        return userLevelURL;
    }

    public void setUserLevelURL(String userLevelURL) {
        this.userLevelURL = userLevelURL;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * email, levelDes and driver_auth_state have getters but no setters, so they get values only
     * from the Parcel constructor or from code that sets fields directly.
     */
    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getCorp() {
        return corp;
    }

    public void setCorp(String corp) {
        this.corp = corp;
    }

    public String getEmploy() {
        return employ;
    }

    public void setEmploy(String employ) {
        this.employ = employ;
    }

    public String getAuth_state() {
        return auth_state;
    }

    public void setAuth_state(String auth_state) {
        this.auth_state = auth_state;
    }

    public void setAuth_desc(String auth_desc) {
        this.auth_desc = auth_desc;
    }

    public String getDriver_auth_state() {
        return driver_auth_state;
    }

    public void setCarinfo(String carinfo) {
        this.carinfo = carinfo;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * The profile as one log line, without the fields that only the pages show.
     */
    public String writeToLog() {
        return "UserInfo{"
                + "errno=" + errno
                + ", errmsg='" + errmsg + '\''
                + ", pid='" + pid + '\''
                + ", nickname='" + nickname + '\''
                + ", level=" + level
                + ", auth_state='" + auth_state + '\''
                + '}';
    }

    /**
     * Delegates to writeToLog, so string concatenation and logging of the object show only errno,
     * errmsg, pid, nickname, level and auth_state, never phone, email or names.
     */
    @Override
    public String toString() {
        return writeToLog();
    }

    /**
     * Returns 0 because no field is a file descriptor; every value is a plain int or String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the Parcel format and must stay the same as the reads in the Parcel
        // constructor, field for field. writeString accepts null, and the matching readString
        // gives null back.
        dest.writeInt(errno);
        dest.writeString(errmsg);
        dest.writeString(nick);
        dest.writeString(nickname);
        dest.writeInt(level);
        dest.writeString(levelName);
        dest.writeString(levelIcon);
        dest.writeString(levelDes);
        dest.writeString(pid);
        dest.writeString(userLevelURL);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeString(sign);
        dest.writeString(age);
        dest.writeString(trade);
        dest.writeString(corp);
        dest.writeString(employ);
        dest.writeString(auth_state);
        dest.writeString(auth_desc);
        dest.writeString(driver_auth_state);
        dest.writeString(carinfo);
        dest.writeString(avatar);
        dest.writeString(head_url);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(pin);
    }

    /**
     * Android calls createFromParcel to rebuild a UserInfo from a Parcel, for instance one carried
     * in an Intent, and calls newArray to make an array of the given size whose slots are all
     * null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
