/*
 * Activity lifecycle delegate that checks Wi-Fi and GPS on each resume while the network is
 * connected and shows one prompt. Both off gives a combined dialog, only Wi-Fi off gives a Wi-Fi
 * dialog, and only GPS off gives a GPS dialog. A remote toggle together with a zh-CN locale skips
 * the whole check. In-memory flags allow each dialog at most once per onCreate, and a "don't
 * remind" checkbox saves a preference flag that keeps it hidden later. Each show and each button
 * click is sent as an analytics event.
 */
package com.didi.sdk.home.view.title;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.didi.one.login.utils.OmegaUtil;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.SPUtils;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;

@ServiceProvider(value = ActivityDelegate.class, alias = "framework")
public class GuaranaWifiAndGpsActivityCallback extends ActivityDelegate {

    private static final String LOG_TAG                     = "LocationTip";
    private static final String GPS_DEFAULT_STATUS_KEY      = "didi_gps_default_status";
    private static final String WIFI_DEFAULT_STATUS_KEY     = "didi_wifi_default_status";
    /**
     * Preference keys hold each dialog's remind-checkbox state; while a key reads true, its dialog
     * is not shown.
     */
    private static final String WIFI_OR_GPS_DEFAULT_STATUS_KEY = "didi_wifi_or_gps_default_status";

    /**
     * Set from the activity in onCreate. onResume does nothing while it is null, and dialogs are
     * only built when it is a FragmentActivity.
     */
    private Context context;

    private AlertDialogFragment gpsDialog;
    private AlertDialogFragment wifiDialog;
    private AlertDialogFragment wifiOrGpsDialog;

    /**
     * Analytics event names, one pair per dialog: the first is sent when the dialog is shown, the
     * second when a button is clicked.
     */
    private final String  gpsPopEvent = "gps_permission_pop";
    private final String  gpsPopClickEvent = "gps_permission_pop_click";
    private final String  wifiPopEvent = "wifi_permission_pop";
    private final String  wifiPopClickEvent = "wifi_permission_pop_click";
    private final String  wifiGpsPopEvent = "wifi_gps_permission_pop";
    private final String  wifiGpsPopClickEvent = "wifi_gps_permission_pop_click";
    private final String  BUTTON_CLICKED_KEY = "button_clicked";
    /**
     * NO_BUTTON_VALUE marks a show event and leaves button_clicked out of the parameters; clicks
     * send 2 for positive and 1 for negative.
     */
    private final int NO_BUTTON_VALUE = -1;
    private final int POSITIVE_CLICK_VALUE = 2;
    private final int NEGATIVE_CLICK_VALUE = 1;

    /**
     * Per-creation guards, set before each dialog is built, so a dialog is tried at most once
     * between onCreate calls.
     */
    private boolean     gpsDialogShown            = false;
    private boolean     wifiDialogShown           = false;
    private boolean     wifiOrGpsDialogShown      = false;

    @Override
    public void onCreate(Activity activity){
        super.onCreate(activity);
        context = activity;
        // Clearing the flags here lets a newly created activity prompt again.
        gpsDialogShown = false;
        wifiOrGpsDialogShown = false;
        wifiDialogShown = false;
    }

    @Override
    public void onResume(Activity activity){
        super.onResume(activity);
        // Without a network connection no location prompt is considered.
        boolean isNetWorkConnect = Utils.isNetworkConnected(context);
        Log.d(LOG_TAG, "mContext = " + context + ",isNetWorkConnect =" +isNetWorkConnect);
        if(context != null && isNetWorkConnect) {
            checkLocationStatus();
        }
    }

    private void checkLocationStatus(){
        Log.d(LOG_TAG,"isSwitcherOn() = "+ isLowAccuracyGuideEnabled()
                +",SystemUtil.isWifiEnabled() = "+SystemUtil.isWifiEnabled()+",SystemUtil.isGpsEnabled() = "+SystemUtil.isGpsEnabled());
        // When the guide is off, Wi-Fi off with GPS off opens the combined dialog, Wi-Fi off with
        // GPS on opens the Wi-Fi dialog, Wi-Fi on with GPS off opens the GPS dialog, and both on
        // shows nothing.
        if (!isLowAccuracyGuideEnabled()) {
            if (!SystemUtil.isWifiEnabled()) {
                if (!SystemUtil.isGpsEnabled()) {
                    showWifiOrGpsDialog();
                } else {
                    showWifiDialog();
                }
            } else {
                if (!SystemUtil.isGpsEnabled()) {
                    showGpsDialog();
                }
            }
        }
    }

    private boolean isLowAccuracyGuideEnabled() {
        IToggle isLowAccuracyGuideEnabled = Apollo.getToggle("low_accuracy_location_guide", false);
        // True only when the locale code equals zh-CN and the low_accuracy_location_guide toggle
        // allows; then all three prompts are skipped.
        return "zh-CN".equals(MultiLocaleStore.getInstance().getLocaleCode())
                && isLowAccuracyGuideEnabled.allow();
    }

    private void showGpsDialog(){
        // Needs the loc_permission_bar toggle off, no GPS dialog since onCreate, and the remind
        // flag not set; with no stored value SPUtils returns the default false, so the first run
        // passes.
        if(!Apollo.getToggle("loc_permission_bar").allow() && !gpsDialogShown
                && !(Boolean) SPUtils.get(context, GPS_DEFAULT_STATUS_KEY, false)){

            // Marked before the dialog is built, so repeated resumes in this creation cannot stack
            // dialogs.
            gpsDialogShown = true;
            if(context instanceof FragmentActivity){
                final FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);
                builder.setPositiveButtonDefault()
                        .setMessage(ResourcesHelper.getString(context, R.string.alert_gps_text))
                        .setRemindCheckBox(true, new AlertDialogFragment.RemindCheckboxListener() {
                            @Override
                            public void onStateChanged(boolean isRemind) {
                                // Saves the checkbox state each time it changes, not when the
                                // dialog closes, so unticking clears the suppression again.
                                SPUtils.put(context, GPS_DEFAULT_STATUS_KEY, isRemind);
                            }
                        }).setPositiveButton(R.string.alert_setting, new AlertDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(final AlertDialogFragment dialog, View button) {
                        openLocationSettings(context);
                        // gpsDialog is assigned before show, so it is already set when either
                        // button is pressed.
                        gpsDialog.dismiss();
                        sendPopupEvent(gpsPopClickEvent,POSITIVE_CLICK_VALUE);
                    }
                }).setNegativeButton(R.string.alert_cancel, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(final AlertDialogFragment dialog, View button) {
                        gpsDialogShown = true;
                        gpsDialog.dismiss();
                        sendPopupEvent(gpsPopClickEvent,NEGATIVE_CLICK_VALUE);
                    }
                });
                gpsDialog = builder.create();

                try {
                    // sendPopupEvent comes after show inside the try, so when show throws the
                    // trace is printed and no show event is sent.
                    gpsDialog.show(manager, null);
                    sendPopupEvent(gpsPopEvent,NO_BUTTON_VALUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showWifiOrGpsDialog() {

        // Skipped if already shown since onCreate or if its remind flag is saved.
        if (!(wifiOrGpsDialogShown || (Boolean) SPUtils.get(context, WIFI_OR_GPS_DEFAULT_STATUS_KEY, false))) {

            wifiOrGpsDialogShown = true;
            // Also marks the GPS dialog as shown, so a later resume that finds only GPS off does
            // not prompt again in this creation.
            gpsDialogShown = true;
            if (context instanceof FragmentActivity) {
                final FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);
                builder.setPositiveButtonDefault().setMessage(ResourcesHelper.getString(context, R.string.alert_wifi_and_gps_unopened_text))
                        .setRemindCheckBox(true, new AlertDialogFragment.RemindCheckboxListener() {
                            @Override
                            public void onStateChanged(boolean isRemind) {
                                SPUtils.put(context, WIFI_OR_GPS_DEFAULT_STATUS_KEY, isRemind);
                            }
                        })
                        .setPositiveButton(R.string.alert_open, new AlertDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(AlertDialogFragment dialog, View button) {
                        // Turns Wi-Fi on directly, then opens location settings for GPS.
                        enableWifi(context);
                        openLocationSettings(context);
                        wifiOrGpsDialog.dismiss();
                        sendPopupEvent(wifiGpsPopClickEvent,POSITIVE_CLICK_VALUE);
                    }
                }).setNegativeButton(R.string.alert_cancel, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View button) {
                        wifiOrGpsDialogShown = true;
                        wifiOrGpsDialog.dismiss();
                        sendPopupEvent(wifiGpsPopClickEvent,NEGATIVE_CLICK_VALUE);
                    }
                });
                wifiOrGpsDialog = builder.create();

                try {
                    wifiOrGpsDialog.show(manager, null);
                    sendPopupEvent(wifiGpsPopEvent,NO_BUTTON_VALUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendPopupEvent(String eventName, int value) {
        HashMap<String,Object> params = new HashMap<>();
        // For example, sendPopupEvent(wifiPopClickEvent, 2) sends {button_clicked=2}, while a show
        // event with -1 sends an empty map.
        if (value != NO_BUTTON_VALUE) {
            params.put(BUTTON_CLICKED_KEY,value);
        }
        OmegaUtil.sendEvent(eventName,params);
    }

    private void showWifiDialog(){
        // Unlike the GPS dialog, no remote toggle gates this one.
        if(!wifiDialogShown && !(Boolean) SPUtils.get(context, WIFI_DEFAULT_STATUS_KEY, false)){

            wifiDialogShown = true;
            if(context instanceof FragmentActivity){
                final FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);
                builder.setPositiveButtonDefault().setMessage(ResourcesHelper.getString(context, R.string.alert_wifi_unopened_text)).setRemindCheckBox(true, new AlertDialogFragment.RemindCheckboxListener() {
                    @Override
                    public void onStateChanged(boolean isRemind) {
                        SPUtils.put(context, WIFI_DEFAULT_STATUS_KEY, isRemind);
                    }
                }).setPositiveButton(R.string.alert_open, new AlertDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(AlertDialogFragment dialog, View button) {
                        // Only Wi-Fi is switched on, since this dialog is chosen only when GPS is
                        // already on.
                        enableWifi(context);
                        wifiDialog.dismiss();
                        sendPopupEvent(wifiPopClickEvent,POSITIVE_CLICK_VALUE);
                    }
                }).setNegativeButton(R.string.alert_cancel, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View button) {
                        wifiDialogShown = true;
                        wifiDialog.dismiss();
                        sendPopupEvent(wifiPopClickEvent,NEGATIVE_CLICK_VALUE);
                    }
                });
                wifiDialog = builder.create();

                try {
                    wifiDialog.show(manager, null);
                    sendPopupEvent(wifiPopEvent,NO_BUTTON_VALUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void openLocationSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from any Context, not only an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A missing settings screen or a SecurityException is printed and ignored, so the
            // caller still dismisses the dialog.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void enableWifi(Context context) {
        if (context == null) {
            return;
        }
        // Any failure, including a null WifiManager or a rejected setWifiEnabled call, is
        // swallowed so the click handler still dismisses.
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            boolean enable = true;
            wifiManager.setWifiEnabled(enable);
        } catch (Exception ignored) {
        }
    }
}
