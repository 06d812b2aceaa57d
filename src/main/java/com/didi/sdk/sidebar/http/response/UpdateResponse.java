/*
 * Describes an app update offer: a force flag, download and icon URLs, button and dialog texts, a
 * version string and a numeric version code. needUpdate decides whether to offer the update. It
 * prefers version_code and falls back to the version string only when the code is 0.
 */
package com.didi.sdk.sidebar.http.response;

import android.content.Context;

import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.google.gson.annotations.SerializedName;

public class UpdateResponse extends BaseObject {

    private int is_force;
    private String m_url;
    private String m_icon;
    private String update_btn;
    private String ignore_btn;
    private String update_msg;
    private String update_title;
    private String update_url;

    @Deprecated
    private String version;

    /**
     * Zero, the default when the key is absent, sends needUpdate to the string comparison instead.
     */
    private long version_code;

    @SerializedName("exp_user")
    private int expUser;// 体验用户

    /**
     * Only the value 1 counts as forced; 0 and every other value return false.
     */
    public boolean isForce() {
        return is_force == 1;

    }

    public void setIsForce(int is_force) {
        this.is_force = is_force;

    }

    public String getMurl() {
        return m_url;

    }

    public void setMicon(String icon) {
        this.m_icon = icon;

    }

    public String getMicon() {
        return m_icon;

    }

    public void setMurl(String murl) {
        this.m_url = murl;

    }

    public String getUpdateConfirm() {
        return update_btn;

    }

    public void setUpdateConfirm(String btn) {
        this.update_btn = btn;

    }

    public String getUpdateIgnore() {
        return ignore_btn;

    }

    public void setUpdateIgnore(String ignore) {
        this.ignore_btn = ignore;

    }

    public String getUpdateMessage() {
        return update_msg;

    }

    public void setUpdateMessage(String msg) {
        this.update_msg = msg;

    }

    public String getUpdateTitle() {
        return update_title;

    }

    public void setUpdateTitle(String title) {
        this.update_title = title;

    }

    public String getUpdateUrl() {
        return update_url;

    }

    public void setUpdateUrl(String url) {
        this.update_url = url;

    }

    public String getVersion() {
        return version;

    }

    public void setVersion(String versions) {
        this.version = versions;

    }

    public int getExpUser() {
        return expUser;
    }

    public long getVersionCode() {
        return version_code;
    }

    public void setVersionCode(long versionCode) {
        this.version_code = versionCode;
    }

    /**
     * When version_code is non-zero, it is compared numerically with SystemUtil.getVersionCode():
     * 200 against an installed 150 gives true, and an installed code of 1 always gives false.
     * Otherwise an empty version string gives false, and a non-empty one is compared
     * lexicographically with Utils.getCurrentVersion(context), so "5.2" against "5.1" gives true.
     * context is used only on this fallback path.
     */
    public boolean needUpdate(Context context) {
        if (version_code != 0) {
            int currentVersionCode = SystemUtil.getVersionCode();
            return (currentVersionCode != 1 && currentVersionCode < version_code);
        } else {
            if (TextUtil.isEmpty(version)) {
                return false;
            } else if (version.compareTo(Utils.getCurrentVersion(context)) > 0) {
                return true;
            } else {
                return false;
            }
        }
    }
}
