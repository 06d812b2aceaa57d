/*
 * Shows an icon and a line of text in a content-sized dialog placed toward the bottom of the
 * screen. onCreate inflates the layout, finds the image and text views, fills them from the stored
 * fields and adjusts the window attributes.
 */
package com.didi.onecar.base.dialog.toast;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.onecar.base.R;
import com.didi.onecar.util.DisplayUtil;

/**
 * Toast 样式的Dialog
 * 图片+文字，显示在底部
 */
public class ToastDialog extends Dialog {
    private int iconRes;
    private Drawable iconDrawable;
    private String content;
    /**
     * Mirrors the last value passed to setCancelable so isCancelable can return it.
     */
    private boolean cancelable;
    private ImageView imageView;
    private TextView textView;

    /**
     * Icon and content are read in onCreate, which runs once on first show; set after that, they
     * go straight to its views.
     */
    public ToastDialog(Context context) {
        super(context, R.style.ToastDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.oc_common_dialog_toast_style, null);
        setContentView(contentView);
        imageView = (ImageView) findViewById(R.id.imgViewIcon);
        // The default iconRes of 0 means no resource was set.
        if (iconRes > 0) {
            // When both an icon resource and a drawable are set, the resource is used and the
            // drawable is not applied here.
            imageView.setImageResource(iconRes);
        } else if (iconDrawable != null) {
            imageView.setImageDrawable(iconDrawable);
        }
        textView = (TextView) findViewById(R.id.txtViewContent);
        textView.setText(content);

        // Edits the window's attribute object in place to centre the dialog at the bottom and size
        // it to its content.
        applyLayoutParams(getWindow().getAttributes());
    }

    private void applyLayoutParams(WindowManager.LayoutParams layoutParams) {

        layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The offset is two fifths of the screen height in integer math. For a height of 1920,
        // 1920/5 = 384 and 2*384 = 768, measured up from the bottom edge because gravity is
        // BOTTOM.
        layoutParams.y = 2*(DisplayUtil.getScreenHeight(getContext())/5);
    }

    /**
     * Only stored; it is read once, in onCreate, so a later call does not change a dialog that is
     * already created.
     */
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        if (imageView != null) {
            imageView.setImageDrawable(iconDrawable);
        }
    }

    public void setContent(String content) {
        this.content = content;
        if (textView != null) {
            textView.setText(content);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Passes the value to the base Dialog and also keeps a copy for isCancelable.
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
