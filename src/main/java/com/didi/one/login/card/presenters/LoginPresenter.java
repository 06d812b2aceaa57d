/*
 * Holds the login screen's shared state and links the view to stored login data. The constructor
 * builds a model and a lifecycle listener and registers that listener with the view, which later
 * calls it from the activity's callbacks. On create, the listener copies location extras from the
 * launching intent into fields and into LoginStore. The view writes page status, previous status,
 * voice-dial and auto-login values through the setters and reads them back when it builds
 * fragments. User type, GW and skip values are fetched from LoginStore on every call.
 */
package com.didi.one.login.card.presenters;

import android.app.Activity;
import android.content.Intent;

import com.didi.hotpatch.Hack;
import com.didi.one.login.CoreController;
import com.didi.one.login.card.app.IActivityLifeCycle;
import com.didi.one.login.card.model.LoginModel;
import com.didi.one.login.card.model.ability.ILoginModel;
import com.didi.one.login.card.presenters.ability.ILoginPresenter;
import com.didi.one.login.card.view.ILoginView;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.util.PhoneUtils;

/**
 * 控制登录页面的登录流程，作为View和Model交互的桥梁
 */
public class LoginPresenter implements ILoginPresenter {

    public static final String TAG                    = "LoginActivity";

    public static final int    AUTO_LOGIN             = 2010;
    public static final int    AUTO_LOGIN_RESULT      = 2011;
    public static final int    AUTO_LOGIN_TIP         = 2012;

    public static final int    LOGIN                  = 2006;
    public static final int    FETCH_TOKEN_R          = 2015;
    public static final int    TAKE_CODE              = 2014;

    public static final int    SMS_TYPE_0             = 0;
    public static final int    SMS_TYPE_1             = 1;

    /**
     * The activity compares getGW() with this value: a match opens the password login page first
     * instead of the phone page.
     */
    public static final String GW_ENABLE              = "2";
    /**
     * The activity compares getSkip() with this value: a match keeps the close button visible on
     * the password set page.
     */
    public static final String SKIP_ENABLE            = "1";
    public static final String KEY_PRE_SCDSTAT        = "key_pre_scdstat";
    public static final String KEY_PRE_MAINSTAT       = "key_pre_mainstat";
    /**
     * These key names serve both as the launching intent's extra names and as argument keys in the
     * fragments the activity builds.
     */
    public static final String KEY_LNG                = "key_lng";
    public static final String KEY_lAT                = "key_lat";
    public static final String KEY_SHOW_VOICE_DIAL    = "key_show_voice_dial";
    public static final String KEY_VOICE_DIAL_CONTENT = "key_voice_dial_content";
    public static final String KEY_AUTO_LOGIN_BY_PW   = "key_auto_login_by_pw";

    public static String       TAXI_SERVICE_TERM_WEB_URL = "http://static.example/webapp/pages/service-items.html";

    // initial status before any page is shown
    private int                status                    = 8;
    /**
     * Set through the view's setPreStat and passed to the captcha fragment as its KEY_PRE_MAINSTAT
     * argument.
     */
    private int                preMainStatus;
    /**
     * These are one-shot values. The activity's getCodeFragment copies them into the code page's
     * arguments and then resets them to false and an empty string.
     */
    private boolean            showVoiceDial             = false;
    private String             showVoiceContent;
    private boolean            autoLoginByPW             = false;
    /**
     * Both stay null until the listener's onCreate finds a launching intent, and a missing extra
     * also leaves null.
     */
    private String             lat;
    private String             lng;

    protected ILoginModel      mLoginModel;
    protected ILoginView       mLoginView;
    protected IActivityLifeCycle mActivityDelegate;

    /**
     * Lifecycle listener that fills the location fields on create, before the activity builds its
     * first fragment. Only create and destroy do any work.
     */
    class LoginActivityDelegate implements IActivityLifeCycle {
        LoginActivityDelegate() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onCreate(Activity activity) {
            PhoneUtils.setNormalPhone(LoginStore.getPhone());
            readIntent(activity);
        }

        private void readIntent(Activity activity) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                lat = intent.getStringExtra(KEY_lAT);
                lng = intent.getStringExtra(KEY_LNG);
                // Saved under the plain keys "lat" and "lng", not the intent's key names. A null
                // extra is saved as null.
                LoginStore.getInstance().putAndSave(activity, "lat", lat);
                LoginStore.getInstance().putAndSave(activity, "lng", lng);
                CoreController.setBundle(intent.getExtras());
            }
        }

        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onStop(Activity activity) {
        }

        @Override
        public void onDestroy(Activity activity) {
            // Removes this listener from the view's manager, so later notifications on that
            // manager no longer reach it.
            mLoginView.unregisterActivityLifeCycle(mActivityDelegate);
        }
    }

    public LoginPresenter(ILoginView view) {
        this.mLoginView = view;
        this.mLoginModel = new LoginModel();
        // The delegate must be assigned before registerActivityDelegate, which hands it to the
        // view. In the activity, that registration needs the delegate manager to exist already.
        this.mActivityDelegate = new LoginActivityDelegate();
        registerActivityDelegate();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 注册页面生命周期的处理类
     */
    private void registerActivityDelegate() {
        mLoginView.registerActivityLifeCycle(mActivityDelegate);
    }

    @Override
    public int getStatus() {
        // Page number last set by the view's transform. The activity uses 1 for code, 2 for phone,
        // 3 for password login, 4 for password set and 5 for captcha.
        return this.status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getPreMainStatus() {
        return preMainStatus;
    }

    @Override
    public void setPreMainStatus(int preMainStatus) {
        this.preMainStatus = preMainStatus;
    }

    @Override
    public String getUserType() {
        return LoginStore.getUserType();
    }

    @Override
    public String getGW() {
        return LoginStore.getGW();
    }

    @Override
    public String getSkip() {
        return LoginStore.getSkip();
    }

    @Override
    public void setShowVoiceDial(boolean show, String content) {
        this.showVoiceDial = show;
        this.showVoiceContent = content;
    }

    @Override
    public boolean getShowVoiceDial() {
        return this.showVoiceDial;
    }
    @Override
    public String getShowVoiceContent() {
        return this.showVoiceContent;
    }
    @Override
    public void setAutoLoginByPW(boolean autoLoginByPW) {
        this.autoLoginByPW = autoLoginByPW;
    }
    @Override
    public boolean getAutoLoginByPW() {
        return this.autoLoginByPW;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
