/*
 * Turns the operation config held by MisConfigStore into the home screen's tab model and keeps it
 * in memory, together with a map from business int id to the same tab items. A
 * MisConfigUpdateEvent arrives asynchronously and is handled by onReceive and then
 * handleMisConfigUpdate, which skips configs whose version is unchanged. Otherwise buildTabInfo
 * builds the tabs from the sort order, first-level tabs, the operation entry, icons, red dots and
 * second-level tabs, falling back to the bundled default config. The new model is swapped in under
 * the lock, and the visibility delegate may hide tabs before both listener kinds are notified.
 * Selection ids persist through DiskCache entries and the "business_id" SharedPreferences, and
 * init must supply a Context before any event or storage call.
 */
package com.didi.sdk.home.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.didi.sdk.app.BizVisibilityDelegateManager;
import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IHomeTabComponent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.event.ThreadMode;
import com.didi.sdk.home.HomeTabStoreConstants;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.home.navibar.TabInfo.TabItemInfo;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.misconfig.db.CornerIconDbUtil;
import com.didi.sdk.misconfig.db.DefaultSelectTabDbUtil;
import com.didi.sdk.misconfig.db.DefaultSubMenuDbUtil;
import com.didi.sdk.misconfig.db.RedDotDbUtil;
import com.didi.sdk.misconfig.db.StartUpRedDotDbUtil;
import com.didi.sdk.misconfig.model.CarIcon;
import com.didi.sdk.misconfig.model.CornerIcon;
import com.didi.sdk.misconfig.model.DefaultSelectMenu;
import com.didi.sdk.misconfig.model.MisConfigInfo;
import com.didi.sdk.misconfig.model.Operation;
import com.didi.sdk.misconfig.model.RedDot;
import com.didi.sdk.misconfig.model.StartUpRedDot;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.model.tab.SecondTabInfo;
import com.didi.sdk.misconfig.model.tab.TabId;
import com.didi.sdk.misconfig.model.tab.TabSortInfo;
import com.didi.sdk.misconfig.store.IMisConfigUdateListener;
import com.didi.sdk.misconfig.store.IUpdateMainTabListener;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.misconfig.store.MisConfigUpdateEvent;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.util.AssetsUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class description:成员变量, 初始化,Top-Tab数据解析, tabInfo成员变量缓存, 红点数据缓存的获取,
 * 暴露给外部的接口：init, getInstance(), 存取上次选择tab的方法，筛选不可见tab的方法等.
 */
public class HomeTabStore extends BaseStore {
    private static final String MIS_DEBUG_TAG = "mis-debug";

    /**
     * DiskCache key for the tab id written by savSendOrderBizId and read back by
     * getSendOrderBizId, which applyDefaultSelect passes to the home tab component.
     */
    private static final String LAST_ORDER_ID_KEY = "last_order_id";
    /**
     * DiskCache key for the tab id that applyDefaultSelect last chose as default, written through
     * saveLastDefaultId.
     */
    private static final String LAST_DEFAULT_ID_KEY = "last_default_id";
    // 默认配置文件名称
    private static String DEFAULT_CONFIG_FILE_NAME = "default_mis_config.txt";

    /**
     * Set only by init; asset loading, database helpers, SharedPreferences, DiskCache and the
     * visibility delegate all dereference it.
     */
    private Context                mContext;
    private Logger                mLogger           = LoggerFactory.getLogger("MisConfigStore");
    /**
     * True except while askDelegateForVisibility runs the delegate; updateBizTabVisibility reads
     * it to skip its own dispatch, because the delegate step dispatches once when it finishes.
     */
    private boolean                needUpdateTab = true;
    /**
     * Holds the same TabItemInfo objects as tabInfo.mFirstTabItemsInfo, keyed by getBusinessIdInt,
     * so setShow through this map changes what filterInvisibleTabItem sees. It is replaced
     * together with tabInfo under the lock, and when two items share an int id the later put wins.
     */
    private SparseArray<TabItemInfo> tabItemsByBizId = new SparseArray<>();
    /*
     * 通过ServiceLoader加载的fragment别名*/
    private List<String> fragmentAliases;
    // 首页tab所需的数据
    private TabInfo tabInfo;
    private HashMap<String, String> extraParams;
    /*
     * 首页数据更新成功后，监听回调
     * */
    private ArrayList<IMisConfigUdateListener> misConfigListeners;
    /*
     * 首页tabinfo更新成功后，监听回调
     * */
    private ArrayList<IUpdateMainTabListener> tabUpdateListeners;
    /**
     * May be null; applyDefaultSelect then falls back to index 0.
     */
    private IHomeTabComponent homeTabComponent;
    /**
     * Version of the last config that was processed; handleMisConfigUpdate returns early when the
     * incoming version equals it.
     */
    private String curConfigVersion;
    /**
     * In-memory only and set by saveSelectTab; it feeds applyDefaultSelect and lets
     * updateBizTabVisibility point the default index back at the tab the user picked.
     */
    private String selectedBizId;

    private HomeTabStore() {
        super("framework-HomeTabStore");
        //、主动注册MisConfigUpdateEvent，注册分线程间通信
        MisConfigStore.getInstance().registerReceiver(this);
        extraParams = new HashMap<>();
        misConfigListeners = new ArrayList<>();
        tabUpdateListeners = new ArrayList<>();
        homeTabComponent = ComponentLoadUtil.getComponent(IHomeTabComponent.class);
    }

    /**
     * Reports the default tab id and its index as an Omega event; only the parameter map is built
     * under the lock, and the tracking call runs outside it.
     */
    public void addDefaultTabTrace(int selectedIndex, String sid) {

        Map<String, Object> param = new HashMap<>();

        synchronized (this) {
            mLogger.info("HomeTabStore add default tab trace sid = " + sid + " selectedIndex = " + selectedIndex);

            param.put("tabty", sid);
            param.put("tab_rank", selectedIndex);
        }

        OmegaSDK.trackEvent("tone_p_x_home_default_sw", "", param);
    }

    /**
     * FIXME 回调函数里不要写业务逻辑，因为有可能会死锁，让各个业务的fragment自行判断逻辑，决定需不需要向servce请求数据
     */
    public synchronized void registerUpdateListener(IMisConfigUdateListener listener) {
        if (listener == null) {
            mLogger.info("registerUpdateListener is null");
            return;
        }

        if (misConfigListeners.contains(listener)) {
            mLogger.info("registerUpdateListener is already registered");
            return;
        }

        mLogger.info("registerUpdateListener");
        misConfigListeners.add(listener);

        // 如果mis配置已经出来，直接通知当前已经有配置信息了
        if (tabInfo != null) {
            listener.onMisConfigUpdate();
        }
    }

    /**
     * 注册首页tab UI配置更新的监听
     */
    public synchronized void registerTabUpdateListener(IUpdateMainTabListener listener) {
        if (listener == null) {
            mLogger.info("registerTabUpdateListener is null");
            return;
        }

        if (tabUpdateListeners.contains(listener)) {
            mLogger.info("registerTabUpdateListener is already registered");
            return;
        }

        mLogger.info("registerTabUpdateListener");
        tabUpdateListeners.add(listener);

        // 如果mis配置已经出来，直接通知当前已经有配置信息了
        if (tabInfo != null) {
            listener.onTabUiUpdate(filterInvisibleTabItem(), -1);
        }
    }

    /**
     * 过滤掉需要隐藏的tab item
     */
    public synchronized TabInfo filterInvisibleTabItem() {

        if (tabInfo == null) {
            mLogger.info("filterInvisibleTabItem tabinfo is null");
            return null;
        }

        if (tabInfo.mFirstTabItemsInfo == null || tabInfo.mFirstTabItemsInfo.isEmpty()) {
            mLogger.info("filterInvisibleTabItem mTabInfo.mFirstTabItemsInfo is null");
            return null;
        }

        TabInfo newTabInfo = new TabInfo();
        newTabInfo.mFirstTabItemsInfo = new ArrayList<TabItemInfo>();
        newTabInfo.mDefaultFirstIndex = tabInfo.mDefaultFirstIndex;
        newTabInfo.mExtraBizInfo = tabInfo.mExtraBizInfo;

        // 需要保存默认被选中的tabitem ，因为存在其他的被隐藏，index值发生参数
        int listSize = tabInfo.mFirstTabItemsInfo.size();
        TabItemInfo defTabItem = null;
        boolean findDefaultIndex = false;
        // An out-of-range default index leaves defTabItem null, so no item matches and the index
        // falls to 0 below.
        if (newTabInfo.mDefaultFirstIndex < listSize && newTabInfo.mDefaultFirstIndex >= 0) {
            defTabItem = tabInfo.mFirstTabItemsInfo.get(tabInfo.mDefaultFirstIndex);
        }
        TabItemInfo listItem;
        StringBuffer sb = new StringBuffer();
        int newIndex = 0;
        for (int i = 0; i < listSize; i++) {
            listItem = tabInfo.mFirstTabItemsInfo.get(i);
            if (listItem.isShow()) {
                // Matches by object identity, so two items with equal ids cannot be confused.
                if (defTabItem != null && listItem == defTabItem) {
                    newTabInfo.mDefaultFirstIndex = newIndex;
                    findDefaultIndex = true;
                    mLogger.info("HomeTabStore defaultselect id == " + listItem.getId() + " index = " + newIndex);
                }
                newTabInfo.mFirstTabItemsInfo.add(listItem);
                newIndex++;
                sb.append(listItem.getId() + ",");
            }
        }

        // 如果默认选中的tabitem被隐藏了，那么需要将默认选中的index值设为0 ，即tab上第一个即可
        if (!findDefaultIndex) {
            newTabInfo.mDefaultFirstIndex = 0;
        }

        // Drops the trailing comma from the joined ids, so "dache,bus," becomes "dache,bus".
        if (sb.length() > 1) {
            sb.delete(sb.length() - 1, sb.length());
        }
        mLogger.info("HomeTabStore saveBusinessIds  sb == " + sb.toString());
        // 保存业务，用于统计
        saveBusinessIds(sb.toString());

        return newTabInfo;
    }

    /**
     * 获取原始的tab信息，其中包含隐藏的Tab,
     */
    public synchronized TabInfo getTabInfo() {
        return tabInfo;
    }

    public synchronized void unRegisterUpdateListener(IMisConfigUdateListener listener) {
        if (listener == null) {
            mLogger.info("unRegisterUpdateListener is null");
            return;
        }

        misConfigListeners.remove(listener);
    }

    public synchronized void unRegisterTabUpdateListener(IUpdateMainTabListener listener) {
        if (listener == null) {
            mLogger.info("unRegisterTabUpdateListener is null");
            return;
        }

        tabUpdateListeners.remove(listener);
    }

    /**
     * Listeners run in registration order while the monitor is held, using the list size read
     * before the loop.
     */
    private synchronized void dispatchMisConfigUpdate() {
        if (misConfigListeners == null) {
            mLogger.info("dispatchMisUpdateEvent mMisCfgUpdateListeners is null");
            return;
        }

        int listenerSize = misConfigListeners.size();
        mLogger.info("dispatchMisUpdateEvent size = " + listenerSize);
        for (int i = 0; i < listenerSize; i++) {
            misConfigListeners.get(i).onMisConfigUpdate();
        }
    }

    // 支持在子线程调用
    private synchronized void dispatchTabUiUpdate(int selectedIndex) {
        if (tabUpdateListeners == null) {
            mLogger.info("dispatchTabUiUpdateEvent mMisCfgUpdateListeners is null");
            return;
        }

        int listenerSize = tabUpdateListeners.size();
        mLogger.info("dispatchTabUiUpdateEvent size = " + listenerSize);

        TabInfo actualTabInfo = filterInvisibleTabItem();
        if (actualTabInfo == null || actualTabInfo.mFirstTabItemsInfo == null
                || actualTabInfo.mFirstTabItemsInfo.isEmpty()) {
            mLogger.info("dispatchTabUiUpdateEvent tabInfo or mFirstTabItemsInfo is null");
            return;
        }

        for (int i = 0; i < listenerSize; i++) {
            tabUpdateListeners.get(i).onTabUiUpdate(actualTabInfo, selectedIndex);
        }
    }

    // 支持在子线程调用
    private void askDelegateForVisibility(int selectedIndex) {
        mLogger.info("askDelegateForVisibility called ");
        Bundle bundle = new Bundle();

        synchronized (this) {
            if (tabInfo != null) {
                putExtendIds(bundle);
            }
            needUpdateTab = false;
            BizVisibilityDelegateManager.getInstance().notifyDelegate(mContext.getApplicationContext(), bundle);
            needUpdateTab = true;
        }

        mLogger.info("askDelegateForVisibility completed ");

        dispatchTabUiUpdate(selectedIndex);
    }

    /**
     * Collects the ServiceProvider alias of every Fragment implementation that ServiceLoader
     * finds. The list is rebuilt only while it is null or empty, so a filled list is reused on
     * later config updates.
     */
    private void loadFragmentAliases() {
        if (fragmentAliases == null || fragmentAliases.isEmpty()) {
            fragmentAliases = new ArrayList<>();
            Iterable<Fragment> services = ServiceLoader.load(Fragment.class);
            for (Fragment service : services) {
                Annotation annotation = service.getClass().getAnnotation(ServiceProvider.class);
                ServiceProvider serviceProvider = (ServiceProvider) annotation;
                fragmentAliases.add(serviceProvider.alias());
            }
        }
    }

    /**
     * Fills two lists at matching positions with the string id and the int business id of each
     * first-level tab that no Fragment alias claims. For example, tabs dache and operation with
     * aliases [dache] yield ["operation"].
     */
    private void putExtendIds(Bundle bundle) {
        List<TabItemInfo> tabItemInfos = tabInfo.getFirstTabItemsInfo();
        if (tabItemInfos != null) {
            loadFragmentAliases();
            ArrayList<String> firstTabInfosId = new ArrayList<>();
            ArrayList<Integer> firstTabInfosIntId = new ArrayList<>();
            if (fragmentAliases == null) {
                for (TabItemInfo itemInfo : tabItemInfos) {
                    if (itemInfo != null) {
                        firstTabInfosId.add(itemInfo.getId());
                        firstTabInfosIntId.add(itemInfo.getBusinessIdInt());
                    }
                }
            } else {
                // Reset after each item so a match for one tab does not exclude the next.
                boolean hasService = false;
                for (TabItemInfo itemInfo : tabItemInfos) {
                    for (String id : fragmentAliases) {
                        if (itemInfo != null && id != null && id.equals(itemInfo.getId())) {
                            hasService = true;
                            break;
                        }
                    }
                    if (!hasService) {
                        firstTabInfosId.add(itemInfo.getId());
                        firstTabInfosIntId.add(itemInfo.getBusinessIdInt());
                    }
                    hasService = false;
                }
            }
            // The delegate reads these two Bundle keys.
            bundle.putStringArrayList("extend_id_string", firstTabInfosId);
            bundle.putIntegerArrayList("extend_id_int", firstTabInfosIntId);
        }
    }

    /**
     * 根据业务id更新tab visibility
     */
    public synchronized void updateBizTabVisibility(String sid, int businessId, boolean isVisible) {

        mLogger.info("call updateBizTabVisibility sid = " + sid + " isVisible = " + isVisible);

        if (tabItemsByBizId == null) {
            mLogger.info("updateBizTabVisibility firTabInfo = null");
            return;
        }

        TabItemInfo itemInfo = tabItemsByBizId.get(businessId);

        if (itemInfo == null) {
            mLogger.info("updateBizTabVisibility itemInfo is null");
            return;
        }

        if (itemInfo.isShow() == isVisible) {
            mLogger.info("updateBizTabVisibility visibility is not changed");
            return;
        }

        itemInfo.setShow(isVisible);
        mLogger.info("updateBizTabVisibility needUpdateTab = " + needUpdateTab);

        // needUpdateTab ：为false 是因为正在走通知过程，不需要在这里更新tab，因为这件事本身外层会做（广播结束后会做），如果在这里做就会死锁
        if (!needUpdateTab) {
            return;
        }

        if (tabInfo != null && tabInfo.mFirstTabItemsInfo != null && tabInfo.mFirstTabItemsInfo.size() > 0) {
            List<TabItemInfo> allBizFirstTabs = tabInfo.mFirstTabItemsInfo;
            for (int i = 0; i < allBizFirstTabs.size(); i++) {
                TabItemInfo tabItem = allBizFirstTabs.get(i);
                if (TextUtil.isEmpty(selectedBizId) || !selectedBizId.equals(tabItem.getId())) {
                    continue;
                }


                tabInfo.mDefaultFirstIndex = i;
                break;
            }

        }
        dispatchTabUiUpdate(-1);
    }

    @Keep
    public static HomeTabStore getInstance() {
        return SingletonHolder.getInstance(HomeTabStore.class);
    }

    /**
     * Must run before any config event or storage call; askDelegateForVisibility later takes the
     * application context from this object.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * 收到运营配置更新事件通知，处理后得到MisConfigInfo包含有当前运营配置，可以通过运营配置生成TabInfo信息
     */
    @EventReceiver(ThreadMode.Async)
    private void onReceive(MisConfigUpdateEvent event) {
        if ("mis_config".equals(event.getEvent())) {
            handleMisConfigUpdate(event.getSeqId());
        }
    }

    /**
     * 处理运营配置
     */
    private void handleMisConfigUpdate(int value) {
        mLogger.info("HomeTabStore receive express_cfg_update........................");
        // 获取运营配置信息
        MisConfigInfo info = MisConfigStore.getInstance().getMisConfigInfo();
        // 已经存在 tabInfo，且最新数据的version跟本地的相同，则不需要通知刷新
        if (!TextUtils.isEmpty(curConfigVersion) && curConfigVersion.equals(info.getCurVersion())) {
            mLogger.info("HomeTabStore tab version is the same....");
            return;
        }

        // 保存最新的版本号
        curConfigVersion = info.getCurVersion();

        //添加Tab id 和 TabItem映射表
        SparseArray<TabItemInfo> tempTabItemsInfo = new SparseArray<>();
        TabInfo tempTabInfo = buildTabInfo(info, tempTabItemsInfo);

        synchronized (this) {
            tabInfo = tempTabInfo;
            tabItemsByBizId = tempTabItemsInfo;
            // 询问外层的delegate各业务tab的可见性，随后分发tab更新
            askDelegateForVisibility(value);
            // 通知所有观察者TabInfo已更改
            dispatchMisConfigUpdate();
        }

        mLogger.info("HomeTabStore dispatch EVENT_TAB_CFG_UPDATE........................");
    }

    /**
     * 将运营配置中Tab相关信息包装到TabInfo中
     *
     * @param misConfigInfo 原始运营配置
     * @return 封装后的TabInfo对象
     */
    private TabInfo buildTabInfo(MisConfigInfo misConfigInfo, SparseArray<TabItemInfo> tempTabItemsInfo) {
        TabInfo tempTabInfo = null;
        if (misConfigInfo == null) {
            mLogger.info("HomeTabStore misConfigInfo is null....");
            return tempTabInfo;
        }
        if (misConfigInfo.getData() == null) {
            mLogger.info("HomeTabStore misConfigInfo.getData() is null....");
            return tempTabInfo;
        }
        // 获取配置运营Tab排序信息
        TabSortInfo[] tabSortInfo = misConfigInfo.getData().getTabSortInfo();
        // 获取运营配置列表信息
        ArrayList<FirstTabInfo> listFirstTabInfo = misConfigInfo.getData().getFirstTabInfo();

        ArrayList<FirstTabInfo> tempFirTabInfo = null;
        // 赋值运营配置列表信息
        if (listFirstTabInfo != null) {
            // Shallow clone: entries are shared, only the list is new, so removals do not touch
            // the server list.
            tempFirTabInfo = (ArrayList<FirstTabInfo>) listFirstTabInfo.clone();
        }
        // 获取运营入口配置
        Operation[] opEnter = misConfigInfo.getData().getOpEnter();
        // 获取角标信息

        HashMap<String, CornerIcon> cornerIconMap = loadCornerIcons();
        // Per-build cache that applyCarIcon fills with time-valid car icons for other tabs, so
        // later tabs skip the scan.
        HashMap<String, CarIcon> carIconMap = new HashMap<>();

        // 服务端下发的Tab列表为空的时候，使用本地默认配置的Tab。
        MisConfigInfo defConf = null;
        Gson gson;
        // The bundled default config is parsed here at most once and reused by the sort fallback
        // below.
        if (tempFirTabInfo == null || tempFirTabInfo.size() == 0) {
            mLogger.info("HomeTabStore use default entrance....");
            gson = new Gson();
            defConf = gson.fromJson(AssetsUtil.getAssetsFile((mContext), MisConfigStore.getInstance().defaultFileName()), MisConfigInfo.class);
            tempFirTabInfo = defConf.getData().getFirstTabInfo();
        }
        TabSortInfo tabSortInfoTemp;
        // Only the first sort entry is considered; a missing list or a first entry outside its
        // time window falls back to the default sort.
        if (tabSortInfo == null || tabSortInfo.length == 0 || !isInTimeRange(tabSortInfo[0].getStartTime(), tabSortInfo[0].getEndTime())) {
            mLogger.info("HomeTabStore use default sort....");
            gson = new Gson();
            if (defConf == null) {
                String defMisConfig = AssetsUtil.getAssetsFile((mContext), MisConfigStore.getInstance().defaultFileName());
                defConf = gson.fromJson(defMisConfig, MisConfigInfo.class);
            }
            // Uses the first sort entry of the bundled default config.
            tabSortInfoTemp = defConf.getData().getTabSortInfo()[0];
        } else {
            tabSortInfoTemp = tabSortInfo[0];
        }
        TabId[] tabSort = tabSortInfoTemp.getMenuList();
        tempTabInfo = new TabInfo();
        tempTabInfo.mFirstTabItemsInfo = new ArrayList<TabItemInfo>();
        boolean isOperationSorted = false;
        // 复制运营配置中的额外业务信息
        if (misConfigInfo.getData().getExtraBizInfo() != null) {
            tempTabInfo.mExtraBizInfo = misConfigInfo.getData().getExtraBizInfo().clone();
        }
        // 获取红点信息和启动大图标红点缓存
        HashMap<String, RedDot> reddotMap = loadRedDots();
        HashMap<String, StartUpRedDot> startUpReDot = loadStartUpRedDots();
        for (int i = 0; i < tabSort.length; i++) {
            // The "operation" menu id marks where the operation entry goes in the sorted order.
            if ("operation".equals(tabSort[i].getMenuId())) {
                isOperationSorted = true;
                addOperationTab(opEnter, tempTabInfo, tabSortInfoTemp.getSelectMenu() == null ? null : tabSortInfoTemp.getSelectMenu(), reddotMap, startUpReDot, tempTabItemsInfo);
            } else {
                addTabByMenuId(tabSort[i], tempFirTabInfo, tempTabInfo, misConfigInfo.getData().getCarIcon(), carIconMap,
                        cornerIconMap, reddotMap, startUpReDot, tempTabItemsInfo);
            }
        }
        // Adds every tab the sort menu did not consume, so no server tab is dropped for lack of a
        // sort entry.
        addAllFirstTabs(tempFirTabInfo, tempTabInfo, misConfigInfo.getData().getCarIcon(), carIconMap,
                cornerIconMap, reddotMap, startUpReDot, tempTabItemsInfo);
        // Without an "operation" position in the menu, the operation entry is appended after all
        // other tabs.
        if (!isOperationSorted) {
            addOperationTab(opEnter, tempTabInfo, tabSortInfoTemp.getSelectMenu() == null ? null : tabSortInfoTemp.getSelectMenu(), reddotMap, startUpReDot, tempTabItemsInfo);
        }
        // 应用默认选中功能，将值保存在mTabInfo对象的mDefaultFirstIndex成员变量中
        applyDefaultSelect(tempTabInfo, listFirstTabInfo);
        return tempTabInfo;
    }

    /**
     * Only updates memory; nothing is persisted here.
     */
    public synchronized void saveSelectTab(String id) {
        this.selectedBizId = id;
        mLogger.info("HomeTabStore saveSelectTab mSelectBusinessId = " + selectedBizId);
    }

    /**
     * @param fistLevelId      第一级Tab对应ID
     * @param secondLevelTitle 二级Tab对应的值
     */
    public synchronized void savSendOrderBizId(String fistLevelId, String secondLevelTitle) {
        mLogger.info("HomeTabStore savSendOrderBizId  businessId = " + fistLevelId + " secondBusinessId = " + secondLevelTitle);
        if (TextUtils.isEmpty(fistLevelId) || TextUtils.isEmpty(secondLevelTitle)) {
            return;
        }

        // 保存上次选择的Tab Id
        savSendOrderBizId(fistLevelId);
        // 将二级Tab对应的值保存到SP文件中
        SharedPreferences sp = mContext.getSharedPreferences("business_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(fistLevelId, secondLevelTitle);
        editor.apply();
        IToggle toggle = Apollo.getToggle(fistLevelId + "_tab_subid_default_toggle");
        final boolean isChangeDefault = toggle != null && toggle.allow();
        if (isChangeDefault) {
            DefaultSubMenuDbUtil.update(DIDIApplication.getAppContext(), fistLevelId, 1);
        }
    }

    /**
     * Linear search over all first-level items, hidden ones included; returns the first item whose
     * string id matches, or null for a missing model or empty id.
     */
    public synchronized TabItemInfo getFirstTabInfoByBizId(String id) {

        if (tabInfo == null || tabInfo.getFirstTabItemsInfo() == null || TextUtils.isEmpty(id)) {
            return null;
        }

        List<TabItemInfo> tabItemList = tabInfo.getFirstTabItemsInfo();
        int size = tabItemList.size();
        for (int i = 0; i < size; i++) {
            TabItemInfo currentTabItem = tabItemList.get(i);
            if (id.equals(currentTabItem.getId())) {
                return tabItemList.get(i);
            }
        }

        return null;
    }

    /**
     * Same linear search, matched by int business id.
     */
    public synchronized TabItemInfo getFirstTabInfoByProductId(int businessId) {

        if (tabInfo == null || tabInfo.getFirstTabItemsInfo() == null) {
            return null;
        }

        List<TabItemInfo> tabItemList = tabInfo.getFirstTabItemsInfo();
        int size = tabItemList.size();
        for (int i = 0; i < size; i++) {
            TabItemInfo currentTabItem = tabItemList.get(i);
            if (businessId == currentTabItem.getBusinessIdInt()) {
                return tabItemList.get(i);
            }
        }

        return null;
    }

    /**
     * Returns 0 when no first-level tab has this string id.
     */
    public int sid2BizId(String sid){
        TabInfo.TabItemInfo info = getFirstTabInfoByBizId(sid);

        if(info != null){
            return info.getBusinessIdInt();
        } else{
            mLogger.info("sid2BizId match failed sid : " + sid);
        }

        return 0;
    }

    /**
     * Returns the matched tab's child list, or null when the tab is not found.
     */
    public synchronized List<TabItemInfo> getSecondTabInfoByBizId(String id) {
        List<TabItemInfo> result = null;

        TabItemInfo firstTabInfo = getFirstTabInfoByBizId(id);
        if (firstTabInfo != null) {
            result = firstTabInfo.getChildTabItemsInfo();
        }

        return result;
    }

    /**
     * 存储上次默认选中Tab的Id
     *
     * @param id Tab Id
     */
    public void saveLastDefaultId(String id) {
        mLogger.info("saveLastDefaultId = " + id);

        if (!TextUtils.isEmpty(id)) {
            save(mContext, LAST_DEFAULT_ID_KEY, id.getBytes());
        }
    }

    /**
     * 返回上次默认选中Tab的Id
     *
     * @return Tab Id
     */
    public String getLastDefaultId() {
        // A missing entry or empty data yields null.
        DiskCache.DEntry entry = load(mContext, LAST_DEFAULT_ID_KEY);
        return entry != null && entry.data != null && entry.data.length > 0 ? new String(entry.data) : null;
    }

    /**
     * 保存上次选择的Tab Id
     *
     * @param businessId Tab Id
     */
    public void savSendOrderBizId(String businessId) {
        mLogger.info("savSendOrderBizId = " + businessId);

        if (!TextUtils.isEmpty(businessId)) {
            save(mContext, LAST_ORDER_ID_KEY, businessId.getBytes());
        }
    }

    /**
     * 返回上次选择的Tab Id
     *
     * @return Tab Id
     */
    public String getSendOrderBizId() {
        DiskCache.DEntry entry = load(mContext, LAST_ORDER_ID_KEY);
        return entry != null && entry.data != null && entry.data.length > 0 ? new String(entry.data) : null;
    }

    /**
     * 核心方法，根据传入参数确定当前选中的Tab
     *
     * @param tabInfo       包装后的运营配置数据
     * @param listFirstTabs 基础Tabs数据
     */
    private void applyDefaultSelect(TabInfo tabInfo, ArrayList<FirstTabInfo> listFirstTabs) {
        if (null != homeTabComponent) {
            Pair<String, Integer> idAndIndex = homeTabComponent.getDefaultSelectId(tabInfo.mFirstTabItemsInfo, listFirstTabs, getSendOrderBizId(), selectedBizId);
            if (idAndIndex != null) {
                // 保存当前选中的Tab Id
                saveLastDefaultId(idAndIndex.first);

                // 保存Tab index
                tabInfo.mDefaultFirstIndex = idAndIndex.second;
                return;
            }
        }

        tabInfo.mDefaultFirstIndex = 0;
    }

    /**
     * 传入字符串Tab id，获得当前字符串在数组中的index
     */
    public int getIndexById(String id, List<TabInfo.TabItemInfo> list) {
        if (id != null) {
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(list.get(i).getId())) {
                    return i;
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    /**
     * 获取有效的默认选中的Tab字符串sortId
     */
    public String getDefaultSelectSort(List<TabItemInfo> childTabItemsInfo) {
        String[] sorts = HomeTabStoreConstants.DEFAULT_SELECT_ID;

        for (int i = 0; i < sorts.length; i++) {
            for (int j = 0; j < childTabItemsInfo.size(); j++) {
                if (sorts[i].equals(childTabItemsInfo.get(j).getId())) {
                    if (childTabItemsInfo.get(j).getOpenStatus() != 0) {
                        return sorts[i];
                    }
                    break;
                }
            }
        }

        return null;
    }

    /**
     * 根据排序Id对基础Tabs数据进行排序
     *
     * @param tabId         排序Id数据
     * @param listFirstTabs 基础Tabs数据
     * @param tabInfo       改造后的Tabs数据，将加工好的东西塞进去就行
     */
    private void addTabByMenuId(TabId tabId, ArrayList<FirstTabInfo> listFirstTabs, TabInfo tabInfo,
                                List<CarIcon> carIcons, HashMap<String, CarIcon> tempCarIconsMap, HashMap<String, CornerIcon> cornerIcons
            , HashMap<String, RedDot> reddotMap, HashMap<String, StartUpRedDot> startUpRedDotMap, SparseArray<TabItemInfo> tempTabItemsInfo) {
        for (int j = 0; j < listFirstTabs.size(); j++) {
            FirstTabInfo firstTabInfo = listFirstTabs.get(j);
            if (TextUtils.isEmpty(tabId.getMenuId())) {
                mLogger.info("HomeTabStore sortTabInfo tabId is null ");
                break;
            }
            if (tabId.getMenuId().equals(firstTabInfo.getMenuId())) {
                addFirstTabItem(firstTabInfo, tabInfo, carIcons, tempCarIconsMap, cornerIcons, reddotMap, startUpRedDotMap, tempTabItemsInfo);
                listFirstTabs.remove(j);
                break;
            }
        }
    }

    /**
     * 把剩余的firstTab放到tabInfo中，包含未开放的Tab
     */
    private void addAllFirstTabs(ArrayList<FirstTabInfo> listFirstTabs, TabInfo tabInfo, List<CarIcon> carIcons
            , HashMap<String, CarIcon> tempCarIconsMap, HashMap<String, CornerIcon> cornerIcons, HashMap<String, RedDot> reddotMap
            , HashMap<String, StartUpRedDot> startUpRedDotMap, SparseArray<TabItemInfo> tempTabItemsInfo) {
        FirstTabInfo firstTabInfo;
        for (int i = 0; i < listFirstTabs.size(); i++) {
            firstTabInfo = listFirstTabs.get(i);
            if (firstTabInfo == null || TextUtils.isEmpty(firstTabInfo.getMenuId())) {
                mLogger.info("HomeTabStore createData sortTabInfo tabId is null ");
                continue;
            }
            //未开放的 tab 客户端代码里不做过滤，只做判空
            addFirstTabItem(firstTabInfo, tabInfo, carIcons, tempCarIconsMap, cornerIcons, reddotMap, startUpRedDotMap, tempTabItemsInfo);
        }
    }

    /**
     * 将一个FirstTabInfo 封装为 TabItemInfo，并添加到mTabInfo中。
     *
     * @param firstTabInfo 未加工的Tab数据
     * @param tabInfo      改造后的TabInfo
     */
    private void addFirstTabItem(FirstTabInfo firstTabInfo, TabInfo tabInfo, List<CarIcon> carIcons,
                                 HashMap<String, CarIcon> tempCarIconsMap, HashMap<String, CornerIcon> cornerIconMap, HashMap<String, RedDot> reddotMap
            , HashMap<String, StartUpRedDot> startUpReddotMap, SparseArray<TabItemInfo> tempTabItemsInfo) {
        TabItemInfo item = new TabItemInfo();
        item.setName(firstTabInfo.getName());
        item.setId(firstTabInfo.getMenuId());
        item.setBusinessIdInt(firstTabInfo.getMenuNumId());

        // setMap*****的两句不要调换顺序
        DefaultIconGenerator.setDefaultMapIcon(item);
        item.setIconUrl(firstTabInfo.getMenuIcon());
        item.setIsUpgradeLink(firstTabInfo.getIsUpgradeLink());
        item.setDrivingIconUrl(firstTabInfo.getDrivingIcon());

        // 处理车型图标
        applyCarIcon(item, carIcons, firstTabInfo, tempCarIconsMap);

        item.setSudokuIconUrl(firstTabInfo.getSudokuIconUrl());
        item.setLinkUrl(firstTabInfo.getLink());
        item.setLinkText(firstTabInfo.getLinkText());
        item.setCityId(firstTabInfo.getCityId());
        item.setOpenStatus(firstTabInfo.getOpenStatus());
        item.setMenuDesc(firstTabInfo.getMenuDesc());

        // 设置红点
        RedDot redDot = reddotMap.get(firstTabInfo.getMenuId() + "SUFFIX");
        StartUpRedDot startUpReDot = startUpReddotMap.get(firstTabInfo.getMenuId() + "SUFFIX");
        if (redDot != null) {
            item.setIsShowRedDot(redDot.getId());
        }
        if (startUpReDot != null) {
            item.setIsShowStartUpRedDot(startUpReDot.getId());
            item.setKeepStartUpRedDot(startUpReDot.getKeep());
            item.setStartUpRedDotIconUrl(startUpReDot.getIcon());
        }

        // 设置角标
        item.setCornerIcon(cornerIconMap.get(item.getId()));
        addSecondTabs(firstTabInfo, item, startUpReddotMap);

        tempTabItemsInfo.put(item.getBusinessIdInt(), item);
        tabInfo.mFirstTabItemsInfo.add(item);
    }

    /**
     * 上报并保存当前可见tab的id列表
     */
    private void saveBusinessIds(String bIds) {
        //Omega上报
        Map<String, Object> param = new HashMap<>();
        param.put("tabOrder", bIds);
        OmegaSDK.trackEvent("tab_order_sw", "", param);

        SharedPreferences sp = mContext.getSharedPreferences("business_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", bIds);
        editor.apply();
    }

    /**
     * 获取之前保存的tab id列表
     */
    public String[] getBusinessIds() {
        SharedPreferences sp = mContext.getSharedPreferences("business_id", Context.MODE_PRIVATE);
        String ids = sp.getString("id", "dache,premium,carmate,bus,flash,driverservice,trydrive");
        return ids.split(",");
    }

    /**
     * 处理车型角标，遍历两个对象，有有效时间配置的，进行比对
     */
    private void applyCarIcon(TabInfo.TabItemInfo item, List<CarIcon> carIcons, FirstTabInfo firstTabInfo, HashMap<String, CarIcon> tempCarIconsMap) {
        item.setMapIconUrl(firstTabInfo.getMapIcon());
        item.setIconFlipStatus(firstTabInfo.getIconFlipStatus());
        if (carIcons != null) {
            CarIcon carIcon = tempCarIconsMap.get(firstTabInfo.getMenuId());
            if (carIcon == null) {
                for (CarIcon ci : carIcons) {
                    if (isInTimeRange(ci.getStartTime(), ci.getEdTime())) {
                        if (ci.getMenuId().equals(firstTabInfo.getMenuId())) {
                            item.setMapIconUrl(ci.getMapIcon());
                            item.setIconFlipStatus(ci.getFlipStatus());
                            return;
                        } else {
                            tempCarIconsMap.put(ci.getMenuId(), ci);
                        }
                    }
                }
            } else {
                item.setMapIconUrl(carIcon.getMapIcon());
                item.setIconFlipStatus(carIcon.getFlipStatus());
            }
        }
    }

    /**
     * 加载有效的角标，把map扔出去，方便查找
     */
    private HashMap<String, CornerIcon> loadCornerIcons() {
        CornerIconDbUtil.deleteInvalidData(mContext);
        return CornerIconDbUtil.queryValid(mContext);
    }

    /**
     * 向返回的FirstTabInfo中添加 运营操作数据，只添加第一个在有效期内的运营入口。
     */
    private void addOperationTab(Operation[] opEnter, TabInfo tabInfo, String selectMenu, HashMap<String, RedDot> reddotMap
            , HashMap<String, StartUpRedDot> startUpReDotMap, SparseArray<TabItemInfo> tempTabItemsInfo) {
        if (opEnter == null) {
            return;
        }
        Operation operation;
        for (int i = 0; i < opEnter.length; i++) {
            operation = opEnter[i];
            if (operation != null && isInTimeRange(operation.getStartTime(), operation.getEndTime())) {

                TabItemInfo item = new TabItemInfo();
                item.setName(operation.getName());
                item.setId("operation");
                item.setLinkUrl(operation.getH5Link());
                item.setOpenStatus(1);
                item.setSudokuIconUrl(operation.getOpenterSudokuIcon());
                RedDot redDot = reddotMap.get("operationSUFFIX");
                if (redDot != null) {
                    item.setIsShowRedDot(redDot.getId());
                }
                StartUpRedDot startUpRedDot = startUpReDotMap.get("operationSUFFIX");
                if (startUpRedDot != null) {
                    item.setIsShowStartUpRedDot(startUpRedDot.getId());
                    item.setKeepStartUpRedDot(startUpRedDot.getKeep());
                    item.setStartUpRedDotIconUrl(startUpRedDot.getIcon());
                }
                // The list size before the add is the index the new item will occupy.
                if (item.getId().equals(selectMenu)) {
                    tabInfo.mDefaultFirstIndex = tabInfo.mFirstTabItemsInfo.size();
                }

                tempTabItemsInfo.put(item.getBusinessIdInt(), item);
                tabInfo.mFirstTabItemsInfo.add(item);
                break;
            }
        }
    }

    /**
     * 获取有效的默认选中的业务
     */
    public DefaultSelectMenu getValidDefaultBiz() {
        return DefaultSelectTabDbUtil.queryValid(mContext);
    }

    /**
     * 加载所有的有效红点,把map扔出去，方便查找
     */
    private HashMap<String, RedDot> loadRedDots() {
        // Purges invalid rows first so only valid red dots are mapped; the map is keyed by menu id
        // plus "SUFFIX".
        RedDotDbUtil.deleteInvalidData(mContext);
        return RedDotDbUtil.queryValid(mContext);
    }

    /**
     * Same purge-then-query pattern for startup red dots.
     */
    private HashMap<String, StartUpRedDot> loadStartUpRedDots() {
        StartUpRedDotDbUtil.deleteInvalidData(mContext);
        return StartUpRedDotDbUtil.queryValid(mContext);
    }

    /**
     * 判断当前时间是否在指定的时间段内
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return 是否有效
     */
    private boolean isInTimeRange(long start, long end) {
        long now = System.currentTimeMillis() / 1000;
        return now >= start && now <= end;
    }

    /**
     * 获取默认的二级菜单id
     *
     * @param item 设置其默认二级菜单id
     * @return 二级菜单id
     */
    private String resolveDefaultSubMenu(FirstTabInfo firstTabInfo, TabItemInfo item) {
        String defSubMenuId = "";
        if (firstTabInfo == null) {
            mLogger.info("HomeTabStore getDefaultSubMenu null");
        } else {

            item.setDefaultSubMenuId(firstTabInfo.getDefaultSubMenu());

            IToggle toggle = Apollo.getToggle(firstTabInfo.getMenuId() + "_tab_subid_default_toggle");
            boolean isChangeDefault = toggle != null && toggle.allow();

            mLogger.debug("HomeTabStore getDefaultSubMenu valid = " + firstTabInfo.getDefaultSubMenuValid() + " allow = " + isChangeDefault + " menuid = " + firstTabInfo.getMenuId());

            if (firstTabInfo.getDefaultSubMenuValid() == 0 || !isChangeDefault) {
                defSubMenuId = firstTabInfo.getDefaultSubMenu();
            } else {
                SharedPreferences sp = mContext.getSharedPreferences("business_id", Context.MODE_PRIVATE);
                defSubMenuId = sp.getString(firstTabInfo.getMenuId(), "");
            }

            mLogger.debug("HomeTabStore getDefaultSubMenu = " + defSubMenuId);

        }
        return defSubMenuId;
    }

    /**
     * 将二级Tabs数据封装成TabInfo.TabItemInfo对象后添加到一级Tab数据中
     *
     * @param firstTabInfo 基础一级Tab数据
     * @param item         改造后的TabItemInfo，塞入所需数据
     */
    private void addSecondTabs(FirstTabInfo firstTabInfo, TabItemInfo item, HashMap<String, StartUpRedDot> startUpReDotMap) {
        item.setChildTabItemsInfo(new ArrayList<TabItemInfo>());
        SecondTabInfo[] secondTabInfos = firstTabInfo.getSubmenuRange();

        if (secondTabInfos != null) {
            String defaultSubMenu = resolveDefaultSubMenu(firstTabInfo, item);
            SecondTabInfo secondTabInfo;

            for (int i = 0; i < secondTabInfos.length; i++) {
                secondTabInfo = secondTabInfos[i];

                TabItemInfo secondItem = new TabItemInfo();
                secondItem.setName(secondTabInfo.getName());
                secondItem.setId(secondTabInfo.getSubMenuId());
                secondItem.setBusinessIdInt(secondTabInfo.getSubMenuNumId());
                secondItem.setGrayIconUrl(secondTabInfo.getGrayIcon());
                secondItem.setLightIconUrl(secondTabInfo.getLightIcon());
                secondItem.setSubMapIcon(secondTabInfo.getMapIcon());
                secondItem.setSubTitle(secondTabInfo.getSubTitle());
                secondItem.setComboType(secondTabInfo.getComboType());
                secondItem.setStrongDisplay(secondTabInfo.getStrongDisplay());
                secondItem.setMenuNumId(secondTabInfo.getMenuNumId());

                //使用默认图标
                DefaultIconGenerator.setDefaultSecondIcon(secondItem, item.getId());

                item.getChildTabItemsInfo().add(secondItem);
                String secondId = secondItem.getId();
                if (!TextUtils.isEmpty(secondId) && secondId.equals(defaultSubMenu)) {
                    item.setChildDefaultIndex(i);
                }

            }
        }
    }

    /**
     * 更新红点状态
     */
    public void updateRedDotStatus(final String id, final int status) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RedDotDbUtil.update(mContext, id, status);
            }
        }).start();

    }

    /**
     * Same background write for startup red dots, picked up by loadStartUpRedDots on the next
     * build.
     */
    public void updateStartUpRedDotStatus(final String id, final int status) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StartUpRedDotDbUtil.update(mContext, id, status);
            }
        }).start();

    }

    /**
     * 更新角标状态
     */
    public void updateCornerIconStatus(final String id, final int status) {
        // Same background write for corner icons, picked up by loadCornerIcons on the next build.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CornerIconDbUtil.update(mContext, id, status);
            }
        }).start();

    }

    /**
     * 获取当前选中tab的ID，不保证跟上次选中的Tab Id相同
     */
    public String getSelectedTab() {
        return selectedBizId;
    }

}
