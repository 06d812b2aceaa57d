package com.didi.beatles.im.views.dialog;

import com.didi.beatles.im.R;

/**
 * What an IM alert shows above its text.
 */
public class AlertController {

    public enum IconType {
        INFO(R.drawable.im_dialog_icon_info),
        RIGHT(R.drawable.im_dialog_icon_right);

        final int drawableRes;

        IconType(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        public int getDrawableRes() {
            return drawableRes;
        }
    }
}
