/*
 * Keeps the app's menu configuration, fetched from a server, together with the city it belongs to.
 * It can load that configuration from a disk cache or from a bundled asset, and it refreshes it
 * over RPC. A refresh first settles on a position, taken from the caller, the pickup address or
 * the device location, and then posts a request. On success it clears and rewrites the
 * SharedPreferences, caches the raw response, stores per-item records in several database tables,
 * and then publishes the result to receivers as a MisConfigUpdateEvent. A failed request, an
 * unchanged version or a rejected response is reported instead as a MisUpdateEvent. The current
 * config and city id are guarded by the instance lock, and city listeners by the lock on their own
 * list. init must run first, because nearly every path reads the context it stores.
 */
package com.didi.sdk.misconfig.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.component.express.ExpressShareStore;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IMisComponent;
import com.didi.sdk.componentconfig.ComponentStore;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.misconfig.db.CornerIconDbUtil;
import com.didi.sdk.misconfig.db.DefaultSelectTabDbUtil;
import com.didi.sdk.misconfig.db.DefaultSubMenuDbUtil;
import com.didi.sdk.misconfig.db.RedDotDbUtil;
import com.didi.sdk.misconfig.db.StartUpRedDotDbUtil;
import com.didi.sdk.misconfig.model.CornerIcon;
import com.didi.sdk.misconfig.model.Currency;
import com.didi.sdk.misconfig.model.DefaultSelectMenu;
import com.didi.sdk.misconfig.model.ExtTag;
import com.didi.sdk.misconfig.model.MisConfigInfo;
import com.didi.sdk.misconfig.model.RedDot;
import com.didi.sdk.misconfig.model.Smooth;
import com.didi.sdk.misconfig.model.StartUpRedDot;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.AssetsUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton obtained through getInstance. The private constructor looks up the mis component once,
 * and that component later supplies the default asset name and the server-access gate.
 */
public class MisConfigStore extends BaseStore {

    /**
     * Preferences file holding the config version, the city id and two ext-tag flags. The response
     * payload itself is cached separately, through the base store's save under KEY_TAB_INFO.
     */
    private static final String PREFS_NAME = "mis_config_store";
    /**
     * Action of the event fired whenever a config is published. The config may come from the
     * network, the disk cache or the default asset, or be replayed when a receiver registers.
     */
    public static final String ACTION_RECEIVE_MIS_CONFIG = "mis_config";
    /**
     * Fired by onDepartureCityChanged for any negative city id, before the method decides whether
     * to request anything.
     */
    public static final String ACTION_RECEIVE_MIS_CITY_OUTAREA = "mis_config_city_outarea";
    /**
     * Sent by the seq-id overload of getMisConfigFromNet when the requested city is already the
     * saved one, in place of a network request.
     */
    public static final String ACTION_RECEIVE_MIS_CITY_CACHECONFIG = "mis_config_city_cacheconfig";
    /**
     * Action of MisUpdateEvent, which carries a seq id and a result code. The request path below
     * sends it with result 2 whenever an attempt ends without a newly stored config.
     */
    public static final String ACTION_MIS_UPDATE = "mis_config_update";

    private static final String DEBUG_TAG = "mis-debug";
    // 配置信息对应的key
    private static final String KEY_CONFIG_VERSION = "mis_config_version";

    /**
     * Key of the cached raw response JSON. getMisConfigFromCache reads it only when a non-empty
     * version is stored in preferences.
     */
    private static final String KEY_TAB_INFO = "tab_info";
    private static final String KEY_CITY_ID = "city_id";

    private static final String KEY_OMEGA_SDK = "omega_sdk";
    private static final String KEY_APOLLO_SDK = "apollo_sdk";

    private static String DEFAULT_FILE_NAME = "default_mis_config.txt";

    /**
     * Looked up once in the constructor. It provides the default asset file name and the
     * canAccessServer switch checked before each store-driven request.
     */
    private IMisComponent misComponent;
    private Context context;
    private Logger logger = LoggerFactory.getLogger("MisConfigStore");
    /**
     * Latest published config. It is replaced as a whole under the instance lock, while the
     * getters near the end of the class read it without taking the lock.
     */
    private MisConfigInfo misConfigInfo;
    /**
     * City id of the most recent request sent. onDepartureCityChanged ignores a city equal to it,
     * and a failed request resets it to -1 so that city can be asked for again.
     */
    private int lastRequestCityId;
    /**
     * City id of the last saved config. It is -1 until init reads it from preferences or
     * saveConfig stores a new one.
     */
    private int currentCityId = -1;
    private double lastLat;
    private double lastLng;
    /**
     * Counts foreground transitions for the whole life of the process, so only the first one is
     * treated as the launch.
     */
    private int foregroundCount;

    private ILocation.ILocationChangedListener locationListener;

    /**
     * Guarded by synchronizing on the list itself. Listeners are compared by equals when
     * registering and are called in registration order.
     */
    private List<ICityChangeListener> cityChangeListeners = new ArrayList<>();

    private MisConfigStore() {
        super("framework-MisConfigStore");
        misComponent = ComponentLoadUtil.getComponent(IMisComponent.class);
    }

    public static MisConfigStore getInstance() {
        return SingletonHolder.getInstance(MisConfigStore.class);
    }

    /**
     * Changed only through createSeqId, so the first id issued is 1. Events not tied to a request
     * use -1 instead.
     */
    private int seqId;

    /**
     * A request's id travels into the event it ends in, whether a config update, a cache hit or a
     * mis update, so a receiver can match responses to the call it made.
     */
    public synchronized int createSeqId() {
        return ++seqId;
    }

    /**
     * Null and already-registered listeners are ignored, so each listener runs at most once per
     * city change.
     */
    public void registerCityChangeListener(ICityChangeListener cityChangeListener) {
        if (cityChangeListener == null) {
            logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "ICityChangeListener is null");
        } else {
            synchronized (cityChangeListeners) {
                if (cityChangeListeners.contains(cityChangeListener)) {
                    logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "ICityChangeListener is already registered");
                } else {
                    logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "registe ICityChangeListener");
                    cityChangeListeners.add(cityChangeListener);
                }
            }
        }
    }

    public void unRegisterCityChangeListener(ICityChangeListener cityChangeListener) {
        if (cityChangeListener == null) {
            logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "ICityChangeListener is null");
        } else {
            synchronized (cityChangeListeners) {
                cityChangeListeners.remove(cityChangeListener);
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "remove ICityChangeListener...");
            }
        }
    }

    /**
     * Called from init with -1 as the old id, and from saveConfig only when the id really changes.
     * Listeners run synchronously on the caller's thread while the list lock is held.
     */
    private void dispatchCityChangeEvent(int oldCityId, int newCityId) {
        synchronized (cityChangeListeners) {
            if (cityChangeListeners == null) {
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "dispatchCityChangeEvent mCityChangeListers is null");
            } else {
                final int size = cityChangeListeners.size();
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "dispatchCityChangeEvent size = " + size);
                for (int i = 0; i < size; i++) {
                    cityChangeListeners.get(i).onCityChange(oldCityId, newCityId);
                }
            }
        }
    }

    private void registerAppStateListener() {
        // A new listener is added on every init call.
        ActivityLifecycleManager.getInstance().addAppStateListener(new ActivityLifecycleManager.AppStateListener() {
            @Override
            public void onStateChanged(int state) {
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore state change = " + state);
                // 1: app came to foreground
                if (state == 1) {
                    // Example: the first foreground after launch makes the count 1 and only logs.
                    // Each later return from background makes it 2, 3 and so on, and triggers
                    // refresh().
                    foregroundCount++;
                    if (foregroundCount == 1) {
                        logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore lanuch ");
                    } else {
                        logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore back to foreground to refresh mis ");
                        refresh();
                    }
                }
            }
        });
    }

    private void registerLoginReceiver() {
        // One receiver instance is registered for both login success and logout. Either event
        // therefore triggers a full refresh based on the current pickup address.
        LoginReceiver mLoginReceiver = new LoginReceiver() {
            @Override
            public void onNotify(Bundle bundle) {
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore loginsuccess ");
                refresh();
            }
        };
        LoginReceiver.registerLoginSuccessReceiver(context, mLoginReceiver);
        LoginReceiver.registerLoginOutReceiver(context, mLoginReceiver);
    }

    public void refresh() {
        final Address fromAddress = ExpressShareStore.getInstance().getFromAddress();
        // With no pickup address, or an address of type 2, both coordinates get the
        // Integer.MAX_VALUE sentinel and the city becomes -1. fetchConfigWithLocation then fills
        // in the device location, and the request carries no known city.
        if (fromAddress == null || fromAddress.getType() == 2) {
            double lat = 2147483647;
            double lng = 2147483647;
            int cityId = -1;
            fetchConfigWithLocation(lat, lng, cityId, false, createSeqId());
        } else {
            fetchConfigWithLocation(fromAddress.getLatitude(), fromAddress.getLongitude(),
                    fromAddress.getCityId(), false, createSeqId());
        }
    }

    /**
     * Requests the config unless the city is the one already cached.
     *
     * @param lat   lat
     * @param lng   lng
     * @param cityId    cityId
     * @param isCityChanged isCityChanged
     */
    public void getMisConfigFromNet(double lat, double lng, int cityId, boolean isCityChanged) {
        // Skips the request when the city matches the saved one. -1 is excluded, so an unknown
        // city always leads to a fetch with a freshly created seq id.
        synchronized (this) {
            if (cityId == currentCityId && cityId != -1) {
                MisConfigUpdateEvent misConfigUpdateEvent = new MisConfigUpdateEvent(ACTION_RECEIVE_MIS_CITY_CACHECONFIG);
                return;
            }
        }
        fetchConfigWithLocation(lat, lng, cityId, isCityChanged, createSeqId());
    }

    /**
     * Same city check as the overload above, but a cached city is answered at once with a
     * CITY_CACHECONFIG event carrying the caller's seq id. The caller's wait for that id thus ends
     * without a network round trip.
     */
    public void getMisConfigFromNet(double lat, double lng, int cityId, boolean isCityChanged, int seqId) {
        synchronized (this) {
            if (cityId == currentCityId && cityId != -1) {
                MisConfigUpdateEvent misConfigUpdateEvent = new MisConfigUpdateEvent(ACTION_RECEIVE_MIS_CITY_CACHECONFIG);
                misConfigUpdateEvent.setSeqId(seqId);
                dispatchEvent(misConfigUpdateEvent);
                return;
            }
        }
        fetchConfigWithLocation(lat, lng, cityId, isCityChanged, seqId);
    }

    /**
     * Unlike getMisConfigFromNet there is no city check here, so this always goes on to fetch, and
     * isCityChanged is false.
     */
    public void refresh(double lat, double lng, int cityId) {
        fetchConfigWithLocation(lat, lng, cityId, false, createSeqId());
    }

    public void refresh(double lat, double lng, int cityId, int seqId) {
        fetchConfigWithLocation(lat, lng, cityId, false, seqId);
    }

    /**
     * Maps coordinate type 0 to "wgs84" and every other value, 1 included, to "soso". For example,
     * type 2 also yields "soso".
     */
    private String getCoordinateTypeName(int type) {
        return type == 0 ? "wgs84" : (type == 1 ? "soso" : "soso");
    }

    /**
     * try to obtain local location
     */
    private synchronized void fetchConfigWithLocation(
            final double lat, final double lng, final int cityId, final boolean isCityChanged, final int seqId) {
        // Runs under the store lock but only posts work. With a cached last location the request
        // goes out now; otherwise it waits for the next location callback.
        DIDILocation tencentLocation = LocationPerformer.getInstance().getLastLocation();
        if (tencentLocation == null) {
            // One-shot listener: it removes itself after handling the first non-null location,
            // while null locations leave it registered. Each call made before a first fix adds its
            // own listener, so several requests can go out on that fix.
            ILocation.ILocationChangedListener listener = new ILocation.ILocationChangedListener() {
                @Override
                public void onLocationChanged(DIDILocation location) {
                    if (location == null) {
                        logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore tencentLocation is null...");
                    } else {
                        logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore tencentLocation lat = " + location.getLatitude() +
                                " lng = " + location.getLongitude() + " maptype = " + location.getCoordinateType());
                        double finalLat = lat;
                        double finalLng = lng;
                        // Each coordinate is replaced on its own, and only when it holds the
                        // Integer.MAX_VALUE sentinel. For example, (MAX, 116.3) becomes (device
                        // latitude, 116.3).
                        if (lat == 2147483647) {
                            finalLat = location.getLatitude();
                        }
                        if (lng == 2147483647) {
                            finalLng = location.getLongitude();
                        }
                        requestMisConfigFromNet(getCoordinateTypeName(location.getCoordinateType()),
                                finalLat, finalLng, cityId, isCityChanged, seqId);
                        // Also asks the component store for its config, passing the city id as a
                        // string, so city -1 is sent as "-1".
                        ComponentStore.getInstance().getComponentConfig(cityId+"", new LatLng(finalLat,finalLng));
                        LocationPerformer.getInstance().removeLocationListener(this);
                    }
                }
            };
            LocationPerformer.getInstance().addLocationListener(listener);
        } else {
            logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore lastLocation is not null lat = " + tencentLocation.getLatitude() +
                    " lng = " + tencentLocation.getLongitude() + " maptype = " + tencentLocation.getCoordinateType());
            double finalLat = lat;
            double finalLng = lng;
            if (lat == 2147483647) {
                finalLat = tencentLocation.getLatitude();
            }
            if (lng == 2147483647) {
                finalLng = tencentLocation.getLongitude();
            }
            requestMisConfigFromNet(getCoordinateTypeName(tencentLocation.getCoordinateType()),
                    finalLat, finalLng, cityId, isCityChanged, seqId);
            ComponentStore.getInstance().getComponentConfig(cityId+"", new LatLng(finalLat,finalLng));
        }

    }

    /**
     * local observers
     *
     * @param receiver
     */
    @Override
    public void registerReceiver(Object receiver) {
        // After the base registration, replays the current config when one is already loaded, with
        // seq id -1 and isCityChanged false. A receiver that registers late still sees an update
        // event, and the shared config's city-change flag is reset to false.
        super.registerReceiver(receiver);
        synchronized (this) {
            if (misConfigInfo != null) {
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore has data before register");
                notifyMisConfigUpdated(false, -1);
            }
        }
    }

    /**
     * store init
     *
     * @param context
     */
    public void init(Context context) {
        // Must run before any method that reads the context. The saved city is announced to
        // listeners as a change from -1, even when the stored value is itself -1.
        this.context = context;
        SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        synchronized (this) {
            currentCityId = sp.getInt(KEY_CITY_ID, -1);
        }
        dispatchCityChangeEvent(-1, currentCityId);
        registerAppStateListener();
        registerLoginReceiver();
    }

    public MisConfigInfo getMisConfigInfo() {
        return misConfigInfo;
    }

    /**
     * get default data from assets
     */
    public void getMisConfigFromDefault() {
        // Parses the bundled asset on a new thread and publishes whatever results. If parsing
        // gives null or no data, notifyMisConfigUpdated returns early and no event is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore get default cfg ");
                MisConfigInfo tmp = gson.fromJson(AssetsUtil.getAssetsFile(context, defaultFileName()), MisConfigInfo.class);
                synchronized (MisConfigStore.this) {
                    misConfigInfo = tmp;
                    notifyMisConfigUpdated(false, -1);
                }
            }
        }).start();
    }

    /**
     * get data from local files
     */
    public void getMisConfigFromCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The disk cache is used only when a version string is stored. An empty version
                // goes straight to the asset fallback below.
                String oldVersion =
                        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG_VERSION, "");
                MisConfigInfo misConfigInfo = null;
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(oldVersion)) {
                    DiskCache.DEntry entry = load(context, KEY_TAB_INFO);
                    byte[] bytes;
                    // A missing entry, an empty payload or JSON that fails to parse all clear the
                    // preferences through deleteConfig. The next start then skips the cache until
                    // a fresh response is saved.
                    if (entry != null && entry.data != null && entry.data.length > 0) {
                        bytes = entry.data;
                        String data = new String(bytes);
                        if (!TextUtils.isEmpty(data)) {
                            logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore get cfg from cache data = " + data);
                            try {
                                misConfigInfo = gson.fromJson(data, MisConfigInfo.class);
                            } catch (Exception e) {
                                deleteConfig();
                            }
                        } else {
                            deleteConfig();
                        }
                    } else {
                        deleteConfig();
                    }
                }
                // Falls back to the bundled default when the cache gave nothing usable, including
                // a parsed object whose data is null.
                if (misConfigInfo == null || misConfigInfo.getData() == null) {
                    logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore get default cfg ");
                    misConfigInfo = gson.fromJson(AssetsUtil.getAssetsFile(context, defaultFileName()), MisConfigInfo.class);
                }
                if (misConfigInfo != null && misConfigInfo.getData() != null) {
                    // Copies the defaultSubMenuValid flags kept in the database onto the loaded
                    // tabs before the config is published.
                    mergeDefaultSubMenuValid(misConfigInfo.getData().getFirstTabInfo());
                    synchronized (MisConfigStore.this) {
                        MisConfigStore.this.misConfigInfo = misConfigInfo;
                        notifyMisConfigUpdated(false, -1);
                    }
                } else {
                    logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore get default failed ");
                }
            }
        }).start();
    }

    /**
     * Name of the bundled default config asset, as reported by the mis component.
     */
    public String defaultFileName() {
        return misComponent.getDefaultCfgFile();
    }

    /**
     * request through interface
     *
     * @param params
     * @param lat
     * @param lng
     */
    private void requestMisConfigFromNet(
            String params, final double lat, final double lng, final int cityId,
            final boolean isCityChanged, final int seqId) {
        // Requests only when the developer-mode flag allows it and the component, if present,
        // permits server access. Otherwise the call just logs and returns, and no event is sent
        // for its seq id.
        if (!DevModePreference.getMisConfigFlag(context) || (misComponent != null && !misComponent.canAccessServer())) {
            logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore net switch is off");
            return;
        }
        // Recorded before sending, so onDepartureCityChanged can drop a second request for the
        // same city while this one is in flight.
        synchronized (this) {
            lastRequestCityId = cityId;
            lastLat = lat;
            lastLng = lng;
        }
        logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore called getMisConfigFromNet");
        // The stored version is passed into the request parameters and later compared with the
        // response's version to detect an unchanged config.
        String oldVersion =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG_VERSION, "");
        MisConfigParams.MisConfigService misConfigService =
                DDRpcServiceHelper.getRpcServiceFactory().newRpcService(MisConfigParams.MisConfigService.class,
                        MisConfigParams.URL);
        HashMap<String, Object> misParams = MisConfigParams.createParams(params, lat, lng, oldVersion, context);
        // Adds two ids from the home tab store on top of the parameters built by createParams.
        misParams.put("defaultProductId", HomeTabStore.getInstance().getSendOrderBizId());
        misParams.put("businessId", HomeTabStore.getInstance().getLastDefaultId());
        misConfigService.getMisConfigFromNet(misParams, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(IOException e) {
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore get config fail!");
                synchronized (MisConfigStore.this) {
                    // Resetting to -1 lets onDepartureCityChanged request the same city again
                    // after a failure.
                    lastRequestCityId = -1;
                }
                // On failure, every registered ICityChangeTagListener is removed from the list,
                // while plain city listeners stay registered.
                synchronized (cityChangeListeners) {
                    if (cityChangeListeners == null) return;
                    Iterator<ICityChangeListener> iterator = cityChangeListeners.iterator();
                    while (iterator.hasNext()) {
                        ICityChangeListener listener = iterator.next();
                        if (listener instanceof ICityChangeTagListener) iterator.remove();
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("errMsg", e.getMessage());
                OmegaSDK.trackEvent("tone_p_x_mis_data_error", map);
                // The failure reaches receivers as a mis update event with result 2 and this
                // request's seq id.
                dispatchMisUpdateEvent(seqId, 2);
            }

            public void handleResponse(String resultStr) {
                // A false result also gets result 2: an unchanged version, a server errno, missing
                // data or a parse error. On success, handleConfigResponse has already fired the
                // config event.
                if (!handleConfigResponse(resultStr, oldVersion, isCityChanged, seqId)) {
                    dispatchMisUpdateEvent(seqId, 2);
                }
            }
        });
    }

    /**
     * Standalone request that neither reads nor writes the store's state. It sends an empty
     * version, saves nothing and hands the parsed object only to the callback.
     */
    public void manualGetMisFromNet(Context context, String coordinateType, double lat, double lng,
                                    final FetchCallback<MisConfigInfo> callback) {
        HashMap<String, Object> misParams = MisConfigParams.createParams(coordinateType, lat, lng, "", context);
        MisConfigParams.MisConfigService misConfigService =
                DDRpcServiceHelper.getRpcServiceFactory().newRpcService(MisConfigParams.MisConfigService.class,
                        MisConfigParams.URL);
        misConfigService.getMisConfigFromNet(misParams, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            @Override
            public void onFailure(IOException e) {
                // Code 0 marks a network failure; code 1 below marks an exception while parsing
                // the response.
                if (callback != null) {
                    callback.onFail(0);
                }
                if (e != null) {
                    logger.info(DEBUG_TAG, "manualRefreshMisFromNet fail " + e.toString());
                }
            }

            public void parseResponse(String resultStr) {
                Gson gson = new Gson();
                try {
                    MisConfigInfo tmp = gson.fromJson(resultStr, MisConfigInfo.class);
                    if (callback != null) {
                        callback.onSuccess(tmp);
                        logger.info(DEBUG_TAG, "manualRefreshMisFromNet success");
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(1);
                    }
                    if (e != null) {
                        logger.info(DEBUG_TAG, "manualRefreshMisFromNet fail " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * when the departure changes
     *
     * @param address
     */
    public void onDepartureCityChanged(Address address) {
        if (address == null) {
            logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore onDepartureCityChanged address is null !");
            return;
        }

        // A negative city id fires the out-of-area event, yet the method continues and may still
        // request config for that id.
        if (address.getCityId() < 0) {
            dispatchEvent(new MisConfigUpdateEvent(MisConfigStore.ACTION_RECEIVE_MIS_CITY_OUTAREA));
        }

        logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore onDepartureCityChanged lat = " + address.getLatitude() +
                " lng = " + address.getLongitude() + " cityId = " + address.getCityId() + " cityname = " + address.getCityName() +
                " mCityId = " + currentCityId);

        synchronized (this) {
            // Example: with a request for city 1 in flight and city 4 saved, a change to 1 or 4 is
            // ignored. A change to 5 goes through getMisConfigFromNet flagged as a city change.
            if (address.getCityId() == lastRequestCityId || address.getCityId() == currentCityId) {
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore onDepartureCityChanged cityId is same to last time !");
                return;
            }
        }

        MisConfigStore.getInstance().getMisConfigFromNet(address.getLatitude(), address.getLongitude(), address.getCityId(), true);
    }

    /**
     * Clears every preference of this store, version and city included, but leaves the disk-cached
     * payload and the database tables untouched.
     */
    public void deleteConfig() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Writes the preferences and the disk payload, then updates currentCityId, and calls city
     * listeners only if the id changed. oldCityId is read before the locked update so the
     * comparison sees the previous value.
     */
    private void saveConfig(String data, String version, int cityId, ExtTag extTag) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore saveConfig");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_CONFIG_VERSION, version);
        editor.putInt(KEY_CITY_ID, cityId);
        editor.putInt(KEY_OMEGA_SDK, extTag.getOmegaSdk());
        editor.putInt(KEY_APOLLO_SDK, extTag.getApolloSdk());
        // The raw response text is cached as bytes. getMisConfigFromCache turns it back into text
        // with new String(bytes), so both sides use the platform default charset.
        save(context, KEY_TAB_INFO, data.getBytes());
        editor.apply();
        int oldCityId = currentCityId;
        synchronized (this) {
            currentCityId = cityId;
        }
        if (currentCityId != oldCityId) {
            dispatchCityChangeEvent(oldCityId, currentCityId);
        }
    }

    /**
     * Reads the two ext-tag flags written by saveConfig, defaulting to 0 and 1 when they are
     * absent, for example after deleteConfig.
     */
    public ExtTag getExtTag() {
        ExtTag extTag = new ExtTag();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        extTag.setApolloSdk(sp.getInt(KEY_APOLLO_SDK, 0));
        extTag.setOmegaSdk(sp.getInt(KEY_OMEGA_SDK, 1));
        return extTag;
    }

    /**
     * Prefers the in-memory city and falls back to preferences; -1 means neither holds one.
     */
    public int getCityId() {
        synchronized (this) {
            if (currentCityId != -1) return currentCityId;
        }

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int returnCityId = sp.getInt(KEY_CITY_ID, -1);
        com.didi.sdk.log.Logger.t(DEBUG_TAG).d("MisConfigStore getCityId = " + returnCityId);
        return returnCityId;
    }

    /**
     * dispose response
     *
     * @param misConfig
     * @param oldVersion
     * @return
     */
    private boolean handleConfigResponse(String misConfig, String oldVersion, boolean isCityChanged, int mSeqId) {
        // Returns true only when a new config was stored and published; every other outcome is
        // reported by the caller with result 2.
        logger.infoEvent(DEBUG_TAG, DEBUG_TAG,
                "MisConfigStore oldversion = " + oldVersion + " get config success result = " + misConfig);
        MisConfigInfo tmp;
        Gson gson = new Gson();
        try {
            tmp = gson.fromJson(misConfig, MisConfigInfo.class);
            // Example: a stored "v1" and a response version "v1" mean nothing changed, so the
            // method returns false. An empty stored version never equals a non-empty response
            // version.
            if (tmp != null && oldVersion.equals(tmp.getCurVersion())) {
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore data is same ");
                return false;
            }
            // A non-zero errno is rejected, and a tracking event records its code and message.
            if (tmp.getErrno() != 0) {
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore errorno is not 0!");
                Map<String, Object> map = new HashMap<>();
                map.put("errMsg", "MisConfigStore errorno is not 0!,code = " + tmp.getErrno() + ",info = " + tmp.getErrmsg());
                OmegaSDK.trackEvent("tone_p_x_mis_data_error", map);
                return false;
            }
            if (tmp == null || tmp.getData() == null) {
                logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore get cfg data is null");
                Map<String, Object> map = new HashMap<>();
                map.put("errMsg", "MisConfigStore get cfg data is null");
                OmegaSDK.trackEvent("tone_p_x_mis_data_error", map);
                return false;
            }
            // Preferences are cleared before the database writes and rewritten by saveConfig
            // afterwards. An exception in between leaves no stored version, so the next cache load
            // falls back to the asset default.
            deleteConfig();
            // 记录是否点击过
            saveRedDots(tmp.getData().getRedDot());
            // 是否是默认子菜单
            saveFirstTabInfo(tmp.getData().getFirstTabInfo());

            // 开机屏相关，也需要记录是否点击过
            saveStartUpRedDots(tmp.getData().getStartUpRedDot());

            //是否是默认选中菜单
            saveDefaultSelectMenu(tmp.getData().getDefaultSelectMenu());

            // 角标相关
            saveCornerIcons(tmp.getData().getCornerIcon());

            // Runs after saveFirstTabInfo, so that method still compares the new tabs against the
            // previous currentCityId.
            saveConfig(misConfig, tmp.getCurVersion(), tmp.getData().getCityId(), tmp.getData().getExtTag());

            // Published under the store lock together with the city-change flag and the request's
            // seq id.
            synchronized (this) {
                misConfigInfo = tmp;
                notifyMisConfigUpdated(isCityChanged, mSeqId);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> map = new HashMap<>();
            map.put("errMsg", "parse response exception,msg = " + e.getMessage());
            OmegaSDK.trackEvent("tone_p_x_mis_data_error", map);
        }
        return false;
    }

    /**
     * Copies each item's clicked flag from the stored dot with the same id, then replaces the
     * whole table; a null or empty list just empties it. Example: stored dot 7 is clicked and the
     * new list has 7 and 8, so 7 stays clicked and 8 keeps the server value.
     */
    private void saveRedDots(List<RedDot> item) {
        if (item == null || item.isEmpty()) {
            RedDotDbUtil.delete(context, null, null);
            return;
        }
        HashMap<Long, RedDot> queryRedDots = RedDotDbUtil.mapWithRedDotId(context, null, null, null);
        RedDot localDot;
        final int size = item.size();
        for (int i = 0; i < size; i++) {
            localDot = queryRedDots.get(item.get(i).getId());
            if (localDot != null) {
                item.get(i).setIsClicked(localDot.isIsClicked());
            }
        }
        RedDotDbUtil.delete(context, null, null);
        RedDotDbUtil.bulkInsert(context, item);
    }

    private void saveFirstTabInfo(ArrayList<FirstTabInfo> item) {
        if (item == null || item.isEmpty()) {
            DefaultSubMenuDbUtil.delete(context, null, null);
            return;
        }
        // Only the first tab's city is checked. When it equals the saved city, the stored flags
        // are merged in; otherwise the new tabs are written with the flags the server sent.
        if (item.get(0).getCityId() == currentCityId) {
            mergeDefaultSubMenuValid(item);
        }
        DefaultSubMenuDbUtil.delete(context, null, null);
        DefaultSubMenuDbUtil.bulkInsert(context, item);
    }

    /**
     * Flags are copied in place only when a stored row has the same menu id and the same id, so a
     * new id under an existing menu id keeps the server value. The same list is returned, and null
     * is returned unchanged.
     */
    private ArrayList<FirstTabInfo> mergeDefaultSubMenuValid(ArrayList<FirstTabInfo> item) {
        if (item == null)
            return item;
        HashMap<String, FirstTabInfo> queryMenus = DefaultSubMenuDbUtil.query(context, null, null, null);
        FirstTabInfo localMenu = null;
        final int size = item.size();
        for (int i = 0; i < size; i++) {
            FirstTabInfo tabInfo = item.get(i);
            if (tabInfo != null) {
                String menuId = tabInfo.getMenuId();
                localMenu = queryMenus.get(menuId);
                if (localMenu != null && localMenu.getId() == tabInfo.getId()) {
                    tabInfo.setDefaultSubMenuValid(localMenu.getDefaultSubMenuValid());
                }
            }
        }
        return item;
    }

    /**
     * Unlike the other tables, only unclicked rows are deleted, so rows marked clicked remain
     * stored. An empty or null list also deletes just the unclicked rows.
     */
    private void saveStartUpRedDots(List<StartUpRedDot> item) {
        if (item == null || item.isEmpty()) {
            StartUpRedDotDbUtil.delete(context, "is_clicked =?", new String[]{String.valueOf(0)});
            return;
        }
        HashMap<Long, StartUpRedDot> queryRedDots = StartUpRedDotDbUtil.mapWithRedDotId(context, null, null, null);
        StartUpRedDot localDot;
        final int size = item.size();
        for (int i = 0; i < size; i++) {
            localDot = queryRedDots.get(item.get(i).getId());
            if (localDot != null) {
                item.get(i).setIsClicked(localDot.isIsClicked());
            }
        }
        StartUpRedDotDbUtil.delete(context, "is_clicked =?", new String[]{String.valueOf(0)});
        StartUpRedDotDbUtil.bulkInsert(context, item);
    }

    /**
     * Same merge-then-replace as saveRedDots, matching stored and new icons by corner icon id.
     */
    private void saveCornerIcons(List<CornerIcon> item) {
        if (item == null || item.isEmpty()) {
            CornerIconDbUtil.delete(context, null, null);
            return;
        }
        HashMap<Long, CornerIcon> queryRedDots = CornerIconDbUtil.mapWithCornerId(context, null, null, null);
        CornerIcon localDot;
        final int size = item.size();
        for (int i = 0; i < size; i++) {
            localDot = queryRedDots.get(item.get(i).getId());
            if (localDot != null) {
                item.get(i).setIsClicked(localDot.isIsClicked());
            }
        }
        CornerIconDbUtil.delete(context, null, null);
        CornerIconDbUtil.bulkInsert(context, item);
    }

    /**
     * Keeps the stored menu untouched when its id equals the new one's, even if other fields
     * differ. Otherwise the row is replaced, and a null menu clears the table.
     */
    private void saveDefaultSelectMenu(DefaultSelectMenu defaultSelectMenu) {
        if (defaultSelectMenu == null) {
            logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore saveDefaultSelectTab : defaultSelectMenu is null");
            DefaultSelectTabDbUtil.delete(context, null, null);
            return;
        }
        DefaultSelectMenu cacheMenu = DefaultSelectTabDbUtil.query(context, null, null, null);
        if (cacheMenu != null) {
            logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore saveDefaultSelectTab : cacheMenu.getMenuId() = " + cacheMenu.getMenuId()
                    + " defaultSelectMenu.getMenuId() = " + defaultSelectMenu.getMenuId());
            if (cacheMenu.getId() == (defaultSelectMenu.getId()))
                return;
            DefaultSelectTabDbUtil.delete(context, null, null);
        }
        DefaultSelectTabDbUtil.insert(context, defaultSelectMenu);
    }

    /**
     * get Smooth
     *
     * @return
     */
    public Smooth getSmooth() {
        // Returns a freshly built default Smooth rather than null when no config or no smooth
        // section is loaded.
        if (misConfigInfo == null || misConfigInfo.getData() == null || misConfigInfo.getData().getSmooth() == null) {
            return new Smooth();
        }
        return misConfigInfo.getData().getSmooth();
    }

    /**
     * getCustomTag
     *
     * @return getCustomTag
     */
    public String getCustomTag() {
        // Returns the custom tag's toString form, or an empty string when any link in the chain is
        // missing.
        return misConfigInfo == null || misConfigInfo.getData() == null || misConfigInfo.getData().getCustomTag() == null ?
                "" : misConfigInfo.getData().getCustomTag().toString();
    }

    /**
     * get Abbr
     *
     * @return
     */
    public String getAbbr() {
        return misConfigInfo == null || misConfigInfo.getData() == null || misConfigInfo.getData().getCurrency() == null ?
                "" : misConfigInfo.getData().getCurrency().getAbbr();
    }

    /**
     * Unlike getAbbr, this returns null rather than an empty value when no config is loaded.
     */
    public Currency getCurrency() {
        return misConfigInfo == null || misConfigInfo.getData() == null ? null : misConfigInfo.getData().getCurrency();
    }

    public String getOpneId(){
        return misConfigInfo == null || misConfigInfo.getData() == null ? "" : misConfigInfo.getData().getOpneId();
    }

    /**
     * No event is sent while the config or its data is null. The city-change flag is stored on the
     * shared config object, so the latest call decides what every receiver reads.
     */
    private void notifyMisConfigUpdated(boolean isCityChanged, int mSeqId) {
        synchronized (this) {
            if (misConfigInfo == null) return;
            if (misConfigInfo.getData() == null) return;
            misConfigInfo.setIsCityChanged(isCityChanged);
        }
        MisConfigUpdateEvent misConfigUpdateEvent = new MisConfigUpdateEvent(ACTION_RECEIVE_MIS_CONFIG);
        misConfigUpdateEvent.setSeqId(mSeqId);
        dispatchEvent(misConfigUpdateEvent);
    }

    /**
     * Public, so callers outside the request path can report a result code for a seq id; the
     * request path here uses result 2.
     */
    public void dispatchMisUpdateEvent(int seqId, int errno) {
        logger.infoEvent(DEBUG_TAG, DEBUG_TAG, "MisConfigStore dispatchMisUpdateEvent");
        MisUpdateEvent misUpdateEvent = new MisUpdateEvent(ACTION_MIS_UPDATE);
        misUpdateEvent.setSeqId(seqId);
        misUpdateEvent.setResult(errno);
        dispatchEvent(misUpdateEvent);
    }

    /**
     * Outcomes: tabs null with data present gives false; no config or no data gives true; an empty
     * tab list gives false; the first tab whose menuNumId matches gives whether its openStatus is
     * 1; no match gives true. Example: with tabs [(menuNumId 3, status 0)], modeId 3 returns false
     * and modeId 5 returns true.
     */
    public boolean isOpenCityOperation(int modeId){
        if (misConfigInfo != null && misConfigInfo.getData() != null
                && misConfigInfo.getData().getFirstTabInfo() == null) {
            return false;
        }
        if (misConfigInfo == null
                || misConfigInfo.getData() == null
                || misConfigInfo.getData().getFirstTabInfo() == null) {
            return true;
        }
        if (misConfigInfo.getData().getFirstTabInfo().size() == 0){
            return false;
        }
        for (int i = 0; i < misConfigInfo.getData().getFirstTabInfo().size(); i++) {
            if (misConfigInfo.getData().getFirstTabInfo().get(i).getMenuNumId() == modeId) {
                final int openCityStatus = misConfigInfo.getData().getFirstTabInfo().get(i).getOpenStatus();
                logger.debug(DEBUG_TAG,DEBUG_TAG,"mis openCityStatus:" + openCityStatus);
                return misConfigInfo.getData().getFirstTabInfo().get(i).getOpenStatus() == 1;
            }
        }
        return true;
    }
}
