/*
 * Row with an icon, a title and a subtitle that acts as a checkbox. A click that Utils does not
 * flag as a fast double click flips the state, updates the icon and content description, notifies
 * the listener, then sends a hover-enter accessibility event. announcePending ties these steps
 * together: while it is set, setContentDesc leaves the description alone. The flagged hover-enter
 * swaps in a short state phrase and clears the flag. Regaining accessibility focus restores the
 * full title-plus-subtitle description.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.Utils;
import com.garmetro.guarana.R;

public class WillingWaitCheckBox extends LinearLayout {

    public interface CheckListener {
        void onChecked(boolean checked);
    }

    private ImageView icon;
    private TextView titleView;
    private TextView subtitleView;
    private CheckListener checkListener;
    /**
     * Changed only by setChecked; the listener is told only on the click path.
     */
    private boolean checked;
    private Context context;
    private boolean announcePending = false;

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subtitleView.setText(subTitle);
    }

    /**
     * Programmatic changes update the icon and description without calling the CheckListener.
     */
    public void setChecked(boolean isSelected) {
        this.checked = isSelected;
        // During a click announcePending is still false here, so the full description is set first
        // and then replaced by the short one when the announcement event is populated.
        setContentDesc(checked);
        if (isSelected) {
            icon.setImageResource(R.drawable.oc_form_icon_selected);
        } else {
            icon.setImageResource(R.drawable.oc_form_icon_notselected);
        }
    }

    public void setOnCheckListener(CheckListener listener) {
        this.checkListener = listener;
    }

    public WillingWaitCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getContext());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public WillingWaitCheckBox(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.oc_form_item_bg_selector);
        LayoutInflater.from(context).inflate(R.layout.oc_form_willing_wait_view, this);
        this.icon = (ImageView) findViewById(R.id.oc_iv_will_wait_selected);
        this.titleView = (TextView) findViewById(R.id.oc_tv_will_wait_title);
        this.subtitleView = (TextView) findViewById(R.id.oc_tv_will_wait_subtitle);
        this.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so one double tap doesn't flip the state twice.
                if (!Utils.isFastDoubleClick()) {
                    checked = !checked;
                    setChecked(checked);
                    if (checkListener != null) {
                        checkListener.onChecked(checked);
                    }
                    // Must be set before the event is sent, so onPopulateAccessibilityEvent
                    // recognises this hover-enter as the click's announcement.
                    announcePending = true;
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
        });
    }



    private void setContentDesc(boolean isSelected) {
        if(!announcePending){
            StringBuffer sb = new StringBuffer();
            // Title and subtitle are joined with no separator and fill the placeholder of the
            // selected or unselected format string.
            sb.append(titleView.getText().toString()).append(subtitleView.getText().toString());
            if (isSelected) {
               setContentDescription(String.format(ResourcesHelper.getString(context, R.string.talk_back_check_box_selected), sb.toString()));
            } else {
               setContentDescription(String.format(ResourcesHelper.getString(context, R.string.talk_back_check_box_unselected), sb.toString()));
            }
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // Only a hover-enter while the flag is set switches to the short phrase; clearing the flag
        // makes it a one-shot.
        if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER && announcePending){
            announcePending = false;
            if (checked) {
                setContentDescription(ResourcesHelper.getString(context, R.string.talk_back_will_wait_check_box_selected));
            } else {
                setContentDescription(ResourcesHelper.getString(context, R.string.talk_back_will_wait_check_box_unselected));
            }
        } else if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED){
            setContentDesc(checked);
        }
    }
}
