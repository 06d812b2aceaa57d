/*
 * Holds the data for a home navigation bar: a list of top-level tab items, which of them is
 * selected by default, and an array of extra business info. Each TabItemInfo is a mutable bean
 * carrying one tab's name, icons, link, status flags and red-dot values. A tab can nest further
 * tabs through its child list and child default index, so the items form a tree. There is no logic
 * beyond getters and setters, and the outer class exposes its fields publicly.
 */
package com.didi.sdk.home.navibar;

import com.didi.sdk.misconfig.model.CornerIcon;
import com.didi.sdk.misconfig.model.ExtraBizInfo;

import java.util.List;

public class TabInfo {

  /**
   * One tab entry. Every int status field defaults to 0 and every reference field defaults to null
   * until a setter is called, except the two red-dot fields and show.
   */
  public static class TabItemInfo {

    /**
     * Starting value of showRedDot and showStartUpRedDot, so a freshly built item reads -1 rather
     * than 0 until a red-dot value is set.
     */
    public static final int NO_RED_DOT = -1;

    /**
     * Compare against isUpgradeLink; that field defaults to 0, so an item is not this kind of
     * entry unless it is set to 1.
     */
    public static final int UPGRADE_LINK = 1;
    /**
     * Values for openStatus; because the field defaults to 0, an item counts as not open until it
     * is set to OPEN_STATUS_OPEN.
     */
    public static final int OPEN_STATUS_NOT_OPEN = 0;
    public static final int OPEN_STATUS_OPEN = 1;
    /**
     * Values for iconFlipStatus; the default of 0 matches STATUS_NOT_FLIP.
     */
    public static final int STATUS_NOT_FLIP = 0;
    public static final int STATUS_FLIP = 1;

    private String id;
    private int businessIdInt;
    private String mapIconUrl;
    private String name;
    private int icon;
    private String iconUrl;
    private String menuDesc;
    private String subTitle;
    private String subMapIcon;
    private long showRedDot = NO_RED_DOT;
    private long showStartUpRedDot = NO_RED_DOT;
    /**
     * Defaults to 0, unlike the two red-dot fields above, which start at NO_RED_DOT.
     */
    private long keepStartUpRedDot;
    private String startUpRedDotIconUrl;
    private String sudokuIconUrl;
    private String grayIconUrl;
    private String lightIconUrl;
    private String linkUrl;
    //是否是折叠入口;
    private int isUpgradeLink;
    //  提示文案
    private String linkText;
    private int openStatus;
    private String drivingIconUrl;
    private int defaultDrivingId;
    private int defaultMapIconId;
    private int iconFlipStatus;
    private CornerIcon cornerIcon;
    /**
     * Nested tabs; null until set, so callers must check before iterating.
     */
    private List<TabItemInfo> childTabItemsInfo;
    /**
     * Index into childTabItemsInfo; nothing here checks it against the list size, so 0 on an empty
     * or null list is not caught.
     */
    private int childDefaultIndex;
    private int grayIcon;
    /**
     * The only flag that defaults to true, so items are shown unless setShow(false) is called.
     */
    private boolean show = true;
    //是否是fake biz
    private boolean fakeBiz;

    /**
     * Reads cityId, which is declared below; Java allows fields to be used before their
     * declaration inside methods.
     */
    public int getCityId() {
      return cityId;
    }

    public void setCityId(int cityId) {
      this.cityId = cityId;
    }
    //业务关联的城市id
    private int cityId ;

    private int strongDisplay ;

    private int comboType ;

    private int menuNumId ;

    private String defaultSubMenuId;

    public String getStartUpRedDotIconUrl() {
      return startUpRedDotIconUrl;
    }

    public void setStartUpRedDotIconUrl(String startUpRedDotIconUrl) {
      this.startUpRedDotIconUrl = startUpRedDotIconUrl;
    }

    public long getKeepStartUpRedDot() {
      return keepStartUpRedDot;
    }

    public void setKeepStartUpRedDot(long keepStartUpRedDot) {
      this.keepStartUpRedDot = keepStartUpRedDot;
    }

    public String getId () {
      return id;
    }

    public void setId (String id) {
      this.id = id;
    }

    public int getBusinessIdInt() {
      return businessIdInt;
    }

    public void setBusinessIdInt(int businessIdInt) {
      this.businessIdInt = businessIdInt;
    }

    public List<TabItemInfo> getChildTabItemsInfo() {
      return childTabItemsInfo;
    }

    public void setChildTabItemsInfo(List<TabItemInfo> childTabItemsInfo) {
      this.childTabItemsInfo = childTabItemsInfo;
    }

    public int getChildDefaultIndex() {
      return childDefaultIndex;
    }

    public void setChildDefaultIndex(int childDefaultIndex) {
      this.childDefaultIndex = childDefaultIndex;
    }

    public int getIconFlipStatus() {
      return iconFlipStatus;
    }

    public void setIconFlipStatus(int iconFlipStatus) {
      this.iconFlipStatus = iconFlipStatus;
    }

    public String getLinkText() {
      return linkText;
    }

    public void setLinkText(String linkText) {
      this.linkText = linkText;
    }

    public String getMapIconUrl() {
      return mapIconUrl;
    }

    public void setMapIconUrl(String mapIconUrl) {
      this.mapIconUrl = mapIconUrl;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int getIcon() {
      return icon;
    }

    public void setIcon(int icon) {
      this.icon = icon;
    }

    public String getIconUrl() {
      return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
    }

    /**
     * Despite the "is" prefix this returns a long, not a boolean; it is -1 (NO_RED_DOT) when never
     * set.
     */
    public long isShowRedDot() {
      return showRedDot;
    }

    /**
     * Paired with isShowRedDot; passing NO_RED_DOT restores the never-set state.
     */
    public void setIsShowRedDot(long showRedDot) {
      this.showRedDot = showRedDot;
    }

    /**
     * Same long-valued scheme as isShowRedDot, for the start-up red dot, with -1 when unset.
     */
    public long isShowStartUpRedDot() {
      return showStartUpRedDot;
    }

    public void setIsShowStartUpRedDot(long showStartUpRedDot) {
      this.showStartUpRedDot = showStartUpRedDot;
    }

    public String getSudokuIconUrl() {
      return sudokuIconUrl;
    }

    public void setSudokuIconUrl(String sudokuIconUrl) {
      this.sudokuIconUrl = sudokuIconUrl;
    }

    public String getGrayIconUrl() {
      return grayIconUrl;
    }

    public void setGrayIconUrl(String grayIconUrl) {
      this.grayIconUrl = grayIconUrl;
    }

    public String getLightIconUrl() {
      return lightIconUrl;
    }

    public void setLightIconUrl(String lightIconUrl) {
      this.lightIconUrl = lightIconUrl;
    }

    public String getLinkUrl() {
      return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
      this.linkUrl = linkUrl;
    }

    public int getOpenStatus() {
      return openStatus;
    }

    public void setOpenStatus(int openStatus) {
      this.openStatus = openStatus;
    }

    public String getDrivingIconUrl() {
      return drivingIconUrl;
    }

    public void setDrivingIconUrl(String drivingIconUrl) {
      this.drivingIconUrl = drivingIconUrl;
    }

    public int getDefaultMapIconId() {
      return defaultMapIconId;
    }

    public void setDefaultMapIconId(int defaultMapIconId) {
      this.defaultMapIconId = defaultMapIconId;
    }

    public int getDefaultDrivingId() {
      return defaultDrivingId;
    }

    public void setDefaultDrivingId(int defaultDrivingId) {
      this.defaultDrivingId = defaultDrivingId;
    }

    public int  getIsUpgradeLink() {
      return isUpgradeLink;
    }

    public void setIsUpgradeLink(int isUpgradeLink) {
      this.isUpgradeLink = isUpgradeLink;
    }

    public CornerIcon getCornerIcon() {
      return cornerIcon;
    }

    public void setCornerIcon(CornerIcon cornerIcon) {
      this.cornerIcon = cornerIcon;
    }

    public int getGrayIcon() {
      return grayIcon;
    }

    public void setGrayIcon(int grayIcon) {
      this.grayIcon = grayIcon;
    }

    public boolean isShow() {
      return show;
    }

    public void setShow(boolean show) {
      this.show = show;
    }

    public boolean isFakeBiz() {
      return fakeBiz;
    }

    public void setFakeBiz(boolean fakeBiz) {
      this.fakeBiz = fakeBiz;
    }

    public String getSubTitle() {
      return subTitle;
    }

    public void setSubTitle(String subTitle) {
      this.subTitle = subTitle;
    }

    public String getSubMapIcon() {
      return subMapIcon;
    }

    public void setSubMapIcon(String subMapIcon) {
      this.subMapIcon = subMapIcon;
    }

    public String getMenuDesc() {
      return menuDesc;
    }

    public void setMenuDesc(String menuDesc) {
      this.menuDesc = menuDesc;
    }

    public int getStrongDisplay() {
      return strongDisplay;
    }

    public void setStrongDisplay(int strongDisplay) {
      this.strongDisplay = strongDisplay;
    }

    public int getComboType() {
      return comboType;
    }

    public void setComboType(int comboType) {
      this.comboType = comboType;
    }

    public int getMenuNumId() {
      return menuNumId;
    }

    public void setMenuNumId(int menuNumId) {
      this.menuNumId = menuNumId;
    }

    public String getDefaultSubMenuId() {
      return defaultSubMenuId;
    }

    public void setDefaultSubMenuId(String defaultSubMenuId) {
      this.defaultSubMenuId = defaultSubMenuId;
    }
  }

  /**
   * Top-level tabs; public and null until assigned, and read either directly or through
   * getFirstTabItemsInfo.
   */
  public List<TabItemInfo> mFirstTabItemsInfo;
  /**
   * Index into mFirstTabItemsInfo for the default tab; it has no bounds check here and defaults to
   * 0.
   */
  public int mDefaultFirstIndex;
  /**
   * Null until a caller assigns it; no accessor is declared for it.
   */
  public ExtraBizInfo[] mExtraBizInfo;

  /**
   * Returns the field itself, so changes to the returned list change this TabInfo; there is no
   * setter, and writers assign the public field.
   */
  public List<TabItemInfo> getFirstTabItemsInfo() {
    return mFirstTabItemsInfo;
  }

}
