/*
 * Builds a phone-number entry dialog whose confirm button is enabled only while the text starts
 * with "1" and is exactly 13 characters long. create() inflates the layout and stores its views in
 * Builder fields. It then attaches a PhoneWatcher followed by an inner TextWatcher, which toggles
 * the delete icon, the alert message, the input row's selected state and the confirm button. The
 * watchers, getEditTextString() and showSoftPan() all read those fields, so create() must run
 * before any of them has an effect. Calling create() again rebinds the fields to the newest
 * dialog's views.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.utils.PhoneWatcher;

public class NsUberEditDialog extends Dialog{

    public NsUberEditDialog(Context context) {
        super(context);
    }

    public NsUberEditDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NsUberEditDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder{

        private Context mContext;

        private View.OnClickListener onCancelClickListener;
        private View.OnClickListener onConfirmClickListener;
        /**
         * Required length of the whole EditText content, checked in onTextChanged.
         * afterTextChanged repeats the check with a literal 13.
         */
        private int maxLength = 13;
        private EditText mEditText;
        private ImageView mDelImage;
        private String mHintString;
        private TextView mAlertMsg;
        private LinearLayout mLinearLayout;
        private int preLength; //记录编辑前的文本长度
        private Button mPositiveBtn;
        private TextView mHintText;

        /**
         * beforeTextChanged sets the icon and the button from the old text. onTextChanged then
         * overrides them from the new text, and its four branches cover every case, so the final
         * state always reflects the new text.
         */
        private TextWatcher mDialogTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                preLength = s.length();
                if (preLength == 0) {
                    mDelImage.setVisibility(View.GONE);

                    mPositiveBtn.setEnabled(false);

                } else {
                    mDelImage.setVisibility(View.VISIBLE);

                    mPositiveBtn.setEnabled(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (length == 0) {
                    mDelImage.setVisibility(View.GONE);
                } else {
                    mDelImage.setVisibility(View.VISIBLE);
                }
                // Worked examples: empty text hides the alert and disables confirm. "2" shows the
                // alert, marks the row selected and disables confirm. "138" hides the alert but
                // keeps confirm disabled. A 13-character text starting with "1" enables confirm.
                if (TextUtils.isEmpty(s)) {
                    // 空字符串
                    mAlertMsg.setVisibility(View.INVISIBLE);
                    mLinearLayout.setSelected(false);

                    mPositiveBtn.setEnabled(false);
                } else if(!s.toString().startsWith("1")) {
                    mAlertMsg.setVisibility(View.VISIBLE);
                    mLinearLayout.setSelected(true);

                    mPositiveBtn.setEnabled(false);
                }else if(s.toString().startsWith("1") && maxLength != length){
                    mAlertMsg.setVisibility(View.INVISIBLE);
                    mLinearLayout.setSelected(false);

                    mPositiveBtn.setEnabled(false);
                }else if(s.toString().startsWith("1") && maxLength == length){
                    mAlertMsg.setVisibility(View.INVISIBLE);
                    mLinearLayout.setSelected(false);

                    mPositiveBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 13 && s.toString().startsWith("1")) {
                    mPositiveBtn.setEnabled(true);
                }
            }
        };


        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watchers, which hide this icon and disable confirm.
                mEditText.setText("");
            }
        };

        public Builder(Context context){
            this.mContext = context;
        }

        public Builder setCancelListener(View.OnClickListener listener){
            this.onCancelClickListener = listener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener){
            this.onConfirmClickListener = listener;
            return this;
        }

        /**
         * Returns "" before create() has run. Afterwards it returns the raw field text, including
         * whatever PhoneWatcher has put there.
         */
        public String getEditTextString(){
            if (mEditText != null) {
                return mEditText.getText().toString();
            }
            return "";
        }

        /**
         * Only create() reads this value, so it must be set first. It returns nothing and cannot
         * be chained.
         */
        public void setHint(String hint){
            this.mHintString = hint;
        }

        public NsUberEditDialog create(){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final NsUberEditDialog dialog = new NsUberEditDialog(mContext,R.style.Ns_Dialog_NoTitle);
            View v = inflater.inflate(R.layout.v_ns_edit_dialog_uber, null);
            dialog.addContentView(v,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            mEditText = (EditText) v.findViewById(R.id.ns_dialog_no_icon_edit_text);
            mDelImage = (ImageView) v.findViewById(R.id.ns_dialog_no_icon_delete);

            mAlertMsg = (TextView) v.findViewById(R.id.ns_dialog_no_icon_message);

            mLinearLayout = (LinearLayout) v.findViewById(R.id.ll_ns_dialog_no_icon);
            mHintText = (TextView) v.findViewById(R.id.ns_dialog_no_icon_bottom_hint);

            final Button negativeBtn = (Button) v.findViewById(R.id.ns_dialog_negativeBtn);

            mPositiveBtn = (Button) v.findViewById(R.id.ns_dialog_positiveBtn);
            // The button starts disabled because validation runs only on text changes. Text
            // already in the layout does not enable it until it is edited.
            mPositiveBtn.setEnabled(false);

            // PhoneWatcher is added before the dialog watcher. TextView notifies its watchers in
            // the order they were added, so validation sees each change after PhoneWatcher does.
            PhoneWatcher watcher = new PhoneWatcher(PhoneWatcher.ECountryCode.CHINA, mEditText);
            mEditText.addTextChangedListener(watcher);
            mEditText.addTextChangedListener(mDialogTextWatcher);

            if (!TextUtils.isEmpty(mHintString)) {
                mHintText.setText(mHintString);
            }

            // Moves the cursor to the end of any text the layout already holds.
            Editable etext = mEditText.getText();
            if (!TextUtils.isEmpty(etext)) {
                int position = etext.length();
                mEditText.setSelection(position);
            }
            mDelImage.setOnClickListener(mOnClickListener);

            // The listeners receive only the clicked View. The entered number is read through
            // getEditTextString(), and closing the dialog is up to the caller.
            if (onConfirmClickListener != null) {
                mPositiveBtn.setOnClickListener(onConfirmClickListener);
            }

            if (onCancelClickListener != null) {
                negativeBtn.setOnClickListener(onCancelClickListener);
            }
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Does nothing before create(). Afterwards it queues focusing the field and showing the
         * soft keyboard 100 ms later on the EditText, and returns the Builder for chaining.
         */
        public Builder showSoftPan(){
            if (mEditText != null) {
                final InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEditText.requestFocus();
                        inputManager.showSoftInput(mEditText, 0);
                    }
                }, 100);
            }
            return this;
        }
    }
}
