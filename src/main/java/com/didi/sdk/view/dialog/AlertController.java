package com.didi.sdk.view.dialog;

import com.didi.passenger.sdk.R;

/**
 * The parts of an alert dialog that callers choose from: the kind of icon on top.
 */
public class AlertController {

    /** The icon an alert shows on top, by what it tells. */
    public enum IconType {
        INFO(R.drawable.core_dialog_icon_info),
        RIGHT(R.drawable.core_dialog_icon_right),
        FACE(R.drawable.core_dialog_icon_face),
        PAY(R.drawable.core_dialog_icon_pay),
        HONGBAO(R.drawable.core_dialog_icon_hongbao);

        public final int drawableRes;

        IconType(int drawableRes) {
            this.drawableRes = drawableRes;
        }
    }
}
