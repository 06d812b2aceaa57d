/*
 * Stand-in for the public-service SDK (resource control: splash and pop-up promotions from the
 * resource server); the promotions are not rebuilt.
 * The title-bar button that shows the wallet/asset entry.
 */
package com.didichuxing.publicservice.resourcecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AssetRedRingView extends ImageView {
    public AssetRedRingView(Context context) {
        super(context);
    }

    public AssetRedRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetRedRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
