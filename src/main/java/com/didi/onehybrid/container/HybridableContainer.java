package com.didi.onehybrid.container;

import android.app.Activity;

/**
 * What bridge modules and web view clients are given: the activity showing the page and the
 * web view that holds it.
 */
public interface HybridableContainer {

    Activity getActivity();

    FusionWebView getWebView();

    UpdateUIHandler getUpdateUIHandler();
}
