/*
 * Shows the first-run guide pages and sends the user onward from the start button: a logged-in
 * user goes straight to the main screen, and anyone else enters the login flow. When login
 * completes, LoginFinishListenerImpl clears the need-guide flag, picks either the no-password
 * payment signing step or the main screen from the user type and an A/B group, and sends analytics
 * events. Signing ends in PayWayFinishListenerImpl, which opens the main screen. The static
 * helpers take the Activity to act on as a parameter, so these listeners can call them with
 * whatever Activity they receive.
 */
package com.didi.sdk.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.IDidiPayApi;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.transfer.TransferHelper;
import com.didi.sdk.utils.GuaranaApolloUtils;
import com.didi.sdk.view.CirclePageIndicator;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户引导页
 * 
 */
public class GuideActivity extends FragmentActivity implements
        View.OnClickListener {
    private ViewPager viewPager;
    private GuideAdapter guideAdapter;
    protected TextView startBtn = null;
    protected CirclePageIndicator mCirclePageIndicator;
    /**
     * Kept in a field so the anonymous listener built in startLoginForGuide can pass itself to
     * removeLoginListener from inside its own callbacks.
     */
    private LoginListeners.LoginListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On API 24 and above the stored app locale is applied again before super.onCreate and
        // setContentView, so the guide layout is inflated in that locale.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            MultiLocaleStore.getInstance().getLocaleHelper().refreshAppLocale(this);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.userguide_guide);
        GuideUtil.isGuideShowed = true;
        OmegaSDK.trackEvent("tone_p_x_app_welcome_sw");
        startBtn = (TextView) this.findViewById(R.id.userguide_start);
        startBtn.setOnClickListener(this);
        GuideUtil.startLocate(GuideActivity.this);
        viewPager = (ViewPager) this.findViewById(R.id.userguide_viewpager);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        guideAdapter = getAdapter();
        viewPager.setAdapter(guideAdapter);
        mCirclePageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The start button shows only on the last page; with the single page GuideAdapter
                // builds, getCount() - 1 is 0, so page 0 shows it.
                if (guideAdapter != null) {
                    startBtn.setVisibility(position == guideAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        startBtn.setBackgroundResource(com.didi.product.br.R.drawable.guarana_guid_button_bg);
        // Forced visible up front because onPageSelected is not called for the page shown first,
        // and with one page no later selection would reveal it.
        startBtn.setVisibility(View.VISIBLE);
        mCirclePageIndicator.setVisibility(View.GONE);


        // Closes the guide if a login succeeds while it is open; the listener removes itself only
        // on success, so after a failure it stays registered.
        LoginFacade.addLoginListener(new LoginListeners.LoginListener() {

            @Override
            public void onSucc() {
                GuideActivity.this.finish();
                LoginFacade.removeLoginListener(this);
            }

            @Override
            public void onFail() {
            }
        });

        TransferHelper.getInstance(this).showHintTransferDialog(this, 1);
    }

    /**
     * Subclasses can override this to supply other pages; onCreate calls it before wiring the
     * pager and indicator.
     */
    protected GuideAdapter getAdapter() {
        return new GuideAdapter(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        OmegaSDK.trackEvent("tone_p_x_welcome_start_ck");
        // When not logged in, the need-guide flag stays set here and is cleared later by the login
        // callbacks; either branch then closes the guide with a fade.
        if (LoginFacade.isLoginNow()) {
            GuideUtil.setNeedGuide(this, false);
            startMainActivity(this);
        } else {
            startLoginForGuide(this);
        }
        // overridePendingTransition comes after finish so the fade applies to this exit.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private static void startMainActivity(Activity activity) {
        Log.d("guide", "startMainActivity");
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }

    /**
     * The coordinates and map type go in as extras under the EXTRA_LAT, EXTRA_LON and
     * EXTRA_MAPTYPE keys, which the receiving screen has to read by the same names.
     */
    private static void startProductSelectActivity(Activity activity, String mapType, double lat, double lon) {
        Intent intent = new Intent(activity, ProductSelectActivity.class);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("EXTRA_LAT", lat);
        intent.putExtra("EXTRA_LON", lon);
        intent.putExtra("EXTRA_MAPTYPE", mapType);
        activity.startActivity(intent);
    }

    /**
     * Registers two callbacks before the login screen opens: a finish listener that decides where
     * the user goes next, and a login listener that clears the need-guide flag on success. The
     * extras bundle is passed empty.
     */
    private void startLoginForGuide(Activity activity) {

        Bundle extras = new Bundle();
        LoginFacade.setLoginFinishListener(new LoginFinishListenerImpl());
        // On a repeated call the field is overwritten, and both callbacks remove whichever
        // listener the field holds when they fire.
        loginListener = new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                GuideUtil.setNeedGuide(activity, false);
                LoginFacade.removeLoginListener(loginListener);
            }

            @Override
            public void onFail() {
                LoginFacade.removeLoginListener(loginListener);
            }
        };
        LoginFacade.addLoginListener(loginListener);
        LoginFacade.go2LoginActivityForGuide(activity, activity.getPackageName(), extras);
    }
    
    /**
     * Builds the no-password signing request from the current login token, device identifiers and
     * pay flag, then hands it to the payment API; PayWayFinishListenerImpl takes over once signing
     * finishes. bindType, originId and the trailing 1 are fixed values passed through as they are.
     */
    private static void startDidiPaySign(Activity activity){
        IDidiPayApi api = DidiPayApiFactory.createDidiPay();
        DIdiNoPasswordData.Param param = new DIdiNoPasswordData.Param();
        param.token = LoginFacade.getToken();
        param.suuid = SecurityUtil.getSUUID();
        param.deviceId = SecurityUtil.getDeviceId();
        param.listener = new PayWayFinishListenerImpl();
        param.bindType = 5;
        param.payFlag = LoginFacade.getPayFlag();
        param.originId = "5";
        api.sign(activity, param, 1);
    }


    /**
     * Opens the temporary login screen with no transition and gives it a
     * TempLoginfFinishListenerImpl through the intent, so finishing that screen moves on to
     * payment signing.
     */
    private static void startTempLoginActivity(Activity activity){
        Intent intent = new Intent(activity, TempLoginActivity.class);
        intent.putExtra(TempLoginActivity.EXTRA_FINISH_LISTENER, new TempLoginfFinishListenerImpl());
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
    
    static class TempLoginfFinishListenerImpl implements TempLoginActivity.LoginFinishListener {
        @Override
        public boolean onFinish(Activity activity) {
            // Moves from the temporary login screen into payment signing, then returns true to the
            // caller.
            startDidiPaySign(activity);
            return true;
        }
    }
    
    private static class PayWayFinishListenerImpl implements DIdiNoPasswordData.INoPasswordFinishListener {

        @Override
        public void onFinish(Activity activity) {
            // Both branches open the main screen with no animation; a missing location only adds a
            // warning to the log.
            if (GuideUtil.getLocation() == null) {
                Log.w("guide", "location is null");
                startMainActivity(activity);
                activity.overridePendingTransition(0, 0);
            } else {
                // 打开首页
                startMainActivity(activity);
                activity.overridePendingTransition(0, 0);
            }
        }
    }
    
    /**
     * Chooses the next screen once login completes. With GuideUtil.deubg set it always goes to
     * payment signing and leaves both the need-guide flag and the registered finish listener in
     * place. Otherwise it clears the flag, routes the user, sends tracking events and then clears
     * the finish listener.
     */
    private class LoginFinishListenerImpl implements LoginFinishListener {
        /**
         * A/B group that skips the signing step; it is reported as group 1.
         */
        private static final String abtestGroupSkipPay = "3";
        @Override
        public void onFinish(Activity activity) {
            String userType = LoginStore.getUserType();
            // Only user type "1" counts as new; a null or any other value is treated as an
            // existing user.
            boolean isNewUser = "1".equals(userType);
            if (GuideUtil.deubg) {
                startDidiPaySign(activity);
                activity.overridePendingTransition(0, 0);
            } else {
                GuideUtil.setNeedGuide(activity, false);

                // Signing is offered only to a new user who is logged in and not in group "3". For
                // example, a new user in group "2" goes to signing, while a user in group "3" or
                // an existing user goes to the main screen.
                String abTestGroup = GuaranaApolloUtils.getApolloPayMethodGuidAbtest();
                // 有token
                if (isNewUser && LoginFacade.isLoginNow() && !abtestGroupSkipPay.equals(abTestGroup)) {
                    startDidiPaySign(activity);
                } else {
                    startMainActivity(activity);
                }

                try {

                    if (isNewUser) {
                        int pState;
                        // Maps the A/B group to the reported value: "1" to 0, "2" to 2, "3" to 1,
                        // and any other group sends no event. A null group makes the string switch
                        // throw NullPointerException, which the catch below absorbs, so
                        // tone_p_x_wcode_vali_ck is skipped as well.
                        switch (abTestGroup) {
                            case "1":
                                pState = 0;
                                break;
                            case "2":
                                pState = 2;
                                break;
                            case abtestGroupSkipPay:
                                pState = 1;
                                break;
                            default:
                                pState = -1;
                                break;
                        }
                        if (pState != -1) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("pid", LoginStore.getUid());
                            map.put("group", pState);
                            OmegaSDK.trackEvent("Brazil_IAP_guide_show", map);
                        }
                    }
                    
                    // Sent for new and existing users alike, after any group event.
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", isNewUser ? "new" : "old");
                    OmegaSDK.trackEvent("tone_p_x_wcode_vali_ck", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These two steps sit outside the try block, so they still run when tracking
                // throws.
                activity.overridePendingTransition(0, 0);
                LoginFacade.setLoginFinishListener(null);
            }
        }
    }

}
