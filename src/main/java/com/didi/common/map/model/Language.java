/*
 * Lists the three languages the base-map labels can be switched to.
 */
package com.didi.common.map.model;

/**
 * 地图底图文字的语言，见 Map.setLanguage
 */
public enum Language {
    CHINESE,
    ENGLISH,
    PORTUGUESE
}
