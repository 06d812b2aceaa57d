package com.didi.sdk.misconfig.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A business offered only in the all-services grid ("extraMenus" in the config), when no tab has
 * it: its menu id, name and grid icon.
 */
public class ExtraBizInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("menuId")
    private String mMenuId;
    @SerializedName("name")
    private String mName;
    @SerializedName("sudokuIcon")
    private String mSudokuIconUrl;

    public String getMenuId() {
        return mMenuId;
    }

    public String getName() {
        return mName;
    }

    public String getSudokuIconUrl() {
        return mSudokuIconUrl;
    }
}
