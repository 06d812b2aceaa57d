/*
 * Gson-bound record of one operation entry. It holds a name, an H5 link, start and end times, an
 * id and two icon URLs. equals and hashCode both cover all seven data fields, so two entries
 * parsed from identical JSON compare equal and land in the same hash bucket. Because every field
 * has a setter, changing an instance that sits in a hashed collection changes its hash.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Operation implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("name")
    private String mName;
    @SerializedName("h5link")
    private String mH5Link;
    @SerializedName("startTime")
    private long mStartTime;
    @SerializedName("endTime")
    private long mEndTime;
    @SerializedName("id")
    private long mId;

    @SerializedName("openterIcon")
    private String mOpenterIcon;
    @SerializedName("openterSudokuIcon")
    private String mOpenterSudokuIcon;

    public Operation() {
        // Keeps a reference to the hotpatch Hack class; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getH5Link() {
        return mH5Link;
    }

    public void setH5Link(String h5Link) {
        mH5Link = h5Link;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getOpenterIcon() {
        return mOpenterIcon;
    }

    public void setOpenterIcon(String openterIcon) {
        mOpenterIcon = openterIcon;
    }

    public String getOpenterSudokuIcon() {
        return mOpenterSudokuIcon;
    }

    public void setOpenterSudokuIcon(String openterSudokuIcon) {
        mOpenterSudokuIcon = openterSudokuIcon;
    }

    /**
     * getClass() is compared rather than instanceof, so a subclass instance is never equal to a
     * plain Operation. The cheap long comparisons run before the string ones.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Operation that = (Operation) o;

        if (mStartTime != that.mStartTime) return false;
        if (mEndTime != that.mEndTime) return false;
        if (mId != that.mId) return false;
        // Null-safe string test: two nulls count as equal, while null against a non-null value is
        // unequal.
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mH5Link != null ? !mH5Link.equals(that.mH5Link) : that.mH5Link != null) return false;
        if (mOpenterIcon != null ? !mOpenterIcon.equals(that.mOpenterIcon) : that.mOpenterIcon != null)
            return false;
        // The final field's mismatch test is negated so that the method returns true only when
        // this last pair also matches.
        return !(mOpenterSudokuIcon != null ? !mOpenterSudokuIcon.equals(that.mOpenterSudokuIcon) : that.mOpenterSudokuIcon != null);

    }

    /**
     * Standard 31-multiplier hash over the same fields equals uses, so equal objects always hash
     * alike. Example: with every string null, both times 0 and mId 5, result goes 0, 0, 0, 0, 5,
     * then 155, then 4805.
     */
    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mH5Link != null ? mH5Link.hashCode() : 0);
        // A long is folded into an int by XOR-ing its high 32 bits into its low ones. For
        // 4294967297 (2^32+1), the shift gives 1, the XOR leaves 2^32, and the cast keeps the low
        // 32 bits, giving 0.
        result = 31 * result + (int) (mStartTime ^ (mStartTime >>> 32));
        result = 31 * result + (int) (mEndTime ^ (mEndTime >>> 32));
        result = 31 * result + (int) (mId ^ (mId >>> 32));
        result = 31 * result + (mOpenterIcon != null ? mOpenterIcon.hashCode() : 0);
        result = 31 * result + (mOpenterSudokuIcon != null ? mOpenterSudokuIcon.hashCode() : 0);
        return result;
    }
}
