package com.didi.sdk.component.streetview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * The label pinned over the street view: it names the place shown, and is hidden when there is
 * no name.
 */
public class StreetMarker {

    private final TextView labelView;

    public StreetMarker(Activity activity) {
        labelView = (TextView) activity.findViewById(R.id.street_marker_label);
    }

    public void setLabel(String label) {
        if (labelView == null) {
            return;
        }
        labelView.setText(label);
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
