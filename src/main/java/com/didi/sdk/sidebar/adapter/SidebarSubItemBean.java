/*
 * Serializable holder of sidebar switches and content: a change-price flag, a list of publicize
 * buttons, three display switches that default to 1, and invite details. Flags are ints where 1
 * means on; isChangeCellOn and Publicize.showAble turn them into booleans, and the other switches
 * are returned raw for callers to compare. The list and the InviteInfo start non-null, but their
 * setters accept null.
 */
package com.didi.sdk.sidebar.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SidebarSubItemBean implements Serializable {

    //改价红点
    private int changeCellOn;

    //可宣传按钮
    private List<Publicize> publicize = new ArrayList<>();

    //是否显示信用资料
    private int creditSwitch = 1;

    //是否显示邀请赚钱
    private int inviteSwitch = 1;

    //是否显示通知中心
    private int notifyCenterSOpen = 1;

    //小黑板url及版本号
    private InviteInfo inviteInfo = new InviteInfo();

    /**
     * Only exactly 1 counts as on; the default 0 and any other value read as off.
     */
    public boolean isChangeCellOn() {
        return 1 == changeCellOn;
    }

    public List<Publicize> getPublicize() {
        return publicize;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty default list.
     */
    public void setPublicize(List<Publicize> publicize) {
        this.publicize = publicize;
    }

    /**
     * Defaults to 1, so the switch stays on unless data sets it otherwise.
     */
    public int getCreditSwitch() {
        return creditSwitch;
    }

    public void setCreditSwitch(int creditSwitch) {
        this.creditSwitch = creditSwitch;
    }

    public int getInviteSwitch() {
        return inviteSwitch;
    }

    public void setInviteSwitch(int inviteSwitch) {
        this.inviteSwitch = inviteSwitch;
    }

    public int getNotifyCenterSOpen() {
        return notifyCenterSOpen;
    }

    public void setNotifyCenterSOpen(int notifyCenterSOpen) {
        this.notifyCenterSOpen = notifyCenterSOpen;
    }

    /**
     * This is non-null unless setInviteInfo(null) was called.
     */
    public InviteInfo getInviteInfo() {
        return inviteInfo;
    }

    public void setInviteInfo(InviteInfo inviteInfo) {
        this.inviteInfo = inviteInfo;
    }

    /**
     * All four fields start null until they are set.
     */
    public static class InviteInfo implements Serializable {
        private String invitePageUrl = null;
        private String inviteItemTitle = null;
        private String inviteItemVersion = null;
        private String inviteItemDetail = null;

        public String getInvitePageUrl() {
            return invitePageUrl;
        }

        public void setInvitePageUrl(String invitePageUrl) {
            this.invitePageUrl = invitePageUrl;
        }

        public String getInviteItemTitle() {
            return inviteItemTitle;
        }

        public void setInviteItemTitle(String inviteItemTitle) {
            this.inviteItemTitle = inviteItemTitle;
        }

        public String getInviteItemVersion() {
            return inviteItemVersion;
        }

        public void setInviteItemVersion(String inviteItemVersion) {
            this.inviteItemVersion = inviteItemVersion;
        }

        public String getInviteItemDetail() {
            return inviteItemDetail;
        }

        public void setInviteItemDetail(String inviteItemDetail) {
            this.inviteItemDetail = inviteItemDetail;
        }
    }
    /**
     * One promotional button. It is hidden by default, since is_show starts at 0.
     */
    public static class Publicize implements Serializable {
        //0不显示按钮 1显示按钮
        private int is_show = 0;
        private String icon = null;
        private String url = null;
        private String title = null;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The accessor name mirrors the field name is_show.
         */
        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        /**
         * True only when is_show is exactly 1.
         */
        public boolean showAble() {
            return 1 == is_show;
        }
    }
}
