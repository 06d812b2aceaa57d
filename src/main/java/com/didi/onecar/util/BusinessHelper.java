package com.didi.onecar.util;

import android.os.Looper;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.home.model.SecondBusinessInfo;
import com.didi.sdk.misconfig.model.MisConfigInfo;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.model.tab.SecondTabInfo;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility class for looking up first-tab and second-tab information from
 * the misconfig store.
 *
 */
public class BusinessHelper {
    /**
     * The ids 316, 326 and 327 are repeated as literals in the switches and checks below, so
     * changing a constant here does not change them. The id, name and key mappings have to be
     * edited together.
     */
    public static final int GUARANA_ID = 316;
    public static final String GUARANA_NAME = "guarana";
    public static final String GUARANA_KEY = "<KEY_316>";

    /**
     * Get the business ID string from a BusinessContext.
     *
     * @param bc the BusinessContext, may be null
     * @return the business ID, or empty string if unavailable
     */
    public static String getBusinessId2(BusinessContext bc) {
        // Returns an empty string when there is no context, while getCurrentBusinessId returns
        // null in the same case.
        return (bc == null || bc.getBusinessInfo() == null) ? "" : bc.getBusinessInfo().getBusinessId();
    }

    /**
     * Get the business ID integer from a BusinessContext.
     *
     * @param bc the BusinessContext, may be null
     * @return the numeric business ID, or 0 if unavailable
     */
    public static int getBusinessIdInt2(BusinessContext bc) {
        return bc == null || bc.getBusinessInfo() == null ? 0 : bc.getBusinessInfo().getBusinessIdInt();
    }

    /**
     * Get the default sub-menu number ID for a given main menu ID.
     * If the first-tab has only one submenu, return it directly.
     * If there is a configured default, find the matching submenu.
     * Otherwise fall back to the first submenu in the list.
     *
     * @param menuNumId the first-tab menu numeric ID
     * @return the default sub-menu numeric ID, or 0 if not found
     */
    public static int getDefaultSubMenuNumId(int menuNumId) {
        // Returns 0 when the tab is missing or has no submenus. Example: for submenus with num ids
        // 10 and 11 and a default matching the second, the result is 11. An empty default, or one
        // that matches neither, gives 10.
        FirstTabInfo firstTabInfo = findFirstTabInfo(menuNumId);
        int subMenuNumId = 0;
        if (firstTabInfo != null && firstTabInfo.getSubmenuRange() != null && firstTabInfo.getSubmenuRange().length > 0) {
            // A single submenu is returned whatever the configured default says.
            if (firstTabInfo.getSubmenuRange().length == 1) {
                subMenuNumId = firstTabInfo.getSubmenuRange()[0].getSubMenuNumId();
            } else {
                String defaultSubMenu = firstTabInfo.getDefaultSubMenu();
                if (!TextUtil.isEmpty(defaultSubMenu)) {
                    for (SecondTabInfo secondTabInfo : firstTabInfo.getSubmenuRange()) {
                        if (defaultSubMenu.equals(secondTabInfo.getSubMenuId())) {
                            return secondTabInfo.getSubMenuNumId();
                        }
                    }
                }
                subMenuNumId = firstTabInfo.getSubmenuRange()[0].getSubMenuNumId();
            }
        }
        return subMenuNumId;
    }

    /**
     * Find the FirstTabInfo by menu numeric ID from the misconfig store.
     *
     * @param menuNumId the first-tab menu numeric ID
     * @return the matching FirstTabInfo, or null
     */
    public static FirstTabInfo findFirstTabInfo(int menuNumId) {
        // The store is read on every call; nothing is cached here.
        MisConfigStore misConfigStore = MisConfigStore.getInstance();
        MisConfigInfo misConfigInfo = misConfigStore.getMisConfigInfo();
        if (misConfigInfo != null && misConfigInfo.getData() != null) {
            ArrayList<FirstTabInfo> tabList = misConfigInfo.getData().getFirstTabInfo();
            if (tabList == null) {
                return null;
            }
            // Any exception while scanning is treated as not found and gives null.
            try {
                if (tabList.size() > 0) {
                    for (int i = 0; i < tabList.size(); i++) {
                        FirstTabInfo current = tabList.get(i);
                        // The first tab with this id wins, and null entries are skipped.
                        if (current != null && current.getMenuNumId() == menuNumId) {
                            return current;
                        }
                    }
                }
                return null;
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Map a business ID to its name string.
     *
     * @param bizId the business ID
     * @return the business name ("guarana", "99taxi", or "top")
     */
    public static String getBusinessName(int bizId) {
        // Ids other than 326 and 327 fall back to the guarana name, so an unknown id gives the
        // same name as 316.
        switch (bizId) {
            case 316:
                return GUARANA_NAME;
            case 326:
                return "top";
            case 327:
                return "99taxi";
            default:
                return GUARANA_NAME;
        }
    }

    /**
     * Map a business name string to its ID.
     *
     * @param name the business name
     * @return the business ID, or GUARANA_ID as fallback
     */
    public static int getBusinessIdByName(String name) {
        int bizId = parseBusinessId(name);
        // Null, empty and unknown names all become 316.
        return bizId <= 0 ? 316 : bizId;
    }

    /**
     * Matching ignores case, so "TOP" gives 326. equalsIgnoreCase returns false for null, so null
     * yields 0 here.
     */
    private static int parseBusinessId(String name) {
        if (GUARANA_NAME.equalsIgnoreCase(name)) {
            return 316;
        }
        if ("99taxi".equalsIgnoreCase(name)) {
            return 327;
        }
        return "top".equalsIgnoreCase(name) ? 326 : 0;
    }

    /**
     * Get the key for a given business ID.
     *
     * @param bizId the business ID
     * @return the corresponding key string
     */
    public static String getBusinessKey(int bizId) {
        // Unknown ids get the 316 key, in the same way as getBusinessName.
        switch (bizId) {
            case 316:
                return "<KEY_316>";
            case 326:
                return "<KEY_326>";
            case 327:
                return "<KEY_327>";
            default:
                return "<KEY_316>";
        }
    }

    /**
     * Check whether the given business ID is Guarana.
     *
     * @param bizId the business ID
     * @return true if bizId is GUARANA_ID
     */
    public static boolean isGuarana(int bizId) {
        return bizId == 316;
    }

    /**
     * Check whether the given business ID is 327.
     *
     * @param bizId the business ID
     * @return true if bizId is 327
     */
    public static boolean is99Taxi(int bizId) {
        return bizId == 327;
    }

    /**
     * Whether the business ID is one of the app's businesses (guarana, 99taxi, top).
     */
    public static boolean isSupportedBusiness(int bizId) {
        return isGuarana(bizId) || is99Taxi(bizId) || isTop(bizId);
    }

    /**
     * Check whether the given business ID is Top.
     *
     * @param bizId the business ID
     * @return true if bizId is top
     */
    public static boolean isTop(int bizId) {
        return bizId == 326;
    }

    /**
     * Check whether the specified first-tab is open for the given misconfig info.
     *
     * @param menuNumId     the first-tab menu numeric ID
     * @param misConfigInfo the misconfig data
     * @return true if the tab exists and its open status is 1
     */
    public static boolean hasOpenFirstTab(int menuNumId, MisConfigInfo misConfigInfo) {
        if (misConfigInfo == null || misConfigInfo.getData() == null) {
            return false;
        }
        ArrayList<FirstTabInfo> tabList = misConfigInfo.getData().getFirstTabInfo();
        if (tabList == null || tabList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < tabList.size(); i++) {
            FirstTabInfo current = tabList.get(i);
            // Only an open status of exactly 1 counts. Every tab with the id is checked, so a
            // later open duplicate still returns true after an earlier closed one.
            if (current != null && current.getMenuNumId() == menuNumId && current.getOpenStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether a business (tab) is currently open.
     *
     * @param menuNumId the first-tab menu numeric ID
     * @return true if the tab is open
     */
    public static boolean isBusinessOpen(int menuNumId) {
        MisConfigStore store = MisConfigStore.getInstance();
        // A missing store or missing config reads as closed.
        return store != null && store.getMisConfigInfo() != null
                ? hasOpenFirstTab(menuNumId, store.getMisConfigInfo()) : false;
    }

    /**
     * Get the current business name from the global BusinessContext.
     *
     * @return the business name, or null if unavailable
     */
    public static String getCurrentBusinessName() {
        BusinessContext bizContext = GlobalContext.getBusinessContext();
        // The name comes from the "biz_name" entry of the business info.
        return bizContext != null && bizContext.getBusinessInfo() != null ? bizContext.getBusinessInfo().getString("biz_name") : null;
    }

    /**
     * Get the current business ID string from the global BusinessContext.
     *
     * @return the business ID, or null if unavailable
     */
    public static String getCurrentBusinessId() {
        BusinessContext bizContext = GlobalContext.getBusinessContext();
        return bizContext != null && bizContext.getBusinessInfo() != null ? bizContext.getBusinessInfo().getBusinessId() : null;
    }

    /**
     * Switch the global business context to the specified business ID.
     * Posts the new context with the given topic on the main thread.
     *
     * @param topic  the topic to post the new context with
     * @param bizId  the target business ID
     * @return the new BusinessContext, or null if not found
     */
    public static BusinessContext switchBusiness(final String topic, final int bizId) {
        final BusinessContext bizContext = findBusinessContext(bizId);
        // If no context matches, the global context is left unchanged and nothing is posted.
        if (bizContext != null) {
            // The global context is set before posting, so subscribers that read GlobalContext
            // already see the new business.
            GlobalContext.setBusinessContext(bizContext);
            // On the main thread the event is posted right away. From other threads it is queued
            // to the UI thread and may be delivered after this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                EventBus2.getInstance().post(topic, bizContext);
            } else {
                UiThreadHandler.post(new Runnable() {
                    public void run() {
                        EventBus2.getInstance().post(topic, bizContext);
                    }
                });
            }
        }
        return bizContext;
    }

    /**
     * Find the BusinessContext matching a given business ID in the
     * multi-business container, or null if not found.
     *
     * @param businessId the target business ID
     * @return the matching BusinessContext, or null
     */
    public static BusinessContext findBusinessContext(int businessId) {
        // Candidates come from the contexts held by the current global context, so this returns
        // null until a global context has been set.
        BusinessContext global = GlobalContext.getBusinessContext();
        if (global != null && global.getAllBizContexts() != null) {
            for (int i = 0; i < global.getAllBizContexts().length; i++) {
                BusinessContext current = global.getAllBizContexts()[i];
                if (current != null && current.getBusinessInfo() != null
                        && current.getBusinessInfo().getBusinessIdInt() == businessId) {
                    return current;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Get the display name of a first-tab for the given menu ID.
     *
     * @param menuNumId the first-tab menu numeric ID
     * @return the tab name, or null if not found
     */
    public static String getFirstTabName(int menuNumId) {
        MisConfigStore misConfigStore = MisConfigStore.getInstance();
        MisConfigInfo misConfigInfo = misConfigStore.getMisConfigInfo();
        if (misConfigInfo != null && misConfigInfo.getData() != null) {
            ArrayList<FirstTabInfo> tabList = misConfigInfo.getData().getFirstTabInfo();
            if (tabList == null || tabList.size() <= 0) {
                return null;
            }
            for (int i = 0; i < tabList.size(); i++) {
                FirstTabInfo current = tabList.get(i);
                if (current != null && current.getMenuNumId() == menuNumId) {
                    return current.getName();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Get the display name of a business from its BusinessInfo.
     * Looks up the secondary business ID and resolves the human-readable
     * name from the second-business list, falling back to the business name.
     *
     * @param businessInfo the BusinessInfo object
     * @return the display name, or null if unavailable
     */
    public static String getBusinessDisplayName(BusinessInfo businessInfo) {
        String businessName = null;
        if (businessInfo != null) {
            FormStore store = FormStore.getInstance();
            // The secondary id is read from FormStore extras keyed by the business id. When it is
            // empty, the numeric second business id is used as a string instead.
            String secondaryId = store.getExtraValue(businessInfo.getBusinessId());
            if (StringUtils.isEmpty(secondaryId)) {
                secondaryId = "" + businessInfo.getSecondBusinessIdInt();
            }
            if (businessInfo.getSecondBizInfos() != null && businessInfo.getSecondBizInfos().size() > 0) {
                Iterator<SecondBusinessInfo> iter = businessInfo.getSecondBizInfos().iterator();
                while (iter.hasNext()) {
                    SecondBusinessInfo info = iter.next();
                    if (info == null) {
                        continue;
                    }
                    // Ids are compared as strings, so a secondary id of "7" matches numId 7.
                    if (secondaryId.equals("" + info.getNumId())) {
                        businessName = info.getName();
                        break;
                    }
                }
            }
            // Falls back to the "biz_name" entry when no second-business entry matched or the
            // matched name was empty.
            if (StringUtils.isEmpty(businessName)) {
                businessName = businessInfo.getString("biz_name");
            }
        }
        return businessName;
    }

    /**
     * Get the display name of a second-tab for the given menu and sub-menu IDs.
     *
     * @param menuNumId    the first-tab menu numeric ID
     * @param subMenuNumId the sub-menu numeric ID (as string)
     * @return the second-tab name, or null if not found
     */
    public static String getSecondTabName(int menuNumId, String subMenuNumId) {
        // Non-positive menu ids and empty submenu ids return null without reading the config.
        if (menuNumId <= 0 || StringUtils.isEmpty(subMenuNumId)) {
            return null;
        }
        MisConfigStore misConfigStore = MisConfigStore.getInstance();
        MisConfigInfo misConfigInfo = misConfigStore.getMisConfigInfo();
        if (misConfigInfo != null && misConfigInfo.getData() != null) {
            ArrayList<FirstTabInfo> tabList = misConfigInfo.getData().getFirstTabInfo();
            if (tabList == null || tabList.size() <= 0) {
                return null;
            }
            for (int i = 0; i < tabList.size(); i++) {
                FirstTabInfo firstTabInfo = tabList.get(i);
                if (firstTabInfo != null && firstTabInfo.getMenuNumId() == menuNumId) {
                    SecondTabInfo[] secondTabInfos = firstTabInfo.getSubmenuRange();

                    if (secondTabInfos != null) {
                        for (SecondTabInfo secondTabInfo : secondTabInfos) {
                            // The submenu id is compared as a decimal string, so "07" does not
                            // match 7. The first matching submenu is returned.
                            if (secondTabInfo != null && subMenuNumId.equals(String.valueOf(secondTabInfo.getSubMenuNumId()))) {
                                return secondTabInfo.getName();
                            }
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Get the list of sub-menu numeric IDs for a given first-tab.
     *
     * @param menuNumId the first-tab menu numeric ID
     * @return array of sub-menu numeric IDs, or null if not found
     */
    public static int[] getSubMenuNumIds(int menuNumId) {
        // The result is null, not an empty array, when the id is non-positive, the tab is missing,
        // or it has no submenus.
        int[] result = null;
        if (menuNumId > 0) {
            MisConfigStore misConfigStore = MisConfigStore.getInstance();
            MisConfigInfo misConfigInfo = misConfigStore.getMisConfigInfo();
            if (misConfigInfo != null && misConfigInfo.getData() != null) {
                ArrayList<FirstTabInfo> tabList = misConfigInfo.getData().getFirstTabInfo();
                if (tabList != null && tabList.size() > 0) {
                    int i = 0;
                    // The scan does not stop at a match. If several tabs share the id, the last
                    // matching tab that has submenus decides the result.
                    while (true) {
                        if (i >= tabList.size()) {
                            break;
                        }
                        FirstTabInfo firstTabInfo = tabList.get(i);
                        if (firstTabInfo != null && firstTabInfo.getMenuNumId() == menuNumId) {
                            SecondTabInfo[] subList = firstTabInfo.getSubmenuRange();
                            if (subList != null && subList.length > 0) {
                                result = new int[subList.length];
                                for (int j = 0; j < subList.length; j++) {
                                    result[j] = subList[j].getSubMenuNumId();
                                }
                            }
                        }
                        i++;
                    }
                }
            }
            return result;
        }
        return result;
    }
}
