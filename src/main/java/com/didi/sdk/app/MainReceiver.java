/*
 * Listens on the app-local broadcast bus for business-switch, guide-flow, dialog, red-dot, city,
 * locale, traffic and external-scheme actions, and turns each into a call on the owning
 * MainActivity. The activity creates the receiver, and registerSelf and unregisterSelf bracket its
 * lifetime. onReceive dispatches on the action string, and the helpers rewrite incoming
 * OneReceiver URIs into OneTravel entrance URIs before handing them to switchBusiness. Several
 * branches act only while BusinessContextManager reports the home page, and external routing acts
 * only for a logged-in user.
 */
package com.didi.sdk.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISettingComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.sidebar.account.MyAccountEditActivity;
import com.didi.sdk.sidebar.account.MyAccountNewActivity;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import java.util.List;

class MainReceiver extends BroadcastReceiver {
    /**
     * Intern switch requests are switched whatever page is showing, unlike ACTION_SWITCH_CONTEXT,
     * which only acts on the home page.
     */
    static final String ACTION_INTERN_SWITCH_CONTEXT = "com.garmetro.intern.action.SWITCH_CONTEXT";
    static final String ACTION_SWITCH_CONTEXT = "com.garmetro.action.SWITCH_CONTEXT";
    static final String ACTION_INTERN_GUIDE_FLOW = "com.garmetro.intern.action.GUIDE_FLOW";
    /**
     * ACTION_GUIDE_FLOW is what the intern guide flow re-sends; it is not in registerSelf's
     * filter, so this receiver never handles it itself.
     */
    static final String ACTION_GUIDE_FLOW = "com.garmetro.action.GUIDE_FLOW";
    static final String ACTION_SHOWING_DIALOG = "com.garmetro.action.SHOWING_DIALOG";
    static final String ACTION_RED_DOT = "com.garmetro.action.RED_DOT";
    static final String ACTION_MAP_TRAFFIC = "com.garmetro.action.MAP_TRAFFIC";
    static final String ACTION_AUTO_SWITCH_LOCALE = "com.garmetro.action.AUTO_SWITCH_LOCALE";
    static final String ACTION_CHANGE_CITY = "com.garmetro.action.CHANGE_CITY";
    /**
     * The business data and callback flag extras are copied by forwardEntranceIntent, while the
     * business id and red-dot status extras are read by handleRedDot.
     */
    static final String EXTRA_BUSINESS_DATA = "extra_business_data";
    static final String EXTRA_BUSINESS_DATA_WITH_CALLBACK = "extra_business_data_with_callback";
    static final String EXTRA_BUSINESS_ID = "extra_business_id";
    static final String EXTRA_BUSINESS_RED_DOT_STATUS = "extra_business_red_dot_status";
    private static Logger logger = LoggerFactory.getLogger("MainReceiver");
    /**
     * Local broadcasts stay inside this process; the manager is obtained from mainActivity in the
     * constructor.
     */
    private LocalBroadcastManager localBroadcastManager;
    private MainActivity mainActivity;

    /**
     * Construction does not register anything; registerSelf must be called separately before any
     * broadcast arrives.
     */
    public MainReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        localBroadcastManager = LocalBroadcastManager.getInstance(mainActivity);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    void registerSelf() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_INTERN_SWITCH_CONTEXT);
        intentFilter.addAction(ACTION_INTERN_GUIDE_FLOW);
        intentFilter.addAction(ACTION_SWITCH_CONTEXT);
        intentFilter.addAction(ACTION_SHOWING_DIALOG);
        intentFilter.addAction(ACTION_RED_DOT);
        intentFilter.addAction(ACTION_MAP_TRAFFIC);
        intentFilter.addAction(ACTION_AUTO_SWITCH_LOCALE);
        intentFilter.addAction(ACTION_CHANGE_CITY);
        // The external routing action has no constant, so this literal must stay identical to the
        // matching case label in onReceive.
        intentFilter.addAction("com.garmetro.action.EXTERNAL_INTENT");
        intentFilter.addDataScheme("OneTravel");
        intentFilter.addDataScheme("OneReceiver");
        // IntentFilter treats a missing data scheme as "", so this entry lets intents without a
        // data URI, such as city change or red dot, still match; without it, once schemes are
        // listed, only OneTravel and OneReceiver URIs would pass.
        intentFilter.addDataScheme("");
        localBroadcastManager.registerReceiver(this, intentFilter);
        logger.info("registerSelf() called");
    }

    /**
     * Must pair with registerSelf so the receiver does not keep mainActivity after it goes away.
     */
    void unregisterSelf() {
        // LocalBroadcastManager ignores unregistering a receiver that was never registered, so a
        // stray call here does not throw.
        localBroadcastManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        logger.info("onReceive() called with: context = [%s]], intent = [%s]", context, intent);

        String action = intent.getAction();
        // Returning early matters because a switch on a null String throws NullPointerException.
        if (action == null) return;

        switch (action) {
            case ACTION_INTERN_SWITCH_CONTEXT: // intern
                Uri uri = intent.getData();
                if (uri != null) {
                    logger.info("switch context: %s", uri);
                    // The copy keeps the original extras and flags; only its data URI is replaced
                    // below.
                    Intent intentCopy = new Intent(intent);
                    Uri.Builder builder = new Uri.Builder();
                    String scheme = uri.getScheme();
                    if ("OneReceiver".equals(scheme)) {
                        builder.scheme("OneTravel");
                    } else {
                        builder.scheme(scheme);
                    }
                    builder.path(uri.getPath());
                    builder.authority(uri.getHost());
                    Uri mutableUri = builder.build();
                    logger.info("uri: %s", mutableUri);
                    intentCopy.setData(mutableUri);
                    mainActivity.switchBusiness(intentCopy); // global switch business context
                } else {
                    logger.error("no data in Intent");
                }
                break;
            case ACTION_INTERN_GUIDE_FLOW: // intern
                Uri guideFlowUri = intent.getData();
                if (guideFlowUri == null) {
                    logger.debug("guideFlow: no data found in Intent");
                    return;
                }
                String flow = guideFlowUri.getHost();
                if (flow == null) {
                    logger.debug("guideFlow: no host found in Intent");
                    return;
                }

                final Intent forwardIntent = new Intent();
                forwardIntent.setData(Uri.parse("OneTravel://" + flow + "/entrance"));
                mainActivity.switchBusiness(forwardIntent);

                // The re-sent copy keeps the original data and extras and changes only the action,
                // and it is sent after the business switch has been requested.
                final Intent guideIntent = new Intent(intent);
                guideIntent.setAction(MainReceiver.ACTION_GUIDE_FLOW);
                BroadcastSender.getInstance(context).sendBroadcast(guideIntent);
                logger.debug("guideFlow: send Intent -> %s", guideIntent);

                break;
            case MainReceiver.ACTION_SWITCH_CONTEXT:
                // Switch requests that arrive away from the home page are dropped, not queued.
                if (BusinessContextManager.getInstance().isInHomePage()) {
                    forwardEntranceIntent(intent);
                } else {
                    logger.debug("can't switch business context because isn't in HOME page...");
                }
                break;
            case MainReceiver.ACTION_AUTO_SWITCH_LOCALE:
                if (BusinessContextManager.getInstance().isInHomePage()) {
                    mainActivity.showSwitchLocaleDialog();
                } else {
                    logger.debug("can't show switch locale dlg because isn't in HOME page...");
                }
                break;
            case MainReceiver.ACTION_CHANGE_CITY:
                // A missing cityId falls back to 1, and a missing cityName is passed on as null.
                int cityId = intent.getIntExtra("cityId", 1);
                String cityName = intent.getStringExtra("cityName");
                mainActivity.handleCityChange(context, cityId, cityName, null, true);
                break;
            case MainReceiver.ACTION_SHOWING_DIALOG:
                // A dialog needs the home page, a true result from the getTopActivity check and
                // non-empty title and content; when any of these fails, nothing is shown and
                // nothing is logged.
                if (BusinessContextManager.getInstance().isInHomePage()) {
                    final String dialogTitle = intent.getStringExtra("title");
                    final String dialogContent = intent.getStringExtra("content");

                    if (!Utils.getTopActivity(mainActivity, SchemeDispatcher.class)) {
                        return;
                    }

                    if (!TextUtils.isEmpty(dialogTitle) && !TextUtils.isEmpty(dialogContent)) {
                        AlertDialogFragment.Builder dialogBuilder = new AlertDialogFragment.Builder(mainActivity);
                        dialogBuilder.setTitle(dialogTitle);
                        dialogBuilder.setMessage(dialogContent);
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.setIcon(AlertController.IconType.FACE);
                        dialogBuilder.setPositiveButton(R.string.me_known, new AlertDialogFragment.OnClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {}
                                }
                            }

                            @Override
                            public void onClick(AlertDialogFragment dialog, View which) {
                                dialog.dismiss();
                            }
                        });
                        mainActivity.showDialog(dialogBuilder.create());
                    }
                }
                break;
            case MainReceiver.ACTION_RED_DOT:
                handleRedDot(intent);
                break;

            case "com.garmetro.action.EXTERNAL_INTENT": //外部Scheme跳转路由Intent
                String scheme = intent.getStringExtra("scheme");
                // Routes only for a logged-in user whose scheme extra is exactly the app's link
                // scheme, "guaranaOneTravel" (as SchemeDispatcher sends it), case-sensitive.
                if (LoginFacade.isLoginNow() && !TextUtil.isEmpty(scheme)
                        && scheme.equals("guaranaOneTravel")) {
                    routeToPage(context, intent);
                }
                break;
            case MainReceiver.ACTION_MAP_TRAFFIC:
                // When the isEnabled extra is missing, traffic is turned on.
                mainActivity.setTrafficEnabled(intent.getBooleanExtra("isEnabled", true));
                break;
            default:
                break;
        }
    }

    private void routeToPage(Context context, Intent intent) {
        // The real target travels as a nested Intent in the "intent" extra. Its first path segment
        // picks the page: a data URI with path /travel_safty/x gives "travel_safty". When there
        // are no segments, path stays "N/A", which matches no case.
        Intent arouteIntent = (Intent) intent.getParcelableExtra("intent");
        if (arouteIntent != null && arouteIntent.getData() != null) {
            List<String> segments = arouteIntent.getData().getPathSegments();
            String path = "N/A";
            if (segments != null && segments.size() > 0) {
                path = segments.get(0);
            }
            // Read once; each branch does nothing when no business context is current.
            BusinessContext currentBusinessContext = BusinessContextManager.getInstance().getCurBusinessContext();
            switch (path) {
                case "emergency_contacts":
                case "travel_safty":
                case "travel_autoshare":
                    // The three safety pages share the setting component's fragment class, and the
                    // path extra tells it which page to open. When the component or its class is
                    // unavailable, nothing happens.
                    ISettingComponent iSettingComponent = ComponentLoadUtil.getComponent(ISettingComponent.class);
                    if (iSettingComponent != null && iSettingComponent.getFragmentClass() != null) {
                        Intent settingIntent = new Intent(context, iSettingComponent.getFragmentClass());
                        settingIntent.setAction("com.garmetro.action.ONE");
                        settingIntent.putExtra("path", path);
                        if (settingIntent != null && currentBusinessContext != null) {
                            currentBusinessContext.getNavigation().transition(BusinessContextManager.getInstance().getCurBusinessContext(), settingIntent);
                        }
                    }
                    break;
                // Opens the account edit screen through the current context's navigation, with the
                // same action and path extra as the other branches.
                case "userProfileEditVc":
                    Intent userProfileEditIntent = new Intent(context, MyAccountEditActivity.class);
                    userProfileEditIntent.setAction("com.garmetro.action.ONE");
                    userProfileEditIntent.putExtra("path", path);
                    if (userProfileEditIntent != null && currentBusinessContext != null) {
                        currentBusinessContext.getNavigation().transition(BusinessContextManager.getInstance().getCurBusinessContext(), userProfileEditIntent);
                    }
                    break;

                // Opens the account screen in the same way as the edit branch.
                case "userProfileVc":
                    Intent userProfielIntent = new Intent(context, MyAccountNewActivity.class);
                    userProfielIntent.setAction("com.garmetro.action.ONE");
                    userProfielIntent.putExtra("path", path);
                    if (userProfielIntent != null && currentBusinessContext != null) {
                        currentBusinessContext.getNavigation().transition(BusinessContextManager.getInstance().getCurBusinessContext(), userProfielIntent);
                    }
                    break;
            }
        }
    }

    private void forwardEntranceIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) return;
        String businessId = uri.getHost();
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if ("OneReceiver".equals(scheme)
                && "/entrance".equals(path) && !TextUtils.isEmpty(businessId)) {
            // A fresh intent is built, so only the two extras below are passed on. Business data
            // is copied only when non-empty, and the callback flag defaults to true.
            Intent mutableIntent = new Intent();
            mutableIntent.setData(Uri.parse("OneTravel://"
                    + businessId + "/entrance"));
            String businessData = intent.getStringExtra(EXTRA_BUSINESS_DATA);
            if (!TextUtil.isEmpty(businessData)) { // passing business data to other business
                mutableIntent.putExtra(EXTRA_BUSINESS_DATA, businessData);
            }
            mutableIntent.putExtra(EXTRA_BUSINESS_DATA_WITH_CALLBACK, intent.getBooleanExtra(EXTRA_BUSINESS_DATA_WITH_CALLBACK, true));

            mainActivity.switchBusiness(mutableIntent);
        }
    }

    /**
     * Here -1 marks a missing status. setTabRedDot runs only with a non-empty id and a status
     * extra present, and any other int, such as 0, is passed through unchanged.
     */
    private void handleRedDot(Intent intent) {
        String businessId = intent.getStringExtra(EXTRA_BUSINESS_ID);
        int redDotStatus = intent.getIntExtra(EXTRA_BUSINESS_RED_DOT_STATUS, -1);
        if (!TextUtils.isEmpty(businessId) && redDotStatus != -1) {
            mainActivity.setTabRedDot(businessId, redDotStatus);
        }
    }
}
