/*
 * Measures the soft keyboard's height with a transparent, zero-width, full-height popup window
 * that resizes along with the input method. On each global layout of the popup's content, it
 * subtracts the bottom of the visible window frame from the display height. It then passes the
 * result and the current screen orientation to the listener. Callers set a listener, call show
 * once the activity's content view is attached to a window, and call hide to drop the listener and
 * dismiss the popup.
 */
package com.didi.onecar.component.evaluate.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.didi.hotpatch.Hack;
import com.garmetro.guarana.R;

public class KeyboardHeightPopup extends PopupWindow {

    private static final String TAG = "sample_KeyboardHeightProvider";

    /**
     * 键盘高度更新监听器
     */
    public interface KeyboardHeightListener {

        /**
         * 键盘高度更新回调
         *
         * @param height      键盘高度
         * @param orientation 屏幕方向
         */
        void onKeyboardHeightChanged(int height, int orientation);
    }

    private Activity activity;
    private View contentView;
    private View anchorView;
    private KeyboardHeightListener listener;

    @SuppressLint("InflateParams")
    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        this.contentView = ((LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.oc_evaluate_popupwindow, null, false);
        setContentView(contentView);
        // Adjust-resize makes the popup's window shrink when the keyboard opens, which moves the
        // bottom of the visible frame that updateKeyboardHeight reads.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The activity's content root serves only as the anchor for showAtLocation and as the
        // source of the window token that show checks.
        anchorView = activity.findViewById(android.R.id.content);
        // Zero width with full height lets the popup span the screen vertically, so its frame
        // reflects the keyboard, while taking no horizontal space.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onGlobalLayout() {
                if (contentView != null) {
                    updateKeyboardHeight();
                }
            }
        });
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Last nonzero keyboard height seen in each orientation; only updateKeyboardHeight writes
     * them, and each notification passes the fresh value rather than a stored one.
     */
    private int portraitKeyboardHeight, landscapeKeyboardHeight;

    /**
     * 定义键盘显示监听，每次更新结果时回调
     */
    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    /**
     * 显示键盘监听浮层
     */
    public void show() {
        // Showing needs a window token, so a call made before the content view is attached does
        // nothing, and the isShowing check makes repeated calls harmless.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * 停止键盘监听
     */
    public void hide() {
        // The listener is cleared before dismissing, so a layout pass during dismissal notifies no
        // one.
        listener = null;
        dismiss();
    }

    /**
     * 获取屏幕方向
     */
    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * 更新键盘高度
     */
    private void updateKeyboardHeight() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();
        // Example: if the display is 1920 pixels high and the visible frame ends at 1200, the
        // keyboard height is 720; with the keyboard closed, the frame reaches the display bottom
        // and the result is 0.
        int keyboardHeight = screenSize.y - rect.bottom;
        // Zero is reported in either orientation without overwriting the stored per-orientation
        // heights.
        if (0 == keyboardHeight) {
            notifyKeyboardHeight(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitKeyboardHeight = keyboardHeight;
            notifyKeyboardHeight(portraitKeyboardHeight, orientation);
        } else {
            landscapeKeyboardHeight = keyboardHeight;
            notifyKeyboardHeight(landscapeKeyboardHeight, orientation);
        }
    }

    /**
     * 通知键盘高度
     *
     * @param keyboardHeight 键盘高度
     * @param orientation    屏幕方向
     */
    private void notifyKeyboardHeight(final int keyboardHeight, final int orientation) {
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }
}
