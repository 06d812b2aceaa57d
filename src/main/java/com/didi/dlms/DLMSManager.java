/*
 * Drives a floating-button menu whose first three entries are built in: toggling the app between
 * the ts-NL locale and a saved locale, hiding the button, and fetching preview data. Further
 * entries are mapped by label to MenuItemClickListener callbacks. init must run before any other
 * call, because building the default labels reads strings from the stored Application. Every click
 * goes through onItemClickListener, which acts on the position, then rewrites the first label and
 * re-inits FABManager with the updated list.
 */
package com.didi.dlms;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.didi.fab.FABManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 用户操作栏的管理,打开本地语言修改入口,刷新,恢复
 *
 */
public class DLMSManager {
    private static final DLMSManager INSTANCE = new DLMSManager();
    /**
     * Set by init; used by every string lookup, the locale switch and the preview fetch.
     */
    private Application application = null;
    private LocaleChangeListener localeChangeListener = null;
    /** 菜单项名称列表 */
    private ArrayList<String> menuItemNames = new ArrayList<>();
    /** 菜单项监听,以菜单项名称为key */
    private HashMap<String, MenuItemClickListener> menuItemListeners = new HashMap<>();

    public DLMSManager() {

    }

    public static DLMSManager getInstance() {
        return INSTANCE;
    }

    /**
     *
     * @param application
     * @param mode 拉取数据时使用的环境
     */
    public void init(Application application, int mode) {
        this.application = application;
        // Stored in a static shared by every request created afterwards.
        DlmsBaseRequest.mode = mode;
        initDefaultMenuItems();
        FABManager.getInstance().init(application, menuItemNames, onItemClickListener);
    }

    /**
     * 显示悬浮按钮
     */
    public void showButton() {
        FABManager.getInstance().show();
    }

    public void setLocaleChangeListener(LocaleChangeListener localeChangeListener) {
        this.localeChangeListener = localeChangeListener;
    }

    /**
     * The passed map replaces the current listeners rather than merging with them. Names are
     * rebuilt as the three defaults followed by the map keys in HashMap iteration order, so
     * positions 3 and up follow that order, not insertion order.
     */
    public void addMenuItems(HashMap<String, MenuItemClickListener> menuItemListeners) {
        this.menuItemListeners = menuItemListeners;
        initDefaultMenuItems();
        menuItemNames.addAll(this.menuItemListeners.keySet());
        FABManager.getInstance().init(this.application, menuItemNames, onItemClickListener);
    }

    private void initDefaultMenuItems() {
        menuItemNames.clear();
        menuItemNames.add(application.getString(R.string.dlms_show_string_id));
        menuItemNames.add(application.getString(R.string.dlms_hide_button));
        menuItemNames.add(application.getString(R.string.dlms_get_preview_data));
    }

    /**
     * Replaces only position 0, and does nothing on an empty list. rollback true shows the restore
     * label; false shows the show-string-id label.
     */
    private void refreshLocaleItem(boolean rollback) {
        if (menuItemNames.size() > 0) {
            menuItemNames.remove(0);
            if (rollback) {
                menuItemNames.add(0, application.getString(R.string.dlms_restore_the_locale));
            } else {
                menuItemNames.add(0, application.getString(R.string.dlms_show_string_id));
            }
            FABManager.getInstance().init(application, menuItemNames, onItemClickListener);
        }
    }

    /**
     * Handed to FABManager by each init call; position is the index into menuItemNames.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Locale revertLocale = null;
            switch (position) {
                case 0:
                    Resources resources = application.getResources();
                    Configuration config = resources.getConfiguration();
                    // Built as language-country, e.g. "en-US"; a locale without a country gives
                    // "en-".
                    String savedLocale = config.locale.getLanguage() + "-" + config.locale.getCountry();
                    String lang = null;
                    boolean localeRestored;
                    // 如果当前是预览语言,则恢复保存的语言
                    if (!TextUtils.isEmpty(savedLocale) && savedLocale.equalsIgnoreCase("ts-NL")) {
                        lang = LocalePrefs.getInstance(application).getSavedLocale();
                        // With limit 2, "zh-CN" splits into zh and CN, and "en-" into en and an
                        // empty country, so the restored Locale keeps the saved language.
                        String[] langParts = lang.split("-", 2);
                        revertLocale = new Locale(langParts[0], langParts.length > 1 ? langParts[1] : "");
                        localeRestored = true;
                        // Both branches end in updateConfiguration on the application Resources.
                        // From API 17 the locale is set through setLocale instead of the public
                        // field.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            config.setLocale(revertLocale);
                            application.createConfigurationContext(config);
                            resources.updateConfiguration(config, resources.getDisplayMetrics());
                        } else {
                            config.locale = revertLocale;
                            resources.updateConfiguration(config, resources.getDisplayMetrics());
                        }
                        FABManager.getInstance().recreateActivities();
                    } else {
                        // 切换到预览语言ts-NL,并保存当前语言
                        lang = "ts-NL";
                        revertLocale = new Locale("ts", "NL");
                        // The current locale is saved before switching so the next position-0
                        // click can restore it.
                        LocalePrefs.getInstance(application).saveLocale(savedLocale);
                        localeRestored = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            config.setLocale(revertLocale);
                            application.createConfigurationContext(config);
                            resources.updateConfiguration(config, resources.getDisplayMetrics());
                        } else {
                            config.locale = revertLocale;
                            resources.updateConfiguration(config, resources.getDisplayMetrics());
                        }
                        FABManager.getInstance().recreateActivities();
                    }
                    if (localeChangeListener != null) {
                        localeChangeListener.onLocaleChanged(localeRestored);
                    }
                    break;
                case 1:
                    FABManager.getInstance().hide();
                    break;
                case 2:
                    PreviewResourceLoader loader = new PreviewResourceLoader(application);
                    loader.startFetch();
                    break;
                default:
                    // Custom entries are found by their label: the name at the clicked position is
                    // the key into menuItemListeners, so a label with no listener is ignored.
                    if (position < menuItemNames.size()) {
                        String requestUrl = menuItemNames.get(position);
                        MenuItemClickListener listener = menuItemListeners.get(requestUrl);
                        if (listener != null) {
                            listener.onItemClick();
                        }
                    }
                    break;
            }
            // Only position 0 sets revertLocale; for every other position displayName is null and
            // the else branch runs.
            String displayName = revertLocale != null ? revertLocale.getLanguage() + "-" + revertLocale.getCountry() : null;
            if (!TextUtils.isEmpty(displayName) && displayName.equalsIgnoreCase("ts-NL")) {
                // 更新菜单第一项
                refreshLocaleItem(true);
            } else {
                refreshLocaleItem(false);
            }
        }
    };

    public interface MenuItemClickListener {
        void onItemClick();
    }

    public interface LocaleChangeListener {
        /**
         * 切换语言之后的回调
         * true:已从预览语言ts-NL恢复为保存的语言;false:已切换到预览语言ts-NL
         * @param localeRestored
         */
        void onLocaleChanged(boolean localeRestored);
    }
}
