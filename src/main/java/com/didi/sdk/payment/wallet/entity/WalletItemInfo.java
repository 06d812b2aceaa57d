/*
 * One wallet entry read from JSON, plus two display flags: whether a divider follows it, and
 * whether it is content or a blank spacer. The flags have no @SerializedName and are set by code
 * such as WalletInfo.buildFlatItems; by default an item is content with a divider.
 */
package com.didi.sdk.payment.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletItemInfo implements Serializable {

    /**
     * 0 为空白分割线，1为内容
     */
    public static final int TYPE_EMPTY = 0;
    /**
     * Spacer rows use TYPE_EMPTY and carry no other data; all items start as TYPE_CONTENT.
     */
    public static final int TYPE_CONTENT = 1;

    @SerializedName("id")
    public int id;
    @SerializedName("icon")
    public String icon;
    @SerializedName("name")
    public String name;
    @SerializedName("desc")
    public String desc;
    @SerializedName("url")
    public String url;
    @SerializedName("value")
    public String value;
    /**
     * The JSON key "imageUrl" fills the field named valueIcon.
     */
    @SerializedName("imageUrl")
    public String valueIcon;
    @SerializedName("eventId")
    public String eventId;
    // 是否显示小红点
    @SerializedName("hotPoint")
    public boolean hotPoint;

    // 是否显示分割线
    private boolean mShowDivider = true;
    //布局的类型，分割线布局还是正常item布局，
    private int mDataType = TYPE_CONTENT;

    /**
     * Gson uses this no-arg constructor, so parsed items keep the defaults of content type with a
     * divider shown.
     */
    public WalletItemInfo() {

    }

    /**
     * desc and eventId are not taken here and stay null.
     */
    public WalletItemInfo(int id, String icon, String name, boolean hotPoint, String value, String url, String valueIcon) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.hotPoint = hotPoint;
        this.value = value;
        this.url = url;
        this.valueIcon = valueIcon;
    }

    public boolean isShowDivider() {
        return mShowDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.mShowDivider = showDivider;
    }

    public int getDataType() {
        return mDataType;
    }

    /**
     * Any int is accepted; readers compare it with TYPE_EMPTY and TYPE_CONTENT.
     */
    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }

    /**
     * Lists every field except eventId, including the two display flags.
     */
    @Override
    public String toString() {
        return "WalletItemInfo{" +
                "id=" + id +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", hotPoint=" + hotPoint +
                ", value='" + value + '\'' +
                ", valueIcon='" + valueIcon + '\'' +
                ", url='" + url + '\'' +
                ", mShowDivider=" + mShowDivider +
                ", mDataType=" + mDataType +
                '}';
    }
}
