/*
 * Represents the top-level sidebar response as parsed by Gson: an error number, a version, the
 * entrance list, the redDots and news alert lists and a list of descriptions. Each field has only
 * a plain getter and setter, and a list whose key is absent from the JSON stays null.
 */
package com.didi.sdk.sidebar.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SideBarConfig {

    /**
     * Starts at 1 and keeps that value when the response has no "errno" key, because Gson runs the
     * no-argument constructor and its field initializers first.
     */
    @SerializedName("errno")
    private int mErrno = 1;
    @SerializedName("version")
    private int mVersion;
    /**
     * The red-dot and news alerts arrive in their own lists below, and none are attached to these
     * entries by this class.
     */
    @SerializedName("entrance")
    private List<SideBarEntranceItem> mEntrance;
    @SerializedName("redDots")
    private List<NewMsgAlert> mRedDots;
    @SerializedName("news")
    private List<NewMsgAlert> mNews;
    @SerializedName("description")
    private List<Description> mDescriptions;

    public SideBarConfig() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getErrno() {
        return mErrno;
    }

    public void setErrno(int errno) {
        mErrno = errno;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public List<SideBarEntranceItem> getEntrance() {
        return mEntrance;
    }

    public void setEntrance(List<SideBarEntranceItem> entrance) {
        mEntrance = entrance;
    }

    public List<NewMsgAlert> getRedDots() {
        return mRedDots;
    }

    public void setRedDots(List<NewMsgAlert> redDots) {
        mRedDots = redDots;
    }

    public List<NewMsgAlert> getNews() {
        return mNews;
    }

    public void setNews(List<NewMsgAlert> news) {
        mNews = news;
    }

    public List<Description> getDescriptions() {
        return mDescriptions;
    }

    public void setDescriptions(List<Description> descriptions) {
        mDescriptions = descriptions;
    }
}
