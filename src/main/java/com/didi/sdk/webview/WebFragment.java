/*
 * Makes a BaseWebView the fragment's whole view and loads one page into it. onCreateView builds
 * the view. onViewCreated picks the page model, configures the view, takes its bridge and loads
 * the URL. onDestroyView releases the view, so mWebView is null outside that window.
 */
package com.didi.sdk.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.home.model.BusinessInfo;

/**
 * A business of the home whose page is a web page: the "web_view_model" argument's page, else the
 * link of the business (BusinessInfo "link_url"). Subclasses add the page's functions to
 * mJsBridge once the view is made.
 */
public class WebFragment extends Fragment implements IComponent {
    /**
     * Set by the host through setBusinessContext. It must be set before onViewCreated for the link
     * fallback to apply; otherwise the URL stays null and nothing loads.
     */
    protected BusinessContext mBusinessContext;
    protected BaseWebView mWebView;
    protected FusionBridgeModule mJsBridge;
    protected WebViewModel mWebViewModel;

    @Override
    public void setBusinessContext(BusinessContext ctx) {
        mBusinessContext = ctx;
    }

    @Override
    public BusinessContext getBusinessContext() {
        return mBusinessContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view is built each time the view is created, because onDestroyView drops the old
        // one.
        mWebView = new BaseWebView(getActivity());
        return mWebView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // A model passed in the arguments wins. A fallback model keeps WebViewModel's defaults
        // (cache and bridge on) with only url filled from the business link.
        mWebViewModel = args == null ? null : (WebViewModel) args.getSerializable(WebActivity.KEY_WEB_VIEW_MODEL);
        if (mWebViewModel == null) {
            mWebViewModel = new WebViewModel();
            BusinessInfo info = mBusinessContext == null ? null : mBusinessContext.getBusinessInfo();
            mWebViewModel.url = info == null ? null : info.getString(BusinessInfo.KEY_LINK_URL);
        }
        // The view is configured from the model and given its client before the bridge is read and
        // any page loads, so the first load already uses these settings.
        mWebView.setWebViewSetting(mWebViewModel);
        mWebView.setWebViewClient(new BaseWebView.WebViewClientEx(mWebView));
        mJsBridge = mWebView.getFusionBridge();
        // A null or empty URL leaves the configured view blank.
        if (!TextUtils.isEmpty(mWebViewModel.url)) {
            mWebView.loadUrl(mWebViewModel.url);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The view is torn down before the super call, and the reference is dropped so later
            // code sees null.
            mWebView.onDestory();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
