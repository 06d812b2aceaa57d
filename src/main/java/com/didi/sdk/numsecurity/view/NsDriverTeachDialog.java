/*
 * Builds the driver's first-use dialog from values that a Builder collects. The setters only store
 * the values, and create() inflates the layout, fills its views and wires the button. A view that
 * is left unset keeps what the layout gives it, with two exceptions: the title is hidden when it
 * is empty, and the button is hidden when it has no text.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;

/**
 * The driver's first-use dialog of number protection: title, the protected number, a message and
 * one button.
 */
public class NsDriverTeachDialog extends Dialog {

    public NsDriverTeachDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder, so calls can be chained. No view is touched until create(),
     * so the order of the setters does not matter, and a later call to a setter replaces the
     * earlier value.
     */
    public static class Builder {
        private final Context context;
        private String mTitle;
        private String mContent;
        private String mPhoneTxt;
        private String mPositiveBtnTxt;
        private DialogInterface.OnClickListener mPositiveBtnListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPhone(String phone) {
            this.mPhoneTxt = phone;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setContentMessage(String message) {
            this.mContent = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.mPositiveBtnTxt = text;
            this.mPositiveBtnListener = listener;
            return this;
        }

        /**
         * Each call inflates a new view and makes a new dialog, so one builder can make several
         * dialogs with the same contents.
         */
        public NsDriverTeachDialog create() {
            final NsDriverTeachDialog dialog = new NsDriverTeachDialog(context, R.style.Ns_Dialog_NoTitle);
            View v = LayoutInflater.from(context).inflate(R.layout.v_ns_tech_dialog_driver, null);
            TextView title = (TextView) v.findViewById(R.id.ns_dialog_title);
            title.setText(mTitle);
            // A null title and an empty title are both hidden, so the title takes no space in the
            // layout.
            title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            // Only null keeps the layout's own text here, so an empty message still clears it; the
            // phone check below is the opposite, and there an empty string keeps the layout's
            // text.
            if (mContent != null) {
                ((TextView) v.findViewById(R.id.ns_dialog_content)).setText(mContent);
            }
            if (!TextUtils.isEmpty(mPhoneTxt)) {
                ((TextView) v.findViewById(R.id.ns_dialog_phone)).setText(mPhoneTxt);
            }
            TextView positive = (TextView) v.findViewById(R.id.ns_dialog_positiveBtn);
            // Only a null text hides the button; an empty string shows a button with no label.
            if (mPositiveBtnTxt == null) {
                positive.setVisibility(View.GONE);
            } else {
                positive.setText(mPositiveBtnTxt);
                // With text but no listener, the button shows but does nothing on a click. The
                // click never closes the dialog by itself: the listener gets the dialog and
                // BUTTON_POSITIVE, and it must dismiss the dialog if the dialog should close.
                if (mPositiveBtnListener != null) {
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }
            // The content fills the window's width, while its height follows the inflated views.
            dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
