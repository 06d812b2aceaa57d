/*
 * Shows a small square dialog centred over a dimmed screen with a message, which an outside touch
 * does not close; the constructor sets the window up, and setMessage changes the text.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.didi.sdk.keyreport.R;

/**
 * 请稍候，截图中
 */
public class ShootingDialog extends Dialog {

    private TextView messageView;

    public ShootingDialog(Context context) {
        super(context, R.style.ShotingDialogTheme);
        // The transparent window background lets only the inflated layout show, with no default
        // dialog frame around it.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.dimAmount = 0.7f;
        // Width and height read the same dimension, so the window is always square.
        wl.width = (int) context.getResources().getDimension(R.dimen.report_screen_shot_size);
        wl.height = (int) context.getResources().getDimension(R.dimen.report_screen_shot_size);
        window.setAttributes(wl);

        setContentView(R.layout.report_screen_shooting);

        // This lookup must follow setContentView, since the view exists only once the layout is
        // inflated.
        messageView = (TextView) findViewById(R.id.tv_text);

        setCanceledOnTouchOutside(false);//外部点击不取消

    }

    /**
     * Returns this, so a caller can chain new ShootingDialog(context).setMessage(text).show().
     */
    public ShootingDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }
}
