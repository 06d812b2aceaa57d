package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;

import com.didi.sdk.numsecurity.R;

/**
 * The driver's dialog of the number a protected call goes out from: NsDialogForChangeNumber in
 * the driver's layout.
 */
public class NsDriverComfirmDialog extends Dialog {

    public NsDriverComfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends NsDialogForChangeNumber.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.v_ns_comfirm_dialog_driver;
        }

        @Override
        protected Dialog newDialog() {
            return new NsDriverComfirmDialog(context, R.style.Ns_Dialog_NoTitle);
        }
    }
}
