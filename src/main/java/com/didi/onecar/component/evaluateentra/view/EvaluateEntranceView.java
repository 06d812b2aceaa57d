/*
 * Inflates the evaluation entrance layout and shows it either as a text line with an arrow or as a
 * row of stars, chosen once at construction. Clicks on the root are forwarded through a stored
 * listener field, so the listener can be set or replaced after the view exists. The text and
 * star-level setters quietly skip input that the current mode or value cannot use.
 */
package com.didi.onecar.component.evaluateentra.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.widgets.StarView;
import com.garmetro.guarana.R;

/**
 * 用车评价入口view
 */
public class EvaluateEntranceView implements EvaluateEntranceViewInterface {

    private View rootView;
    /**
     * Null until setOnClickListener is called; the root's own listener checks it on every click.
     */
    private View.OnClickListener clickListener;

    private TextView textView;
    /**
     * Set only in START_VIEW mode; it stays null in TEXT mode.
     */
    private StarView starView;

    /**
     * Defaults to TEXT mode.
     */
    public EvaluateEntranceView(Context context, ViewGroup container) {
        this(context, container, Style.Mode.TEXT);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public EvaluateEntranceView(Context context, ViewGroup container, Style.Mode mode) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false for attachToRoot uses the container only for layout params, so the caller
        // must add getView() to a parent itself.
        rootView = inflater.inflate(R.layout.oc_evaluate_entrance_view, container, false);

        rootView.setFocusable(true);
        // Focusable with a content description so accessibility services can announce the entrance
        // as one item.
        rootView.setContentDescription(context.getResources().getString(R.string.oc_driver_voice_evaluate_driver));

        textView = (TextView) rootView.findViewById(R.id.oc_evaluate_entrance_text);
        ImageView arrowView = (ImageView) rootView.findViewById(R.id.oc_evaluate_entrance_arrow);

        if (Style.Mode.START_VIEW == mode) {
            ViewStub starViewStub = (ViewStub) rootView.findViewById(R.id.oc_evaluate_entrance_view_stub);

            // The star view exists only after the stub is inflated, so the lookup below must come
            // after this call.
            starViewStub.inflate();

            starView = (StarView) rootView.findViewById(R.id.oc_evaluate_entrance_star_view);
            starView.setBrightStarDrawableId(R.mipmap.gua_evaluation_icon_star);

            // In star mode the text and arrow are hidden; setText still updates the text view, but
            // nothing of it is shown.
            textView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }

        // This fixed listener reads clickListener at click time, which lets the component bind the
        // presenter after construction.
        rootView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void setText(CharSequence text) {
        // Null or empty text is ignored and the previous text stays, e.g. setText("") leaves
        // whatever was shown.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setLevel(int level) {
        // In TEXT mode starView is null, so the level is dropped.
        if (starView != null) {
            starView.setLevel(level);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }
}
