/*
 * Shows a dialog with an image loaded from a URL, a title, a subtitle and one action button,
 * hosted in an AlertDialogFragment and shown or dismissed through the BusinessContext navigation.
 * Only the nested Builder creates it. The Builder inflates the layout, builds the fragment, binds
 * the content and keeps the info's dialog id. update rebinds new content onto the fragment's
 * current view.
 */
package com.didi.onecar.base.dialog;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.onecar.base.R;
import com.didi.onecar.util.ImageLoader;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class ImageDialog implements Dialog2 {
    private final int id;
    private AlertDialogFragment dialogFragment;
    private boolean showing;
    private BusinessContext context;

    /**
     * Private, so instances come only from Builder, which also sets context and dialogFragment.
     */
    private ImageDialog(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void show() {
        showing = true;
        context.getNavigation().showDialog(dialogFragment);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        context.getNavigation().dismissDialog(dialogFragment);
        showing = false;
    }

    @Override
    public void update(DialogInfo2 info) {
        // The cast throws ClassCastException for any other info type; if the fragment has no view
        // yet, bindContent does nothing.
        bindContent((ImageDialogInfo) info, dialogFragment.getView());
    }

    private void bindContent(ImageDialogInfo info, View v) {
        if (v != null) {
            final ImageView topImage = (ImageView) v
                    .findViewById(R.id.dialog_top_image);
            // Loading is asynchronous. Only a non-null bitmap replaces the image, and the
            // background is cleared first so it does not show behind it.
            ImageLoader.getInstance().loadBitmap(context.getContext(),
                    info.imageUrl, new ImageLoader.BitmapCallback() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                topImage.setBackgroundResource(0);
                                topImage.setImageBitmap(bitmap);
                            }
                        }
                    });
            TextView titleText = (TextView) v.findViewById(R.id.dialog_title);
            titleText.setText(info.title);
            TextView messageText = (TextView) v
                    .findViewById(R.id.dialog_subtitle);
            messageText.setText(info.subtitle);
        }
    }

    @Override
    public boolean cancelable() {
        // Always false, so DialogController.cancelCurrent never dismisses this dialog, even when
        // the fragment was built cancelable.
        return false;
    }

    public static final class Builder {
        private ImageDialogInfo info;
        private DialogResultListener listener;
        private BusinessContext context;

        public Builder(BusinessContext context) {
            this.context = context;
        }

        public void setInfo(ImageDialogInfo info) {
            this.info = info;
        }

        public void setListener(DialogResultListener listener) {
            this.listener = listener;
        }

        public ImageDialog build() {
            ImageDialog dialog = new ImageDialog(info.dialogId);
            dialog.context = context;
            View view = LayoutInflater.from(context.getContext())
                    .inflate(R.layout.dialog_image_hint, null);
            dialog.dialogFragment = new AlertDialogFragment.Builder(
                    context.getContext()).setContentView(view)
                    .setPositiveButton(info.buttonText,
                            new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment fragment, View view) {
                                    // The click only reports RESULT_ACTION; nothing here dismisses
                                    // the fragment.
                                    listener.onResult(RESULT_ACTION);
                                }
                            }).setPositiveButtonDefault()
                    .setCancelable(info.cancelable).create();
            // Binds onto the freshly inflated view, since the fragment has not been shown yet and
            // has no view of its own.
            dialog.bindContent(info, view);
            return dialog;
        }
    }

}
