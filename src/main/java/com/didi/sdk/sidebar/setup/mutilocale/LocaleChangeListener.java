package com.didi.sdk.sidebar.setup.mutilocale;

/**
 * Told by MultiLocaleStore after the app's language changed.
 */
public interface LocaleChangeListener {

    /**
     * @param curLocale the locale code now in use, e.g. "pt-BR"
     * @param preLocale the locale code used before
     */
    void onLocaleChange(String curLocale, String preLocale);
}
