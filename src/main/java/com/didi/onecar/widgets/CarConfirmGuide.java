/*
 * Shows a guide bubble in a PopupWindow placed just below an anchor view. show inflates the bubble
 * and places it at screen coordinates from computeLocation. When the popup is dismissed, its
 * listener clears the activity, anchor and popup references. The close button stores a confirm-tip
 * flag in PreferenceStore before dismissing. Once activity is null, show and dismiss both return
 * at once, so showing the bubble again needs a new instance.
 */
package com.didi.onecar.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.didi.hotpatch.Hack;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.PreferenceStore;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.util.ResourcesHelper;
import com.garmetro.guarana.R;

public class CarConfirmGuide {

    private PopupWindow guidePopup;
    private Activity activity;
    private View anchorView;

    private int titleBarHeight;
    private int guideWidth;

    public CarConfirmGuide(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;

        titleBarHeight = ResourcesHelper.getDimensionPixelSize(activity, R.dimen.home_title_bar_height);
        guideWidth = ScreenUtil.toPixels(activity, 11f);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void show() {
        if(activity == null || activity.isFinishing()){
            return;
        }

        // Keeps a second popup from stacking on one already visible.
        if(guidePopup != null && guidePopup.isShowing()){
            return;
        }

        if(anchorView == null || activity == null || activity.isFinishing()){
            return;
        }

        View guideView = LayoutInflater.from(activity).inflate(R.layout.car_confirm_guide_view_layout, null);

        ImageView closeBubbleView = (ImageView) guideView.findViewById(R.id.car_confirm_bubble_close);
        closeBubbleView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                PreferenceStore preferenceStore = new PreferenceStore(activity);
                // The flag is written before dismiss, which clears the activity reference this
                // constructor needs.
                preferenceStore.setConfirmTipFlag(true);
                dismiss();
            }
        });
        // Created non-focusable, wrap-content in both directions.
        guidePopup = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        guidePopup.setAnimationStyle(R.style.CarPopupAnimation);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());


        // Both coordinates come from computeLocation and are applied from the screen's top-left
        // because of the TOP|LEFT gravity.
        guidePopup.showAtLocation(anchorView, Gravity.TOP|Gravity.LEFT , computeLocation()[0], computeLocation()[1]);
        guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onDismiss() {
                // Releases the references when the popup closes; afterwards show returns early,
                // since activity is null.
                activity = null;
                anchorView = null;
                guidePopup = null;
            }
        });

    }

    public void dismiss(){
        if(activity == null || activity.isFinishing()){
            return;
        }

        if(guidePopup != null && guidePopup.isShowing()) {
            // Dismissing also fires the OnDismissListener set in show, which clears anchorView
            // too.
            guidePopup.dismiss();
            guidePopup = null;
            activity = null;
        }
    }

    private int[] computeLocation() {
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);
        // The x coordinate is half the anchor's screen x, and y sits below the anchor plus a
        // ScreenUtil.toPixels(activity, 5f) gap. An anchor at (400, 300) with height 100 gives x
        // 200 and y 400 plus that gap.
        loc[0] /= 2;
        loc[1] += anchorView.getHeight() + ScreenUtil.toPixels(activity, 5f);
        // If either coordinate is not positive, it falls back to half the guide width for x. For y
        // it uses the title bar height plus the top inset, minus the same gap.
        if (loc[0] <= 0 || loc[1] <= 0) {
            loc[0] = guideWidth / 2;
            loc[1] = titleBarHeight + DisplayUtil.getTopInset(activity) - ScreenUtil.toPixels(activity, 5f);
        }

        Logger2.logTagged("jdoe","location ==> x : "+loc[0] + " y : "+loc[1]);
        return loc;
    }

    public boolean isShowing(){
        // Returns false after any dismissal, because guidePopup is cleared then.
        return guidePopup != null && guidePopup.isShowing();
    }
}
