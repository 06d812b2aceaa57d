package com.didi.one.login.globalization;

/**
 * Locale source for GlobalizationController. An empty code comes back as null from getLanguage.
 */
public interface LocaleCodeListener {
    /**
     * 获取 Locale Code
     *
     * @return 全局Locale代号
     */
    String getLocaleCode();

    String getCityID();
}
