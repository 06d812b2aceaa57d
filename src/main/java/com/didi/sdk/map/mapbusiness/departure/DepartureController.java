/*
 * Keeps the departure point at the map center in step with the map and the user. It watches
 * gestures, camera changes, location fixes and connectivity to decide when the map has settled.
 * Once settled, it either replays the cached reverse-geocoded address from DepartureLocationStore
 * or starts a DepartureLoadingTask tagged with a fresh requestId. Results come back through
 * onReceive as events and are posted to every registered OnDepartureAddressChangedListener on the
 * UI thread. onStart and onStop bracket the active period: onStart registers map, location,
 * network and store receivers and picks the first camera target, and onStop undoes them. Several
 * flags are static and so are shared by all instances.
 */
package com.didi.sdk.map.mapbusiness.departure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mapbusiness.LocalModelHelper;
import com.didi.sdk.map.mapbusiness.departure.bubble.DepartureBubble;
import com.didi.sdk.map.mapbusiness.departure.bubble.DepartureBubbleFactory;
import com.didi.sdk.map.mapbusiness.departure.extra.DepartureParam;
import com.didi.sdk.map.mapbusiness.departure.extra.ISupportCallback;
import com.didi.sdk.map.mapbusiness.departure.hpdeparturemarker.HpDepartureMarker;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureAddress;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureCityModel;
import com.didi.sdk.map.mapbusiness.departure.recommend.RecommendDepartureController;
import com.didi.sdk.map.mapbusiness.departure.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mapbusiness.departure.track.DepartureTrack;
import com.didi.sdk.map.mapbusiness.departure.util.LatLngUtil;
import com.didi.sdk.map.mapbusiness.departure.widget.DepartureMarkerView;
import com.didi.sdk.map.mapbusiness.reverselocation.model.IReverseModel;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.WindowUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DepartureController {
    /**
     * Local broadcast action sent by onReceive when a geo-fence change event arrives; its extras
     * carry the old and new int arrays under the two keys below.
     */
    public static final String ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED = "com.didi.sdk" +
            ".map.mapbusiness.ACTION_GEO_FENCE_CHANGED";
    public static final String NEW_GEO_FENCE_DATA_KEY = "NEW_GEO_FENCE_DATA_KEY";
    public static final String OLD_GEO_FENCE_DATA_KEY = "OLD_GEO_FENCE_DATA_KEY";
    /**
     * Values of DefaultEvent.what handled in onReceive: 1 and 2 for the modify-aboard-address
     * action, 3 for the geo-fence action.
     */
    public static final int WHAT_RESPONSE_SUCCESS_FROM_DRAG = 1;
    public static final int WHAT_RESPONSE_ERROR_FROM_DRAG = 2;
    public static final int WHAT_GEO_FENCE_ALREADY_CHANGED = 3;
    public static final String TAG = DepartureController.class.getSimpleName();
    /**
     * State codes for onStateChanged: ACTIVE means the app came to the foreground, INACTIVE means
     * it went to the background.
     */
    public static final int INACTIVE = 0;
    public static final int ACTIVE = 1;
    /**
     * handleLocation only recenters the map once a new fix is more than 30 metres from the last
     * recorded userLatLng.
     */
    private static final double ADSORB_DISTANCE_METERS = 30.0;
    /**
     * 5 * 60 * 1000 = 300000 ms; a background stay at least this long makes the next foreground
     * switch recenter on the user after 700 ms.
     */
    private static final long BACKGROUND_TIMEOUT_MS = 5 * 60 * 1000;
    /**
     * One-shot camera target for the next onStart; it is consumed there and also cleared by onStop
     * and by onStart with needClear false.
     */
    private static LatLng initLatLng;
    private static Address searchSelAddr;
    /**
     * Static, set true by a drag start or a recommend-marker tap; while true, location fixes no
     * longer pull the map back to the user.
     */
    private static boolean hasDragged;
    private List<OnDepartureAddressChangedListener> addressChangedListeners;
    /**
     * dragStarted makes onMapDragStart fire once per gesture; handleMapStable resets it.
     */
    private boolean dragStarted;
    /**
     * mapStable and touchUp together gate reverse lookup: checkMapStopMove only proceeds when the
     * finger is up and the camera has settled.
     */
    private boolean mapStable;
    private boolean touchUp;
    /**
     * Reset to -1 in onStart so the first settled zoom check normally sees a change and refreshes
     * the recommend markers.
     */
    private float lastZoom;
    private HpDepartureMarker departureMarker;
    /**
     * Reference point for the 30 m test; it is replaced only when a fix passes the threshold, so
     * small drifts add up until one fix is more than 30 m away.
     */
    private LatLng userLatLng;
    private MapEventListener mapEventListener;
    private NetworkChangeReceiver networkReceiver;
    private DepartureParam departureParam;
    private ISupportCallback supportCallback;
    /**
     * Request counter starting at -1; it is bumped on drag start, on each move out of the stable
     * state, on onStop, and by incrementAndGet before every new loading task.
     */
    private AtomicInteger requestId;
    private int bizId;
    private Context context;
    private RecommendDepartureController recommendController;
    /**
     * Snap-to address handed once to the next loading task and then cleared; filled by recommend
     * sensing or setFristAbsorbAddr.
     */
    private Address adsorbAddr;
    /**
     * True between onStart and onStop of this instance; it blocks a repeated onStart and gates
     * location, network and recommend callbacks.
     */
    private boolean active;
    /**
     * True while an address result is expected; onMapStopMove uses it to replay the cached address
     * when no new lookup is needed.
     */
    private boolean addressLoading;
    private boolean wasInBackground;
    private boolean locationUpdatesEnabled;
    /**
     * Time the app went to the background, or -1 when none is pending.
     */
    private long backgroundTimeMs;
    /**
     * Static and true while any controller is between onStart and onStop; setInitLatLng is ignored
     * during that time.
     */
    private static boolean started;
    /**
     * Static; onMapStable is ignored until a camera change or forceMapStable sets it.
     */
    private static boolean mapEverStable;
    /**
     * Connectivity seen at onStart or at the last broadcast, so the receiver can detect the
     * offline-to-online edge.
     */
    private boolean networkAvailable;
    private static boolean markerReAdded;

    // 输入界面定位的语言
    private static String searchLanguage;
    // 是否地址和 mapPoi一致
    private boolean addrPoiSame;

    /**
     * Address compared with the next delivered address in notifyDepartureAddressChanged2; the
     * first posted callback that runs clears it.
     */
    private Address firstAbsorbAddr;


    /**
     * One MapEventListener and one NetworkChangeReceiver are created here and reused on every
     * start and stop, so each register call pairs with an unregister on the same object; bizId,
     * context and listener are copied from param.
     */
    public DepartureController(DepartureParam param) {
        this.addressChangedListeners = new ArrayList<>();
        this.mapEventListener = new MapEventListener();
        this.networkReceiver = new NetworkChangeReceiver();
        this.dragStarted = false;
        this.mapStable = false;
        this.touchUp = true;
        this.adsorbAddr = null;

        this.lastZoom = -1f;
        this.requestId = new AtomicInteger(-1);
        this.backgroundTimeMs = -1L;

        this.departureParam = param;
        this.bizId = param.bizId;
        this.context = param.context;
        this.supportCallback = param.listener;
        this.recommendController = new RecommendDepartureController(param);
        Log.w("devtag", "DepartureController create");
    }

    /**
     * Ignored while any controller is started, because the camera target has already been chosen;
     * when not started, a null latLng throws because its fields are read for the log.
     */
    public static void setInitLatLng(LatLng latLng) {
        // 如果定位视角确定好了，不能修改
        if(!started){
            initLatLng = latLng;
            Logger.t("DepartureController").i(
                    "设置下一次上车点初始化时需要移动到的目标经纬度:" + latLng.latitude + "," + latLng.longitude);
        }
    }

    /**
     * 获取缓存的经纬度.
     */
    public DIDILocation getLastLocation() {
        // Null when no context was supplied; otherwise the location manager's cached fix, which
        // can also be null.
        return context == null ? null : DIDILocationManager.getInstance(context).getLastKnownLocation();
    }

    /**
     * Starts with no reverse model and with location updates enabled.
     */
    public void onStart(boolean needClear) {
        this.onStart(needClear, null);
    }

    public void onStart(boolean needClear, IReverseModel reverseModel) {
        onStart(needClear, reverseModel, true);
    }

    /**
     * @param needClear       为 false 时清空缓存的出发点，按照用户位置初始化
     * @param reverseModel    反查模型
     * @param locationUpdates 是否需要主动去监听位置更新 。某些场景不需要，
     */
    public void onStart(boolean needClear, IReverseModel reverseModel, boolean locationUpdates) {
        // A second onStart while already active returns at once, so the registrations below happen
        // once per start.
        if (active) {
            return;
        }
        Logger.t("DepartureController").i("onStart " + getBizIdString() + " dep obj:" + toString());
        active = true;

        started = true;
        boolean needCheckReverse;
        // needClear false discards the cached departure and any external target, and lets the
        // user-location path mark reverse history; true keeps the cache for reuse.
        if (!needClear) {
            DepartureLocationStore.getInstance().clear();
            initLatLng = null; // 如果外界有给定的位置应该清空
            needCheckReverse = true;
        } else {
            needCheckReverse = false;
        }
        // 记录用户当前位置
        initLastLocation();
        // 初始化
        lastZoom = -1f;
        // 设置位置更新的监听
        this.locationUpdatesEnabled = locationUpdates;
        // 注册监听-- 位置更新变化监听 && 地图事件监听
        registerListeners();
        // 设置监听
        DepartureLocationStore.getInstance().registerReceiver(this);

        // Passing null clears any reverse model left by a previous start.
        DepartureLocationStore.getInstance().setReverseModel(reverseModel);

        // 获取网络状态
        networkAvailable = isNetworkAvailable(getDepartureParam().getContext());
        // The network state is read before the receiver is registered, so the first broadcast is
        // compared with the state at start.
        registerNetworkReceiver();

        // Three cases follow: an external target exists; a cached address in the current language
        // exists; otherwise the marker is placed on the user's last known location.
        final DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
        if (initLatLng != null) {// 外界给定了相关的位置 -- 需要根据外界给的来 移动地图中心视角
            // The marker is added only once the map has a width; otherwise later code adds it,
            // such as initMarkerToUserLocation on a location fix.
            if (departureMarker == null && departureParam.getMap().getWidth() != 0) {
                addDepartureMarker2();
            }
            // The cache is cleared so that reaching the target starts a fresh lookup instead of
            // replaying an old address.
            DepartureLocationStore.getInstance().clear();
            DepartureController.disableCheckDistance();
            Logger.t("DepartureController")
                    .i("存在“初始化时需要移动的经纬度”:" + initLatLng.latitude + "," + initLatLng.longitude);
            // When the camera is already on the target no camera event will come, so
            // forceMapStable runs the settle path directly; otherwise the animation's settle event
            // does it.
            if (LatLngUtil.isSameLatLng(departureParam.getMap().getCameraPosition().target, initLatLng)) {
                Logger.t("DepartureController").i("map center target == initLatLng =  "
                        + departureParam.getMap().getCameraPosition().target);
                this.forceMapStable();
            } else {
                Logger.t("DepartureController").i("animateCamera(initLatLng)");
                animateToLatLng(initLatLng);
            }
            initLatLng = null;
        } else if (departureAddress != null && departureAddress.getAddress() != null && DepartureLocationStore.getInstance().getDepartureLatLng() != null
                // 实现即刻将中心点匹配到上次反查的地点
                && LocaleCodeHolder.getInstance().getCurrentLang().equals(departureAddress.getLanguage())) {
            if (departureMarker == null && departureParam.getMap().getWidth() != 0) {
                addDepartureMarker2();
            }
            // The cached point is read with the bizId overload while the condition above used the
            // plain getter.
            LatLng latLng = DepartureLocationStore.getInstance().getDepartureLatLng(getBizId());
            // 中心点回到上一次反查的成功的状态---经纬度和上一次是一致的
            // 标准推荐点面域 -- 上一次是标准推荐点，本次不显示推荐点。需要将反查点的地址信息置空。
            if (!recommendController.isShowMarker() && departureAddress.isRecommendPoi()) {
                // 清除反查出来的点
                DepartureLocationStore.getInstance().clear();
                // The previous result was a recommend point that is no longer shown, so the cache
                // is dropped and arriving at the point causes a new lookup.
                if (LatLngUtil
                        .isSameLatLng(departureParam.getMap().getCameraPosition().target, latLng)) {
                    Logger.t("DepartureController").i("onStart state1 " + getBizIdString());
                    this.forceMapStable();
                } else {
                    Logger.t("DepartureController").i("onStart state2 " + getBizIdString());
                    animateToLatLng(latLng);
                }

            } else if (LatLngUtil
                    .isSameLatLng(departureParam.getMap().getCameraPosition().target, latLng)) {
                // 推荐点面域
                showRecommendMarkers();

                // The center already matches the cache: the map is marked stable and the cached
                // address is replayed at once with the no-map-move flag, and no lookup starts.
                Logger.t("DepartureController").i("onStart state3 " + getBizIdString());
                mapStable = true;
                // 立即回调
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(departureAddress.getAddress(),
                        departureAddress.isCrossRecommendPoi(),
                        departureAddress.isSubRecommendPoi(),
                        departureParam.getMap().getCameraPosition().target,
                        bizId,
                        true,//设置不需要地图移动
                        departureAddress.getLanguage());
            } else {
                // 推荐点面域
                showRecommendMarkers();

                // The camera must move; addressLoading is set so that when it settles on the
                // cached point onMapStopMove replays the cached address instead of starting a
                // task.
                Logger.t("DepartureController").i("onStart state4 " + getBizIdString());
                // 会收到回调
                addressLoading = true;

                animateToLatLng(latLng);
            }
        } else {
            Logger.t("DepartureController").i("onStart state5 " + getBizIdString());
            // Without a last known fix nothing is placed here; a later onLocationChanged calls
            // initMarkerToUserLocation(false).
            if (getLastLocation() != null) {
                Logger.t("DepartureController").i("onStart state5-1 " + getBizIdString());
                // 初始化 HpDepartureMarker
                // 初始化投放位置到自己的位置 ->
                initMarkerToUserLocation(needCheckReverse);
            }
        }
    }

    /**
     * 标注点高度计算
     */
    private int getMapHeight() {
        int mapHeight = departureParam.getMap().getHeight();
        // 地图高度没有计算出来用屏幕高度来替代
        if (mapHeight == 0) {
            mapHeight = SystemUtil.getScreenHeight()
                    - WindowUtil.getStatusBarHeight(departureParam.getContext());
        }
        Logger.t("DepartureController").i("mapHeight=" + mapHeight);
        return mapHeight;
    }

    /**
     * Static search-screen address and its language; they are set together, and onStop clears only
     * the address.
     */
    public static Address getSearchSelAddr() {
        return searchSelAddr;
    }

    public static String getLanguage() {
        return searchLanguage;
    }

    public static void setSearchSelAddr(Address searchSelAddr, String searchLanguage) {
        DepartureController.searchSelAddr = searchSelAddr;
        DepartureController.searchLanguage = searchLanguage;
    }

    /**
     * Only sets the static DepartureLoadingTask.dialogShown flag to true; nothing here resets it.
     */
    public static void disableCheckDistance() {
        DepartureLoadingTask.dialogShown = true;
    }

    public static boolean isHasDragged() {
        return hasDragged;
    }

    public void setAddrPoiSame(boolean addrPoiSame) {
        this.addrPoiSame = addrPoiSame;
    }

    public boolean isAddrPoiSame() {
        return addrPoiSame;
    }

    /**
     * Whatever the argument, this also turns off the reverse-history and adsorb-first flags;
     * markNeedReverseHistory is the call that turns them back on.
     */
    public static void setHasDragged(boolean hasDragged) {
        DepartureController.hasDragged = hasDragged;
        DepartureLocationStore.getInstance().setNeedReverseHistory(false);
        DepartureLoadingTask.needAdsorbFirst = false;
    }

    /**
     * Runs only when active. It removes listeners and receivers, the marker and the recommend
     * markers, and bumps requestId, so the number given to any earlier loading task no longer
     * equals getRequestId. The cached address in DepartureLocationStore and hasDragged are left as
     * they are.
     */
    public synchronized void onStop() {
        if (active) {
            Logger.t("DepartureController").i("onStop " + getBizIdString() + " dep obj:" + toString());
            active = false;
            started = false;
            searchSelAddr = null;
            this.unregisterListeners();
            this.unregisterNetworkReceiver();
            DepartureLocationStore.getInstance().removeReceiver(this);
            DepartureLocationStore.getInstance().setReverseModel(null);
            removeDepartureMarker();
            requestId.getAndIncrement();
            initLatLng = null;
            recommendController.removeRecommendDepartureMarks();
        }
    }

    public DepartureParam getDepartureParam() {
        return departureParam;
    }

    DepartureAddress getPreDepartureAddress2() {
        return DepartureLocationStore.getInstance().getPreDepartureAddress();
    }

    RecommendDepartureController getRecommendController() {
        return recommendController;
    }

    /**
     * Compares the camera center with the last known fix using LatLngUtil.getDistance and an
     * inclusive limit; it returns false if either point is missing.
     */
    public boolean isNearBetweenDepartureAndUserLocation(int distance) {
        LatLng startPoint =
                departureParam.getMap().getCameraPosition() != null ? departureParam.getMap().getCameraPosition().target
                        : null;
        LatLng endPoint =
                getLastLocation() != null ? new LatLng(getLastLocation().getLatitude(), getLastLocation().getLongitude())
                        : null;
        return startPoint != null && endPoint != null &&
                LatLngUtil.getDistance(startPoint.latitude, startPoint.longitude,
                        endPoint.latitude, endPoint.longitude) <=  distance ;
    }


    /**
     * Returns null unless the marker, its view and its bubble layout all exist; otherwise the
     * factory builds the bubble in that layout.
     */
    public <T extends DepartureBubble> T createDepartureBubble(Class<T> cls) {
        if (departureMarker == null || departureMarker.getMarker() == null || departureMarker.getMarker().getBubbleLayout() == null) {
            return null;
        }
        return DepartureBubbleFactory.createDepartureBubble(cls, departureMarker.getMarker().getBubbleLayout());
    }

    public void removeDepartureBubble() {

        if (departureMarker != null && departureMarker.getMarker() != null) {
            departureMarker.getMarker().removeViewFromBubbleLayout();
        }
    }


    /**
     * Reads the static flag, so it reflects any instance, not just this one.
     */
    public static boolean isExistStartedController() {
        return started;
    }

    public HpDepartureMarker getHpDepartureMarker() {
        return departureMarker;
    }

    /**
     * Handles two event types: address lookup results (success or failure) and geo-fence changes;
     * other actions and other what codes are ignored.
     */
    @EventReceiver
    public void onReceive(final DefaultEvent event) {
        String action = event.getType();
        if (TextUtils.equals(action, "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS")) {
            switch (event.what) {
                case WHAT_RESPONSE_SUCCESS_FROM_DRAG://维护地图中心点反查数据
                    // On success the loading flag is cleared, the address is stored as the first
                    // departure address, listeners are notified, and then the city check runs.
                    this.addressLoading = false;
                    DepartureAddress departureAddress = (DepartureAddress) event.obj;
                    DepartureLocationStore.getInstance().setFirstDepartureAddress(departureAddress.getAddress());
                    notifyDepartureAddressChanged2(departureAddress);
                    // 通知城市是否发生变化
                    checkCityChanged(departureAddress);
                    Logger.t("DepartureController").i("onReceive departure address success " + getBizIdString());
                    break;
                case WHAT_RESPONSE_ERROR_FROM_DRAG:
                    this.addressLoading = false;
                    Logger.t("DepartureController").i("onReceive departure address fail " + getBizIdString() + ", event.arg1=" + event.arg1);
                    // The error code passed to listeners is whatever the event carries in arg1.
                    notifyFetchAddressFailed(event.arg1);
                    break;
                default:
                    break;
            }
        } else if (TextUtils.equals(action, "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED")) {
            // 围栏已经变化
            switch (event.what) {
                // The fence arrays are re-sent as a local broadcast only when a context exists and
                // the event object is a Bundle.
                case WHAT_GEO_FENCE_ALREADY_CHANGED: {
                    // 围栏变化
                    if (context != null && event.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) event.obj;
                        Intent fenceChangedIntent = new Intent();
                        fenceChangedIntent.setAction(ACTION_DIDIMAP_BUSINESS_GEO_FENCE_CHANGED);
                        fenceChangedIntent.putExtra(OLD_GEO_FENCE_DATA_KEY,
                                bundle.getIntArray(OLD_GEO_FENCE_DATA_KEY));
                        fenceChangedIntent.putExtra(NEW_GEO_FENCE_DATA_KEY,
                                bundle.getIntArray(NEW_GEO_FENCE_DATA_KEY));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(fenceChangedIntent);
                    }
                }
                default:
                    break;
            }
        }
    }

    /**
     * The first result with no stored city model always counts as a change; after that only a
     * different cityId does, and city names are not compared.
     */
    private void checkCityChanged(DepartureAddress departureAddress) {
        if (departureAddress == null || departureAddress.getAddress() == null) {
            return;
        }
        DepartureCityModel cityModel = DepartureLocationStore.getInstance().getCityModel();
        if (cityModel == null) {
            // 第一次
            notifyDepartureCityChanged(departureAddress);
        } else {
            String curName = cityModel.getCityName();
            String newName = departureAddress.getAddress().cityName;
            if (departureAddress.getAddress().cityId != cityModel.getCityId()) {
                // 更换了一个城市
                notifyDepartureCityChanged(departureAddress);
            }
        }
    }

    /**
     * Adding a listener that is already present has no effect, so each listener is called once per
     * notification.
     */
    public void addDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        if (!addressChangedListeners.contains(listener)) {
            this.addressChangedListeners.add(listener);
        }
    }

    public void removeDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        if (this.addressChangedListeners.contains(listener)) {
            this.addressChangedListeners.remove(listener);
        }
    }

    /**
     * Each notify method posts one Runnable per listener to the UI thread, so callbacks run later
     * and in the order the listeners were added.
     */
    void notifyStartDragging() {
        this.addressLoading = true;
        for (final OnDepartureAddressChangedListener listener : this.addressChangedListeners) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.t("DepartureController").i("对外回调：触发点开始拖动");
                    listener.onStartDragging();
                }
            });
        }
    }

    void notifyDepartureLoading() {
        this.addressLoading = true;
        for (final OnDepartureAddressChangedListener listener : this.addressChangedListeners) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.t("DepartureController").i("对外回调：出发点开始Loading");
                    listener.onDepartureLoading();
                }
            });
        }
    }

    /**
     * The city model is stored before any callback is posted, so the store is updated even when
     * there are no listeners.
     */
    void notifyDepartureCityChanged(final DepartureAddress address) {
        if (address.getAddress() != null) {
            DepartureLocationStore.getInstance().setCityModel(new
                    DepartureCityModel(address.getAddress().cityName, address.getAddress().cityId));
        }
        for (final OnDepartureAddressChangedListener listener : this.addressChangedListeners) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.t("DepartureController").i("对外回调：出发点城市发生变化:" + address.getAddress().cityName);
                    listener.onDepartureCityChanged(address);
                }
            });
        }
    }

    /**
     * The field is nulled so that addDepartureMarker2 and initMarkerToUserLocation can add a new
     * marker on the next start.
     */
    private void removeDepartureMarker() {
        if (departureMarker != null) {
            HpDepartureMarker.removeMarker(departureParam);
            departureMarker = null;
        }
    }

    @SuppressWarnings("unused")
    private synchronized void readdDepartureMarker() {
        if (departureMarker != null && !markerReAdded) {
            Logger.t("DepartureController").i("Readd departure marker");
            markerReAdded = true;

            removeDepartureMarker();
            addDepartureMarker2();
        }
    }

    /**
     * Adds the marker at the current camera target; it does nothing if a marker exists or the map
     * has no width yet.
     */
    private void addDepartureMarker2() {
        Log.i(TAG, "addDepartureMarker()");
        if (departureMarker != null || departureParam.getMap().getWidth() == 0) {
            return;
        }
        Log.i(TAG, "addDepartureMarker() -- 1");
        Logger.t(TAG).d("addDepartureMarker " + departureParam.getMap().getCameraPosition().target);
        departureMarker = HpDepartureMarker.addMarker(departureParam,
                departureParam.getMap().getCameraPosition().target);
    }

    void notifyDepartureAddressChanged2(final DepartureAddress address) {
        for (final OnDepartureAddressChangedListener listener : this.addressChangedListeners) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.t("DepartureController")
                            .i("对外回调：出发点地址发生变化:" + address.getDepartureDisplayName());
                    // Example: if setFristAbsorbAddr gave coordinates P and the delivered address
                    // also sits at P by isSameLatLng, the address is flagged as forced absorb; any
                    // other location clears the flag.
                    if (firstAbsorbAddr!=null
                            && LatLngUtil.isSameLatLng(new LatLng(firstAbsorbAddr.latitude,firstAbsorbAddr.longitude),
                            new LatLng(address.getAddress().latitude,address.getAddress().longitude))){
                        address.setIsForceAbsorbAddr(true);
                    }else {
                        address.setIsForceAbsorbAddr(false);
                    }
                    firstAbsorbAddr=null;
                    listener.onDepartureAddressChanged(address);
                }
            });
        }
    }

    void notifyFetchAddressFailed(final int errorCode) {
        for (final OnDepartureAddressChangedListener listener : this.addressChangedListeners) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.t("DepartureController").i("对外回调：出发点反查失败");
                    listener.onFetchAddressFailed(errorCode);
                }
            });
        }
    }

    /**
     * The order matters: hasDragged and its side flags are set first, then requestId is bumped,
     * then listeners hear about the drag.
     */
    private void onMapDragStart() {
        setHasDragged(true);
        requestId.getAndIncrement();
        this.notifyStartDragging();
    }

    private void onMapScroll() {
        // 拖动过程中不做处理
    }

    /**
     * When the map comes to rest, the circles of a visible recommend marker under the center are
     * removed, and then the code decides between replaying the cache and a new lookup.
     */
    private void onMapStopMove() {
        Logger.t("DepartureController").v("onMapStopMove");
        LatLng centerLatlng = departureParam.getMap().getCameraPosition().target;
        // 停止滚动，判断是否需要显示--刷新推荐点面域
        RecommendDepartureMarker marker = this.recommendController.findMarker(centerLatlng);
        if (marker != null && marker.isShowMarker()) {
            this.recommendController.removeMarkerCircles();
        }
        final DepartureAddress departureAddress = DepartureLocationStore.getInstance()
                .getDepartureAddress();
        boolean performNewTask = true;
        // 保留反查点地址和缓存中相比较，是否发生变化
        if (departureAddress != null && departureAddress.getAddress() != null &&
                DepartureLocationStore.getInstance().getDepartureLatLng() != null
                // 实现即刻将中心点匹配到上次反查的地点
                && LocaleCodeHolder.getInstance().getCurrentLang().equals(departureAddress.getLanguage())) {
            // Example: the user drags away and back onto the cached point with the language
            // unchanged; the centers match, so no new task starts.
            if (LatLngUtil.isSameLatLng(centerLatlng,
                    DepartureLocationStore.getInstance().getDepartureLatLng())) {
                Logger.t("DepartureController").v("centerLatlng getDepartureLatLng isSameLatLng");
                //不需要启动新的反查任务
                performNewTask = false;
            }
        }

        // The cached address is replayed only when a result is still awaited; if nothing is
        // loading, listeners already hold that address.
        if (!performNewTask && addressLoading) {
            DepartureLocationStore.getInstance()
                    .notifyDepartureAddressChanged(departureAddress.getAddress(),
                            departureAddress.isCrossRecommendPoi(),
                            departureAddress.isSubRecommendPoi(),
                            centerLatlng,
                            bizId,
                            true, departureAddress.getLanguage());//设置不需要地图移动
            Logger.t("DepartureController").i("notifyDepartureAddressChanged");
        }

        if (performNewTask) {
            Logger.t("DepartureController").i("performNewMapStopTask");
            this.performNewMapStopTask();
        }
    }

    /**
     * Takes adsorbAddr for this task and clears it, so each snap address is used by one task only.
     */
    private void performNewMapStopTask() {
        Address mapPoi=adsorbAddr;
        if (adsorbAddr==null){
            Logger.t("DepartureController2").i("adsorptionAddr is null");
        }else {
            Logger.t("DepartureController2").i("adsorptionAddr non null");
        }
        adsorbAddr=null;
        // Records that the departure notification has been loaded once the marker guide has been
        // shown, so the record is written once.
        if (HpDepartureMarker.hasShowedGuide && departureParam != null &&
                !LocalModelHelper.getInstance().isHasLoadDepartNotication(departureParam.context)) {
            LocalModelHelper.getInstance().setHasLoadDepartNotication(departureParam.context);
        }
        Logger.t("DepartureController").i("performNewMapStopTask " + getBizIdString());
        // incrementAndGet hands the task a new id; for example a counter at 4 gives the task 5,
        // and getRequestId returns 5 until the next bump.
        DepartureLoadingTask.performNewTask(this, requestId.incrementAndGet(),mapPoi);
    }

    int getRequestId() {
        return requestId.get();
    }

    /**
     * Called from onUp and from handleMapStable, so whichever of finger lift and map settle
     * happens second starts the stop handling.
     */
    private void checkMapStopMove() {
        // 手指抬起且地图稳定后才反查
        if (this.touchUp && this.mapStable) {
            Logger.t("DepartureController").i("checkMapStopMove");
            this.onMapStopMove();
        }
    }

    private void refreshRecommend() {
        showRecommendMarkers();
    }

    public void setShowRecommendDeparture(boolean showmark) {
        this.recommendController.setShowMarker(showmark);
    }

    /**
     * Adds markers and then runs sensing, which may start a second lookup that snaps to a nearby
     * recommend point.
     */
    void showRecommendMarkers() {
        addRecommendMarkers(true);
    }

    /**
     * Returns at once when recommend markers are hidden; the posted work also stops if the
     * controller is no longer active or the current language is not zh-CN when it runs.
     */
    void addRecommendMarkers(final boolean needsensing) {
        if (!recommendController.isShowMarker()) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (departureParam == null || !active || !LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN")) {
                    return; // 推荐点面域只在中文环境下展示
                }
               DepartureController.this.recommendController.addRecommendDepartureMarks(DepartureLocationStore.getInstance().getRecommendDepartureAddressList(),
                        new RecommendDepartureMarker.OnRDMarkClickListener() {
                            @Override
                            public void onClick(RecommendDepartureMarker marker) {
                                // A marker tap counts as a user drag, so location fixes stop
                                // recentering; the map animates to the point and the marker jumps
                                // 500 ms later.
                                setHasDragged(true);
                                LatLng latLng = new LatLng(
                                        marker.getAddress().getLatitude(),
                                        marker.getAddress().getLongitude());
                                // 移动地图
                                DepartureController.this.animateToLatLng(latLng);
                                DepartureTrack.trackRecommendDragAdsorb(DepartureController.this.adsorbAddr);
                                // 气泡的展示
                                DepartureController.this.showMarkerJumpAfter(latLng, 500);
                            }
                        });

                // 感应效果的实现
                if (needsensing) {
                    // sensing picks a recommend address near the center; if the center already
                    // sits exactly on it, it is dropped so no repeat lookup runs, otherwise a new
                    // task starts with it as the snap address.
                    LatLng centerLatlng = getCameraTarget();
                    DepartureController.this.adsorbAddr = DepartureController.this.recommendController.sensing(centerLatlng, DepartureLocationStore
                                    .getInstance()
                                    .getRecommendDepartureAddressList());
                    // 如果是相同的点存在 --
                    boolean theSame = adsorbAddr != null && LatLngUtil.isCompletedSameLatLng(centerLatlng,
                            new LatLng(adsorbAddr.getLatitude(), adsorbAddr.getLongitude()));
                    if (theSame) {
                        adsorbAddr = null;
                    }
                    if(adsorbAddr!=null){
                        Logger.t("DepartureController").i("performNewMapStopTask again.");
                        performNewMapStopTask();
                    }
                }
            }
        });
    }

    /**
     * Runs only when the finger is up and the map has settled; a zoom that differs from lastZoom
     * is recorded and the recommend markers are refreshed.
     */
    private void checkZoomChanged() {
        if (!touchUp || !mapStable) {
            return;
        }
        if (lastZoom != departureParam.getMap().getCameraPosition().zoom) {
            lastZoom = departureParam.getMap().getCameraPosition().zoom;

            // 刷新推荐点面域
            refreshRecommend();
        }
    }

    /**
     * Records the user position only once; after that handleLocation owns userLatLng.
     */
    private void initLastLocation() {
        if (userLatLng == null && getLastLocation() != null) {
            userLatLng = new LatLng(getLastLocation().getLatitude(),// 纬度
                    getLastLocation().getLongitude()); // 经度
        }
    }

    /**
     * Sets mapEverStable so later onMapStable events are accepted, then runs the same settle path
     * as a real stable event.
     */
    public void forceMapStable() {
        if (!mapEverStable) {
            mapEverStable = true;
        }
        handleMapStable();
    }

    /**
     * Example: userLatLng is A; a fix 25 m from A is ignored and A is kept; a later fix 35 m from
     * A becomes the new userLatLng and the camera animates there. This happens only before the
     * user has dragged.
     */
    private void handleLocation(DIDILocation location) {
        if (location == null) {
            return;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        if (userLatLng == null) {
            userLatLng = new LatLng(lat, lng);
        }
        if (!hasDragged) {
            float[] results = new float[1];
            // Location.distanceBetween writes the distance in metres into results[0].
            Location.distanceBetween(userLatLng.latitude,//纬度
                    userLatLng.longitude,//经度
                    lat, //纬度
                    lng,//
                    results);
            float dis = results[0];
            if (dis > ADSORB_DISTANCE_METERS) {
                Logger.t("DepartureController").i("自动归位，用户移动" + dis + "米");
                userLatLng = new LatLng(lat, lng);
                // When the camera is already on the new position no move is needed, so reverse
                // history is not marked.
                if (!LatLngUtil
                        .isSameLatLng(departureParam.getMap().getCameraPosition().target, userLatLng)) {
                    // 手动设置需要反查点的缓存
                    markNeedReverseHistory();
                    animateToLatLng(userLatLng);
                }
            }
        }

    }

    /**
     * 需要反查点缓存
     */
    private void markNeedReverseHistory() {
        // Opposite of setHasDragged: it turns on both the store's reverse-history flag and the
        // loading task's adsorb-first flag before a programmatic move.
        DepartureLocationStore.getInstance().setNeedReverseHistory(true);
        DepartureLoadingTask.needAdsorbFirst = true;
    }

    /**
     * Runs only while no marker exists and the map has a width, and needs a last known fix; the
     * argument is passed on as the reverse-history flag.
     */
    private void initMarkerToUserLocation(boolean needClear) {
        Log.i(TAG, "initDepartureMarkerToUserLocation()");
        if (departureMarker != null || departureParam.getMap().getWidth() == 0) { // 只初始化一次
            return;
        }
        Log.i(TAG, "initDepartureMarkerToUserLocation() -- 1");
        if (getLastLocation() == null) {
            return;
        }
        Log.i(TAG, "initDepartureMarkerToUserLocation() -- 2");
        initLastLocation();
        // 初始化 HpDepartureMarker
        addDepartureMarker2();
        moveDepartureToUserLocation(needClear);
    }

    /**
     * Returns early if the map, its camera target or a last known fix is missing; if the camera is
     * already on the user, forceMapStable stands in for the missing camera event.
     */
    private void moveDepartureToUserLocation(boolean needCheckReverse) {
        if (departureParam == null || getLastLocation() == null || departureParam.getMap() == null
                || departureParam.getMap().getCameraPosition() == null || departureParam.getMap()
                .getCameraPosition().target == null) {
            return;
        }
        LatLng location = new LatLng(getLastLocation().getLatitude(),
                getLastLocation().getLongitude());
        if (LatLngUtil
                .isSameLatLng(departureParam.getMap().getCameraPosition().target, location)) {
            Logger.t("DepartureController").i("moveDepartureToUserLocation forceMapStable " + getBizIdString());
            this.forceMapStable();
        } else {
            Logger.t("DepartureController").i("moveDepartureToUserLocation moveCamera " + getBizIdString());
            if (needCheckReverse) {
                markNeedReverseHistory();
            }
            animateToLatLng(location);
        }
    }

    /**
     * The marker sits at the map center, so the camera target is its position.
     */
    public LatLng getDepartureMarkerLatLng() {
        return departureParam.getMap().getCameraPosition().target;
    }

    /**
     * Listeners are removed first, so repeated calls from onStart and the foreground switch do not
     * register twice; location updates are requested only when enabled in onStart.
     */
    private void registerListeners() {
        unregisterListeners();
        departureParam.getMap().addOnCameraChangeListener(mapEventListener);
        departureParam.getMap().addOnMapGestureListener(mapEventListener);
        if (locationUpdatesEnabled) {
            DIDILocationUpdateOption energyOption = DIDILocationManager.getInstance(departureParam.context).getDefaultLocationUpdateOption();
            energyOption.setModuleKey("didimapbusiness");
            DIDILocationManager.getInstance(departureParam.context).requestLocationUpdates(mapEventListener, energyOption);
        }
    }

    /**
     * Any exception is swallowed, so calling this when nothing was registered has no effect.
     */
    private void unregisterListeners() {
        try {
            departureParam.getMap().removeOnCameraChangeListener(mapEventListener);
            departureParam.getMap().removeOnMapGestureListener(mapEventListener);
            DIDILocationManager.getInstance(departureParam.context).removeLocationUpdates(mapEventListener);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * The receiver is unregistered first so it is never registered twice; exceptions from either
     * call are ignored.
     */
    private void registerNetworkReceiver() {
        try {
            unregisterNetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            departureParam.getContext().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            //ignore
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            departureParam.getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Used in log lines, with "null" when no parameter object exists.
     */
    String getBizIdString() {
        return departureParam == null ? "null" : departureParam.bizId + "";
    }

    int getBizId() {
        return departureParam == null ? 0 : departureParam.bizId;
    }

    /**
     * Clearing dragStarted lets the next scroll count as a new drag; the stop-move check and the
     * zoom check then run with mapStable true.
     */
    private void handleMapStable() {
        dragStarted = false;
        mapStable = true;
        checkMapStopMove();
        this.checkZoomChanged();
    }

    /**
     * Source-only marker for the int state passed to onStateChanged; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppState{}

    /**
     * Example: the app goes to the background at time T and returns at T + 6 minutes; listeners
     * are registered again and, 700 ms later, if still active, the camera returns to the user with
     * reverse history marked. A return at T + 4 minutes only registers the listeners again.
     */
    public void onStateChanged(@AppState int state) {
        if (state == ACTIVE) {
            Logger.t(TAG).v("app切回前台");
            if (wasInBackground) {
                if (active) {
                    registerListeners();
                }
                long now = System.currentTimeMillis();
                if (backgroundTimeMs > 0 && now - backgroundTimeMs >= BACKGROUND_TIMEOUT_MS) {
                    // just came from five minutes background
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (active) {
                                moveDepartureToUserLocation(true);
                            }
                        }
                    }, 700);
                }
                backgroundTimeMs = -1;
            }
        } else if (state == INACTIVE) {
            Logger.t(TAG).v("app切到后台");
            if (active) {
                unregisterListeners();
            }
            wasInBackground = true;
            backgroundTimeMs = System.currentTimeMillis();

            // A gesture cut short by going to the background would leave touchUp false and block
            // lookups, so the finger is treated as lifted and the map is forced stable.
            if (!touchUp) {
                touchUp = true;
                this.forceMapStable();
            }
        }
    }

    /**
     * Online means an active network that is both available and connected; a missing NetworkInfo
     * counts as offline.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo curNetInfo = cm.getActiveNetworkInfo();
        return curNetInfo != null && curNetInfo.isAvailable() && curNetInfo.isConnected();
    }

    /**
     * Stops any running camera animation before starting a 600 ms animation to the target; a null
     * target is ignored.
     */
    void animateToLatLng(LatLng targetLatlng) {
        if (targetLatlng == null) {
            return;
        }
        departureParam.getMap().stopAnimation();
        Logger.t(TAG).d("animateCamera " + targetLatlng);
        LatLng center = departureParam.getMap().getCameraPosition().target;
        Logger.t(TAG).d("map center before moveCamera:" + center);
        departureParam.getMap().animateCamera(CameraUpdateFactory.newLatLng(targetLatlng),
                600, null);
        center = departureParam.getMap().getCameraPosition().target;
        Logger.t(TAG).d("map center after moveCamera:" + center);

    }

    /**
     * Jumps the camera without animation and without stopping a running animation; a null target
     * is ignored.
     */
    void moveToLatLng(LatLng targetLatlng) {
        if (targetLatlng == null) {
            return;
        }
        departureParam.getMap().moveCamera(CameraUpdateFactory.newLatLng(targetLatlng));
    }

    /**
     * After the delay the marker jumps, and when the jump ends the transient circles are shown
     * only if the camera is still on the target.
     */
    void showMarkerJumpAfter(final LatLng targetLatlng, long delayMillis) {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (departureMarker != null) {
                    departureMarker.startJumpAnimation(new DepartureMarkerView.AnimationFinishListener() {
                        @Override
                        public void onFinish() {
                            if (targetLatlng != null && getCameraTarget() != null
                                    && getRecommendController() != null &&
                                    LatLngUtil.isSameLatLng(targetLatlng, getCameraTarget())) {
                                getRecommendController()
                                        .showTransientCirclesForMarker(targetLatlng);
                            }
                        }
                    });
                }
            }
        }, delayMillis);
    }

    /** 当前视角的中心位置 */
    LatLng getCameraTarget() {
        // Null if the parameter object, the map or its camera position is missing.
        return departureParam != null
                && departureParam.getMap() != null
                && departureParam.getMap().getCameraPosition() != null
                ? departureParam.getMap().getCameraPosition().target : null;
    }

    /**
     * 0 when there is no marker.
     */
    public int getDepartureMakeHeight() {
        if (departureMarker != null && departureParam != null) {
            return departureMarker.getMakerHeight(departureParam);

        }
        return 0;
    }

    /**
     * Callbacks are posted through UiThreadHandler by the notify methods, so they run on the UI
     * thread.
     */
    public static interface OnDepartureAddressChangedListener {

        public static final int DATA_ERROR = 1;
        public static final int NETWORK_ERROR = 2;

        /**
         * 拖动开始
         */
        void onStartDragging();

        /**
         * 出发点开始Loading--拖动下发
         */
        void onDepartureLoading();

        /**
         * 出发点城市发生改变
         */
        void onDepartureCityChanged(DepartureAddress departureAddress);

        /**
         * 出发点地址发生改变
         */
        void onDepartureAddressChanged(DepartureAddress departureAddress);

        /**
         * 出发点反查失败
         */
        void onFetchAddressFailed(int errCode);

    }

    /**
     * One object serves as camera, gesture and location listener, so a single unregisterListeners
     * call removes all three; every gesture callback returns false.
     */
    class MapEventListener implements Map.OnCameraChangeListener,
            Map.OnMapGestureListener, DIDILocationListener {

        @Override
        public boolean onDoubleTap(float arg0, float arg1) {
            return false;
        }

        @Override
        public boolean onSingleTap(float arg0, float arg1) {
            return false;
        }

        @Override
        public boolean onFling(float arg0, float arg1) {
            return false;
        }

        @Override
        public boolean onScroll(float arg0, float arg1) {
            // Only the first scroll of a gesture starts a drag.
            if (!dragStarted) {
                onMapDragStart();
                dragStarted = true;
            }
            // requestId is bumped once per move out of the stable state, not on every scroll
            // event.
            if (mapStable) {
                requestId.getAndIncrement();
                mapStable = false;
            }

            Logger.t("DepartureController2").d("onScroll " + getBizIdString()
                    + "isTouchUP = " + touchUp + " , isMapStable = " + mapStable);

            onMapScroll();
            return false;
        }

        @Override
        public boolean onLongPress(float arg0, float arg1) {
            return false;
        }

        @Override
        public boolean onDown(float arg0, float arg1) {
            Logger.t("DepartureController2").v("onDown");
            // Marks a finger as down, which blocks the stop-move and zoom checks until onUp.
            touchUp = false;
            return false;
        }

        @Override
        public boolean onUp(float arg0, float arg1) {
            // Releasing the finger may be the last condition missing, so both checks run here as
            // well as on map stable.
            touchUp = true;
            Logger.t("DepartureController2").d("onUp " + getBizIdString() + "isTouchUP = "
                    + touchUp + " , isMapStable = " + mapStable);
            checkMapStopMove();
            checkZoomChanged();
            return false;
        }

        @Override
        public void onMapStable() {
            // Stable events that arrive before any camera change or forced settle are dropped.
            if (!mapEverStable) {
                Logger.t("DepartureController").i("onMapStable 来得太快就像龙卷风 弃之！");
                return;
            }

            handleMapStable();

            Logger.t("DepartureController2").i("onMapStable " + getBizIdString()
                    + "isTouchUP = " + touchUp + " , isMapStable = " + mapStable);
        }

        @Override
        public void onCameraChange(CameraPosition arg0) {
            // The first camera change unlocks onMapStable, and any change while stable invalidates
            // the current request by bumping requestId.
            if (!mapEverStable) {
                mapEverStable = true;
            }

            if (mapStable) {
                requestId.getAndIncrement();
                mapStable = false;
            }
        }

        @Override
        public void onLocationChanged(DIDILocation location) {
            // Fixes are ignored while inactive; each accepted fix first tries to place the marker,
            // which does nothing once one exists, then runs the 30 m recenter check.
            if (location != null && active) {
                Logger.t("DepartureController2").d("onLocationChanged");
                initMarkerToUserLocation(false);
                handleLocation(location);
            }
        }

        @Override
        public void onLocationError(int error, ErrInfo errInfo) {
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {
        }
    }

    /**
     * 设置首次吸附点，同时作为下一次反查任务的吸附地址
     *
     * @param addr
     */
    public void setFristAbsorbAddr(Address addr) {
        // Sets both fields: adsorbAddr is used by the next performNewMapStopTask, and
        // firstAbsorbAddr by the next address notification.
        this.firstAbsorbAddr=addr;
        this.adsorbAddr=addr;
        Logger.t("DepartureController2").i("setFristAbsorbAddr");
    }

    /**
     * Example: the network drops, the map settles with no cached address, and the network returns;
     * the offline-to-online edge calls forceMapStable, which runs the stop-move handling and so a
     * new lookup.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction()).equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (!active) {
                    return;
                }
                boolean availableNow = isNetworkAvailable(context);
                if (availableNow && !networkAvailable) {
                    if (DepartureLocationStore.getInstance().getDepartureAddress() == null
                            && DepartureController.this.mapStable) {
                        forceMapStable();
                    }
                }
                networkAvailable = availableNow;
            }
        }
    }
}
