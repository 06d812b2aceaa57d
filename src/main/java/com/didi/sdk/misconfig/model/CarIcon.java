/*
 * Holds one car icon entry parsed from JSON. Gson maps each key named in @SerializedName onto a
 * private field, and the endTime key lands in mEdTime. Equality and hashing cover all seven
 * fields, so two icons parsed from identical JSON are equal and collapse to one entry in
 * hash-based collections.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarIcon implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String mName;

    @SerializedName("menuId")
    private String mMenuId;

    @SerializedName("mapIcon")
    private String mMapIcon;

    /**
     * Read from the iconFlipStatus key. The class keeps the raw int and defines no allowed values.
     */
    @SerializedName("iconFlipStatus")
    private int mFlipStatus;

    @SerializedName("startTime")
    private long mStartTime;

    @SerializedName("endTime")
    private long mEdTime;

    @SerializedName("id")
    private String mId;

    public CarIcon() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    public int getFlipStatus() {
        return mFlipStatus;
    }

    public void setFlipStatus(int flipStatus) {
        mFlipStatus = flipStatus;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEdTime() {
        return mEdTime;
    }

    public void setEdTime(long edTime) {
        mEdTime = edTime;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getMapIcon() {
        return mMapIcon;
    }

    public void setMapIcon(String mapIcon) {
        mMapIcon = mapIcon;
    }

    /**
     * Strings compare with null equal only to null, and primitives compare directly. Any single
     * differing field makes two icons unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CarIcon carIcon = (CarIcon) o;

        if (mFlipStatus != carIcon.mFlipStatus) return false;
        if (mStartTime != carIcon.mStartTime) return false;
        if (mEdTime != carIcon.mEdTime) return false;
        if (mName != null ? !mName.equals(carIcon.mName) : carIcon.mName != null) return false;
        if (mMenuId != null ? !mMenuId.equals(carIcon.mMenuId) : carIcon.mMenuId != null) return false;
        if (mId != null ? !mId.equals(carIcon.mId) : carIcon.mId != null) return false;
        return mMapIcon != null ? mMapIcon.equals(carIcon.mMapIcon) : carIcon.mMapIcon == null;
    }

    @Override
    public int hashCode() {
        // Every field that equals compares feeds in here, which keeps equal objects at equal
        // hashes.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mMenuId != null ? mMenuId.hashCode() : 0);
        result = 31 * result + mFlipStatus;
        // A long is folded to an int by XOR of its high and low 32 bits. For example, 0x100000002
        // XOR 0x1 has a low half of 3.
        result = 31 * result + (int) (mStartTime ^ (mStartTime >>> 32));
        result = 31 * result + (int) (mEdTime ^ (mEdTime >>> 32));
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        result = 31 * result + (mMapIcon != null ? mMapIcon.hashCode() : 0);
        return result;
    }
}
