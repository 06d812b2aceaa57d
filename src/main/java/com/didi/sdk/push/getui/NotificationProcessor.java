/*
 * Routes a tapped push notification to its destination based on the parsed CommonRedirectModel.
 * processNotification branches on linkType: type 1 opens http or https URLs in WebActivity or
 * forwards the link content to the push component, and type 2 leads to a native target. For native
 * links a logged-out user is sent to login first, and the page switch runs from the login
 * callback. A logged-in user gets the page switch at once, followed by business-specific
 * forwarding in dispatcherBusiness. The class is a lazily created singleton with no mutable state
 * of its own.
 */
package com.didi.sdk.push.getui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.app.BroadcastSender;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.Location;
import com.didi.sdk.push.getui.model.CommonRedirectModel;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.sidebar.manager.SideWebPageManager;
import com.didi.sdk.statistic.TraceLog;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.share.spi.TheOneComponentManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public class NotificationProcessor {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NotificationProcessor sInstance;

    public static NotificationProcessor getInstance() {
        if (sInstance == null) {
            synchronized (NotificationProcessor.class) {
                if (sInstance == null) {
                    sInstance = new NotificationProcessor();
                }
            }
        }
        return sInstance;
    }

    private NotificationProcessor() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * commonRedirectModel must be non-null. A linkType other than 1 or 2 does nothing here, and
     * GPushRedirectImp shows type 0 as a dialog instead of calling this method.
     */
    public void processNotification(Context context, CommonRedirectModel commonRedirectModel) {
        //web
        if (commonRedirectModel.linkType == 1) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = commonRedirectModel.mWebRedirect.url;
            // An empty URL ends the web branch with no action. A non-empty one that is not http or
            // https, such as a custom scheme, is forwarded as a direct call under the
            // pay_info_topic topic instead of being loaded.
            if (!TextUtils.isEmpty(webViewModel.url)) {
                // 显示网页
                if (webViewModel.url.startsWith("http://") || webViewModel.url.startsWith("https://")) {
                    Intent webIntent = new Intent(context, WebActivity.class);
                    webIntent.putExtra("web_view_model", webViewModel);
                    context.startActivity(webIntent);
                } else {
                    // Call direct
                    if (commonRedirectModel.linkContent != null) {
                        DPushBody body = new DPushBody();
                        // The link content is serialized with toString and then converted to bytes
                        // with the platform default charset before dispatch.
                        body.setData(commonRedirectModel.linkContent.toString().getBytes());
                        TheOneComponentManager.getInstance().getComponent(IPushComponent.class).dispatcherPush(DPushType.GEITUI_PUSH.getName(), body, "pay_info_topic");
                    }
                }
            }
        } else if (commonRedirectModel.linkType == 2) {	//native
            Log.d("xyz", "commonRedirectModel.mNativeRedirect.type: " + commonRedirectModel.mNativeRedirect.type);

			//没登陆
            if (!LoginFacade.isLoginNow()) {
                pushForNoLogin(context, commonRedirectModel);
            } else {
                // Page switching comes before business forwarding, so both run for a logged-in
                // user, while the logged-out path reaches only turnTargetPage after login.
                turnTargetPage(context, commonRedirectModel);
                dispatcherBusiness(commonRedirectModel.businessid, commonRedirectModel);
            }
        }

    }

    private void pushForNoLogin(Context context, final CommonRedirectModel commonRedirectModel) {

        // When a last known location is available, it is passed to the login screen as strings
        // under key_lat and key_lng; without one the extras stay empty.
        DIDILocation curLocation = Location.getLastKnownLocation(context);
        Bundle extra = new Bundle();
        if (null != curLocation) {
            String lat = String.valueOf(curLocation.getLatitude());
            String lng = String.valueOf(curLocation.getLongitude());
            extra.putString("key_lat", lat);
            extra.putString("key_lng", lng);
        }

        final LoginListeners.LoginListener loginListener = new LoginListeners.LoginListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSucc() {
                // The listener unregisters itself on success and on failure, so one login attempt
                // triggers at most one page switch and the listener is not left registered.
                LoginFacade.removeLoginListener(this);
                turnTargetPage(context, commonRedirectModel);

            }

            @Override
            public void onFail() {
                LoginFacade.removeLoginListener(this);
                //登落失败 不做跳转
            }
        };
        // The listener is added before the login screen is launched, so it is in place when that
        // screen reports a result.
        LoginFacade.addLoginListener(loginListener);
        LoginFacade.go2LoginActivity(context, context.getPackageName(), extra);
    }

    private void turnTargetPage(Context context, CommonRedirectModel commonRedirectModel) {
        // This SWITCH_CONTEXT intent is sent only for type 1; type 8 builds its own ACTION_VIEW
        // intent.
        Intent intent = new Intent("com.garmetro.action.SWITCH_CONTEXT");
        IPushComponent pushComponent = TheOneComponentManager.getInstance().getComponent(IPushComponent.class);
        // Each native type maps to one action: 1 and 8 send broadcasts with OneReceiver URIs, 2
        // and 3 open the sidebar web page with that same number, 4 only logs a trace event, 5
        // forwards the link content under topic 268, and any other type does nothing.
        switch (commonRedirectModel.mNativeRedirect.type) {
            case 1: {
                intent.setData(Uri.parse("OneReceiver://premium/entrance"));
                intent.putExtra("extra_business_data_with_callback", false);
                BroadcastSender.getInstance(context).sendBroadcast(intent);
            }
            break;
            case 2: {
                SideWebPageManager.getInstance().openSidebarWebActivity(context, 2);
            }
            break;
            case 3: {
                SideWebPageManager.getInstance().openSidebarWebActivity(context, 3);
            }
            break;
            case 4:
                TraceLog.addLogWithTab("theone_ppx_home18_ck");
                break;
            case 5:
                DPushBody body = new DPushBody();
                body.setData(commonRedirectModel.linkContent.toString().getBytes());
                pushComponent.dispatcherPush(DPushType.GEITUI_PUSH.getName(), body, "268");
                break;
            case 8: {
                Logger.t("getuitag").normalLog("link to sofa....");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("OneReceiver://sofa/entrance"));
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                BroadcastSender.getInstance(context).sendBroadcast(i);
            }
            break;
            default:
                break;
        }
    }

    /**
     * A businessId of -1 means none, and a push without linkContent forwards nothing. Only 262 and
     * 273 are forwarded, each using its own id as the topic. For example, 273 is sent as "273".
     * Both string comparisons act as plain int equality.
     */
    private void dispatcherBusiness(int businessId, CommonRedirectModel commonRedirectModel) {
        if (businessId != -1 && commonRedirectModel.linkContent != null) {
            IPushComponent pushComponent = TheOneComponentManager.getInstance().getComponent(IPushComponent.class);
            if ("262".equals(String.valueOf(businessId))) {
                DPushBody body = new DPushBody();
                body.setData(commonRedirectModel.linkContent.toString().getBytes());
                pushComponent.dispatcherPush(DPushType.GEITUI_PUSH.getName(), body, "262");
            }
            else if (String.valueOf(273).equals(String.valueOf(businessId))) {
                DPushBody body = new DPushBody();
                body.setData(commonRedirectModel.linkContent.toString().getBytes());
                pushComponent.dispatcherPush(DPushType.GEITUI_PUSH.getName(), body, "" + String.valueOf(businessId));
            }
        }
    }
}
