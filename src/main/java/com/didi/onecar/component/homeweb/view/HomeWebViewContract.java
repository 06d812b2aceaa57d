/*
 * Contract the presenter side uses to drive the home web view: show loads a page with bridge
 * functions and optional callbacks, hide closes it, and getView comes from ViewProvider.
 */
package com.didi.onecar.component.homeweb.view;

import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.homeweb.model.HomeWebModel;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.webview.WebViewModel;

import java.util.HashMap;

public interface HomeWebViewContract extends ViewProvider {

    void show(WebViewModel webViewModel,
                     HashMap<String, FusionBridgeModule.Function> functions,
                     HomeWebModel.OnCloseListener closeListener,
                     HomeWebModel.OnDismissListener dismissListener);

    void hide();

}
