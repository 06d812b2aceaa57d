/*
 * Singleton store that persists a chartered-city list and its version number through BaseStore
 * under the name "premium-CharteredCityStore". The version is kept as decimal text and the list as
 * JSON. Reads accept either a raw byte array or a String. When a key is missing or its value
 * cannot be parsed, the reader falls back to a default or to null.
 */
package com.didi.travel.psnger.store;

import android.content.Context;

import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didi.sdk.sidebar.util.GSonUtil;
import com.didi.sdk.store.BaseStore;
import com.didi.travel.psnger.utils.LogUtil;

public class CharteredCityStore extends BaseStore {

    public static final String VERSION_KEY = "version";
    public static final String LIST_KEY = "citylist";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static CharteredCityStore instance;

    private CharteredCityStore() {
        super("premium-CharteredCityStore");
    }

    public static CharteredCityStore getInstance() {
        if (instance == null) {
            instance = new CharteredCityStore();
        }
        return instance;
    }


    /**
     * Stored as text, for example 12 becomes "12", so that getInt can parse it back.
     */
    public void saveVersion(Context context, int version) {
        putAndSave(context, VERSION_KEY, String.valueOf(version));
    }

    public int getVersion(Context context) {
        return getInt(context, VERSION_KEY, 0);
    }

    /**
     * A missing key yields the text form of defaultValue, which parses back to defaultValue.
     * Stored text such as "abc" makes the parse throw, and the method returns defaultValue
     * unchanged.
     */
    public int getInt(Context context, String key, int defaultValue) {
        String json = getString(context, key, "" + defaultValue);
        int value = defaultValue;
        try {
            value = Integer.valueOf(json);
            LogUtil.d("store", "return value for " + key + " with " + value);
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * A null list writes nothing, so the previously saved list stays in place.
     */
    public void saveCityist(Context context, RpcCities cityListInfo) {
        saveObject(context, LIST_KEY, cityListInfo);
    }

    public RpcCities getCityList(Context context) {
        return getJsonObj(context, LIST_KEY, RpcCities.class);
    }

    // ******************************** private methods *********************************** //
    private void saveObject(Context context, String key, Object objToSave) {
        if (objToSave != null) {
            LogUtil.d("DriverStore", "put " + key + " with " + objToSave.toString());
            String json = GSonUtil.jsonFromObject(objToSave);
            putAndSave(context, key, json);
        }
    }

    /**
     * Returns null when nothing is stored under the key. Otherwise the conversion of the JSON into
     * clazz is left to GSonUtil.
     */
    public <T> T getJsonObj(Context context, String key, Class<T> clazz) {
        String json = getString(context, key, null);
        if (null != json) {
            return GSonUtil.objectFromJson(json, clazz);
        }
        return null;
    }
    /**
     * A byte array is decoded with the platform default charset. Any stored type other than byte[]
     * or String is treated as absent.
     */
    public String getString(Context context, String key, String defaultValue) {
        String result;
        Object obj = getInner(context, key);
        if (obj instanceof byte[]) {
            result = new String((byte[]) obj);
            LogUtil.d("DriverStore", "get " + key + " with " + result);
        } else if (obj instanceof String) {
            result = (String) obj;
            LogUtil.d("DriverStore", "get " + key + " with " + result);
        } else {
            result = defaultValue;
            LogUtil.d("DriverStore", "return default value for " + key + " with " + result);
        }
        return result;
    }
}
