package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index beside the city list: the app's index view.
 */
public class AlphabetIndexControllerWithHeaderView extends com.didi.sdk.view.AlphabetIndexControllerWithHeaderView {

    public AlphabetIndexControllerWithHeaderView(Context context) {
        super(context);
    }

    public AlphabetIndexControllerWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
