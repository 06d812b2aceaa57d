package com.didi.onecar.component.infowindow.widget;

import android.content.Context;

/**
 * The waiting page's two-line bubble (a title and an amount): the view written as {@link TwoLineInfoView}.
 */
public class WaitRspInfoWindowView extends TwoLineInfoView {

    public WaitRspInfoWindowView(Context context) {
        super(context);
    }
}
