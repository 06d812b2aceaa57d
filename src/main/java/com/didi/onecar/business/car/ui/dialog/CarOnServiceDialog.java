/*
 * Builds and shows a dialog with an icon, title, subtitle, a list of text rows and an optional
 * bottom button. Builder collects the values; build inflates a ServiceViewHolder, fills its views
 * and attaches it to a new dialog, whose getRootView hands back the holder's prepared root. The
 * bottom button reads the holder's listener at click time, so setBottomClickListener works on the
 * built dialog whenever it is called. A dialog with no holder dismisses itself instead of showing.
 */
package com.didi.onecar.business.car.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.util.ImageLoader;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.dialog.AlertDialogBase;
import com.garmetro.guarana.R;

import java.util.List;

/**
 * 服务中信息补充弹出对话框
 */
public class CarOnServiceDialog extends AlertDialogBase {

    /**
     * Set only by Builder.build; every view of the dialog lives in it.
     */
    private ServiceViewHolder viewHolder;

    private void setViewHolder(ServiceViewHolder holder) {
        viewHolder = holder;
    }

    /**
     * Has effect only once build has attached a holder, and a null listener leaves any earlier one
     * in place.
     */
    public void setBottomClickListener(OnBottomClickListener listener ) {
        if (viewHolder != null && listener != null) {
            viewHolder.setBottomListener(listener);
        }
    }

    @Override
    protected View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Without a holder there is nothing to show, so null is returned and dismiss is posted to
        // the UI thread, where it runs after the current view creation returns.
        if (viewHolder == null) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return null;
        }
        return viewHolder.getRootView2();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is stretched to full width with its height wrapping the content; this is done
        // in onStart, once the dialog and its window exist.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Owns the inflated layout and its child views and fills them from the builder's values.
     */
    private static class ServiceViewHolder {
        private View rootView;
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private LinearLayout contentRoot;
        private Button bottomButton;
        private OnBottomClickListener bottomListener;

        public ServiceViewHolder(Context context) {
            // Inflated with no parent; the dialog supplies it as its content through getRootView.
            rootView = LayoutInflater.from(context).inflate(R.layout.car_dialog_onservice, null);
           bindViews();
        }

        private View getRootView2() {
            return rootView;
        }

        private void bindViews() {
            icon = (ImageView) rootView.findViewById(R.id.car_dialog_onservice_icon);
            title = (TextView) rootView.findViewById(R.id.car_dialog_onservice_title);
            subtitle = (TextView) rootView.findViewById(R.id.car_dialog_onservice_subtitle);
            contentRoot = (LinearLayout) rootView.findViewById(R.id.car_dialog_onservice_content_root);
            bottomButton = (Button) rootView.findViewById(R.id.car_dialog_onservice_bottom_btn);
        }

        /**
         * A resource id of 0, the builder's default, clears the image.
         */
        private void setIcon(Context context, int resId) {
            icon.setImageResource(resId);
        }

        /**
         * An empty URL leaves whatever setIcon put in place.
         */
        private void loadIcon(Context context, String url) {
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().loadImage(context, url, icon);
            }
        }

        private void setTitle(String title) {
            this.title.setText(title);
        }

        private void setSubtitle(String subtitle) {
            this.subtitle.setText(subtitle);
        }

        /**
         * Old rows are removed first, so null or an empty list leaves the content area empty.
         * Empty strings are skipped, so items a, "", b give two rows.
         */
        private void setContentItems(List<String> items) {
            contentRoot.removeAllViews();
            if (items != null && items.size() > 0) {
                int lenth = items.size();
                for (int i = 0; i < lenth; i++) {
                    addContentItem(items.get(i));
                }
            }
        }

        /**
         * Empty or null text hides the button and drops its click handler.
         */
        private void setBottomButton(String title) {
            if (TextUtils.isEmpty(title)) {
                bottomButton.setVisibility(View.GONE);
                bottomButton.setOnClickListener(null);
            } else {
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText(title);
                // The handler reads bottomListener when tapped, so a listener set after build
                // still receives the click, and taps before one is set do nothing.
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomListener != null) {
                            bottomListener.onClick2();
                        }
                    }
                });
            }
        }

        private void addContentItem(String content){
            if (TextUtils.isEmpty(content)){
                return;
            }
            // Each row is inflated from its own layout with the content area's context and
            // appended in list order.
            View itemView = View.inflate(contentRoot.getContext(), R.layout.car_dialog_onservice_item, null);
            TextView contentView = (TextView) itemView.findViewById(R.id.car_dialog_onservice_item);
            contentView.setText(content);
            contentRoot.addView(itemView);
        }

        private void setBottomListener(OnBottomClickListener listener) {
            bottomListener = listener;
        }
    }

    public interface OnBottomClickListener {
        void onClick2();
    }

    public static class Builder {
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private Context context;
        private int iconRes;
        private String iconUrl;
        private String title;
        private String subtitle;
        private String buttonText;
        private List<String> contentItems;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconRes(int res) {
            this.iconRes = res;
            return this;
        }

        public Builder setIconUrl(String url) {
            iconUrl = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setContentItems(List<String> items) {
            contentItems = items;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The holder is filled before the dialog is created, so getRootView finds every view
         * ready. An icon URL, when given, is handed to ImageLoader after the resource icon is set
         * on the same ImageView.
         */
        public CarOnServiceDialog build() {
            ServiceViewHolder holder = new ServiceViewHolder(context);
            holder.setIcon(context, iconRes);
            if (!TextUtils.isEmpty(iconUrl)) {
                holder.loadIcon(context, iconUrl);
            }
            holder.setTitle(title);
            holder.setSubtitle(subtitle);
            holder.setContentItems(contentItems);
            holder.setBottomButton(buttonText);
            CarOnServiceDialog dialog = new CarOnServiceDialog();
            dialog.setViewHolder(holder);
            dialog.setCancelable(cancelable);
            return dialog;

        }
    }
}
