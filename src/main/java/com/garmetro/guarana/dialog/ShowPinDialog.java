/*
 * Shows a dialog with a PIN, a title and one colored button through the business context's
 * navigation. DialogBuilder inflates the layout, wraps it in an alert dialog fragment whose button
 * reports to the given listener, and binds the info's pin and title. Later update calls rebind the
 * fragment's view with new info, while show and dismiss toggle a local showing flag.
 */
package com.garmetro.guarana.dialog;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.onecar.base.dialog.Dialog2;
import com.didi.onecar.base.dialog.DialogInfo2;
import com.didi.onecar.widgets.pin.PinShowLayout;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.garmetro.guarana.R;

public class ShowPinDialog implements Dialog2 {

    private final int dialogId;
    private AlertDialogFragment dialogFragment;
    /**
     * Set only by show and dismiss on this object; a dismissal done elsewhere is not reflected.
     */
    private boolean showing;

    /**
     * Assigned by DialogBuilder, never by the constructor, so show and dismiss need a dialog built
     * through the builder.
     */
    private BusinessContext businessContext;

    public ShowPinDialog(int dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public int getId() {
        return dialogId;
    }

    @Override
    public void show() {
        showing = true;
        businessContext.getNavigation().showDialog(dialogFragment);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        businessContext.getNavigation().dismissDialog(dialogFragment);
        showing = false;
    }

    @Override
    public void update(DialogInfo2 info) {
        // Null info is ignored; any other info must be a ShowPinDialogInfo for the cast to
        // succeed.
        if (info != null) {
            bindView((ShowPinDialogInfo) info, dialogFragment.getView());
        }
    }

    @Override
    public boolean cancelable() {
        // Always false here, regardless of the cancelable flag in the info that is passed to the
        // fragment.
        return false;
    }

    private void bindView(ShowPinDialogInfo info, View view) {
        // When the fragment has no view yet, update binds nothing.
        if (view == null) {
            return;
        }
        PinShowLayout pinLayout = (PinShowLayout) view.findViewById(R.id.dialog_pin_show_layout);
        pinLayout.setPin(info.getPin());

        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText(info.getTitle());
    }

    public final static class DialogBuilder {

        private BusinessContext businessContext;

        private ShowPinDialogInfo dialogInfo;
        private Dialog2.DialogResultListener listener;


        public DialogBuilder(BusinessContext businessContext) {
            this.businessContext = businessContext;
        }

        public DialogBuilder setDialogInfo(ShowPinDialogInfo dialogInfo) {
            this.dialogInfo = dialogInfo;
            return this;
        }

        public DialogBuilder setListener(Dialog2.DialogResultListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * setDialogInfo must be called before build, and a listener must be set before the button
         * is pressed, since both are read without null checks.
         */
        public ShowPinDialog build() {
            ShowPinDialog dialog = new ShowPinDialog(dialogInfo.getDialogId());
            dialog.businessContext = businessContext;

            View contentView = LayoutInflater.from(businessContext.getContext()).inflate(R.layout.dialog_show_pin, null);

            dialog.dialogFragment = new AlertDialogFragment.Builder(businessContext.getContext())
                    .setContentView(contentView)
                    .setPositiveButton(buildButtonText(), new AlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogFragment dialog, View which) {
                            // The button reports result code 4 to the listener.
                            listener.onResult(4);
                        }
                    })
                    .setCancelable(dialogInfo.isCancelable())
                    .create();
            // Binds straight to the inflated content view, so the pin and title are set before the
            // dialog is first shown.
            dialog.bindView(dialogInfo, contentView);
            return dialog;
        }

        @NonNull
        private SpannableString buildButtonText() {
            // The color span covers the whole label, from index 0 to its length; e.g. a
            // 2-character label gets a span from 0 to 2.
            SpannableString text = new SpannableString(dialogInfo.getButton());
            int color = businessContext.getContext().getResources().getColor(R.color.oc_color_00B0FF);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            text.setSpan(colorSpan, 0, dialogInfo.getButton().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return text;
        }

    }
}
