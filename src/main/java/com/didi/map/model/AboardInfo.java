/*
 * Mutable data holder with five public fields and no behavior.
 */
package com.didi.map.model;

/**
 * 上车点的引导信息（特殊地点如机场、车站的上车指引）
 */
public class AboardInfo {
    public int type;
    public String title;
    public String icon;
    public String description;
    public String guidance;
}
