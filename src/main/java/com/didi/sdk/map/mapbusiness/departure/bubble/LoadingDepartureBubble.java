/*
 * Bubble whose inflated layout shows one caller-supplied string in its right-hand text view, with
 * visibility switched on the inner content layout.
 */
package com.didi.sdk.map.mapbusiness.departure.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.map.didimapbusiness.R;

public class LoadingDepartureBubble extends DepartureBubble {
    private String rightText;
    private ViewGroup contentLayout;

    public LoadingDepartureBubble(ViewGroup container) {
        super(container);
    }

    @Override
    protected View getView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated against the container for its layout params but not attached to it. The text is
        // copied only here, so setRightText must run before the view is built. contentLayout stays
        // null until then, and the visibility methods would throw.
        View view = inflater.inflate(R.layout.mapbusiness_loading_bubble_view, container, false);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvRight.setText(rightText);
        contentLayout = (ViewGroup) view.findViewById(R.id.layout_content);
        return view;
    }

    public LoadingDepartureBubble setRightText(String text){
        this.rightText = text;
        return this;
    }

    @Override
    protected void setContentVisible() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setContentInvisible() {
        contentLayout.setVisibility(View.INVISIBLE);
    }
}
