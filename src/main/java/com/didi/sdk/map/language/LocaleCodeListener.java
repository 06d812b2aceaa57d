package com.didi.sdk.map.language;

/**
 * Gives the language the app shows, as a locale code ("pt-BR").
 */
public interface LocaleCodeListener {
    String getLocaleCode();
}
