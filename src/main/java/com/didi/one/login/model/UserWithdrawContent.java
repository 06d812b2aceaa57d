/*
 * Holds one styled message about cancelling a user account: a display type, a tag line giving why
 * cancellation is not possible, and a description. It can cross Android component boundaries as a
 * Parcelable, with CREATOR rebuilding it through the private Parcel constructor, and it is also
 * Serializable.
 */
package com.didi.one.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Description: 注销用户账户的OrderInfo
 */

public class UserWithdrawContent implements  Parcelable,Serializable{
    //展示样式类型(普通/错误)
    public static int TYPE_NORMAL =0;
    public static int TYPE_ERROR =1;

    //样式类型
    private int type;

    //注销不可行原因的话语
    private String tag;

    private String des;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Reads and writes the des field despite the Desc name.
     */
    public String getDesc() {
        return des;
    }

    public void setDesc(String des) {
        this.des = des;
    }

    /** Parcelable接口实现 */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order int, string, string must match the reads in the Parcel constructor;
        // changing one side alone shifts every later field.
        dest.writeInt(type);
        dest.writeString(tag);
        dest.writeString(des);
    }

    public static final Creator<UserWithdrawContent> CREATOR = new Creator<UserWithdrawContent>() {
        @Override
        public UserWithdrawContent createFromParcel(Parcel in) {
            return new UserWithdrawContent(in);
        }

        @Override
        public UserWithdrawContent[] newArray(int size) {
            return new UserWithdrawContent[size];
        }
    };

    private UserWithdrawContent(Parcel src) {
        type = src.readInt();
        tag = src.readString();
        des = src.readString();
    }
}
