/*
 * Shows or collapses a reminder bar asking the user to turn on Wi-Fi, GPS or location access,
 * driven by location callbacks. initUnOpenReminder registers three listeners with the
 * LocationPerformer singleton, and onDetachedFromWindow removes them. Location fixes are throttled
 * to one per two seconds and compared with accuracyLow. handleAccuracy and handleLocationError
 * pick a prompt through setReminderText, which binds the matching click listener and color.
 * showBar then expands the bar only in the zh-CN locale with the toggle on. canHideByLifecycle
 * blocks re-expansion, each collapse schedules a refresh one hour later, and a stored callBack can
 * suppress the bar.
 */
package com.didi.sdk.home.reminder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.one.login.utils.OmegaUtil;
import com.didi.passenger.sdk.R;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.AnimationUtils;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.richtextview.RichTextView;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 位置信息及提醒相关逻辑
 */
public class UnOpenReminderView extends LinearLayout implements IUnOpenReminderDelegate {

    private static final String TAG = "LocationTip";

    private RichTextView reminderText;

    /**
     * Event ids sent when the GPS prompt is shown by showBar, clicked, or closed by hideBar.
     */
    private final String gpsLocTag = "gps_permission_bar_loc";
    private final String gpsLocClickTag = "gps_permission_bar_loc_click";
    private final String gpsLocCloseTag = "gps_permission_bar_loc_x";

    /**
     * Event ids sent when the Wi-Fi prompt is shown by showBar, clicked, or closed by hideBar.
     */
    private final String wifiTag = "wifi_permission_bar";
    private final String wifiClickTag = "wifi_permission_bar_click";
    private final String wifiCloseTag = "wifi_permission_bar_x";


    private Logger logger = LoggerFactory.getLogger("UnOpenReminderView");

    /**
     * String resources compared against the current bar text to tell which prompt is showing;
     * setReminderText, showBar, hideBar and the listeners all identify the prompt by this text
     * comparison.
     */
    private int wifiTextRes = R.string.reminder_wifi_unopened_text;
    private int gpsTextRes = R.string.reminder_gps_unopened_text;
    private int gpsAuthorityTextRes = R.string.reminder_gps_authority_text;
    private Boolean gpsPromptShown;

    //精确度阈值，单位：m
    private float accuracyLow = 200;
    /**
     * 3,600,000 ms, the delay hideBar waits before clearing canHideByLifecycle and calling
     * refreshUnOpenReminder again.
     */
    private final int REMIND_DELAY_MS = 1 * 60 * 60 * 1000;//1小时
    /**
     * 提醒条展开后置为true,防止重复展开
     */
    private boolean canHideByLifecycle = false;
    /**
     * Supplied by refreshUnOpenReminder; when it is null or isInterceptReminder() is true, the
     * location handlers hide the bar. It is written under the lowAccuracyToggle lock.
     */
    private ICallBack callBack;


    /**
     * Picks the text background in setColor: WARNING for the Wi-Fi and GPS prompts, ERROR for the
     * location-permission prompt.
     */
    enum Type {
        WARNING,
        ERROR
    }

    //低精度开关
    private IToggle lowAccuracyToggle;

    public UnOpenReminderView(Context context) {
        super(context);
        initView();
    }

    public UnOpenReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Replaces the threshold in metres (default 200) that handleAccuracy compares each throttled
     * fix against.
     */
    @Override
    public void setUnOpenReminderAccuracyLow(float accuracyLow) {
        this.accuracyLow = accuracyLow;
    }

    /**
     * Called from both constructors, so lowAccuracyToggle is assigned before any listener is
     * registered; handleLocation and setCallBack both lock on it.
     */
    private void initView() {
        lowAccuracyToggle = Apollo.getToggle("low_accuracy_location_guide", false);
        logger.debug("is switch:" + lowAccuracyToggle.allow());
        LayoutInflater.from(getContext()).inflate(R.layout.a_home_reminder, this);
        reminderText = (RichTextView) findViewById(R.id.tv_homereminder);
    }

    /**
     * Until this is called no location listener is registered, so the bar never reacts to fixes or
     * errors.
     */
    @Override
    public void initUnOpenReminder() {
        registerListeners();
    }

    /**
     * Removing the listeners stops the singleton from calling into a detached view; a later
     * initUnOpenReminder registers them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListeners();
    }



    private void registerListeners() {
        LocationPerformer.getInstance().addLocationListener(locationListener);
        LocationPerformer.getInstance().addLocateStatusListener(locateStatusListener);
        LocationPerformer.getInstance().addLocationErrorListener(locationErrorListener);
    }

    private void unregisterListeners() {
        LocationPerformer.getInstance().removeLocationListener(locationListener);
        LocationPerformer.getInstance().removeLocateStatusListener(locateStatusListener);
        LocationPerformer.getInstance().removeLocationErrorListener(locationErrorListener);
    }


    /**
     * Only a visible bar that is not already collapsing is handled, so repeated calls during the
     * animation neither restart it nor queue extra one-hour refreshes. The close event is chosen
     * by comparing the current text with each prompt.
     */
    private void hideBar() {
        if (getVisibility() == View.VISIBLE && !collapsing) {
            if (getResources().getString(gpsAuthorityTextRes).equals(reminderText.getText().toString())) {
                OmegaSDK.trackEvent("loc_permission_bar_x");
            }
            collapsing = true;
            AnimationUtils.collapse(this, animationListener);
            // Runs one hour later with whatever callBack is stored at that time; clearing the flag
            // first lets refreshUnOpenReminder expand the bar again if text is still set.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCanHideByLifecycle(false);
                    refreshUnOpenReminder(callBack);
                }
            }, REMIND_DELAY_MS);
            if (reminderText.getText().toString().equals(getResources().getString(wifiTextRes))) {
                sendOmegaEvent(wifiCloseTag);
            } else if (reminderText.getText().toString().equals(getResources().getString(gpsTextRes))) {
                sendOmegaEvent(gpsLocCloseTag);
            }
        }
    }

    /**
     * Expands only when the locale and toggle both pass, the bar is collapsed, it has not been
     * expanded since the flag was last cleared, and some prompt text is set. It then sets the
     * flag, so later calls do nothing until hideBar's delayed refresh or a hide request clears it.
     */
    private void showBar() {
        if (isChineseLocaleEnabled() && getVisibility() == View.GONE && !isCanHideByLifecycle() && !TextUtil
                .isEmpty(reminderText.getText().toString())) {
            AnimationUtils.expand(this);
            setCanHideByLifecycle(true);
            if (reminderText.getText().toString().equals(getResources().getString(wifiTextRes))) {
                sendOmegaEvent(wifiTag);
            }else if (reminderText.getText().toString().equals(getResources().getString(gpsTextRes))) {
                sendOmegaEvent(gpsLocTag);
            }
        }
    }



    //    是否是中文环境，Toogle 是否打开
    private boolean isChineseLocaleEnabled() {
        // Both conditions must hold; any other locale code keeps the bar hidden whatever the
        // accuracy.
        return "zh-CN".equals(MultiLocaleStore.getInstance().getLocaleCode())
                && lowAccuracyToggle.allow();
    }

    /**
     * Throttles fixes: if the last one was handled at time T, a fix at T+1500 ms is dropped and
     * one at T+2500 ms is handled. The timestamp starts at 0, so the first fix passes. The lock is
     * shared with setCallBack, so callBack is not replaced midway through handleAccuracy.
     */
    private void handleLocation(DIDILocation location) {
        synchronized (lowAccuracyToggle) {
            if (System.currentTimeMillis() - lastLocationHandledTime > 2000){
                handleAccuracy(location.getAccuracy());
                lastLocationHandledTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Acts only when the loc_permission_bar toggle allows it. With no callback, or one that
     * intercepts, the bar hides. When Wi-Fi is off, an enabled GPS provider hides the bar and a
     * disabled one switches to the location-permission prompt. When Wi-Fi is on, nothing changes.
     */
    private void handleLocationError() {
        if (Apollo.getToggle("loc_permission_bar").allow()){
            if (callBack == null || callBack.isInterceptReminder()){
                hideBar();
            }else if (callBack.isInterceptReminder()){
                hideBar();
            }else if (!SystemUtil.isWifiEnabled()){
                if (isGpsProviderEnabled()){
                    hideBar();
                }    else {
                    setReminderText(getResources().getString(gpsAuthorityTextRes));
                    gpsPromptShown = true;
                    showBar();
                }
            }
        }
    }

    /**
     *
     * @param accuracy 定位精度,大于阈值时提示用户开启wifi或GPS
     */
    private void handleAccuracy(float accuracy) {
        // Example with the default 200 m threshold and a non-intercepting callback, at 350 m: GPS
        // off with Wi-Fi on or always-on scanning gives the GPS prompt, and GPS on in those cases
        // hides the bar. Wi-Fi off without scanning gives the Wi-Fi prompt. At 150 m, or with no
        // callback, the bar hides.
        if (accuracy > accuracyLow && callBack != null) {
            if (callBack != null) {
                if (callBack.isInterceptReminder()) {
                    hideBar();
                } else if (SystemUtil.isWifiEnabled()) {
                    if (isGpsProviderEnabled()) {
                        hideBar();
                    } else{
                        setReminderText(getResources().getString(gpsTextRes));
                        showBar();
                    }
                } else if (isWifiScanAvailable()) {
                    if (isGpsProviderEnabled()) {
                        hideBar();
                    } else{
                        setReminderText(getResources().getString(gpsTextRes));
                        showBar();
                    }
                } else {
                    setReminderText(getResources().getString(wifiTextRes));
                    showBar();
                }
            }
        } else {
            hideBar();
        }
    }

    /**
     * Both SystemUtil's GPS check and the framework's GPS provider flag must be true.
     */
    private boolean isGpsProviderEnabled(){
        return SystemUtil.isGpsEnabled() && ((LocationManager)getContext()
                .getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The short-circuit skips isScanAlwaysAvailable below API 18, where it does not exist, and
     * reports false there.
     */
    private boolean isWifiScanAvailable(){
        WifiManager manager = (WifiManager)getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && manager.isScanAlwaysAvailable();
    }

    /**
     * 开启定位设置界面
     *
     * @param context
     */
    private void openLocationSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK is required because the view's context need not be an Activity; lookup and
            // security failures are caught and only printed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启wifi设置界面
     */
    private void openWifiSettings(Context context) {
        try {
            if (context != null) {
                // Above API 10 this opens the Wi-Fi settings screen, otherwise the general
                // wireless settings. The activity starts from the view's own context, and any
                // failure is caught and ignored.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View getUnOpenReminderView() {
        return this;
    }

    /**
     * Does nothing if the text is unchanged. Each known prompt rebinds the bar's click listener
     * and background, and the permission prompt also sends loc_permission_bar each time it becomes
     * the text. Text matching no prompt is set without changing the listener or color.
     */
    @Override
    public void setReminderText(String text) {
        if (!reminderText.getText().toString().equals(text)) {
            if (getResources().getString(wifiTextRes).equals(text)) {
                setOnClickListener(wifiClickListener);
                setColor(Type.WARNING);
            }else if (getResources().getString(gpsAuthorityTextRes).equals(text)) {
                setOnClickListener(gpsClickListener);
                setColor(Type.ERROR);
                OmegaSDK.trackEvent("loc_permission_bar");
            } else if (getResources().getString(gpsTextRes).equals(text)) {
                setOnClickListener(gpsClickListener);
                setColor(Type.WARNING);
            }
            reminderText.setText(text);
        }
    }

    /**
     * Shows the bar unless it has already been expanded; a handler must already have set the text
     * for showBar to act.
     */
    @Override
    public void refreshUnOpenReminder(ICallBack callBack) {
        setCallBack(callBack);
        if (!isCanHideByLifecycle()) showBar();
    }

    /**
     * Takes the same lock as handleLocation, so a throttled fix sees either the old callback or
     * the new one.
     */
    private void setCallBack(ICallBack callBack) {
        synchronized (lowAccuracyToggle) {
            this.callBack = callBack;
        }
    }

    /**
     * If removeLast is true and the bar is visible, the flag is set, so refresh calls leave the
     * bar hidden until the delayed refresh clears it. Otherwise a visible bar loses its callback
     * and flag, and later fixes hide it until a new callback arrives. Both paths collapse the bar.
     */
    @Override
    @Deprecated
    public void hideUnOpenReminder(boolean removeLast) {
        if (removeLast) {
            if (getVisibility() == VISIBLE) setCanHideByLifecycle(true);
        } else if (getVisibility() == VISIBLE) {
            setCallBack(null);
            setCanHideByLifecycle(false);
        }
        hideBar();
    }

    /**
     * DRAG_MAP only collapses; DUMP and SWITCH_BIZ match the true and false cases of the boolean
     * overload. Any other value also just collapses.
     */
    @Override
    public void hideUnOpenReminder(HideRemindBarEnum hideRemindBarEnum) {
        if (hideRemindBarEnum == HideRemindBarEnum.DRAG_MAP){

        }else if (hideRemindBarEnum == HideRemindBarEnum.DUMP){
            if (getVisibility() == VISIBLE) setCanHideByLifecycle(true);
        }else if (hideRemindBarEnum == HideRemindBarEnum.SWITCH_BIZ){
            if (getVisibility() == VISIBLE) {
                setCallBack(null);
                setCanHideByLifecycle(false);
            }
        }
        hideBar();
    }

    /**
     * Null fixes are ignored; the rest go through the two-second throttle.
     */
    private ILocation.ILocationChangedListener locationListener = new ILocation.ILocationChangedListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            if (location != null) {
                logger.debug("addLocationChangeListener  onLocationChanged:" + location
                        .getAccuracy() + "  compare ACCURACY_LOW:" + accuracyLow);
                handleLocation(location);
            }
        }
    };
    /**
     * The error code and details are not used; every error triggers the same state check.
     */
    private ILocation.ILocationErrorListener locationErrorListener = new ILocation.ILocationErrorListener() {

        @Override
        public void onLocationError(int error, ErrInfo errInfo) {
            handleLocationError();
        }
    };

    /**
     * A status of 1 from the gps or wifi provider collapses the bar only when the prompt for that
     * same provider is showing.
     */
    private ILocation.ILocateStatusListener locateStatusListener = new ILocation.ILocateStatusListener() {
        @Override
        public void onStatusUpdate(String provider, int status, String descript) {
            logger.info("addLocationChangeListener onStatusUpdate : name =" + provider + "  status=" + status + "  descript=" + descript);

            if (1 == status) {
                if ("gps".equals(provider)) {
                    if (reminderText.getText().toString().equals(getResources().getString(gpsTextRes))){
                        hideBar();
                    }
                }else if ("wifi".equals(provider)){
                    if (reminderText.getText().toString().equals(getResources().getString(wifiTextRes))){
                        hideBar();
                    }
                }
            }
        }
    };

    private void setCanHideByLifecycle(boolean canHideByLifecycle) {
        this.canHideByLifecycle = canHideByLifecycle;
    }

    private boolean isCanHideByLifecycle() {
        return canHideByLifecycle;
    }


    /**
     * True from the start of a collapse until the animation's onEnd, which stops hideBar from
     * starting another one.
     */
    private boolean collapsing = false;
    private AnimationUtils.OnAnimationListener animationListener = new AnimationUtils.OnAnimationListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onEnd() {
            collapsing = false;
        }
    };

    /**
     * Time of the last handled fix; it is read and written only inside the lowAccuracyToggle lock.
     */
    private long lastLocationHandledTime = 0;


    private View.OnClickListener wifiClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openWifiSettings(UnOpenReminderView.this.getContext());
            sendOmegaEvent(wifiClickTag);
        }
    };

    /**
     * Opens location settings for both GPS prompts; the event sent depends on which of the two
     * texts is showing.
     */
    private View.OnClickListener gpsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openLocationSettings(UnOpenReminderView.this.getContext());
            if (getResources().getString(gpsAuthorityTextRes).equals(reminderText.getText().toString())){
                OmegaSDK.trackEvent("loc_permission_bar_click");
            }else{
                sendOmegaEvent(gpsLocClickTag);
            }
        }
    };

    /**
     * The color goes on the text view's background, not on this layout.
     */
    private void setColor(Type type){
        if (type == Type.WARNING){
            reminderText.setBackgroundColor(Color.parseColor("#FC9153"));
        }else if (type == Type.ERROR){
            reminderText.setBackgroundColor(Color.parseColor("#DB2A36"));
        }
    }

    private void sendOmegaEvent(String eventId){
        OmegaUtil.sendEvent(eventId);
    }

}
