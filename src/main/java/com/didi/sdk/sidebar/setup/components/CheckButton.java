/*
 * Provides a checkbox row made of a title, a checkbox image and a bottom divider, all found once
 * inflation finishes. The checked field holds the state, and the image is swapped between
 * drawables to match it. setClickable also recolors the title and switches to a separate drawable
 * for the disabled look.
 */
package com.didi.sdk.sidebar.setup.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

public class CheckButton extends FrameLayout implements Checkable {
    private TextView titleView = null;
    private ImageView checkBox = null;
    private View bottomDivider = null;

    private boolean checked = false;

    /**
     * Only the XML constructor exists, and the child views are resolved in onFinishInflate. The
     * view must therefore be inflated from a layout that contains those ids.
     */
    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.check_button_title);
        checkBox = (ImageView) findViewById(R.id.check_box_btn);
        bottomDivider = findViewById(R.id.bottom_divider);
    }

    public void setTitle(String title) {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * If the resource is missing, the exception is printed and title stays null. setTitle(String)
     * then ignores it, so the previous text remains.
     */
    public void setTitle(int resId) {
        String title = null;
        try {
            title = getContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        this.setTitle(title);
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag is always stored. The image changes only if the checkbox view has already been
        // found, and onFinishInflate does not reapply the flag to it.
        this.checked = checked;

        if (checkBox != null) {
            if (this.checked) {
                checkBox.setImageResource(R.drawable.checkbox_pressed);
            } else {
                checkBox.setImageResource(R.drawable.checkbox_disable);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        this.setChecked(!checked);
    }

    public void setBottomDividerVisibility(boolean visibility) {
        if (bottomDivider != null) {
            if (visibility) {
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                bottomDivider.setVisibility(View.GONE);
            }
        }
    }

    public void setCheckBtnVisibility(boolean visibility) {
        if (checkBox != null) {
            if (visibility) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Trace of setClickable(false): setCheckBtnVisibility(false) hides the box, then the later
     * branch makes it visible again with the uncheckable drawable. The box therefore stays visible
     * in both cases. The checked flag is not changed, so setClickable(true) restores the matching
     * checked or unchecked image.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        this.setEnabled(clickable);

        setCheckBtnVisibility(clickable);

        if (titleView != null) {
            if (clickable) {
                titleView.setTextColor(getResources().getColor(R.color.dark_gray));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.auto_travel_share_text_disable_color));
            }
        }

        if (checkBox != null) {
            if (clickable) {
                if (checked) {
                    checkBox.setImageResource(R.drawable.checkbox_pressed);
                } else {
                    checkBox.setImageResource(R.drawable.checkbox_disable);
                }
            } else {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setImageResource(R.drawable.check_btn_uncheckable);
            }
        }
    }
}
