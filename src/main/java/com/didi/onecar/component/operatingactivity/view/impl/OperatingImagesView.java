package com.didi.onecar.component.operatingactivity.view.impl;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The operating activity's image pages inside the container: the pager written as
 * {@link OperatingActivityImagesView}.
 */
public class OperatingImagesView extends OperatingActivityImagesView {

    public OperatingImagesView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
