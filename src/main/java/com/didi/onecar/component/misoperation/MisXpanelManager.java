/*
 * Caches server-driven xpanel item lists per ride stage in one shared instance and announces new
 * data through EVENT_XPANEL_CHANGED. loadXpanel either answers from cache or sends a request whose
 * response fills two caches at once; the getters then read with the same key. Every entry is keyed
 * by locale, biz code and city, so a change in any of these makes older entries unreachable rather
 * than replaced.
 */
package com.didi.onecar.component.misoperation;

import android.content.Context;
import android.text.TextUtils;

import com.didi.beatles.im.utils.UiThreadHandler;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.misoperation.model.MisItemModel;
import com.didi.onecar.component.misoperation.model.MisXpanelResponse;
import com.didi.onecar.component.misoperation.net.MisXpanelRequest;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.SystemUtil;
import com.didi.travel.psnger.net.base.ResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MisXpanelManager {
    /**
     * Plain HashMaps keyed by buildCacheKey; a key with no entry makes the getters return null,
     * not an empty list.
     */
    private Map<String, List<MisItemModel>> startpageCache = new HashMap<>();
    private Map<String, List<MisItemModel>> confirmCache = new HashMap<>();
    private Map<String, List<MisItemModel>> waitingCache = new HashMap<>();
    private Map<String, List<MisItemModel>> runningCache = new HashMap<>();

    public static final String EVENT_XPANEL_CHANGED = "event_home_mis_xpanel_changed";

    private int cityId;

    public static MisXpanelManager getInstance() {
        return SingletonHolder.instance;
    }

    private MisXpanelManager() {

    }

    /**
     * The instance is created when getInstance first loads this holder class, and JVM class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        public static final MisXpanelManager instance = new MisXpanelManager();
    }

    /**
     * Returns true only on a cache hit, and still posts the change event to the UI thread so
     * listeners react as after a fetch. False means a request was sent; the event then comes
     * later, or never if it fails or is stale.
     */
    public boolean loadXpanel(Context context, final int cityId, final int sid, final String spKey) {
        boolean result = false;
        // The key is fixed before the request, so the response is stored under the locale and biz
        // code current at call time.
        final String key = buildCacheKey(cityId);
        Map<String, List<MisItemModel>> map = TextUtils.equals(spKey, MisConstants
                .XPANEL_STARTPAGE_KEY) ? startpageCache : runningCache;
        // An empty cached list counts as a miss and causes a reload.
        if (map.get(key) != null && map.get(key).size() > 0) {
            result = true;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus2.getInstance().publish(EVENT_XPANEL_CHANGED);
                }
            });
        } else {
            Map<String, Object> params = new HashMap<>();
            if (TextUtils.equals(spKey, MisConstants.XPANEL_STARTPAGE_KEY)) {
                params.putAll(buildStartpageParams(cityId));
            }
            MisXpanelRequest.getInstance(context).request(params, new ResponseListener<MisXpanelResponse>() {

                @Override
                public void onFinish(MisXpanelResponse misXpanelResponse) {
                    super.onFinish(misXpanelResponse);

                    // Ignores a response whose curSid is not the sid this load was made with;
                    // nothing is cached and no event fires.
                    if (misXpanelResponse == null || misXpanelResponse.misXpanelData.getCurSid
                            () != sid) {
                        return;
                    }
                    // One response fills two caches; for an spKey that is neither constant nothing
                    // is stored, but the event below still fires.
                    if (TextUtils.equals(spKey, MisConstants.XPANEL_STARTPAGE_KEY)) {
                        startpageCache.put(key, misXpanelResponse.misXpanelData.homeCache);
                        confirmCache.put(key, misXpanelResponse.misXpanelData.confirmCache);
                    } else if (TextUtils.equals(spKey, MisConstants.XPANEL_ORDER_KEY)) {
                        runningCache.put(key, misXpanelResponse.misXpanelData.runningCache);
                        waitingCache.put(key, misXpanelResponse.misXpanelData.waitingCache);
                    }
                    EventBus2.getInstance().publish(EVENT_XPANEL_CHANGED);

                }

                // Failures and errors leave the caches untouched and publish no event.
                @Override
                public void onFail(MisXpanelResponse misXpanelResponse) {
                    super.onFail(misXpanelResponse);
                }

                @Override
                public void onError(MisXpanelResponse misXpanelResponse) {
                    super.onError(misXpanelResponse);
                }
            });
        }

        return result;
    }

    private Map<String, Object> buildStartpageParams(int cityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("nl", 1);
        params.put("business_id", FormStore.getInstance().bizCode);
        // cityId -1 means no city, so city_id is left out.
        if (cityId != -1) {
            params.put("city_id", cityId);
        }
        params.put("sp_key", MisConstants.XPANEL_STARTPAGE_KEY);
        params.put("tab_type", 1);
        params.put("width", SystemUtil.getScreenWidth());
        params.put("height", SystemUtil.getScreenHeight());
        return params;
    }

    /**
     * Example: locale code "en-US", biz code 260 and city 1 give "en-US_260_1".
     */
    public String buildCacheKey(int cityId) {
        StringBuilder builder = new StringBuilder();
        builder.append(MultiLocaleStore.getInstance().getLocaleCode()).append("_");
        builder.append(FormStore.getInstance().bizCode).append("_");
        builder.append(cityId);
        return builder.toString();
    }

    public List<MisItemModel> getStartpageItems(int cityId) {
        String key = buildCacheKey(cityId);
        return startpageCache.get(key);
    }

    /**
     * Filled only by a load with the startpage key.
     */
    public List<MisItemModel> getConfirmItems(int cityId) {
        String key = buildCacheKey(cityId);
        return confirmCache.get(key);
    }

    public List<MisItemModel> getRunningItems(int cityId) {
        String key = buildCacheKey(cityId);
        return runningCache.get(key);
    }

}
