/*
 * Builds a themed dialog with no title bar that shows a title, a message, a phone number and an
 * optional positive button. The Builder only stores values, so its setters can run in any order
 * before create(). create() inflates the layout and fills or hides each view from those values. It
 * then applies a different button and header style when the business id stored in shared
 * preferences is "283". The button's click handler reads the Builder's listener field at click
 * time, so a later setPositiveButton call changes what dialogs already created will call.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.utils.NsUtils;
import com.didi.sdk.numsecurity.utils.SpUtills;

public class NsTeachDialog extends Dialog {

    public NsTeachDialog(Context context) {
        super(context);
    }

    public NsTeachDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NsTeachDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Setters return the Builder for chaining. The int overloads resolve the string resource
     * through the context at call time and cast the result to String.
     */
    public static class Builder {
        private Context context;
        private String mTitle;
        private String mContent;

        private String mPhoneTxt;
        private String mPositiveBtnTxt;
        private DialogInterface.OnClickListener mPositiveBtnListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPhone(String phoneTxt) {
            this.mPhoneTxt = phoneTxt;
            return this;
        }

        public Builder setContentMessage(final String message) {
            this.mContent = message;
            return this;
        }

        public Builder setContentMessage(final int message) {
            this.mContent = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(final int title) {
            this.mTitle = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(final String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setPositiveButton(final int textId, final DialogInterface.OnClickListener listener) {
            this.mPositiveBtnTxt = (String) context.getText(textId);
            this.mPositiveBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
            this.mPositiveBtnTxt = text;
            this.mPositiveBtnListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh view and a fresh dialog, so one Builder can create several
         * dialogs; all of them share this Builder's positive listener field.
         */
        public NsTeachDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final NsTeachDialog dialog = new NsTeachDialog(context, R.style.Ns_Dialog_NoTitle);
            View v = inflater.inflate(R.layout.v_ns_tech_dialog, null);
            dialog.addContentView(v,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tvTitle = (TextView) v.findViewById(R.id.ns_dialog_title);
            tvTitle.setText(mTitle);
            // A null button text hides the button entirely. A non-null text with a null listener
            // shows a button with no click handler set here.
            if (mPositiveBtnTxt!= null) {
                TextView positiveBtn = (TextView) v.findViewById(R.id.ns_dialog_positiveBtn);
                positiveBtn.setText(mPositiveBtnTxt);
                if (mPositiveBtnListener != null) {
                    ((TextView) v.findViewById(R.id.ns_dialog_positiveBtn)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Forwards the click with the dialog and BUTTON_POSITIVE. The dialog
                            // is not dismissed here, so dismissal is left to the listener.
                            mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                //没有按钮文字时隐藏按钮
                v.findViewById(R.id.ns_dialog_positiveBtn).setVisibility(View.GONE);
            }
            // A null content leaves whatever text the layout defines.
            if (mContent != null) {
                ((TextView) v.findViewById(R.id.ns_dialog_content)).setText(mContent);
            }
            // The title text was already set above. An empty or null title also hides the view so
            // it takes no space.
            if (TextUtils.isEmpty(mTitle)) {
                ((TextView) v.findViewById(R.id.ns_dialog_title)).setVisibility(View.GONE);
            }
            // Only non-empty phone text overwrites the label; otherwise the layout's own text
            // stays.
            if(!TextUtils.isEmpty(mPhoneTxt)) {
                TextView tvPhone = ((TextView) v.findViewById(R.id.ns_dialog_phone));
                tvPhone.setText(mPhoneTxt);
            }
            //业务线 283 使用另一套按钮和头图样式
            if("283".equals(SpUtills.get("key_business_id",context))) {
                // This restyle runs even when the button was hidden above. The cast assumes the
                // button's parent in the layout is a RelativeLayout. The 19 dp side margins go
                // through NsUtils.dip2px before being set.
                TextView positiveBtn = (TextView) v.findViewById(R.id.ns_dialog_positiveBtn);
                positiveBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ns_dialog_positive_btn_selector_cp));
                positiveBtn.setTextColor(context.getResources().getColor(R.color.ns_cp_normal_text_color));
                RelativeLayout.LayoutParams positiveBtnParams = (RelativeLayout.LayoutParams) positiveBtn.getLayoutParams();
                positiveBtnParams.leftMargin = NsUtils.dip2px(context,19);
                positiveBtnParams.rightMargin = NsUtils.dip2px(context,19);
                positiveBtn.setLayoutParams(positiveBtnParams);
                // INVISIBLE rather than GONE keeps the divider's space in the layout.
                v.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                ((ImageView) v.findViewById(R.id.ns_dialog_img_tip)).setImageResource(R.drawable.ns_tech_dialog_head_cp);
                v.findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.ns_tv_virtual_number)).setText(R.string.number_security_number_title);
            }
            dialog.setContentView(v);
            return dialog;
        }
    }
}
