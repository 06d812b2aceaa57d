/*
 * Describes one sidebar entrance as parsed by Gson, with url, name, entranceId, icon, eventId and
 * desc read from JSON keys. It also holds a red-dot alert and a news alert that have no JSON key
 * annotation and are assigned through their setters. It is Serializable, and so is each
 * NewMsgAlert it holds.
 */
package com.didi.sdk.sidebar.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SideBarEntranceItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * String values that can be compared with getId(), which holds the JSON "entranceId" value.
     */
    public static final String ENTRANCE_ID_WALLET = "wallet";
    public static final String ENTRANCE_ID_ORDER = "order";
    public static final String ENTRANCE_ID_RECOMMEND = "recommend";
    public static final String ENTRANCE_ID_CUSTOMER_SERVICE = "customerService";
    public static final String ENTRANCE_ID_SETTING = "setting";
    public static final String ENTRANCE_ID_MALL = "mall";
    public static final String ENTRANCE_ID_DRIVERREG = "driverReg";
    public static final String ENTRANCE_ID_PERSION_ELDERLY = "elderly";

    @SerializedName("url")
    private String mUrl;
    @SerializedName("name")
    private String mName;
    @SerializedName("entranceId")
    private String mId;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("eventId")
    private String mEventId;
    @SerializedName("desc")
    private String mDesc;
    /**
     * Both stay null until set by a setter; a null field means the entrance has no such alert.
     */
    private NewMsgAlert mRedDot;
    private NewMsgAlert mNew;

    public SideBarEntranceItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public NewMsgAlert getRedDot() {
        return mRedDot;
    }

    public void setRedDot(NewMsgAlert redDot) {
        mRedDot = redDot;
    }

    public NewMsgAlert getNew() {
        return mNew;
    }

    public void setNew(NewMsgAlert aNew) {
        mNew = aNew;
    }
}
