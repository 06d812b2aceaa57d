/*
 * Opens the payment flow's web pages by delegating to whatever WebViewListener
 * WebViewListenerHolder holds. Every entry point reads the listener and does nothing if it is
 * null. Otherwise it fills a fresh WebViewModelProxy with the activity or fragment, title, URL,
 * post data, request code and a TYPE_ constant as needed. It then passes the proxy to the matching
 * listener callback. The listener decides how the page is shown; this class only packages the
 * request.
 */
package com.didi.sdk.payment.view.browser;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.didi.hotpatch.Hack;

/**
 * 网页控制
 */
public class BrowserUtil {

    /**
     * Type codes stored on the proxy so the listener can tell which kind of page it was asked to
     * open.
     */
    public static final int TYPE_START_INTERNAL = 0;
    public static final int TYPE_CREDIT_CARD    = 1;
    public static final int TYPE_ACTIVITY_OPEN_PAYPAL = 2;
    public static final int TYPE_FRAGMENT_OPEN_PAYPAL = 3;
    public static final int TYPE_SIGN_WEB = 4;
    public static final int TYPE_WX_AGENT = 5; // 微信委托协议

    public BrowserUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 启动支付流程里WebView
     */
    public static void startInternalWebActivity(Activity context, String title, String url) {
        // A null listener makes this a silent no-op, as in every method here.
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setActivity(context);
            webViewModelProxy.setTitle(title);
            webViewModelProxy.setUrl(url);
            webViewModelProxy.setType(TYPE_START_INTERNAL);
            listener.callWebView(webViewModelProxy);
        }
    }

    /**
     * 启动正常的WebView
     */
    public static void startFusionWebActivity(Activity context, String title, String url) {
        // Unlike the internal variant, this sets no type, and the request goes to
        // callFusionWebView.
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setActivity(context);
            webViewModelProxy.setTitle(title);
            webViewModelProxy.setUrl(url);
            listener.callFusionWebView(webViewModelProxy);
        }
    }

      /**
     * 启动正常的WebView
     */
    public static void startFusionWebActivity(Activity context, String title, String url,int requestCode) {
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setActivity(context);
            webViewModelProxy.setTitle(title);
            webViewModelProxy.setUrl(url);
            // Same as the three-argument form, plus a request code carried on the proxy for the
            // listener.
            webViewModelProxy.setRequestCode(requestCode);
            listener.callFusionWebView(webViewModelProxy);
        }
    }


    /**
     * The credit-card page carries post data and a back URL besides the title and URL and is
     * tagged TYPE_CREDIT_CARD. The activity is also passed to callPostWebView directly.
     */
    public static void startCreditCardWebActivity(Activity context, String title, String url, String postData, String backUrl) {
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setActivity(context);
            webViewModelProxy.setTitle(title);
            webViewModelProxy.setUrl(url);
            webViewModelProxy.setPostData(postData);
            webViewModelProxy.setBackUrl(backUrl);
            webViewModelProxy.setType(TYPE_CREDIT_CARD);
            listener.callPostWebView(context, webViewModelProxy);
        }
    }

    public static void startPaypalWebActivity(Activity activity, String title, String url,int requestCode){
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setActivity(activity);
            webViewModelProxy.setTitle(title);
            webViewModelProxy.setUrl(url);
            webViewModelProxy.setType(TYPE_ACTIVITY_OPEN_PAYPAL);
            webViewModelProxy.setRequestCode(requestCode);
            // Both PayPal variants turn off title changes on the proxy.
            webViewModelProxy.setCanChangeWebViewTitle(false);
            listener.callPaypalWebView(webViewModelProxy);

        }
    }

    /**
     * The fragment must be attached, because its activity is read from fragment.getActivity(),
     * which returns null when the fragment is detached. Both the fragment and its activity go on
     * the proxy, tagged TYPE_FRAGMENT_OPEN_PAYPAL to set it apart from the activity form.
     */
    public static void startPaypalWebActivity(Fragment fragment, String title, String url, int requestCode){
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setActivity(fragment.getActivity());
            webViewModelProxy.setFragment(fragment);
            webViewModelProxy.setType(TYPE_FRAGMENT_OPEN_PAYPAL);
            webViewModelProxy.setTitle(title);
            webViewModelProxy.setUrl(url);
            webViewModelProxy.setRequestCode(requestCode);
            webViewModelProxy.setCanChangeWebViewTitle(false);
            listener.callPaypalWebView(webViewModelProxy);

        }
    }


    /**
     * 启动签到WebView
     */
    public static void startSignWebActivity(Activity context, String url, String postData, int requestCode) {
        // No title is set; the post data and request code go with the URL to callSignWebActivity.
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setActivity(context);
            webViewModelProxy.setType(TYPE_SIGN_WEB);
            webViewModelProxy.setUrl(url);
            webViewModelProxy.setPostData(postData);
            webViewModelProxy.setRequestCode(requestCode);
            listener.callSignWebActivity(webViewModelProxy);
        }
    }

    /**
     * 启动微信委托协议页面
     */
    public static void startWxAgentAgreementWebActivity(Context context, String title, String url){
        // Only the type, the URL and a disabled cache are set on the proxy, and the context is
        // passed to the listener separately.
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setType(TYPE_WX_AGENT);
            webViewModelProxy.setUrl(url);
            webViewModelProxy.setSupportCache(false);
            listener.callWxagentAgreement(context, webViewModelProxy);
        }
    }

    /**
     * Builds the same proxy as the WeChat agreement method, including TYPE_WX_AGENT, and hands it
     * to callAliagentAgreement.
     */
    public static void startAliAgentAgreementWebActivity(Context context, String title, String url){
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setType(TYPE_WX_AGENT);
            webViewModelProxy.setUrl(url);
            webViewModelProxy.setSupportCache(false);
            listener.callAliagentAgreement(context, webViewModelProxy);
        }
    }

    /**
     * Carries only the activity, URL and request code, with no type or title.
     */
    public static void startSingIntroWebActivity(Activity context,String url, int requestCode){
        WebViewListener listener = WebViewListenerHolder.getListener();
        if (listener != null) {
            WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
            webViewModelProxy.setActivity(context);
            webViewModelProxy.setUrl(url);
            webViewModelProxy.setRequestCode(requestCode);
            listener.callSingIntroWebActivity(webViewModelProxy);
        }

    }

}
