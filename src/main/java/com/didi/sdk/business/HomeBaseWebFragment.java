/*
 * Base web fragment whose only addition restores the hosting business context's title bar after
 * the view is built.
 */
package com.didi.sdk.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.didi.sdk.webview.WebFragment;

public class HomeBaseWebFragment extends WebFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the title bar reset applies once the web view is set
        // up.
        getBusinessContext().restoreTitleBar();
    }

}
