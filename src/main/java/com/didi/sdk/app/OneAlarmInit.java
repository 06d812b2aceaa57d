/*
 * Connects the one-key alarm manager to the app's login, location, locale and emergency-contact
 * services, and guards its startup. init builds an OneAlarmContext and an
 * IEmergencyContactDelegate as anonymous classes that read login, location and contact data on
 * demand, hands both to the OneAlarmManager singleton, then sets the initialized flag.
 * checkInAlarm and stopRecord run init lazily, with the application context, the first time they
 * are used. All three methods are static synchronized, so their shared static fields are only
 * touched under the class lock.
 */
package com.didi.sdk.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.net.LoginAPI;
import com.didi.sdk.emergencycontacter.ContacteFetcher;
import com.didi.sdk.emergencycontacter.EmergencyContacter;
import com.didi.sdk.emergencycontacter.EmergencyContacterManager;
import com.didi.sdk.log.Logger;
import com.didi.sdk.onealarm.GeoPoint;
import com.didi.sdk.onealarm.IEmergencyContactDelegate;
import com.didi.sdk.onealarm.OneAlarmContext;
import com.didi.sdk.onealarm.OneAlarmManager;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.Utils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键报警初始化工具类
 */
public class OneAlarmInit {
    /**
     * Set only at the end of init; init never reads it itself, so only checkInAlarm and stopRecord
     * use it to avoid repeating the setup.
     */
    private static boolean initialized = false;
    private static final String LOG_TAG = "OneAlarmInit";
    /**
     * Computed on the first call to getAudioFilePath and reused for the rest of the process.
     */
    private static String audioFilePath = null;
    /**
     * Starts empty, so the first non-empty token counts as a change, while an empty token never
     * does.
     */
    private static String lastToken = "";

    public OneAlarmInit() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static synchronized void init(final Context context) {
        // The phone number is read once here, so a later login change does not reach this map; the
        // token and locale, by contrast, are read on every callback.
        Map<String, Object> extraMap = new HashMap<String, Object>();
        extraMap.put("phoneNum", LoginFacade.getPhone());
        OneAlarmContext oneAlarmContext = new OneAlarmContext() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public String getToken() {
                return LoginFacade.getToken();
            }

            @Override
            public GeoPoint getLocation() {
                // Uses the last cached fix rather than requesting a new one; with no fix yet, the
                // method returns null.
                DIDILocation location = DIDILocationManager.getInstance(context)
                        .getLastKnownLocation();
                GeoPoint geoPoint = null;
                if (location != null) {
                    Logger.t(LOG_TAG).normalLog("OneAlarmInit location succes");
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    Logger.t(LOG_TAG).normalLog("OneAlarmInit lat = " + lat + " lon = " + lon);
                    geoPoint = new GeoPoint(lat, lon);
                }
                return geoPoint;
            }

            @Override
            public String getAudioFilePath() {
                if (audioFilePath == null) {
                    audioFilePath = Utils.getSDCardPath() + "didi" + File.separator + "onealarm/";
                }
                return audioFilePath;
            }

            @Override
            public boolean isTestEnv() {
                return LoginAPI.isTestNow();
            }

            @Override
            public String getDaijiaToken() {
                return LoginFacade.getKDToken();
            }

            @Override
            public String getDaijiaPid() {
                return LoginFacade.getKDPid();
            }

            @Override
            public OneAlarmParam getParam() {
                return null;
            }

            @Override
            public String getLanguage() {
                return MultiLocaleStore.getInstance().getLocaleCode();
            }
        };
        OneAlarmManager.getInstance().init(context, true, extraMap, oneAlarmContext);
        OneAlarmManager.getInstance().setEmergencyDelegate(new IEmergencyContactDelegate() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean hasEmergencyContact() {
                return EmergencyContacterManager.getInstance(context).hasContacters();
            }

            @Override
            public void uploadEmergencyContact(Intent mIntent) {
                EmergencyContacter emcTemp = ContacteFetcher.getContacter(context, mIntent);
                // a missing contact still triggers a save and sync
                int rs = 0;
                if (emcTemp != null) {
                    rs = EmergencyContacterManager.getInstance(context).add(emcTemp);
                }
                // A non-zero result from add skips the save and sync.
                if (rs == 0) {
                    EmergencyContacterManager.getInstance(context).saveAndSync();
                }
            }

            @Override
            public String getEmergencyContact() {
                String emcNames = null;
                List<EmergencyContacter> emcList = EmergencyContacterManager.getInstance(context).getAllContacters();
                // A null or empty list gives null, not an empty string.
                if (emcList == null || emcList.isEmpty()) {
                    return emcNames;
                }
                int length = emcList.size();
                emcNames = "";
                // Joins the names with commas: the loop appends every name but the last, each
                // followed by a comma, then the last name is added alone. So [A, B, C] gives
                // "A,B,C", a single contact gives just its name, and a null name shows as "null".
                for (int i = 0; i < length - 1; i++) {
                    emcNames += emcList.get(i).name;
                    emcNames += ",";
                }
                emcNames += emcList.get(length - 1).name;
                return emcNames;
            }

            @Override
            public String getEmcNmae(Intent mIntent) {
                // Returns an empty string, not null, when the intent yields no contact.
                EmergencyContacter emcTemp = ContacteFetcher.getContacter(context, mIntent);
                String emcName = "";
                if (emcTemp != null) {
                    emcName = emcTemp.name;
                }
                return emcName;
            }
        });
        initialized = true;
    }

    public static synchronized void checkInAlarm(Context context) {
        String token = LoginFacade.getToken();
        if (token == null) {
            Log.w("onealarminit", "checkInAlarm token is null");
            return;
        }
        // Only a changed token goes on to the check-in, so repeated calls with the same login do
        // nothing.
        boolean totkenChanged = !token.equals(lastToken);
        lastToken = token;
        if (!totkenChanged) {
            Log.w("onealarminit", "checkInAlarm token not changed");
            return;
        }
        if (!initialized) {
            // The callbacks built in init capture this context, so they hold the application
            // context whatever kind of context the caller passes.
            init(context.getApplicationContext());
        }
        OneAlarmManager.getInstance().checkInAlarm();
    }

    public static synchronized void stopRecord(Context context) {
        // Unlike checkInAlarm, this goes ahead whatever the login token is.
        if (!initialized) {
            init(context.getApplicationContext());
        }
        OneAlarmManager.getInstance().stopRecordAndUpload();
    }
}
