package com.didi.sdk.sidebar.setup.mutilocale;

import android.text.TextUtils;

import com.didi.common.map.model.Language;

import java.util.Locale;

/**
 * Conversions of the app's locale codes ("language-COUNTRY", e.g. "pt-BR").
 */
public class MultiLocaleUtil {

    /**
     * The map's label language for a locale code: Chinese for "zh-*", Portuguese for "pt-*",
     * English for every other code (and for none).
     */
    public static Language string2MapEnum(String localeCode) {
        String language = TextUtils.isEmpty(localeCode) ? "" : toLocale(localeCode).getLanguage();
        if ("zh".equals(language)) {
            return Language.CHINESE;
        }
        if ("pt".equals(language)) {
            return Language.PORTUGUESE;
        }
        return Language.ENGLISH;
    }

    /**
     * The Locale of a code: "pt-BR" (or "pt_BR") gives pt/BR, "en" gives en with no country.
     */
    public static Locale toLocale(String localeCode) {
        String[] parts = localeCode.split("[-_]", 2);
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * The code of a Locale: language, "-", country ("en-US"); the language alone when it has no
     * country.
     */
    public static String toLocaleCode(Locale locale) {
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }
}
