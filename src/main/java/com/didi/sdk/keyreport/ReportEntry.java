package com.didi.sdk.keyreport;

import android.app.Activity;

import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupDialog;

/**
 * The key report of a screen: showReportDialog offers the items the configuration (Apollo
 * "onekey_report", else the local one) gives for the user's business and city; the chosen one is
 * reported with the user's facts and position.
 */
public class ReportEntry {
    private final Activity activity;
    private final FixInfo fixInfo;
    private final RealTimeInfo realTimeInfo;
    private BottomPopupDialog dialog;
    private DialogCallback dialogCallback;

    /** told when the report dialog closes */
    public interface DialogCallback {
        void onDialogDismiss();
    }

    public ReportEntry(Activity activity, FixInfo fixInfo, RealTimeInfo realTimeInfo) {
        this.activity = activity;
        this.fixInfo = fixInfo;
        this.realTimeInfo = realTimeInfo;
    }

    public void setDialogCallback(DialogCallback callback) {
        this.dialogCallback = callback;
    }

    /**
     * Shows the report dialog; false when there is nothing to report (no configuration) or the
     * screen is gone.
     */
    public boolean showReportDialog() {
        if (CommonUtil.invalidActivity(activity)) {
            return false;
        }
        DialogInfo dialogInfo = ApolloUtil.getDialogInfo(activity, fixInfo, realTimeInfo);
        if (dialogInfo == null || dialogInfo.itemShowInfos.isEmpty()) {
            LogUtils.w(LogUtils.TAG, "no report items");
            return false;
        }
        if (dialog == null) {
            dialog = new BottomPopupDialog(activity, dialogInfo, fixInfo, realTimeInfo);
        } else {
            dialog.populateData(dialogInfo);
        }
        dialog.setCallback(dialogCallback);
        dialog.show();
        CommonUtil.trackEvent("map_report_dialog_show", CommonUtil.getUserType(fixInfo), fixInfo.getProductid());
        return true;
    }

    public BottomPopupDialog getDialog() {
        return dialog;
    }
}
