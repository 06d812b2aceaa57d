/*
 * Shows a popup as wide as the screen at the bottom of an anchor view, offering gallery,
 * take-picture and cancel. Choosing gallery or take-picture hides the popup and reports position 1
 * or 0 to ListMenuListener. Tapping the cancel text or the root view hides it and fires
 * OnDismissListener. show and hide run slide animations on the root view and on the bottom panel.
 */
package com.didi.sdk.keyreport.media.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.sdk.keyreport.R;

class BottomListMenu implements android.view.View.OnClickListener {

    private Activity activity;
    private View anchorView;
    private View menuView;
    private PopupWindow popupWindow;
    private ListMenuListener listMenuListener;
    private TextView cancelText;

    /**
     * Positions are fixed: 0 is take picture and 1 is gallery; ImageHelper matches on these
     * values.
     */
    public interface ListMenuListener {

        void onItemSelected(int position);
    }

    public BottomListMenu(Activity activity, View anchorView, String[] itemArray) {
        this.activity = activity;
        this.anchorView = anchorView;
        menuView = View.inflate(this.activity, R.layout.report_v_bottom_list_menu, null);
        cancelText = (TextView) menuView.findViewById(R.id.cancel_text);
        menuView.findViewById(R.id.select_gallery).setOnClickListener(this);
        menuView.findViewById(R.id.tack_pic).setOnClickListener(this);

        // One listener serves both the root view and the cancel text, so a tap on either counts as
        // a cancel.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        };

        menuView.findViewById(R.id.root).setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);


        popupWindow = createPopupWindow(menuView);

    }

    @Override
    public void onClick(View v) {
        // The popup is hidden before the listener runs, so the menu is already closed when the
        // chosen action starts.
        if (v.getId() == R.id.select_gallery) {
            hide();
            if (listMenuListener != null) {
                listMenuListener.onItemSelected(1);
            }
        } else if (v.getId() == R.id.tack_pic) {
            hide();
            if (listMenuListener != null) {
                listMenuListener.onItemSelected(0);
            }
        }
    }

    /**
     * Width is the screen width in pixels and height wraps the content. The non-null background
     * together with outside-touchable lets a tap outside close the popup. That path skips cancel,
     * so OnDismissListener is not called.
     */
    private PopupWindow createPopupWindow(View contentView) {
        Context context = contentView.getContext().getApplicationContext();
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        PopupWindow popupWindow = new PopupWindow(contentView, display.widthPixels, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        return popupWindow;
    }

    /**
     * Does nothing unless the popup is showing. The window is dismissed first and the slide-out
     * animations start after it.
     */
    public void hide() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                slideOut(null);
            }
        }
    }

    /**
     * The isShowing check keeps repeated calls from showing the popup a second time.
     */
    public void show() {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                slideIn(null);
            }
        }
    }

    /**
     * The listener, which may be null, goes only on the bottom panel's animation; the root's
     * background animation runs without it.
     */
    public void slideIn(AnimationListener listener) {
        Animation bcg_in = AnimationUtils.loadAnimation(menuView.getContext(),
                R.anim.report_tone_share_bg_slide_in);
        Animation footer_in = AnimationUtils.loadAnimation(menuView.getContext(),
                R.anim.report_tone_share_footer_slide_in);
        footer_in.setAnimationListener(listener);
        menuView.findViewById(R.id.bottom).startAnimation(footer_in);
        menuView.findViewById(R.id.root).startAnimation(bcg_in);
    }

    public void slideOut(AnimationListener listener) {
        Animation bcg_out = AnimationUtils.loadAnimation(menuView.getContext(),
                R.anim.report_tone_share_bg_slide_out);
        Animation footer_out = AnimationUtils.loadAnimation(menuView.getContext(),
                R.anim.report_tone_share_footer_slide_out);
        footer_out.setAnimationListener(listener);
        menuView.findViewById(R.id.bottom).startAnimation(footer_out);
        menuView.findViewById(R.id.root).startAnimation(bcg_out);
    }

    public void setListMenuListener(ListMenuListener listener) {
        this.listMenuListener = listener;
    }

    /**
     * hide runs first, and the dismiss listener fires even if the popup was already hidden.
     */
    public void cancel() {
        hide();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    private OnDismissListener dismissListener;

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OnDismissListener {
        void dismiss();
    }

}
