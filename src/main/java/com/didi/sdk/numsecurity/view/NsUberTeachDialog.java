/*
 * Builds a notice dialog from the v_ns_tech_dialog_uber layout with an optional title, content and
 * phone text, and one button. create() copies each non-empty value into its label and leaves the
 * layout defaults otherwise. It then attaches the listener to the button and disables cancelling
 * by an outside touch. The button listener receives only the View, so dismissing the dialog is the
 * listener's job.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;

public class NsUberTeachDialog extends Dialog {

    public NsUberTeachDialog(Context context, int theme) {
        super(context, theme);
    }

    public NsUberTeachDialog(Context context) {
        super(context);
    }

    protected NsUberTeachDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private String phoneTxt;
        private View.OnClickListener onClickListener;
        private String title;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPhone(String phoneTxt) {
            this.phoneTxt = phoneTxt;
            return this;
        }
        public Builder setClickListener(View.OnClickListener listener){
            this.onClickListener = listener;
            return this;
        }

        /**
         * setTitle and setContent return nothing, unlike setPhone and setClickListener, so they
         * cannot be chained. They must be called before create().
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public NsUberTeachDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final NsUberTeachDialog dialog = new NsUberTeachDialog(context,R.style.Ns_Dialog_NoTitle);
            View v = inflater.inflate(R.layout.v_ns_tech_dialog_uber, null);
            dialog.addContentView(v,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tvPhone = (TextView) v.findViewById(R.id.ns_dialog_phone);
            final TextView btnPosition = (TextView) v.findViewById(R.id.ns_dialog_positiveBtn);
            final TextView tvTitle = (TextView) v.findViewById(R.id.ns_dialog_title);
            final TextView tvContent = (TextView) v.findViewById(R.id.ns_dialog_content);

            // Empty or null values leave the layout's text for that label unchanged.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
            }

            if(!TextUtils.isEmpty(phoneTxt)) {
                tvPhone.setText(this.phoneTxt);
            }

            // Without a listener, this code sets no click handler on the button.
            if (onClickListener != null) {
                btnPosition.setOnClickListener(onClickListener);
            }

             dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
