package com.didi.sdk.sidebar.setup.mutilocale;

import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IMultiLocaleComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's language for every part: the code in use, the helper that switches it (the one an
 * IMultiLocaleComponent gives, else MultiLocaleHelper) and the listeners told of a switch.
 */
public class MultiLocaleStore {
    private static final MultiLocaleStore INSTANCE = new MultiLocaleStore();

    private final List<LocaleChangeListener> listeners = new CopyOnWriteArrayList<LocaleChangeListener>();
    private MultiLocaleHelper helper;
    /** the code being sent to the server while the app switches to it ("" when none) */
    private volatile String uploadLocaleCode = "";

    public static MultiLocaleStore getInstance() {
        return INSTANCE;
    }

    public synchronized MultiLocaleHelper getLocaleHelper() {
        if (helper == null) {
            IMultiLocaleComponent component = ComponentLoadUtil.getComponent(IMultiLocaleComponent.class);
            helper = component == null ? null : component.createHelper();
            if (helper == null) {
                helper = new MultiLocaleHelper();
            }
        }
        return helper;
    }

    public String getLocaleCode() {
        return getLocaleHelper().getLocaleCode();
    }

    public boolean isChinese() {
        return "zh-CN".equals(getLocaleCode());
    }

    public boolean isEnglish() {
        String code = getLocaleCode();
        return code != null && (code.equals("en") || code.startsWith("en-"));
    }

    /**
     * Entries only shown in Chinese (zh-CN) are hidden for every other language.
     */
    public boolean hideForNotChinese() {
        return !isChinese();
    }

    public void setUploadLocaleCode(String localeCode) {
        uploadLocaleCode = localeCode == null ? "" : localeCode;
    }

    public void addLocaleChangeListener(LocaleChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocaleChangeListener(LocaleChangeListener listener) {
        listeners.remove(listener);
    }

    void notifyLocaleChanged(String curLocale, String preLocale) {
        for (LocaleChangeListener listener : listeners) {
            listener.onLocaleChange(curLocale, preLocale);
        }
    }
}
