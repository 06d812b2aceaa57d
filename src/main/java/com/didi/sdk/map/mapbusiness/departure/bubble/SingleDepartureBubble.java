/*
 * Bubble showing one line of caller-supplied text; setText returns this so it can be chained after
 * construction.
 */
package com.didi.sdk.map.mapbusiness.departure.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.map.didimapbusiness.R;

public class SingleDepartureBubble extends DepartureBubble {
    private String text;
    private ViewGroup contentLayout;

    public SingleDepartureBubble(ViewGroup container) {
        super(container);
    }

    public SingleDepartureBubble setText(String text){
        this.text = text;
        return this;
    }

    @Override
    protected View getView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Not attached to the container. The text is read only at inflation, so a later setText
        // does not change the shown view. contentLayout is null until this runs, and both
        // visibility overrides need it.
        View view = inflater.inflate(R.layout.mapbusiness_single_bubble_view, container, false);
        TextView tvSingle = (TextView) view.findViewById(R.id.tv_text);
        tvSingle.setText(text);
        contentLayout = (ViewGroup) view.findViewById(R.id.layout_content);
        return view;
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
