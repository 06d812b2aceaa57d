/*
 * Request model for one page of the passenger's history orders through the common API, with login
 * required. The constructor sets the page number and whether DDriver orders are included. Optional
 * DDriver fields, the app time and a sort option are then added through setters that return this,
 * so calls can be chained. The include flag is stored as an int, so it is sent as 1 or 0.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.annotation.RequestNameAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

/**
 * 历史订单。
 */
@HttpBasicAnnotation(method = 1, serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(loginNecessary = true, topic = "/passenger/history")
public class HistoryRecordRequest implements Serializable {

    // 代驾公共参数. 与叫车主通道公共参数命名不同, 交互时需注意.
    @RequestNameAnnotation("daijia_pid")
    private String ddriverPid;

    @RequestNameAnnotation("daijia_token")
    private String ddriverToken;

    @RequestNameAnnotation("osType")
    private String ddriverOsType;

    @RequestNameAnnotation("osVersion")
    private String ddriverOSVersion;

    @RequestNameAnnotation("imsi")
    private String ddriverImsi;

    /**
     * appTime stays 0 unless setAppTime is called.
     */
    @RequestNameAnnotation("app_time")
    private long appTime;

    /**
     * sortSpecial also defaults to 0.
     */
    @RequestNameAnnotation("sort_special")
    private int sortSpecial;
    /**
     * Stored as an int, so it is sent under daijia_switch as 1 or 0 rather than as a boolean.
     */
    @RequestNameAnnotation("daijia_switch")
    private int isContainDDriver;
    /**
     * The page number is sent under the name pagenum.
     */
    @RequestNameAnnotation("pagenum")
    private int page;

    public HistoryRecordRequest(int pageFrom, boolean isContainDDriver) {
        this.page = pageFrom;
        this.isContainDDriver = isContainDDriver ? 1 : 0;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns true only when the stored value is exactly 1, so any other int set through
     * setIsContainDDriver(int) reads as false.
     */
    public boolean isIsContainDDriver() {
        return isContainDDriver == 1;
    }

    public void setIsContainDDriver(boolean isContainDDriver) {
        this.isContainDDriver = isContainDDriver ? 1 : 0;
    }

    /**
     * @return 是否包含代驾 (1 为包含)
     */
    public int getIsContainDDriver() {
        return isContainDDriver;
    }

    /**
     * Unlike the boolean overload, this stores any int without checking it and returns this for
     * chaining.
     */
    public HistoryRecordRequest setIsContainDDriver(int isContainDDriver) {
        this.isContainDDriver = isContainDDriver;

        return this;
    }

    public String getDdriverPid() {
        return ddriverPid;
    }

    /**
     * This setter and the ones after it return this, so a caller can chain them after the
     * constructor, e.g. new HistoryRecordRequest(0, true).setDdriverPid(pid).setAppTime(t).
     */
    public HistoryRecordRequest setDdriverPid(String ddriverPid) {
        this.ddriverPid = ddriverPid;

        return this;
    }

    public String getDdriverToken() {
        return ddriverToken;
    }

    public HistoryRecordRequest setDdriverToken(String ddriverToken) {
        this.ddriverToken = ddriverToken;

        return this;
    }

    public String getDdriverOsType() {
        return ddriverOsType;
    }

    public HistoryRecordRequest setDdriverOsType(String ddriverOsType) {
        this.ddriverOsType = ddriverOsType;

        return this;
    }

    public String getDdriverOSVersion() {
        return ddriverOSVersion;
    }

    public HistoryRecordRequest setDdriverOSVersion(String ddriverOSVersion) {
        this.ddriverOSVersion = ddriverOSVersion;

        return this;
    }

    public String getDdriverImsi() {
        return ddriverImsi;
    }

    public HistoryRecordRequest setDdriverImsi(String ddriverImsi) {
        this.ddriverImsi = ddriverImsi;

        return this;
    }

    public long getAppTime() {
        return appTime;
    }

    public HistoryRecordRequest setAppTime(long appTime) {
        this.appTime = appTime;

        return this;
    }

    public int getSortSpecial() {
        return sortSpecial;
    }

    public HistoryRecordRequest setSortSpecial(int sortSpecial) {
        this.sortSpecial = sortSpecial;

        return this;
    }
}
