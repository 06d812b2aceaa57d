/*
 * Inflates the phone entrance layout and turns taps on its root view into calls to one registered
 * listener. The icon image can be changed at any time. Clickability is set on the root view, which
 * is also the view that getView hands to the host.
 */
package com.didi.onecar.component.phoneentrance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.hotpatch.Hack;
import com.garmetro.guarana.R;

public class PhoneEntranceViewImpl implements PhoneEntranceView {
    private View rootView;
    private ImageView iconView;

    private OnPhoneEntranceClickListener clickListener;

    public PhoneEntranceViewImpl(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the parent's layout params but not attached to the parent.
        rootView = inflater.inflate(R.layout.oc_phone_entrance_layout, parent, false);
        iconView = (ImageView) rootView.findViewById(R.id.oc_iv_phone_entrance);
        rootView.setOnClickListener(new View.OnClickListener() {
            {
                // Never runs; keeps a reference to the hotpatch Hack class.
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is set are ignored.
                if (clickListener != null) {
                    clickListener.onPhoneEntranceClicked();
                }
            }
        });
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void setIconResource(int resourceId) {
        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageResource(resourceId);
    }

    @Override
    public void setEntranceClickable(boolean clickable) {
        // Applies to the root, the same view that carries the click handler. When clickable is
        // false, the root receives no clicks.
        rootView.setClickable(clickable);
    }

    @Override
    public void setEntranceClickListener(OnPhoneEntranceClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
