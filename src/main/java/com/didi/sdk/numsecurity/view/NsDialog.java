/*
 * Builds a generic dialog with a title, a message and up to two buttons, in the style of
 * AlertDialog.Builder. Builder setters store text and listeners and return the builder for
 * chaining. create() inflates the layout into a no-title dialog, hides each button whose text was
 * never set, and hides the title when it is empty. A button listener receives the dialog and the
 * matching DialogInterface button constant, and the dialog is not dismissed for it.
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

public class NsDialog extends Dialog {

    public NsDialog(Context context) {
        super(context);
    }

    public NsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds pending dialog settings. Each resource-id overload resolves the string immediately
     * through the context given to the constructor.
     */
    public static class Builder {
        private Context context;
        private String mContent;
        private String mNegativeBtnTxt;
        private String mPositiveBtnTxt;
        private String mTitle;

        private DialogInterface.OnClickListener mNegativeBtnListener;
        private DialogInterface.OnClickListener mPositiveBtnListener;

        public Builder(Context paramContext) {
            context = paramContext;
        }

        public Builder setContentMessage(String message) {
            mContent = message;
            return this;
        }

        /**
         * Context.getText returns a CharSequence, so this cast requires the resource to be plain
         * text. A styled string resource would not be a String and the cast would throw.
         */
        public Builder setContentMessage(int message) {
            mContent = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            mTitle = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(int textId,
                DialogInterface.OnClickListener listener) {
            mPositiveBtnTxt = (String) context.getText(textId);
            mPositiveBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text,
                DialogInterface.OnClickListener listener) {
            mPositiveBtnTxt = text;
            mPositiveBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId,
                DialogInterface.OnClickListener listener) {
            mNegativeBtnTxt = (String) context.getText(textId);
            mNegativeBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text,
                DialogInterface.OnClickListener listener) {
            mNegativeBtnTxt = text;
            mNegativeBtnListener = listener;
            return this;
        }

        /**
         * Creates a fresh dialog from the collected settings. "layout_inflater" is the same
         * service name as Context.LAYOUT_INFLATER_SERVICE.
         */
        public NsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService("layout_inflater");
            final NsDialog dialog = new NsDialog(context,
                    R.style.Ns_Dialog_NoTitle);
            View layout = inflater.inflate(R.layout.v_ns_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.ns_dialog_title))
                    .setText(mTitle);

            // A null button text hides the button completely. Text with a null listener shows the
            // button but attaches no click handler, so tapping it neither reports a click nor
            // closes the dialog.
            if (mPositiveBtnTxt != null) {
                ((TextView) layout.findViewById(R.id.ns_dialog_positiveBtn))
                        .setText(mPositiveBtnTxt);
                if (mPositiveBtnListener != null) {
                    ((TextView) layout.findViewById(R.id.ns_dialog_positiveBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The click is forwarded with the dialog itself and
                                    // BUTTON_POSITIVE, so one DialogInterface listener can serve
                                    // both buttons by checking the constant. Dismissing the dialog
                                    // is left to the listener.
                                    mPositiveBtnListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.ns_dialog_positiveBtn)
                        .setVisibility(View.GONE);
            }

            if (mNegativeBtnTxt != null) {
                ((TextView) layout.findViewById(R.id.ns_dialog_negativeBtn))
                        .setText(mNegativeBtnTxt);
                if (mNegativeBtnListener != null) {
                    ((TextView) layout.findViewById(R.id.ns_dialog_negativeBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Forwards the click with BUTTON_NEGATIVE. As with the
                                    // positive button, the dialog stays open unless the listener
                                    // dismisses it.
                                    mNegativeBtnListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.ns_dialog_negativeBtn).setVisibility(
                        View.GONE);
            }

            // A null message leaves the content view's layout text unchanged, while an empty
            // string clears it.
            if (mContent != null) {
                ((TextView) layout.findViewById(R.id.ns_dialog_content))
                        .setText(mContent);
            }
            // The title was already set above even when null. Here an empty or null title hides
            // the view, so a dialog that only has content does not show a blank title row.
            if (TextUtils.isEmpty(mTitle)){
                layout.findViewById(R.id.ns_dialog_title).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
