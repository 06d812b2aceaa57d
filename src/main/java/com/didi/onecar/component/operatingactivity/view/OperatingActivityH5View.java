/*
 * Contract for an embedded H5 page: callers load a URL, expose named bridge functions to the page
 * and adjust its padding, and they are told of the page's load state and height changes.
 */
package com.didi.onecar.component.operatingactivity.view;

import com.didi.onecar.base.ViewProvider;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;

public interface OperatingActivityH5View extends ViewProvider {

    interface PageStateListener {

        void onLoading();

        void onError(String errMsg);

        void onFinish();
    }

    interface HeightChangeListener {

        void onHeightChanged(int height);
    }

    void setPageStateListener(PageStateListener listener);

    void setHeightListener(HeightChangeListener listener);

    void loadUrl(String url);

    void registerFunction(String functionName, FusionBridgeModule.Function function);

    void setPaddingTop(int padding);

    void setPaddingBottom(int padding);

}
