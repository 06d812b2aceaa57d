/*
 * Holds the device, app, location and session values sent with login requests, and turns them into
 * a string map. buildCommonParam fills the fields from SystemUtil, Build, GlobalizationController,
 * LoginStore and CountryManager. Subclasses call it from their constructors or builders.
 * getBaseMap refreshes these values, then reads fields by reflection and writes each one as a
 * name-to-string pair.
 */
package com.didi.one.login.model;

import android.content.Context;
import android.os.Build;

import com.didi.one.login.globalization.GlobalizationController;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.test.mock.MockImei;
import com.didi.one.login.utils.SecurityUtil;
import com.didi.one.login.utils.SignatureHelper;
import com.didi.sdk.util.SystemUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: BaseParam</p>
 * <p>Description: </p>
 */
public class BaseParam implements Serializable {

    /**
     * Read from CountryManager and then passed through SignatureHelper.encode, so it holds the
     * encoded form.
     */
    private String country_id;

    private String suuid;

    private String imei;

    private int    datatype;

    // App version
    private String appversion;

    // Device model
    private String model;

    // Distribution channel
    private String channel;

    // App version code
    private int    vcode;

    // City ID
    private String city_id;

    // City name
    private String area;

    // Latitude
    private String lat;

    // Longitude
    private String lng;

    // Map provider
    private String maptype;

    // access network type
    private String networkType;

    // Terminal OS
    private String os;

    // Client tag
    private String client_tag;

    /**
     * the role of user
     */
    private int role;

    /**
     * request source of the login
     */
    private int source;

    /**
     * origin ID of the login
     */
    private String origin_id;

    private int loc_country;

    private String appid;


    public BaseParam() {

    }

    /**
     * Overwrites the fields it sets on every call, so the values reflect the latest call; role,
     * source, client_tag and origin_id come from LoginStore.
     */
    public void buildCommonParam(Context context) {
        this.suuid = SecurityUtil.getUUID();
        this.imei = SystemUtil.getIMEI();
        this.datatype = 1;
        this.appversion = SystemUtil.getVersionName();
        this.model = Build.MODEL;
        this.channel = SystemUtil.getChannelId();
        this.vcode = SystemUtil.getVersionCode();

        this.city_id = GlobalizationController.getCityId();

        this.lat = GlobalizationController.getLat(context);
        this.lng = GlobalizationController.getLng(context);
        this.maptype = "soso";
        this.networkType = SystemUtil.getNetworkType();
        this.os = Build.VERSION.RELEASE;


        this.client_tag = LoginStore.getInstance().getClientTag();
        this.role = LoginStore.getInstance().getRole();
        this.source = LoginStore.getInstance().getSource();
        this.origin_id = LoginStore.getInstance().getOriginId();
        this.country_id = CountryManager.getInstance().getelectSCountryCode(context);
        // Must come after the read above, because it takes the raw country code as input.
        this.country_id = SignatureHelper.encode(country_id);

        this.loc_country = GlobalizationController.getLocCountry();
        // Runs last so that, when mocking is on, its imei and suuid replace the values read from
        // the device above.
        if (MockImei.ISMOCK) {
            imei = MockImei.getMockImei();
            suuid = MockImei.getMockSuuid();
        }

    }

    public Map<String, String> getBaseMap(Context context) {

        // Refreshes the common values before they are read into the map.
        this.buildCommonParam(context);

        Map<String, String> map = new HashMap<String, String>();

        // getDeclaredFields on the runtime class returns only that class's own fields, not
        // inherited ones. For a CaptchaGetParam, for example, the map holds cell, email and
        // biz_type but none of the BaseParam fields, and its static BIZ_TYPE constants are skipped
        // below.
        Field[] fields = this.getClass().getDeclaredFields();

        for (Field field : fields) {
            try {

                if (field.getName().equals("$change")) {
                    continue;
                }
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object object = field.get(this);
                if (!(object instanceof String)) {
                    // A non-string value goes through String.valueOf, so an int 0 becomes "0" and
                    // a null field becomes the text "null" instead of being left out.
                    object = String.valueOf(object);
                }
                map.put(field.getName(), (String) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }

}
