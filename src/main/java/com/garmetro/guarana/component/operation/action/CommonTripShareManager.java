package com.garmetro.guarana.component.operation.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.travel.psnger.net.base.ResponseListener;
import com.garmetro.guarana.R;
import com.garmetro.guarana.net.common.net.CommonRequest;
import com.garmetro.guarana.net.common.net.model.CommonTripShareInfo;

/**
 * Shares the trip under way: asks for the trip's share page and shows the one-key share dialog,
 * whose button hands the page to the system share sheet. At most one dialog is open.
 */
public class CommonTripShareManager {

    private static CommonTripShareManager instance;

    private AlertDialog oneKeyShareDialog;

    public static synchronized CommonTripShareManager getInstance() {
        if (instance == null) {
            instance = new CommonTripShareManager();
        }
        return instance;
    }

    /**
     * Asks for the share content of the order (its product id is the share type); the dialog opens
     * when the answer comes and the activity is still there.
     */
    public void getTripShareInfo(final Activity activity, String oid, int productId) {
        if (activity == null || TextUtils.isEmpty(oid)) {
            return;
        }
        CommonRequest.getInstance(activity).getTripShareInfo(oid, productId, new ResponseListener<CommonTripShareInfo>() {
            @Override
            public void onSuccess(CommonTripShareInfo info) {
                super.onSuccess(info);
                if (!activity.isFinishing() && !TextUtils.isEmpty(info.shareUrl)) {
                    showOneKeyShareDialog(activity, info.shareUrl);
                }
            }
        });
    }

    private void showOneKeyShareDialog(final Activity activity, final String shareUrl) {
        disMissOneKeyShareDialog();
        oneKeyShareDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.gua_share_title)
                .setMessage(activity.getString(R.string.gua_share_description) + "\n" + shareUrl)
                .setPositiveButton(R.string.gua_confirm_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.gua_share_title)));
                    }
                })
                .setNegativeButton(R.string.gua_close, null)
                .create();
        oneKeyShareDialog.show();
    }

    public void disMissOneKeyShareDialog() {
        if (oneKeyShareDialog != null) {
            if (oneKeyShareDialog.isShowing()) {
                oneKeyShareDialog.dismiss();
            }
            oneKeyShareDialog = null;
        }
    }
}
