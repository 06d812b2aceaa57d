/*
 * Holds the migration screen settings read from an Apollo experiment: types and texts for the home
 * dialog, home bottom banner, guide dialog and success dialog, plus a force-jump flag. setData
 * copies each parameter with an empty or TYPE_NONE default and clears the missing flag that
 * TransferHelper.getModel checks. The type setters clamp values to what each screen supports, so
 * readers compare only against TYPE_NONE and TYPE_STRONG. TransferHelper later fills empty success
 * texts from the migration login response.
 */
package com.didi.sdk.transfer;

import com.didichuxing.apollo.sdk.IExperiment;

public class TransferModel {
    /**
     * Shared type codes, of which each screen accepts a subset: home takes TYPE_STRONG or
     * TYPE_WEEK, bottom TYPE_KEEP, guide TYPE_STRONG, and success TYPE_WELCOME, which is stored as
     * TYPE_WEEK. Anything else becomes TYPE_NONE.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_STRONG = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_KEEP = 3;
    public static final int TYPE_WELCOME = 4;
    // 首页相关
    private int homePageType = TYPE_NONE;
    private String homePageTitle = "";
    private String homePageContent = "";
    private String homePageSureText = "";
    private String homePageAppSchemes = "";
    private String homePageAppStoreUrl = "";
    private String homePageCancelText = "";

    // 首页底部相关
    private int homeBottomType = TYPE_NONE;
    private String homeBottomContent = "";
    private String homeBottomSureText = "";
    private String homeBottomAppSchemes = "";
    private String homeBottomAppStoreUrl = "";

    //新用户引导页相关
    private int guidePageType = TYPE_NONE;
    private String guidePageTitle = "";
    private String guidePageContent = "";
    private String guidePageSureText = "";
    private String guidePageCancelText = "";

    //迁移成功通知页
    private int transferSuccessType = TYPE_WEEK;
    private String transferSuccessTitle = "";
    private String transferSuccessContent = "";
    private String transferSuccessSureText = "";

    /**
     * Set from the integer ForceJump parameter; only the value 1 turns it on.
     */
    private boolean forceJump = false;

    /**
     * Stays true until setData receives a non-null experiment; while it is true,
     * TransferHelper.getModel keeps retrying the load.
     */
    private boolean dataMissing = true;

    public TransferModel() {
        dataMissing = true;
    }

    public boolean isNull() {
        return dataMissing;
    }

    public void setData(IExperiment experiment) {
        // A null experiment leaves every field and the missing flag unchanged, so a later call can
        // still load. Types go through their setters for clamping, while texts are copied as
        // given. For example, HomeBottomType 2 is stored as TYPE_NONE and hides the banner.
        if (null != experiment) {
            dataMissing = false;
            setHomePageType(experiment.getParam("HomePageType", TYPE_NONE));
            homePageTitle = experiment.getParam("HomePageTitle", "");
            homePageContent = experiment.getParam("HomePageContent", "");
            homePageSureText = experiment.getParam("HomePageSureText", "");
            homePageAppSchemes =  experiment.getParam("HomePageAppSchemes", "");
            homePageAppStoreUrl = experiment.getParam("HomePageAppStoreUrl", "");
            homePageCancelText = experiment.getParam("HomePageCancelText", "");
            setHomeBottomType(experiment.getParam("HomeBottomType", TYPE_NONE));
            homeBottomContent = experiment.getParam("HomeBottomContent", "");
            homeBottomSureText = experiment.getParam("HomeBottomSureText", "");
            homeBottomAppSchemes = experiment.getParam("HomeBottomAppSchemes", "");
            homeBottomAppStoreUrl = experiment.getParam("HomeBottomAppStoreUrl", "");
            setGuidePageType(experiment.getParam("NewUserGuideType", TYPE_NONE));
            guidePageTitle = experiment.getParam("NewUserGuideTitle", "");
            guidePageContent = experiment.getParam("NewUserGuideContent", "");
            guidePageSureText = experiment.getParam("NewUserGuideSureText", "");
            guidePageCancelText = experiment.getParam("NewUserGuideCancelText", "");
            // With TYPE_NONE as the default, this replaces the field's initial TYPE_WEEK with
            // TYPE_NONE unless the parameter equals TYPE_WELCOME.
            setTransferSuccessType(experiment.getParam("HomeNewUserWelcomeType", TYPE_NONE));
            transferSuccessTitle = experiment.getParam("HomeNewUserWelcomeTitle", "");
            transferSuccessSureText = experiment.getParam("HomeNewUserWelcomeSureText", "");
            transferSuccessContent = experiment.getParam("HomeNewUserWelcomeContent", "");
            forceJump = experiment.getParam("ForceJump", 0) == 1;
        }
    }

    public int getHomePageType() {
        return homePageType;
    }

    public void setHomePageType(int homePageType) {
        // The home dialog keeps only TYPE_STRONG, shown forced, or TYPE_WEEK, shown dismissable.
        // For example, 3 becomes TYPE_NONE and disables the home hint.
        if (homePageType != TYPE_STRONG && homePageType != TYPE_WEEK) {
            this.homePageType = TYPE_NONE;
        } else {
            this.homePageType = homePageType;
        }
    }

    public String getHomePageTitle() {
        return homePageTitle;
    }

    public void setHomePageTitle(String homePageTitle) {
        this.homePageTitle = homePageTitle;
    }

    public String getHomePageContent() {
        return homePageContent;
    }

    public void setHomePageContent(String homePageContent) {
        this.homePageContent = homePageContent;
    }

    public String getHomePageSureText() {
        return homePageSureText;
    }

    public void setHomePageSureText(String homePageSureText) {
        this.homePageSureText = homePageSureText;
    }

    public String getHomePageAppSchemes() {
        return homePageAppSchemes;
    }

    public void setHomePageAppSchemes(String homePageAppSchemes) {
        this.homePageAppSchemes = homePageAppSchemes;
    }

    public String getHomePageAppStoreUrl() {
        return homePageAppStoreUrl;
    }

    public void setHomePageAppStoreUrl(String homePageAppStoreUrl) {
        this.homePageAppStoreUrl = homePageAppStoreUrl;
    }

    public String getHomePageCancelText() {
        return homePageCancelText;
    }

    public void setHomePageCancelText(String homePageCancelText) {
        this.homePageCancelText = homePageCancelText;
    }

    public int getHomeBottomType() {
        return homeBottomType;
    }

    public void setHomeBottomType(int homeBottomType) {
        // Only TYPE_KEEP enables the bottom banner; every other value, TYPE_STRONG included,
        // becomes TYPE_NONE.
        if (homeBottomType != TYPE_KEEP) {
            this.homeBottomType = TYPE_NONE;
        } else {
            this.homeBottomType = homeBottomType;
        }
    }

    public String getHomeBottomContent() {
        return homeBottomContent;
    }

    public void setHomeBottomContent(String homeBottomContent) {
        this.homeBottomContent = homeBottomContent;
    }

    public String getHomeBottomSureText() {
        return homeBottomSureText;
    }

    public void setHomeBottomSureText(String homeBottomSureText) {
        this.homeBottomSureText = homeBottomSureText;
    }

    public String getHomeBottomAppSchemes() {
        return homeBottomAppSchemes;
    }

    public void setHomeBottomAppSchemes(String homeBottomAppSchemes) {
        this.homeBottomAppSchemes = homeBottomAppSchemes;
    }

    public String getHomeBottomAppStoreUrl() {
        return homeBottomAppStoreUrl;
    }

    public void setHomeBottomAppStoreUrl(String homeBottomAppStoreUrl) {
        this.homeBottomAppStoreUrl = homeBottomAppStoreUrl;
    }

    public int getGuidePageType() {
        return guidePageType;
    }

    public void setGuidePageType(int guidePageType) {
        // Guide type is either TYPE_STRONG or TYPE_NONE, so TransferHelper shows any guide dialog
        // forced, without a cancel button.
        if (guidePageType != TYPE_STRONG) {
            this.guidePageType = TYPE_NONE;
        } else {
            this.guidePageType = guidePageType;
        }
    }

    public String getGuidePageTitle() {
        return guidePageTitle;
    }

    public void setGuidePageTitle(String guidePageTitle) {
        this.guidePageTitle = guidePageTitle;
    }

    public String getGuidePageContent() {
        return guidePageContent;
    }

    public void setGuidePageContent(String guidePageContent) {
        this.guidePageContent = guidePageContent;
    }

    public String getGuidePageSureText() {
        return guidePageSureText;
    }

    public void setGuidePageSureText(String guidePageSureText) {
        this.guidePageSureText = guidePageSureText;
    }

    public String getGuidePageCancelText() {
        return guidePageCancelText;
    }

    public void setmGuidePageCancelText(String guidePageCancelText) {
        this.guidePageCancelText = guidePageCancelText;
    }

    public int getTransferSuccessType() {
        return transferSuccessType;
    }

    public void setTransferSuccessType(int transferSuccessType) {
        // TYPE_WELCOME is stored as TYPE_WEEK and anything else as TYPE_NONE, so this getter never
        // returns TYPE_WELCOME.
        if (transferSuccessType != TYPE_WELCOME) {
            this.transferSuccessType = TYPE_NONE;
        } else {
            this.transferSuccessType = TYPE_WEEK;
        }
    }

    public String getTransferSuccessTitle() {
        return transferSuccessTitle;
    }

    /**
     * TransferHelper.fillTransferSuccessText also calls this when the configured title is empty.
     */
    public void setTransferSuccessTitle(String transferSuccessTitle) {
        this.transferSuccessTitle = transferSuccessTitle;
    }

    public String getTransferSuccessContent() {
        return transferSuccessContent;
    }

    public void setTransferSuccessContent(String transferSuccessContent) {
        this.transferSuccessContent = transferSuccessContent;
    }

    public String getTransferSuccessSureText() {
        return transferSuccessSureText;
    }

    public void setTransferSuccessSureText(String transferSuccessSureText) {
        this.transferSuccessSureText = transferSuccessSureText;
    }

    public void setForceJump(boolean forceJump) {
        this.forceJump = forceJump;
    }

    public boolean isForceJump() {
        return forceJump;
    }
}
