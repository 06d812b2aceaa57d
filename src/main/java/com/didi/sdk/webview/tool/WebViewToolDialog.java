package com.didi.sdk.webview.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.passenger.sdk.R;

import java.util.List;

import cn.sharesdk.onekeyshare.ShareApi;

/**
 * The tool menu of a web page: one row an entry (share, refresh, a link) and a cancel row.
 */
public class WebViewToolDialog {
    private Dialog dialog;

    /**
     * Shows the entries; a share entry is handed to callBack.showShareView, refresh to refresh,
     * any other entry with a link to webRedirect. Cancelling calls close.
     */
    public void show(Activity activity, List<WebViewToolModel> items, final WebToolCallBack callBack) {
        show(activity, items, new ItemHandler() {
            @Override
            public void onItem(WebViewToolModel item) {
                if (callBack == null) {
                    return;
                }
                if (item.getKind() == WebViewToolModel.KIND_REFRESH) {
                    callBack.refresh();
                } else if (item.onkKeyShareModel != null) {
                    callBack.showShareView(item.onkKeyShareModel);
                } else if (!TextUtils.isEmpty(item.redirect_url)) {
                    callBack.webRedirect(item);
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.close();
                }
            }
        });
    }

    /**
     * Shows the entries of a hybrid page; a share entry is shared at once (the result goes to
     * callback), refresh asks the page to reload.
     */
    public void showShareFragment(final FragmentActivity activity, List<WebViewToolModel> items,
                                  final ICallback.IH5ShareCallback callback) {
        show(activity, items, new ItemHandler() {
            @Override
            public void onItem(WebViewToolModel item) {
                if (item.getKind() == WebViewToolModel.KIND_REFRESH) {
                    if (callback != null) {
                        callback.onRefresh();
                    }
                } else if (item.onkKeyShareModel != null) {
                    ShareApi.show(activity, item.onkKeyShareModel, callback);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private interface ItemHandler {
        void onItem(WebViewToolModel item);

        void onCancel();
    }

    private void show(Activity activity, List<WebViewToolModel> items, final ItemHandler handler) {
        if (activity == null || activity.isFinishing() || items == null || items.isEmpty()) {
            return;
        }
        dismiss();
        dialog = new Dialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final WebViewToolModel item : items) {
            TextView row = row(activity, TextUtils.isEmpty(item.name) ? item.type : item.name);
            if (item.resId > 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.onItem(item);
                }
            });
            list.addView(row);
        }
        TextView cancel = row(activity, activity.getString(R.string.web_tool_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        list.addView(cancel);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                handler.onCancel();
            }
        });
        dialog.setContentView(list);
        dialog.show();
    }

    private static TextView row(Activity activity, String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
