package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The city list with its group's header pinned on top: the app's pinned-header list.
 */
public class PinnedHeaderListView extends com.didi.sdk.view.PinnedHeaderListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
