/*
 * Builds the number dialog from one inflated layout: the Builder collects texts and listeners
 * through chained setters, then create() inflates the layout, shows one of its two content blocks
 * by isEditShow, wires the buttons and sets the view on the dialog from newDialog(). In edit mode
 * the Builder keeps the edit views it found, so getEditString, checkNumber and showSoftPan work
 * only after create. The watchers attached when initTextWatcher was called regroup the input and
 * recheck it after each change. Subclasses may swap the layout or dialog through layoutId and
 * newDialog.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.utils.PhoneWatcher;

/**
 * The dialog of the number a protected call goes out from: either it shows the number (title,
 * number, message; tapping the number asks to change it), or, with setIsEditShow(true), it asks
 * for another number (the confirm button is on only for a complete number, "1" and 11 digits as
 * "138 1234 5678").
 */
public class NsDialogForChangeNumber extends Dialog {

    /**
     * The theme comes from the Builder's newDialog unless a subclass passes another.
     */
    public NsDialogForChangeNumber(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /** length of a complete number as shown, with its two spaces */
        private static final int PHONE_LENGTH = 13;

        /**
         * Used both to inflate the layout and to build the dialog.
         */
        protected final Context context;
        private boolean isEditShow;
        private String iconTitle;
        private String iconMessage;
        private String phoneNum;
        private String noIconTitle;
        /**
         * A string resource id for the error text; 0 leaves the layout's own text in place.
         */
        private int noIconMessage;
        private String noIconBottomHint;
        /**
         * Read only inside create, so initTextWatcher must be called before it.
         */
        private boolean watchText;
        private String negativeText;
        private String positiveText;
        /**
         * Either listener may be null, and the button is then shown but does nothing; no button
         * dismisses the dialog by itself, so the listeners must do it.
         */
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Called with BUTTON_NEUTRAL when the shown number is tapped, in display mode only.
         */
        private DialogInterface.OnClickListener modifyPhoneListener;

        /**
         * These views stay null until create runs in edit mode; getEditString and showSoftPan
         * check editText for that.
         */
        private EditText editText;
        private ImageView deleteView;
        private TextView errorView;
        private View editRow;
        /**
         * Kept because checkNumber turns it on and off while the user types.
         */
        private Button positiveBtn;

        public Builder(Context context) {
            this.context = context;
        }

        /** the layout of the dialog */
        protected int layoutId() {
            // A replacement layout must contain every view id that create and createEditPart look
            // up, or findViewById returns null and they throw.
            return R.layout.v_ns_dialog_for_change_number;
        }

        protected Dialog newDialog() {
            return new NsDialogForChangeNumber(context, R.style.Ns_Dialog_NoTitle);
        }

        public Builder setIsEditShow(boolean editShow) {
            this.isEditShow = editShow;
            return this;
        }

        public Builder setIconTitle(String title) {
            this.iconTitle = title;
            return this;
        }

        public Builder setIconMessage(String message) {
            this.iconMessage = message;
            return this;
        }

        public Builder setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
            return this;
        }

        public Builder setNoIconTitle(String title) {
            this.noIconTitle = title;
            return this;
        }

        /** the message shown when the number typed is not a phone number */
        public Builder setNoIconMessage(int message) {
            this.noIconMessage = message;
            return this;
        }

        public Builder setNoIconBottomHintString(String hint) {
            this.noIconBottomHint = hint;
            return this;
        }

        /** the number typed is checked (and grouped) as it is typed */
        public Builder initTextWatcher() {
            this.watchText = true;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setModifyPhoneClickListener(DialogInterface.OnClickListener listener) {
            this.modifyPhoneListener = listener;
            return this;
        }

        /** the number typed, "" before create */
        public String getEditString() {
            // Returns the field's raw text, including any characters the watchers inserted.
            return editText == null ? "" : editText.getText().toString();
        }

        /**
         * Each call inflates a fresh view and dialog and replaces the edit views the builder
         * keeps, so later checks act on the latest dialog only.
         */
        public Dialog create() {
            final Dialog dialog = newDialog();
            View v = LayoutInflater.from(context).inflate(layoutId(), null);
            v.findViewById(R.id.ns_dialog_content_icon).setVisibility(isEditShow ? View.GONE : View.VISIBLE);
            v.findViewById(R.id.ns_dialog_content_no_icon).setVisibility(isEditShow ? View.VISIBLE : View.GONE);
            // Must be set here, before createEditPart, which disables it when watching.
            positiveBtn = (Button) v.findViewById(R.id.ns_dialog_positiveBtn);
            Button negativeBtn = (Button) v.findViewById(R.id.ns_dialog_negativeBtn);
            bindButton(dialog, negativeBtn, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, positiveBtn, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            if (isEditShow) {
                createEditPart(v);
            } else {
                ((TextView) v.findViewById(R.id.ns_dialog_icon_title)).setText(iconTitle);
                ((TextView) v.findViewById(R.id.ns_dialog_icon_message)).setText(iconMessage);
                TextView phone = (TextView) v.findViewById(R.id.ns_dialog_phone_num);
                phone.setText(phoneNum);
                if (modifyPhoneListener != null) {
                    phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            modifyPhoneListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                }
            }
            dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Touches outside do not close it; the back key still can, since the dialog stays
            // cancelable.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        private void createEditPart(View v) {
            ((TextView) v.findViewById(R.id.ns_dialog_no_icon_title)).setText(noIconTitle);
            editText = (EditText) v.findViewById(R.id.ns_dialog_no_icon_edittext);
            deleteView = (ImageView) v.findViewById(R.id.ns_dialog_no_icon_delete);
            errorView = (TextView) v.findViewById(R.id.ns_dialog_no_icon_message);
            editRow = v.findViewById(R.id.ll_ns_dialog_no_icon);
            if (noIconMessage != 0) {
                errorView.setText(noIconMessage);
            }
            if (!TextUtils.isEmpty(noIconBottomHint)) {
                ((TextView) v.findViewById(R.id.ns_dialog_no_icon_bottom_hint)).setText(noIconBottomHint);
            }
            // Hidden from the start and shown only by checkNumber, so without initTextWatcher it
            // never appears.
            deleteView.setVisibility(View.GONE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing fires the watchers, which hide this button again and turn confirm
                    // off.
                    editText.setText("");
                }
            });
            if (watchText) {
                // Starts off because the field starts empty; without initTextWatcher the button
                // stays on for any input.
                positiveBtn.setEnabled(false);
                // Watchers run in the order added, so the number is regrouped before checkNumber
                // sees it.
                editText.addTextChangedListener(new PhoneWatcher(PhoneWatcher.ECountryCode.CHINA, editText));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        checkNumber(s.toString());
                    }
                });
            }
        }

        /** the confirm button is on for a complete number; a number not starting with 1 is wrong */
        private void checkNumber(String text) {
            // Example: "138 1234 5678" has 13 characters and starts with 1, so confirm turns on;
            // "138 1234" is not wrong but too short, so confirm stays off with no error; "238"
            // shows the error, selects the row and keeps confirm off.
            deleteView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
            boolean wrong = !text.isEmpty() && !text.startsWith("1");
            // INVISIBLE rather than GONE keeps the error's space, so the layout does not jump as
            // it toggles.
            errorView.setVisibility(wrong ? View.VISIBLE : View.INVISIBLE);
            editRow.setSelected(wrong);
            positiveBtn.setEnabled(!wrong && text.length() == PHONE_LENGTH);
        }

        private static void bindButton(final Dialog dialog, Button button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            // Null text hides the button; an empty string still shows it.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(dialog, which);
                    }
                });
            }
        }

        /** after create: focuses the number and opens the keyboard */
        public Builder showSoftPan() {
            // Does nothing in display mode or before create, when editText is null.
            if (editText != null) {
                // Posted 100 ms later so the dialog has time to be shown before focus and the
                // keyboard are requested.
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                        InputMethodManager manager = (InputMethodManager) editText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (manager != null) {
                            manager.showSoftInput(editText, 0);
                        }
                    }
                }, 100);
            }
            return this;
        }
    }
}
