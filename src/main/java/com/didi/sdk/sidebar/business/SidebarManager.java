/*
 * Keeps one shared store for the side menu. It builds the built-in entries (order, wallet,
 * customer service when the compact supplies one, and setting), loads the cached operation config
 * and fetches the remote one. It then pushes entries, extra labels and red-dot state to the
 * attached view and the bound delegate receiver. Cached data goes straight to applyConfig; network
 * data passes through parseAndSaveConfig, then fetchConfig's callback, and both paths call
 * fillExtraLabel before refreshing the view. Red-dot flags live in SideBarConfigeSpManager:
 * refreashRedPoint turns them into item states, and notifyRedPointChanged posts the combined flag
 * on the main looper. setViewAndModel must run before init's scheduled task, since every fetch
 * path does nothing while the model is null.
 */
package com.didi.sdk.sidebar.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.app.ISidebarDelegate;
import com.didi.sdk.common.task.TaskScheduler;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISidebarComponent;
import com.didi.sdk.component.search.city.db.DIDIDbTables;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.ordernotify.OrderNotifyStore;
import com.didi.sdk.sidebar.ISideBarCompact;
import com.didi.sdk.sidebar.ISidebarModel;
import com.didi.sdk.sidebar.ISidebarView;
import com.didi.sdk.sidebar.adapter.MultiSideBarItem;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.adapter.WalletItem;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.db.SideBarDbUtil;
import com.didi.sdk.sidebar.http.response.MenuRedPointResponse;
import com.didi.sdk.sidebar.model.Description;
import com.didi.sdk.sidebar.model.NewMsgAlert;
import com.didi.sdk.sidebar.model.SideBarConfig;
import com.didi.sdk.sidebar.model.SideBarEntranceItem;
import com.didi.sdk.sidebar.setup.mutilocale.LocaleChangeListener;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.sidebar.store.BaseSideBarStore;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends BaseStore so the raw config JSON can be persisted with save, read with load and removed
 * with wipe.
 */
public class SidebarManager extends BaseStore implements BaseSideBarStore {
    /**
     * File name under which saveConfigToDisk stores the accepted network JSON and deleteConfig
     * wipes it.
     */
    private static String defaultCfgFileName = "default_side_bar_cfg.txt";
    // shared preferences name
    public static final String SP_NAME = "side_bar_config_store";
    public static String KEY_SIDE_BAR_SIDERBAR_STAT = "com.garmetro.action.UPDATE_SIDERBAR_STATE";
    private ISidebarModel sidebarModel;
    private SideBarConfig sideBarConfig;
    private ISidebarDelegate.IReceiver receiver = null;
    /**
     * Set by onLoaded; until then the handler discards queued unread-IM messages instead of
     * applying them.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Message code for unread-IM updates, also used by removeMessages to drop pending ones.
     */
    private final int historyMessageWhat = 1112;

    private ISidebarView sidebarView;

    private Logger logger = LoggerFactory.getLogger("new-sidebar");

    /**
     * Replaced on every getInstance call, so it holds whichever context the latest caller passed;
     * all preference and database access goes through it.
     */
    private Context context = null;
    protected RpcServiceFactory factory = null;

    /**
     * Counts state-1 transitions from ActivityLifecycleManager; the first one only logs, and later
     * ones refetch the config.
     */
    private int launchCount;
    /**
     * Rebuilt by setupDefaultItems; the item fields below are kept so labels and red-dot states
     * can be set on those items directly.
     */
    private List<SideBarItem> defaultItems = new ArrayList<>();
    private SideBarItem orderItem = null;
    private WalletItem walletItem = null;
    private MultiSideBarItem settingItem = null;
    SideBarItem customServiceItem = null;

    /**
     * Bound to the main looper, so unread-IM updates and red-point notices run on the main thread
     * whatever thread queued them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case historyMessageWhat:
                    if (loaded.get()) {
                        // Older queued IM updates are dropped when a new one is sent, so of a
                        // burst only the newest is applied.
                        updateUnreadImState((Boolean) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ISideBarCompact sideBarCompact;

    public SidebarManager() {
        super("framework-SideBarStore");
        // The compact supplies the built-in items and, through hideGridView, decides whether any
        // operation config is loaded at all.
        sideBarCompact = ComponentLoadUtil.getComponent(ISidebarComponent.class).createSidebarCompact();
        registerAppStateListener();
        registerLoginOutReceiver();
        // On a real locale change, rebuilds the default items with the new resources and wipes the
        // saved JSON and version. The stored version then reads 0, so the remote config is not
        // skipped as the same version; red-point and config are then fetched again.
        MultiLocaleStore.getInstance().addLocaleChangeListener(new LocaleChangeListener() {
            @Override
            public void onLocaleChange(String curLocale, String preLocale) {
                // Empty locales and a locale equal to the previous one are ignored.
                if (!TextUtils.isEmpty(curLocale) && !curLocale.equals(preLocale)) {
                    setupDefaultItems(DIDIApplication.getAppContext());
                    SidebarManager.getInstance(DIDIApplication.getAppContext())
                            .deleteConfig();
                    SidebarManager.getInstance(context).fetchRedPointConfig();
                    SidebarManager.this.fetchConfig();
                }
                return;
            }
        });
    }

    public List<SideBarItem> getDefaultItems() {
        return defaultItems;
    }

    /**
     * Returns the SingletonHolder instance and overwrites its context with ctx, so each caller
     * changes the context used by every later call.
     */
    public static SidebarManager getInstance(Context ctx) {
        SidebarManager store = SingletonHolder.getInstance(SidebarManager.class);
        store.context = ctx;
        return store;
    }

    /**
     * 初始化，默认数据和拉去侧边栏配置数据
     */
    public void init() {
        setupDefaultItems(DIDIApplication.getAppContext());

        // The cached config is requested before the network fetch; a network result that is
        // accepted is applied after it through fetchConfig's callback.
        TaskScheduler.getDefault()
                .scheduleUiTask(new Runnable() {
                    @Override
                    public void run() {
                        SidebarManager.getInstance(context).fetchRedPointConfig();
                        getSideBarOperationFromCache();
                        fetchConfig();
                    }
                }, 2);

    }

    /**
     * With a null model every fetch method is a no-op; with a null view, results only update
     * fields and items.
     */
    public void setViewAndModel(ISidebarView view, ISidebarModel model) {
        this.sidebarView = view;
        this.sidebarModel = model;
    }

    /**
     * 设置默认数据
     * @param ctx
     */
    private void setupDefaultItems(Context ctx) {
        Resources resources = ctx.getResources();
        // A new list is assigned rather than the old one cleared, so a list returned earlier by
        // getDefaultItems keeps its old items. Order is order, wallet, customer service, setting,
        // e.g. four entries, or three when getCustomService returns null.
        defaultItems = new ArrayList<>();
        orderItem = sideBarCompact.getOrder(resources);
        walletItem = sideBarCompact.getWallet(resources);
        settingItem = sideBarCompact.getSetting(resources);
        defaultItems.add(orderItem);
        defaultItems.add(walletItem);

        customServiceItem = sideBarCompact.getCustomService(resources);
        if (customServiceItem != null) {
            defaultItems.add(customServiceItem);
        }

        defaultItems.add(settingItem);

        if (sidebarView != null) {
            sidebarView.setDefaultData(defaultItems);
        }
    }

    private boolean isNotLoggedIn() {
        return !LoginFacade.isLoginNow();
    }

    /**
     * 如果有缓存数据 fetchConfig 会覆盖
     * */
    public void fetchConfig() {
        logger.debug("SideBarStore fetchConfig!");
        // The callback fires only when parseAndSaveConfig accepts a config; fetchSideBarCfgFromNet
        // never calls onFail, so failures end in a log line.
        fetchSideBarCfgFromNet(new FetchCallback() {
            @Override
            public void onSuccess(Object data) {
                handleConfig((SideBarConfig) data);
            }
            public void onFail(int errno) {

            }

            private void handleConfig(SideBarConfig cfg) {
                // Storing the config makes getSideBarConfig return it; labels are filled before
                // the view is notified so the refresh shows them.
                sideBarConfig = cfg;
                if (sideBarConfig != null) {
                    fillExtraLabel(sideBarConfig.getDescriptions());
                    if (sidebarView != null) {
                        sidebarView.notifyDefaultDataChanged();
                        sidebarView.setCfgData(sideBarConfig.getEntrance());
                    }

                    SidebarManager.getInstance(context).notifyRedPointChanged();
                    SidebarManager.getInstance(context).refreashRedPoint();
                }
            }
        });
    }

    public void fetchRedPointConfig() {
        // Red-point state is only fetched while a user is logged in.
        if (isNotLoggedIn()) {
            return;
        }

        if (sidebarModel != null) {
            sidebarModel.fetchRedPointConfig(new RpcService.Callback<MenuRedPointResponse>() {
                @Override
                public void onSuccess(MenuRedPointResponse menuRedPointResponse) {
                    MenuRedPointResponse response = menuRedPointResponse;
                    handleRedPointResponse(response);
                }
                @Override
                public void onFailure(IOException e) {

                }

                private void handleRedPointResponse(MenuRedPointResponse response) {
                    // Only errno 0 is stored: redAble maps to 1, otherwise 2. hasVoucherRedPoint
                    // treats only 1 as a wallet dot, e.g. redAble false stores 2, and the
                    // following refreashRedPoint sets the wallet state to 0.
                    if (response.errno == 0) {
                        SideBarConfigeSpManager spManager = SideBarConfigeSpManager.getInstance(context);
                        logger.debug("fetchRedPointConfig response.redAble() = " + response.redAble());
                        spManager.put(SideBarConfiger.vocherRedPoint, response.redAble() ? 1 : 2);
                        SidebarManager.getInstance(context).refreashRedPoint();
                    }
                }
            });
        }
    }

    public void getSideBarOperationFromCache() {
        // When the compact hides the grid view, no operation config is read from cache here or
        // from the network.
        if (sideBarCompact.hideGridView()) {
            logger.debug("SideBarStore getSideBarOperationFromCache not support gridview");
            return;
        }
        logger.debug("SideBarStore getSideBarOperationFromCache");
        if (sidebarModel != null) {
            // Cached data bypasses parseAndSaveConfig's version and errno checks and goes to
            // applyConfig, which does not assign sideBarConfig, so getSideBarConfig still returns
            // the last network config.
            sidebarModel.getSideBarOperationFromCache(new FetchCallback() {
                @Override
                public void onSuccess(Object data) {
                    SideBarConfig config = (SideBarConfig) data;
                    applyCachedConfig(config);
                }

                private void applyCachedConfig(SideBarConfig config) {
                    SidebarManager.this.applyConfig(config);
                }

                public void onFail(int errno) {

                }
            });
        }
    }

    private void fetchSideBarCfgFromNet(final FetchCallback<SideBarConfig> callback) {
        if (sideBarCompact.hideGridView()) {
            logger.debug("SideBarStore not support gridview");
            return;
        }
        logger.debug("SideBarStore getSideBarCfgFromNet");
        if (sidebarModel != null) {
            // The stored version is read once before the request, defaulting to 0; the response is
            // compared with this snapshot, not with any version saved meanwhile.
            final long localVersion = context
                    .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                    .getLong(SideBarModel.KEY_SIDE_BAR_VERSION, 0);
            sidebarModel.getSideBarCfgFromNet(new RpcService.Callback<String>() {

                @Override
                public void onSuccess(String result) {
                    handleNetConfig(result);

                }

                @Override
                public void onFailure(IOException e) {
                    logger.debug("SideBarStore get config fail!");
                }

                private void handleNetConfig(String result) {
                    logger.debug("SideBarStore get config onSuccess!");
                    parseAndSaveConfig(result, localVersion, callback);
                }
            });
        }
    }


    /**
     * Matches each description's entrance id to a built-in item and sets its extra label. Empty or
     * unknown ids are ignored, a missing item is skipped, and a later description with the same id
     * overwrites an earlier one.
     */
    public void fillExtraLabel(List<Description> descriptions) {
        if (descriptions != null) {
            for (Description des : descriptions) {
                String id = des.getEntranceId();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                switch (id) {
                    case "order":
                        if (orderItem != null) {
                            orderItem.setExtLabel(des.getDesc());
                        }
                        break;
                    case "wallet":
                        if (walletItem != null) {
                            walletItem.setExtLabel(des.getDesc());
                        }
                        break;
                    case "customerService":
                        if (customServiceItem != null) {
                            customServiceItem.setExtLabel(des.getDesc());
                        }
                        break;
                    case "setting":
                        if (settingItem != null) {
                            settingItem.setExtLabel(des.getDesc());
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public synchronized SideBarConfig getSideBarConfig() {
        return sideBarConfig;
    }

    /**
     * Reads the disk entry for the key through load and decodes its bytes with the platform
     * default charset; returns null when the entry holds no data.
     */
    public String getSaveString(String imei) {
        DiskCache.DEntry entry = this.load(context, imei);
        if (entry.data != null) {
            return new String(entry.data);
        } else {
            return null;
        }
    }

    /**
     * Same lookup and decoding as getSaveString, typed as Object.
     */
    public Object getRedPoint(String imei) {
        DiskCache.DEntry entry = this.load(context, imei);
        if (entry.data != null) {
            return new String(entry.data);
        } else {
            return null;
        }
    }

    private void registerAppStateListener() {
        ActivityLifecycleManager.getInstance()
                .addAppStateListener(new ActivityLifecycleManager.AppStateListener() {
                    @Override
                    public void onStateChanged(int curState) {
                        logger.debug("SideBarStore state change = "
                                + curState);
                        // Only state 1 counts: launchCount 1 just logs, and 2, 3 and later each
                        // call fetchConfig.
                        if (curState == 1) {
                            launchCount++;
                            if (launchCount == 1) {
                                logger.debug("SideBarStore lanuch ");
                            } else {
                                logger.debug("SideBarStore call fetchConfig");
                                fetchConfig();
                            }

                        }
                    }
                });
    }

    private void registerLoginOutReceiver() {
        LoginReceiver receiver = new LoginReceiver() {
            @Override
            public void onNotify(Bundle bundle) {
                logger.debug("SideBarStore receive on login onSucc ... ");

                // On notify, every value in SP_NAME, including the stored config version, is
                // cleared asynchronously with apply, and all red-dot and news rows are deleted, so
                // no alert state carries over.
                SharedPreferences sp = context.getSharedPreferences(
                        SP_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.apply();

                // delete all data
                SideBarDbUtil.delete(context, null, null, DIDIDbTables.SideBarReddotColumn.CONTENT_URI);
                SideBarDbUtil.delete(context, null, null, DIDIDbTables.SideBarNewsColumn.CONTENT_URI);
            }
        };
        LoginReceiver.registerLoginOutReceiver(context, receiver);
    }

    /**
     * Applies a config without saving it: stored alerts are bound first, then labels, the view
     * refresh and the red-point notice.
     */
    private void applyConfig(SideBarConfig config) {
        bindRedDotsAndNews(config);

        if (config != null) {
            fillExtraLabel(config.getDescriptions());
            if (sidebarView != null) {
                sidebarView.notifyDefaultDataChanged();
                sidebarView.setCfgData(config.getEntrance());
            }
            notifyRedPointChanged();
        }
    }

    /**
     * Each entrance receives the valid red-dot and news alert stored under its id, or null when
     * none exists. queryValidAlerts also deletes invalid rows, so each call writes to both tables.
     */
    private void bindRedDotsAndNews(SideBarConfig config) {
        HashMap<String, NewMsgAlert> redDots = queryValidAlerts(DIDIDbTables.SideBarReddotColumn.CONTENT_URI);
        HashMap<String, NewMsgAlert> news = queryValidAlerts(DIDIDbTables.SideBarNewsColumn.CONTENT_URI);

        List<SideBarEntranceItem> items = config.getEntrance();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                SideBarEntranceItem item = items.get(i);
                // bind red dot
                NewMsgAlert dot = redDots.get(item.getId());
                item.setRedDot(dot);

                // bind new tag
                NewMsgAlert newOne = news.get(item.getId());
                item.setNew(newOne);
            }
        }
    }

    /**
     * Each call starts its own thread, so the caller returns before the row is written and two
     * calls may complete in either order.
     */
    public void updateNewMsgAlertStatus(final long id, final int status, final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SideBarDbUtil.update(context, id, status, uri);
            }
        }).start();
    }

    /**
     * delete invalid messages for the uri and query the valid ones
     *
     * @param uri ContentProvider URI
     */
    private HashMap<String, NewMsgAlert> queryValidAlerts(Uri uri) {
        SideBarDbUtil.deleteInvalidData(context, uri);
        return SideBarDbUtil.queryValid(context, uri);
    }

    /**
     * Wipes the saved JSON and clears every value in SP_NAME with a synchronous commit, so the
     * next fetch reads version 0.
     */
    public void deleteConfig() {
        wipe(defaultCfgFileName);
        SharedPreferences sp = context.getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public DiskCache.DEntry load(Context ctx, String theGid) {
        return super.load(ctx, theGid);
    }

    /**
     * Accepts a config only when parsing gives non-null, its version differs from the local one,
     * and errno is 0. For example, local 5 and remote 5 logs "same" and stops, while local 5 and
     * remote 6 or 4 with errno 0 saves, syncs red dots and calls onSuccess. Any exception is
     * printed and dropped, and the callback is not called.
     */
    private void parseAndSaveConfig(String json, long localVersion, FetchCallback<SideBarConfig> callback) {
        Gson gson = new Gson();
        SideBarConfig cfg = null;
        try {
            cfg = gson.fromJson(json, SideBarConfig.class);
            if (cfg == null || localVersion != cfg.getVersion()) {
                if (cfg == null) {
                    logger.debug("SideBarStore get cfg data is null");
                } else if (cfg.getErrno() == 0) {
                    saveConfigToDisk(json, cfg);
                    // Only the red-dot list and table are synced on this path.
                    syncNewMsgAlerts(cfg, cfg.getRedDots(), DIDIDbTables.SideBarReddotColumn.CONTENT_URI);
                    if (callback != null) {
                        callback.onSuccess(cfg);
                    }
                } else {
                    logger.debug("SideBarStore errorno is not 0!");
                }
            } else {
                logger.debug("SideBarStore data is same ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConfigToDisk(String json, SideBarConfig cfg) {
        // The version is committed only after the JSON is saved; if save throws, the old version
        // stays and the next fetch compares against it.
        save(context, defaultCfgFileName, json.getBytes());
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(SideBarModel.KEY_SIDE_BAR_VERSION, cfg.getVersion());
        editor.commit();
    }

    /**
     * 同步拉取远程数据库的数据（新鲜度和红点）和本地数据
     *
     * @param cfg
     * @param msgs news or redDots
     * @param alertType
     */
    private void syncNewMsgAlerts(SideBarConfig cfg, List<NewMsgAlert> msgs, Uri alertType) {
        // For a non-empty list, each alert takes the clicked flag of the local row with the same
        // id and is attached to its entrance; then the whole table is replaced by the list. A null
        // or empty list just empties the table.
        if (msgs != null && !msgs.isEmpty()) {
            HashMap<Long, NewMsgAlert> localRedDots = SideBarDbUtil.mapWithRedDotId(alertType, context, null, null, null);
            int size = msgs.size();
            for (int i = 0; i < size; i++) {
                NewMsgAlert dotInMap = localRedDots.get(msgs.get(i).getId());
                if (dotInMap != null) {
                    //新鲜度，红点是否点击过，这个状态需要映射到本地
                    msgs.get(i).setIsClicked(dotInMap.getIsClicked());
                }
                SideBarEntranceItem item = findEntranceItem(msgs.get(i).getEntraceId(), cfg.getEntrance());
                if (item != null) {
                    // The Uri is compared by reference, so only the exact red-dot constant selects
                    // red dots; any other Uri sets the new tag.
                    if (alertType == DIDIDbTables.SideBarReddotColumn.CONTENT_URI) {
                        item.setRedDot(msgs.get(i));
                    } else {
                        item.setNew(msgs.get(i));
                    }

                }
            }
            SideBarDbUtil.delete(context, null, null, alertType);

            SideBarDbUtil.bulkInsert(context, msgs, alertType);

        } else {
            SideBarDbUtil.delete(context, null, null, alertType);
        }
    }

    /**
     * Linear search for the first entrance whose id equals id; returns null for an empty id, a
     * null list or no match.
     */
    private SideBarEntranceItem findEntranceItem(String id, List<SideBarEntranceItem> items) {
        if (TextUtils.isEmpty(id) || items == null) {
            return null;
        }

        for (SideBarEntranceItem item : items) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;

    }

    /**
     * Only one receiver is kept; a later bind replaces it, and notifyRedPointChanged sends nothing
     * until one is bound.
     */
    public void bind(ISidebarDelegate.IReceiver receiver) {
        this.receiver = receiver;
    }

    public void onLoaded() {
        loaded.set(true);
    }

    /**
     * Safe to call from any thread, because the update is delivered through the main-looper
     * handler, so updateUnreadImState and its preference write run on the main thread.
     */
    public void notifyHistoryRecordsImUnread(boolean hasUnreadIm) {
        handler.removeMessages(historyMessageWhat);
        handler.sendMessage(handler.obtainMessage(historyMessageWhat, Boolean.valueOf(hasUnreadIm)));
    }

    private void updateUnreadImState(boolean hasUnreadIm) {
        // The new IM flag is combined with the uncompleted-order status, and the preference is
        // only written and refreshed when this differs from hasUnreadOrderOrIm, e.g. both true
        // means no write.
        boolean hasUnreadOrderOrIm = hasUnreadIm || OrderNotifyStore.getInstance().getUncompletedOrderStatus();
        if (hasUnreadOrderOrIm() != hasUnreadOrderOrIm) {
            SideBarConfigeSpManager spManager = SideBarConfigeSpManager.getInstance(context);
            spManager.put(SideBarConfiger.HistoryRecordHasNewUnReadIm, hasUnreadOrderOrIm);
            refreashRedPoint();
        }
    }

    /**
     * Derives each built-in item's state from the stored flags, 1 for a dot and 0 for none, then
     * refreshes the view and notifies the receiver.
     */
    public void refreashRedPoint() {
        if (orderItem != null) {
            orderItem.setState(hasUnreadOrderOrIm() ? 1 : 0);
        }

        if (walletItem != null) {
            walletItem.setState(hasVoucherRedPoint() ? 1 : 0);
        }

        if (sidebarView != null) {
            sidebarView.notifyDefaultDataChanged();
        }

        notifyRedPointChanged();

    }

    /**
     * 通知侧边栏红点信息变化
     */
    public void notifyRedPointChanged() {
        if (receiver != null) {
            // The flag is computed when the runnable runs, not at call time. what is always 1, and
            // arg1 is 1 when a built-in item has a dot or the view reports a red point, otherwise
            // 0.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = (hasNewNotice() || (sidebarView != null && sidebarView.hasRedPoint())) ? 1 : 0;
                    logger.debug("notifyRedPointChanged  has redpoint = " + msg.arg1);
                    receiver.onReceive(msg);
                }
            });
        }
    }

    private boolean hasUnreadOrderOrIm() {
        try {
            SideBarConfigeSpManager spManager = SideBarConfigeSpManager.getInstance(context);
            // Evaluates as (order entry open AND unread IM) OR an uncompleted order, since &&
            // binds tighter than ||; e.g. order entry closed with an uncompleted order still gives
            // true. Any exception from the reads counts as no dot.
            return spManager.getBoolean(SideBarConfiger.BIZ_MY_ORDER_IS_OPEN)
                    && spManager.getBoolean(SideBarConfiger.HistoryRecordHasNewUnReadIm)
                    || OrderNotifyStore
                    .getInstance().getUncompletedOrderStatus();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasVoucherRedPoint() {
        SideBarConfigeSpManager spManager = SideBarConfigeSpManager.getInstance(context);
        try {
            // Only the value 1 means a dot; 2 from fetchRedPointConfig or a read failure gives
            // false.
            return spManager.getInt(SideBarConfiger.vocherRedPoint) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasNewNotice() {
        // A flag counts only when its item exists, so this is false before setupDefaultItems has
        // built the items.
        return (orderItem != null && hasUnreadOrderOrIm()) || (walletItem != null && hasVoucherRedPoint());

    }

    public ISideBarCompact getSideBarCompact(){
        return sideBarCompact;
    }
}
