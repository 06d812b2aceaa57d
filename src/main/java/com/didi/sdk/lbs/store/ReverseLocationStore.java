package com.didi.sdk.lbs.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.lbs.util.MapLogicUtils;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.map.mapbusiness.DidiMapBusinessApiFactory;
import com.didi.sdk.map.mapbusiness.reverselocation.IReverseListener;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseParam;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseResult;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.store.BaseStore;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * Where the user is: the address and city of the user's location, found by reverse geocoding the
 * app's location fixes (again once the user moved more than a kilometre). Each new answer is
 * dispatched as "action_reverse_address_success"; the city id is kept on disk for the next start.
 */
public class ReverseLocationStore extends BaseStore {

    public static final String ACTION_REVERSE_ADDRESS_SUCCESS = "action_reverse_address_success";

    private static final String PREFS = "lbs_reverse_location";
    private static final String KEY_CITY_ID = "city_id";
    /** the fix must move this far (metres) before the city is asked again */
    private static final float REVERSE_DISTANCE = 1000f;
    /** the business whose map the city is asked for: the ride business */
    private static final int PRODUCT_ID = 256;

    private static ReverseLocationStore sInstance;

    private volatile Address curAddress;
    private volatile int cityId = -1;
    private volatile String cityName = "";
    private DIDILocation lastReversed;
    private boolean requesting;

    private final ILocation.ILocationChangedListener locationListener = new ILocation.ILocationChangedListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            reverseIfMoved(location);
        }
    };

    private ReverseLocationStore() {
        super("framework-ReverseLocationStore");
    }

    /**
     * The store; made on first use, when it starts following the app's fixes.
     */
    public static synchronized ReverseLocationStore getsInstance() {
        if (sInstance == null) {
            sInstance = new ReverseLocationStore();
            LocationPerformer.getInstance().addLocationListener(sInstance.locationListener);
            sInstance.reverseIfMoved(LocationPerformer.getInstance().getLastLocation());
        }
        return sInstance;
    }

    /**
     * The city the user is in, -1 before the first answer.
     */
    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * The address at the user's location, null before the first answer.
     */
    public Address getCurAddress() {
        return curAddress;
    }

    /**
     * The city found last time the app ran, -1 when none was.
     */
    public int getCachedCityId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_CITY_ID, -1);
    }

    private synchronized void reverseIfMoved(DIDILocation location) {
        final Context context = DIDIBaseApplication.getAppContext();
        if (location == null || context == null || requesting) {
            return;
        }
        if (lastReversed != null && cityId != -1) {
            float[] distance = new float[1];
            Location.distanceBetween(lastReversed.getLatitude(), lastReversed.getLongitude(),
                    location.getLatitude(), location.getLongitude(), distance);
            if (distance[0] < REVERSE_DISTANCE) {
                return;
            }
        }
        requesting = true;
        final DIDILocation asked = location;
        ReverseParam param = new ReverseParam();
        param.productid = PRODUCT_ID;
        param.reverseLat = location.getLatitude();
        param.reverseLng = location.getLongitude();
        param.userLat = location.getLatitude();
        param.userLng = location.getLongitude();
        param.accuracy = location.getAccuracy();
        param.provider = location.getProvider();
        param.isPassenger = true;
        param.mapType = NationTypeUtil.getMapTypeString();
        param.mapSdkType = MapLogicUtils.getSDKMapTypeParam(PRODUCT_ID);
        DidiMapBusinessApiFactory.createDidiApi(context).fetchReverseLocation(context, param, new IReverseListener() {
            @Override
            public void onSuccess(ReverseResult result) {
                synchronized (ReverseLocationStore.this) {
                    requesting = false;
                }
                if (result == null || result.errno != 0 || result.getList() == null || result.getList().isEmpty()) {
                    return;
                }
                update(context, asked, result);
            }

            @Override
            public void onFail(Throwable throwable) {
                synchronized (ReverseLocationStore.this) {
                    requesting = false;
                }
            }
        });
    }

    private void update(Context context, DIDILocation asked, ReverseResult result) {
        Address address = result.getList().get(0);
        synchronized (this) {
            lastReversed = asked;
            curAddress = address;
            cityId = address.cityId;
            cityName = address.cityName == null ? "" : address.cityName;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_CITY_ID, cityId).apply();
        dispatchEvent(new DefaultEvent(ACTION_REVERSE_ADDRESS_SUCCESS));
    }
}
