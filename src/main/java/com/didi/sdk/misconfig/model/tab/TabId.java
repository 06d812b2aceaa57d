/*
 * Gson-bound wrapper around one menu id string read from the "menuId" key. Equality and hashing
 * depend only on that string and are null-safe, so two instances with the same id, or both with no
 * id, act as the same key in hashed collections.
 */
package com.didi.sdk.misconfig.model.tab;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabId implements Serializable{
    private static final long serialVersionUID = 1L;

    @SerializedName("menuId")
    private String mMenuId = null;

    public TabId() {
        // Keeps a reference to the hotpatch Hack class; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabId tabId = (TabId) o;

        // Two TabIds with null ids are equal. A null id against a non-null id is unequal.
        return !(mMenuId != null ? !mMenuId.equals(tabId.mMenuId) : tabId.mMenuId != null);

    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals treating all null-id instances as equal.
        return mMenuId != null ? mMenuId.hashCode() : 0;
    }
}
