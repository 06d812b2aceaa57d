/*
 * Shows a non-cancelable guide dialog with a title, a list of text rows and confirm/cancel
 * buttons, hosted in an AlertDialogFragment shown through the BusinessContext navigation. The base
 * constructor inflates the content view and finds the title and item container. Builder.build then
 * fills them from a GuideDialogInfo and wraps the view in the fragment. A button click records the
 * result, calls the result listener and dismisses the fragment if it is attached. getId, update
 * and cancelable come from BaseDialog2, so this dialog reports id 0 and cancelable false.
 */
package com.didi.onecar.base.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.base.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class GuideDialog extends BaseDialog2{
    private AlertDialogFragment dialogFragment;
    private TextView titleView;
    private LinearLayout itemContainer;
    /**
     * Tracks visibility locally; set in show and cleared in dismiss.
     */
    private boolean showing;
    private View contentView;
    private BusinessContext context;

    /**
     * The BaseDialog2 constructor runs createView and bindView before this body, so contentView,
     * titleView and itemContainer are already set here. Giving those fields initializers would
     * reset them to null after super returns.
     */
    public GuideDialog(BusinessContext context) {
        super(context.getContext());
        this.context = context;
    }

    @Override
    protected View createView() {
        contentView = inflater.inflate(R.layout.guide_custom_view_dialog, null);
        return contentView;
    }

    @Override
    protected void bindView(View view) {
        titleView = (TextView)view.findViewById(R.id.gua_new_user_title);
        itemContainer = (LinearLayout)view.findViewById(R.id.gua_new_user_item_group);
    }

    @Override
    public void show() {
        // Does nothing until Builder.build has created the fragment.
        if (dialogFragment != null) {
            showing = true;
            context.getNavigation().showDialog(dialogFragment);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        if (dialogFragment != null) {
            context.getNavigation().dismissDialog(dialogFragment);
            showing = false;
        }
    }

    private void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    private void addItems(String ... items){
        // Each text gets its own inflated row. An empty array adds no rows; a null array throws
        // NullPointerException from the loop.
        for (String item : items) {
            View view = inflater.inflate(R.layout.guide_custom_view_item, null);
            TextView textView = (TextView)view.findViewById(R.id.gua_new_user_txt);
            textView.setText(item);
            itemContainer.addView(view);
        }
    }

    public static class Builder {
        private GuideDialogInfo info;
        private DialogResultListener listener;
        private Integer result;
        private BusinessContext context;

        private AlertDialogFragment.OnClickListener positiveListener = new AlertDialogFragment.OnClickListener() {

            @Override
            public void onClick(AlertDialogFragment fragment, View v) {
                handleResult(fragment, Dialog2.RESULT_CONFIRM);
            }
        };

        private AlertDialogFragment.OnClickListener negativeListener = new AlertDialogFragment.OnClickListener() {

            @Override
            public void onClick(AlertDialogFragment fragment, View v) {
                handleResult(fragment, Dialog2.RESULT_CANCEL);
            }
        };

        public Builder(BusinessContext context) {
            this.context = context;
        }

        public void setInfo(GuideDialogInfo info) {
            this.info = info;
        }

        public void setListener(DialogResultListener listener) {
            this.listener = listener;
        }

        public GuideDialog build() {
            GuideDialog dialog = new GuideDialog(context);
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context.getContext());
            // Built non-cancelable, matching the false that cancelable() returns.
            builder.setCancelable(false);
            builder.setContentView(dialog.contentView);
            dialog.setTitle(info.title);
            dialog.addItems(info.items);
            builder.setNegativeButtonDefault().setNegativeButton(info.negativeText, negativeListener);
            builder.setPositiveButtonDefault().setPositiveButton(info.positiveText, positiveListener);
            dialog.dialogFragment = builder.create();
            return dialog;
        }

        /**
         * Runs the listener before dismissing, so the controller's listener has already cleared
         * currentDialog when the fragment closes.
         */
        private void handleResult(AlertDialogFragment fragment, int result) {
            this.result = result;
            if (listener != null) {
                listener.onResult(result);
            }
            if (fragment != null && fragment.isAdded()) {
                context.getNavigation().dismissDialog(fragment);
            }
        }
    }

}
