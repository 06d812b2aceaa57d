/*
 * Builds a call-confirmation dialog from the v_ns_call_dialog_uber layout. The Builder stores
 * phone text, tip text and three click listeners. create() places them on the phone label, the tip
 * label, and the cancel and confirm buttons. The object it returns is an NsUberTeachDialog with
 * the no-title theme, and touching outside it does not cancel it. Each listener receives only the
 * clicked View, not the dialog, so closing the dialog is up to the caller.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;

public class NsUberCallDialog extends Dialog {

    public NsUberCallDialog(Context context) {
        super(context);
    }

    public NsUberCallDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NsUberCallDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private String phoneTxt;
        private String tipTxt;
        private View.OnClickListener onCancelClickListener;
        private View.OnClickListener onConfirmClickListener;
        private View.OnClickListener onTipClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPhone(String phoneTxt) {
            this.phoneTxt = phoneTxt;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot be chained. It must be
         * called before create() to take effect.
         */
        public void setTipTxt(String tipTxt) {
            this.tipTxt = tipTxt;
        }

        public Builder setCancelListener(View.OnClickListener listener){
            this.onCancelClickListener = listener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener){
            this.onConfirmClickListener = listener;
            return this;
        }

        public Builder setTipClickListener(View.OnClickListener listener){
            this.onTipClickListener = listener;
            return this;
        }

        /**
         * Every call inflates a new view and dialog; the listeners are shared by reference between
         * dialogs made from the same Builder.
         */
        public NsUberTeachDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final NsUberTeachDialog dialog = new NsUberTeachDialog(context,R.style.Ns_Dialog_NoTitle);
            View v = inflater.inflate(R.layout.v_ns_call_dialog_uber, null);
            dialog.addContentView(v,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView phone = (TextView) v.findViewById(R.id.ns_dialog_phone_num);
            final TextView tvTip = (TextView) v.findViewById(R.id.ns_dialog_icon_message);

            final Button cancelBtn = (Button)v.findViewById(R.id.ns_dialog_negativeBtn);
            final Button confirmBtn = (Button) v.findViewById(R.id.ns_dialog_positiveBtn);

            // Empty or null phone or tip text leaves the layout's default text in place.
            if (!TextUtils.isEmpty(phoneTxt)) {
                phone.setText(phoneTxt);
            }

            if (!TextUtils.isEmpty(tipTxt)) {
                tvTip.setText(tipTxt);
            }

            // An unset listener leaves that view without a click handler from this code.
            if (onConfirmClickListener != null) {
                confirmBtn.setOnClickListener(onConfirmClickListener);
            }

            if (onCancelClickListener != null) {
                cancelBtn.setOnClickListener(onCancelClickListener);
            }

            if (onTipClickListener != null) {
                tvTip.setOnClickListener(onTipClickListener);
            }
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }


}
