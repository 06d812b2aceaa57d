/*
 * Caches city names by numeric id in memory. On a miss it reads the name from CityDetailDbUtil and
 * keeps the result for later calls. Only the SparseArray access is synchronized; the database read
 * runs outside the lock, so two threads missing the same id may both query and the later put wins.
 */
package com.didi.sdk.config.commonconfig.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.didi.hotpatch.Hack;
import com.didi.sdk.config.commonconfig.db.CityDetailDbUtil;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;

public class CityDetailSote extends BaseStore{
    private SparseArray<String> cityNames;
    private CityDetailSote() {
        super("framework-CityDetailSote");
        cityNames = new SparseArray<>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    public static CityDetailSote getInstance() {
        return SingletonHolder.getInstance(CityDetailSote.class);
    }

    public String getCityName(Context context, int cityId) {
        String cityName;
        synchronized (this) {
            cityName = cityNames.get(cityId);
        }
        // An empty result is cached too. The isEmpty check still treats it as a miss, so that id
        // is queried again on every call.
        if (TextUtils.isEmpty(cityName)) {
            cityName = CityDetailDbUtil.getCityName(context, cityId);
            synchronized (this) {
                cityNames.put(cityId, cityName);
            }
        }
        return cityName;
    }
}
