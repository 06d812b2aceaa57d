package com.didi.sdk.oneconf;

import android.content.Context;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.misconfig.store.MisConfigParams;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;

/**
 * Asks the config service which city (and country) a point lies in (GET /one/gconf). Each answer
 * goes to the change listener; when the city differs from the last one known, a
 * CityChangeEvent(EVENT_GUARANA_CITY_CHANGE) with the point is sent to the registered receivers.
 */
public class OneConfStore extends BaseStore {

    /**
     * Told of every answer of the config service, on the main thread.
     */
    public interface OneConfConfigChangeListener {
        void onChanged(OneConfData oneConfData);
    }

    private final Logger logger = LoggerFactory.getLogger("OneConfStore");
    private OneConfConfigChangeListener changeListener;
    private volatile int cityId = -1;
    private volatile int countryId = -1;

    private OneConfStore() {
        super("framework-OneConfStore");
    }

    public static OneConfStore getInstance() {
        return SingletonHolder.getInstance(OneConfStore.class);
    }

    public void setOneConfChangeListener(OneConfConfigChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * The city of the last answer, -1 before the first one.
     */
    public int getCityId() {
        return cityId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void getOneConf(Context context, final double lat, final double lng) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("lat", lat);
        params.put("lng", lng);
        params = CommonParamsUtil.addCommonParam(params, context);
        OneConfService service = DDRpcServiceHelper.getRpcServiceFactory()
                .newRpcService(OneConfService.class, MisConfigParams.URL);
        service.getOneConf(params, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                OneConfData data = new OneConfData();
                data.parse(result);
                handleOneConf(data, lat, lng);
            }

            @Override
            public void onFailure(IOException e) {
                logger.error("getOneConf failed: " + e);
            }
        });
    }

    private void handleOneConf(OneConfData data, double lat, double lng) {
        logger.info("oneconf " + data);
        if (data.errno != 0 || data.cityId == -1) {
            return;
        }
        int oldCityId = cityId;
        cityId = data.cityId;
        countryId = data.countryId;
        if (changeListener != null) {
            changeListener.onChanged(data);
        }
        if (oldCityId != data.cityId) {
            Address address = new Address();
            address.latitude = lat;
            address.longitude = lng;
            address.cityId = data.cityId;
            dispatchEvent(new CityChangeEvent(CityChangeEvent.EVENT_GUARANA_CITY_CHANGE, address));
        }
    }
}
