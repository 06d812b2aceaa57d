/*
 * Turns each pay-page request (a WebViewModelProxy) into an Intent and starts it. Plain pages and
 * both agreement pages go through openWebActivity, which carries a WebViewModel built by model().
 * Posted pages and the sign page go through postIntent to the card web page, which is addressed by
 * class name; the PayPal and sign intro pages are also addressed by name. A page is started for a
 * result when the proxy's request code is 0 or more; the posted page instead falls back to
 * REQUEST_CODE_CREDIT_CARD.
 */
package com.didi.sdk.payment.view.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

/**
 * Opens the pay pages' web pages in the app's web container: plain pages in WebActivity, the
 * card check and the bank's sign page (posted) in CreditCardWebActivity, PayPal's sign page in
 * PayPalActivity and the sign intro in SignIntroActivity.
 */
public class PayWebViewListener implements WebViewListener {

    /** the request code CreditCardActivity reads the card check's answer with */
    static final int REQUEST_CODE_CREDIT_CARD = 1;

    /** named, not imported: these pages use the pay API, which opens its pages through this listener */
    static final String SIGN_INTRO_ACTIVITY = "com.didi.sdk.pay.sign.SignIntroActivity";
    static final String CREDIT_CARD_WEB_ACTIVITY = "com.didi.sdk.pay.sign.CreditCardWebActivity";
    static final String PAYPAL_ACTIVITY = "com.didi.sdk.pay.sign.PayPalActivity";

    @Override
    public void callWebView(WebViewModelProxy proxy) {
        openWebActivity(proxy.getActivity(), proxy, WebActivity.class);
    }

    @Override
    public void callFusionWebView(WebViewModelProxy proxy) {
        openWebActivity(proxy.getActivity(), proxy, WebActivity.class);
    }

    @Override
    public void callPostWebView(Activity context, WebViewModelProxy proxy) {
        Intent intent = postIntent(context, proxy);
        // A proxy left at its default code -1 is started with 1, so the card check's answer always
        // comes back; a code of 5 stays 5.
        int requestCode = proxy.getRequestCode() >= 0 ? proxy.getRequestCode() : REQUEST_CODE_CREDIT_CARD;
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void callPaypalWebView(WebViewModelProxy proxy) {
        Activity activity = proxy.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, PAYPAL_ACTIVITY);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model(proxy));
        // With a fragment set, the fragment's onActivityResult hears the answer instead of the
        // activity's.
        if (proxy.getFragment() != null) {
            proxy.getFragment().startActivityForResult(intent, proxy.getRequestCode());
        } else {
            activity.startActivityForResult(intent, proxy.getRequestCode());
        }
    }

    @Override
    public void callSignWebActivity(WebViewModelProxy proxy) {
        Activity activity = proxy.getActivity();
        if (activity != null) {
            // Unlike callPostWebView, the proxy's code is used as it is, so at the default -1 the
            // page starts without a result being awaited.
            activity.startActivityForResult(postIntent(activity, proxy), proxy.getRequestCode());
        }
    }

    @Override
    public void callWxagentAgreement(Context context, WebViewModelProxy proxy) {
        openWebActivity(context, proxy, WebActivity.class);
    }

    @Override
    public void callAliagentAgreement(Context context, WebViewModelProxy proxy) {
        openWebActivity(context, proxy, WebActivity.class);
    }

    @Override
    public void callSingIntroWebActivity(WebViewModelProxy proxy) {
        Activity activity = proxy.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, SIGN_INTRO_ACTIVITY);
        // Only the url is passed; the proxy's title, cache flag and post data are not.
        intent.putExtra("url", proxy.getUrl());
        activity.startActivityForResult(intent, proxy.getRequestCode());
    }

    /**
     * The keys title, url, postData and backUrl are the only data the card web page gets from the
     * proxy; model() is not used here.
     */
    private static Intent postIntent(Context context, WebViewModelProxy proxy) {
        Intent intent = new Intent().setClassName(context, CREDIT_CARD_WEB_ACTIVITY);
        intent.putExtra("title", proxy.getTitle());
        intent.putExtra("url", proxy.getUrl());
        intent.putExtra("postData", proxy.getPostData());
        intent.putExtra("backUrl", proxy.getBackUrl());
        return intent;
    }

    /**
     * Only url, title and the two flags are copied; post data, back url and type do not reach
     * pages opened with this model.
     */
    private static WebViewModel model(WebViewModelProxy proxy) {
        WebViewModel model = new WebViewModel();
        model.url = proxy.getUrl();
        model.title = proxy.getTitle();
        model.isSupportCache = proxy.isSupportCache();
        model.canChangeWebViewTitle = proxy.isCanChangeWebViewTitle();
        return model;
    }

    private static void openWebActivity(Context context, WebViewModelProxy proxy, Class<? extends Activity> page) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, page);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model(proxy));
        // Only an Activity can get a result back, so a result is asked for only when both
        // conditions hold: an Activity with code 2 is started for result 2, and one with -1 is
        // simply started.
        if (context instanceof Activity && proxy.getRequestCode() >= 0) {
            ((Activity) context).startActivityForResult(intent, proxy.getRequestCode());
        } else {
            if (!(context instanceof Activity)) {
                // Android refuses to start an activity from a non-Activity context, such as the
                // application, unless it is given a new task; in that branch the request code is
                // dropped.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
