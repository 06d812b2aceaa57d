/*
 * Wraps a PopupWindow for subclasses that supply a content view and background before showing it.
 * The constructor creates the window and looks up the WindowManager. Callers set content through
 * setContentView or setContentLayout and may call setBackground. A subclass then calls
 * prepareWindow or prepareSizedWindow, which apply the background, size and content view. Both
 * prepare methods throw IllegalStateException if no content view was set. onInit and onDismiss are
 * empty hooks, and dismiss and isShowing forward to the window.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.didi.hotpatch.Hack;

/**
 * 弹窗基类
 *
 */
class BasePopup {
    protected PopupWindow popupWindow;
    protected WindowManager windowManager;
    protected View contentView;
    /**
     * A null background makes the prepare methods fall back to their own default drawable.
     */
    protected Drawable background = null;
    protected Context context;

    public BasePopup(Context context) {
        this.context = context;
        // 初始化弹窗管理器
        popupWindow = new PopupWindow(this.context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    protected void onInit() {
    }

    // 配置Window的背景、尺寸和内容视图
    protected void prepareWindow() {
        if (this.contentView == null) {
            throw new IllegalStateException(
                    "SetContentView was not called with a view to display");
        }

        // The two prepare methods use different defaults: a ColorDrawable of a fixed value here,
        // and an empty BitmapDrawable in prepareSizedWindow.
        if (background == null) {
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
        } else{
            popupWindow.setBackgroundDrawable(background);
        }

        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }

    protected void prepareSizedWindow(int width, int height) {
        if (this.contentView == null) {
            throw new IllegalStateException("SetContentView was not called with a view to display");
        }

        if (background == null) {
            BitmapDrawable dw = new BitmapDrawable();
            popupWindow.setBackgroundDrawable(dw);
        }else{
            popupWindow.setBackgroundDrawable(background);
        }

        popupWindow.setWidth(width);
        // Only the height treats 0 as WRAP_CONTENT; the width is passed through unchanged.
        if (height == 0) {
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setHeight(height);
        }
        popupWindow.setContentView(contentView);
    }

    public void setBackground(Drawable background) {
        // Stored only. It takes effect on the next prepareWindow or prepareSizedWindow call, not
        // on a window already prepared.
        this.background = background;
    }

    protected void onDismiss() {

    }

    public void setContentView(final View contentView) {
        this.contentView = contentView;
        // The window gets the view at once, so it has content even before a prepare method runs;
        // the prepare methods set it again.
        popupWindow.setContentView(contentView);
    }

    public void setContentLayout(final int layout) {
        final LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root view is not attached to any container.
        final View view = inflator.inflate(layout, null);
        this.setContentView(view);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
