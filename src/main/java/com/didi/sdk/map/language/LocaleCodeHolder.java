package com.didi.sdk.map.language;

public class LocaleCodeHolder {

    private LocaleCodeListener localeCodeListener;

    public LocaleCodeHolder() {}

    /**
     * The instance is created only when getInstance first loads this holder class, and JVM class
     * initialization runs that creation once, even across threads.
     */
    private static final class SingletonHolder2 {

        private static final LocaleCodeHolder instance = new LocaleCodeHolder();

    }

    public static LocaleCodeHolder getInstance() {
        return SingletonHolder2.instance;
    }

    /**
     * if setCurrentLang(LocaleCodeListener localeProvider) be executed, localeProvider.getLocaleCode() is returned,
     * else return "".
     * @return locale_code_nation
     */
    public String getCurrentLang() {
        // The listener is asked on every call, so a language change made through it shows up
        // without calling setCurrentLang again.
        return localeCodeListener != null ? localeCodeListener.getLocaleCode() : "";
    }

    /**
     * set listener for getCurrentLang method to get the application selected language
     * @param localeCodeListener
     */
    public void setCurrentLang(LocaleCodeListener localeCodeListener) {
        // Passing null makes getCurrentLang return "" again.
        this.localeCodeListener = localeCodeListener;
    }
}
