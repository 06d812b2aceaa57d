/*
 * Shows a web page in a PopupWindow that spans the width and visible height of the activity's
 * window. The caller sets the URL and listener, then calls showAtLocation. That call registers for
 * the "estimate_dynamic" bus event, inflates a fresh view tree, replaces the popup, clears any
 * error overlay and loads the page. While the page loads, the web client toggles a spinner and an
 * error overlay, and updateUI copies the page title to the title bar. The back button, the close
 * id and any "estimate_dynamic" event all lead to dismiss(), which destroys the web view, closes
 * the popup, posts "estimate_dynamic_dismiss" and unregisters.
 */
package com.garmetro.guarana.component.estimate.dynamicprice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.util.Logger2;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.FusionWebViewClient;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.garmetro.guarana.R;

public class GuaDynamicWebPopupWindow implements View.OnClickListener, UpdateUIHandler {
    private View contentView;
    private CommonTitleBar titleBar;
    private FusionWebView webView;
    private String dynamicUrl;
    private PopupWindow popupWindow;
    private GuaDynamicUpdatePriceListener listener;
    private View errorLayout;
    private ImageView errorImage;
    private TextView errorText;
    private ProgressBar loadingView;
    /**
     * Must be an Activity, because getPopupWindowParams casts it unconditionally and updateUI
     * ignores any other Context.
     */
    private Context context;
    private static final String TAG = "GuaDynamicWebPopupWindow";
    /**
     * The constructor's setType call replaces this default with the tip or confirm style before
     * any popup exists.
     */
    protected int animStyle = R.style.CarPopupAnimation;
    private boolean tip = false;

    public GuaDynamicWebPopupWindow(Context ctx, boolean tip) {
        this.context = ctx;
        setType(tip);
        // This registration happens here and again on every show, and dismiss() unregisters it.
        // A popup shown again after dismiss() still closes on that event.
        EventBus2.getInstance().register("estimate_dynamic", eventListener);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setType(boolean tip) {
        this.tip = tip;
        setPopupWindowAnimStyle(this.tip ? R.style.CarDynamicPopupTipAnimation
            : R.style.CarDynamicPopupConfirmAnimation);

        // When a popup already exists, the new style is applied to it and its height is measured
        // again from the current visible frame. Its width stays as it was built.
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(animStyle);
            ViewGroup.LayoutParams params = getPopupWindowParams();
            popupWindow.setHeight(params.height);
        }
    }
    /**
     * The visible display frame leaves out system bars. For example, a frame from y=72 to y=1920
     * gives a height of 1848, and the width is MATCH_PARENT.
     */
    protected ViewGroup.LayoutParams getPopupWindowParams() {
        Rect outRect = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(outRect);
        int height = outRect.height();

        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Inflates a new view tree on every call, so each view field points at the newest inflation.
     * The web view reports page events to updateUI through this object.
     */
    protected void initView() {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.car_dynamic_web, null);

        titleBar = (CommonTitleBar)contentView.findViewById(R.id.title_bar);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        webView = (FusionWebView)contentView
                .findViewById(R.id.car_dynamic_webview);
        webView.setUpdateUIHandler(this);
        errorLayout = contentView.findViewById(R.id.car_dynamic_web_error_layout);

        errorImage = (ImageView) contentView
                .findViewById(R.id.car_dynamic_web_error_image);
        errorText = (TextView) contentView
                .findViewById(R.id.car_dynamic_web_error_text);
        loadingView = (ProgressBar) contentView
                .findViewById(R.id.car_dynamic_web_loading);

        // setDisplayZoomControls exists only from Honeycomb onward, so older devices turn zoom off
        // entirely instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        else {
            webView.getSettings().setSupportZoom(false);
        }

        webView.setWebViewClient(new DynamicWebViewClient(webView));
        // LOAD_NO_CACHE makes every load, including a retry from the error overlay, fetch from the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkImage(false);
    }

    // 自定义Client
    public class DynamicWebViewClient extends FusionWebViewClient {
        public DynamicWebViewClient(HybridableContainer container) {
            super(container);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
        /**
         * Picks the icon and text by error code. Connection-type errors and unrecognised codes
         * make the overlay tappable, and a tap reaches onClick, which hides the overlay and
         * reloads. File-not-found and timeout errors clear the listener, so tapping the overlay
         * does nothing.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                errorImage.setImageResource(R.drawable.icon_webview_error_notfound);
                errorText.setText(R.string.webview_error_notfound);
                errorLayout.setOnClickListener(null);
            }
            else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                    errorCode == WebViewClient.ERROR_CONNECT ||
                    errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                errorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
                errorText.setText(R.string.webview_error_connectfail);
                errorLayout.setOnClickListener(GuaDynamicWebPopupWindow.this);
            }
            else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                errorImage.setImageResource(R.drawable.icon_webview_error_busy);
                errorText.setText(R.string.webview_error_busy);
                errorLayout.setOnClickListener(null);
            }
            else {
                errorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
                errorText.setText(R.string.webview_error_connectfail);
                errorLayout.setOnClickListener(GuaDynamicWebPopupWindow.this);
            }
            errorLayout.setVisibility(View.VISIBLE);
        }
        
        /**
         * Together with onPageStarted, this keeps the spinner visible only while a page is
         * loading.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.setVisibility(View.GONE);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the work to the UI thread so the title bar is touched there, whatever thread calls
     * this method. Only the "web_title" action with a String first argument has any effect.
     */
    @Override
    public void updateUI(final String action, final Object... args) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    if ("web_title".equals(action) && args != null
                            && args[0] instanceof String) {
                        titleBar.setTitle((String) args[0]);
                    }
                }
            });
        }
    }

    /**
     * Needs a non-null webView, which holds from initView until dismiss.
     */
    private void loadDynamicUrl() {
        webView.loadUrl(dynamicUrl);
    }

    public void setDynamicUrl(String url) {
        this.dynamicUrl = url;
    }
    
    public void setPopupWindowAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * A popup that is still showing is dismissed before the field is overwritten, because
     * otherwise it would stay on screen with no reference left to close it. The new popup is
     * created non-focusable.
     */
    protected void initPopupWindow() {
        initView();
        ViewGroup.LayoutParams params = getPopupWindowParams();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(contentView, params.width, params.height,
                false);
        popupWindow.setAnimationStyle(animStyle);
    }

    public void showAtLocation(View parent, int gravity) {
        // Unregistering first removes the registration made by the constructor or an earlier show
        // before it is added again. This also restores the registration after a dismiss() has
        // removed it.
        EventBus2.getInstance().unregister("estimate_dynamic", eventListener);
        EventBus2.getInstance().register("estimate_dynamic", eventListener);
        initPopupWindow();
        // Hides any error overlay so the new load starts without it.
        if (errorLayout != null) {
            if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
            }
        }
        loadDynamicUrl();
        Logger2.info("GuaDynamicWebPopupWindow contentView " + parent + " : " + gravity);
        // With offsets of 0 and 0, gravity alone places the popup in the parent's window.
        popupWindow.showAtLocation(parent, gravity, 0, 0);
    }

    /**
     * Returns false before the first show and after dismiss, since dismiss nulls popupWindow.
     */
    public boolean isShow() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Any "estimate_dynamic" event closes the popup, whatever its payload.
     */
    EventBus2.EventListener2<EventBus2.Event> eventListener = new EventBus2.EventListener2<EventBus2.Event>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onEvent(String key, EventBus2.Event param) {
            dismiss();
        }
    };

    /**
     * A second call only unregisters, because both fields are already null after the first.
     * "estimate_dynamic_dismiss" is posted only when a popup was actually showing. Afterwards
     * onClick's retry does nothing until showAtLocation builds a new web view.
     */
    public void dismiss() {
        if (webView != null) {
            webView.onDestory();
            webView = null;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            EventBus2.getInstance().post("estimate_dynamic_dismiss");
            popupWindow = null;
        }
        EventBus2.getInstance().unregister("estimate_dynamic", eventListener);
    }

    public void setListeners(GuaDynamicUpdatePriceListener listener) {
        this.listener = listener;
    }

    /**
     * Handles taps on the error overlay and on the close id. Close dismisses the popup and then
     * calls cancelCall, which is the only listener callback used here. The title bar's back button
     * dismisses without calling it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.car_dynamic_web_error_layout) {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
            if (webView != null) {
                loadDynamicUrl();
            }
        }
        else if (id == R.id.car_dynamic_web_close) {
            dismiss();
            if (listener != null) {
                listener.cancelCall();
            }
        }
    }
 }
