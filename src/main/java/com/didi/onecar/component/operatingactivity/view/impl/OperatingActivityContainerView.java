/*
 * Hosts one of four kinds of operating-activity content (icon list, embedded H5 page, image banner
 * or full-page web screen) under a closable title card. It implements every view contract by
 * forwarding to whichever sub-view setMode created. setMode must run first: it clears the previous
 * sub-view, builds the new one and sets a content height, and the forwarding methods that check
 * for null do nothing in other modes. Content and a loading or failure state view share the layout
 * and are swapped by visibility, while load success and failure are posted as EventBus2 events.
 */
package com.didi.onecar.component.operatingactivity.view.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.pair.KeyValuePair;
import com.didi.onecar.component.operatingactivity.model.BannerItem;
import com.didi.onecar.component.operatingactivity.model.OperatingItem;
import com.didi.onecar.component.operatingactivity.model.WebPageModel;
import com.didi.onecar.component.operatingactivity.view.IOperatingActivityContainer;
import com.didi.onecar.component.operatingactivity.view.OperatingActivityH5View;
import com.didi.onecar.component.operatingactivity.view.OperatingActivityIconsView;
import com.didi.onecar.component.operatingactivity.view.OperatingActivityImagesView;
import com.didi.onecar.component.operatingactivity.view.OperatingActivityWebView;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.widgets.CardTitleView;
import com.didi.onecar.widgets.LoadingStateView;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.unifiedPay.component.widget.FailStateView;
import com.garmetro.guarana.R;

import java.util.List;

public class OperatingActivityContainerView implements ViewTreeObserver.OnPreDrawListener,
        IOperatingActivityContainer {

    /**
     * Set by setHeight so the next onPreDraw checks once whether the new height got clipped;
     * onPreDraw clears it.
     */
    private boolean heightPending;
    private View rootView;
    private CardTitleView titleView;
    private ViewGroup stateContainer;
    private ViewGroup contentContainer;
    private Activity activity;
    private CloseListener closeListener;
    private OperatingActivityIconsView iconsView;
    /**
     * Null until setMode is called; it decides which of the four sub-view fields is non-null.
     */
    private Mode mode;
    private OperatingActivityH5View h5View;
    private OperatingActivityImagesView imagesView;
    private OperatingActivityWebView webView;
    public OperatingActivityContainerView(Activity activity, ViewGroup parent) {
        this.activity = activity;
        // Inflated without attaching, so the caller adds rootView to parent itself through
        // getView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.oc_operatingactivity_layout2, parent, false);
        titleView = (CardTitleView) rootView.findViewById(R.id.oc_ctv_operating_activity_title);
        stateContainer = (ViewGroup) rootView.findViewById(R.id.oc_fl_operating_activity_state);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.oc_fl_content_container);
        // The pre-draw listener stays registered for the view's life; onPreDraw acts only while
        // heightPending is set.
        contentContainer.getViewTreeObserver().addOnPreDrawListener(this);
        setupCloseButton(activity);
    }

    @TargetApi(7)
    private void setupCloseButton(Context context) {
        titleView.setClosable(true);
        titleView.setCloseIconListener(new CardTitleView.OnCloseIconClickListener() {
            @Override
            public void onCloseIconClicked() {
                // The listener may be set after the close icon is wired, so it is read at click
                // time.
                if (closeListener != null) {
                    closeListener.onCloseClicked();
                }
            }
        });
    }

    @Override
    public View getView() {
        // In full-page mode the content opens as its own screen, so there is nothing to embed and
        // callers get null.
        return mode == Mode.H5_FULL_PAGE ? null : rootView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Posted as an event instead of being set on titleView; title must be non-null because
        // toString is called on it.
        EventBus2.getInstance().post("action_set_title", new KeyValuePair("", title.toString()));
    }

    @Override
    public void onAppear() {
    }

    @Override
    public void onDisappear() {
    }

    @Override
    public void setHeightDp(int heightDp) {
        // Converts dp to pixels, then applies the same clamping as setHeight.
        int height = DisplayUtil.dp2px(activity, heightDp);
        setHeight(height);
    }

    @Override
    public void setHeight(int height) {
        heightPending = true;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        // A hidden title takes no space, so only a visible title reduces the room left for
        // content.
        int titleHeight = titleView.getVisibility() == View.VISIBLE ? titleView.getLayoutParams().height : 0;
        int screenHeight = DisplayUtil.getScreenHeight(activity);
        // Keeps title plus content within the screen: with a 1920 px screen and a 120 px title, a
        // 2000 px request becomes 1800 px, while a 500 px request is kept.
        if (height > (screenHeight - titleHeight)) {
            params.height = screenHeight - titleHeight;
        } else {
            params.height = height;
        }
        contentContainer.setLayoutParams(params);
    }

    @Override
    public boolean onPreDraw() {
        boolean shown = true;
        if (heightPending) {
            // Cleared first so that the resize below, which starts another layout pass, does not
            // repeat the check.
            heightPending = false;
            Rect rect = new Rect();
            contentContainer.getLocalVisibleRect(rect);
            Rect rectTotal = new Rect();
            contentContainer.getDrawingRect(rectTotal);
            // content is cut off: let it fill the parent and skip this frame
            if (rectTotal.bottom > rect.bottom) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                contentContainer.setLayoutParams(params);
                // On the next pre-draw pass heightPending is false, so that frame goes through
                // with the new layout.
                shown = false;
            }
        }
        return shown;
    }

    @Override
    public void setMode(Mode mode) {
        // Runs before the mode is stored so no sub-view from the previous mode lingers; a null
        // mode leaves the content empty.
        resetContent();
        this.mode = mode;
        if (Mode.Icons == mode) {
            showIcons();
        } else if (Mode.H5 == mode) {
            showH5();
        }else if (Mode.Images == mode){
            showImages();
        }else if (Mode.H5_FULL_PAGE == mode){
            showFullPage();
        }
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    private void resetContent() {
        // Nulling every sub-view makes the guarded forwarding methods no-ops until a matching mode
        // is set again.
        contentContainer.removeAllViews();
        iconsView = null;
        webView = null;
        h5View = null;
        imagesView = null;
    }

    private void showFullPage() {
        // No content height is set and nothing is added to contentContainer; the page opens only
        // when load is called.
        webView = new OperatingActivityWebViewImpl(activity);
        // Reported as loaded at once, unlike icons and images, which wait for setItems or
        // setImages.
        onDataLoaded();
    }

    private void showImages(){
        imagesView = new OperatingImagesView(activity, contentContainer);
        // Fixed 114 dp banner height; load success is reported only when setImages supplies data.
        setHeightDp(114);
    }

    private void showH5() {
        h5View = new OperatingH5View(activity, contentContainer);
        // Routes the page's loading, finish and error callbacks into the state views;
        // setPageStateListener can replace it.
        h5View.setPageStateListener(new WebPageStateListener());
        // Starts at a default dimension height, which a later setHeight call can change.
        setHeight(activity.getResources().getDimensionPixelSize(R.dimen.oc_evaluate_operating_container_default_height));
        onDataLoaded();
    }

    private void showIcons() {
        iconsView = new OperatingIconsView(activity, contentContainer);
        setHeightDp(114);
    }

    @Override
    public void onDataLoaded() {
        EventBus2.getInstance().post("event_data_load_success", "type_operating_activity");
    }

    /**
     * Does nothing; the H5 path shows loading through showLoadingView, called from
     * WebPageStateListener.
     */
    @Override
    public void showLoading(CharSequence loadingText) {
    }

    public void showLoadingView(CharSequence loadingText) {
        boolean loadingReady = false;
        LoadingStateView stateView = null;
        // A LoadingStateView already in the first slot is reused with only its state and text
        // updated, so repeated onLoading calls don't rebuild it.
        if (stateContainer.getChildCount() > 0) {
            View childView = stateContainer.getChildAt(0);
            if (childView instanceof LoadingStateView) {
                stateView = (LoadingStateView) childView;
                loadingReady = true;
            }
        }
        if (stateView == null) {
            stateView = new LoadingStateView(activity);
        }
        stateView.setState(LoadingStateView.State.LOADING_STATE);
        // Empty text keeps the view's current text; loadingText itself must be non-null.
        if (!TextUtil.isEmpty(loadingText.toString()))
            stateView.setText(loadingText.toString());
        // Only a newly created view is attached, and attaching it also hides the content.
        if (!loadingReady) {
            showStateView(stateView);
        }
    }

    @Override
    public void onReset() {

    }

    public void hideStateView() {
        stateContainer.removeAllViews();
        showContent();
    }

    @Override
    public void showFailure(final FailStateView.Config config) {
        // Reports the failure through EventBus2 for a listener elsewhere to handle; showFailView
        // is the method that draws a fail view.
        EventBus2.getInstance().post("event_data_load_fail", "type_operating_activity");
    }

    public void showFailView(final FailStateView.Config config) {
        FailStateView stateView = new FailStateView(activity);
        stateView.setupView(config);
        // Each button first brings the content back, then forwards to the caller's listener if the
        // config has one.
        stateView.setFailViewClickListener(new FailStateView.ClickListener() {
            @Override
            public void onCancel() {
                showContent();
                if (null != config.listener) {
                    config.listener.onCancel();
                }
            }

            @Override
            public void onConfirm() {
                showContent();
                if (null != config.listener) {
                    config.listener.onConfirm();
                }
            }
        });
        showStateView(stateView);
    }

    private boolean hasFailView() {
        // Checked by WebPageStateListener so that loading and finish events don't replace an error
        // the user hasn't answered.
        return stateContainer.getChildCount() > 0 && stateContainer.getChildAt(0) instanceof FailStateView;
    }

    private void showStateView(View v) {
        // Only one state view is shown at a time.
        stateContainer.removeAllViews();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stateContainer.getLayoutParams();
        // Matching the content's laid-out height keeps the card from changing size when content
        // and state view swap.
        int height = contentContainer.getHeight();
        if (height > 0) {
            params.height = height;
            params.setMargins(0, 0, 0, 0);
        } else {//高度未设置时，使用默认margin
            int margin = (int) activity.getResources().getDimension(R.dimen.oc_pay_state_margin);
            params.setMargins(0, margin, 0, margin);
        }
        stateContainer.addView(v);
        // Content is hidden rather than removed, so showContent can restore it unchanged.
        contentContainer.setVisibility(View.GONE);
        stateContainer.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        stateContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCloseListener(CloseListener listener) {
        // Kept for the title close icon and for a web view created later, which load hands it to.
        this.closeListener = listener;
        if (webView != null){
            webView.setCloseListener(listener);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (h5View != null) {
            h5View.loadUrl(url);
        }
    }

    @Override
    public void registerFunction(String functionName, FusionBridgeModule.Function function) {
        if (h5View != null)
            h5View.registerFunction(functionName, function);
    }

    @Override
    public void setPaddingTop(int padding) {
        if (h5View != null) {
            h5View.setPaddingTop(padding);
        }
    }

    @Override
    public void setPaddingBottom(int padding) {
        // Calls h5View without a check, so it must only be used after setMode(Mode.H5).
        h5View.setPaddingBottom(padding);
    }

    @Override
    public void setPageStateListener(OperatingActivityH5View.PageStateListener listener) {
        if (h5View != null)
            h5View.setPageStateListener(listener);
    }

    @Override
    public void setHeightListener(OperatingActivityH5View.HeightChangeListener listener) {
        // Like setPaddingBottom, this must only be used after setMode(Mode.H5).
        h5View.setHeightListener(listener);
    }

    @Override
    public void setItems(List<OperatingItem> items) {
        if (iconsView != null) {
            iconsView.setItems(items);
            // Load success is reported only once icon data arrives, and only in icons mode.
            onDataLoaded();
        }
    }

    @Override
    public void setItemText(OperatingItem item, String text) {
        if (iconsView != null)
            iconsView.setItemText(item, text);
    }

    @Override
    public void setItemTextRes(OperatingItem item, @StringRes int textRes) {
        if (iconsView != null) {
            iconsView.setItemTextRes(item, textRes);
        }
    }

    @Override
    public void clear() {
        if (iconsView != null)
            iconsView.clear();
    }

    @Override
    public void setCloseListener(OperatingActivityIconsView.ItemClickListener listener) {
        if (iconsView != null)
            iconsView.setCloseListener(listener);
    }

    @Override
    public void setImages(List<BannerItem> images) {
        if (imagesView != null){
            imagesView.setImages(images);
            // As in setItems, success is reported when banner data arrives in images mode.
            onDataLoaded();
        }
    }

    @Override
    public void setCloseListener(OperatingActivityImagesView.ImageClickListener listener) {
        if (imagesView != null)
            imagesView.setCloseListener(listener);
    }

    @Override
    public void load(WebPageModel model) {
        if (webView != null){
            // Passed again here because setCloseListener may have run before this web view
            // existed.
            webView.setCloseListener(closeListener);
            webView.load(model);
        }
    }

    @Override
    public void destroy() {
        if (webView != null){
            webView.destroy();
        }
    }

    /**
     * Maps the H5 page's loading, finish and error callbacks onto the state container.
     */
    public class WebPageStateListener implements OperatingActivityH5View.PageStateListener {

        @Override
        public void onLoading() {
            if (!hasFailView()) {
                showLoadingView(ResourcesHelper.getString(activity, R.string.loading_txt));
            }
        }

        @Override
        public void onFinish() {
            if (!hasFailView()) {
                // While a fail view is up, a finished load leaves it in place; only its buttons
                // restore the content.
                hideStateView();
            }
        }

        @Override
        public void onError(String errMsg) {
            final FailStateView.Config config = new FailStateView.Config();
            config.message = errMsg;
            config.confirmText = ResourcesHelper.getString(activity, R.string.refresh);
            // Builds a single-button fail view whose confirm button carries the refresh label.
            config.singleButton = true;
            config.listener = new FailStateView.ClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // By this point showFailView's wrapper has already restored the content; the
                    // H5 view is then asked to load with a null URL.
                    if (h5View != null) {
                        h5View.loadUrl(null);
                    }
                }
            };
            showFailView(config);
        }
    }
}
