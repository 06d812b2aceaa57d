/*
 * Registers as the HomeTabView service implementation and keeps the tab bar hidden by reporting
 * GONE as its visibility.
 */
package com.didi.sdk.home.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.home.navibar.HomeTabView;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(HomeTabView.class)
public class GuaranaHomeTabView extends HomeTabView {

    public GuaranaHomeTabView() {
    }

    public GuaranaHomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getTabViewVisible() {
        // GONE, unlike INVISIBLE, also removes the view from layout so it takes no space.
        return View.GONE;
    }
}
