/*
 * Opens the sign detail page of each pay channel and shows the dialogs of the sign screens. Every
 * show…Activity method routes through startDetail, which puts the channel number and the caller's
 * message into the intent, plus the SignInfo for the credit card page. The dialog helpers build
 * either a one-button DialogHelper or an AlertDialogFragment. On its button press, each dialog
 * either only dismisses, also finishes the activity, or opens the login page.
 */
package com.didi.sdk.pay.sign.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.sign.CreditCartDetailBrazilActivity;
import com.didi.sdk.pay.sign.PaypalDetailActivity;
import com.didi.sdk.pay.sign.QQDetailActivity;
import com.didi.sdk.pay.sign.SignAlipayActivity;
import com.didi.sdk.pay.sign.SignBankActivity;
import com.didi.sdk.pay.sign.SignWechatActivity;
import com.didi.sdk.pay.sign.model.SignInfo;
import com.didi.sdk.payment.R;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;

/**
 * Dialogs and pages of the sign (no-password pay) screens.
 */
public class SignUtil {

    /**
     * These channel numbers go to the detail pages as the EXTRA_CHANNEL int extra. Each show
     * method pairs one page with one of these numbers.
     */
    public static final int CHANNEL_WECHAT = 133;
    public static final int CHANNEL_ALIPAY = 134;
    public static final int CHANNEL_BANK = 136;
    public static final int CHANNEL_QQ = 144;
    public static final int CHANNEL_CREDIT_CARD = 150;
    public static final int CHANNEL_PAYPAL = 152;

    /** Extras the sign detail pages read. */
    public static final String EXTRA_CHANNEL = "channel";
    /**
     * This holds the caller's message for the page, which may be null.
     */
    public static final String EXTRA_ACTIVITY_MSG = "activity_msg";
    /**
     * Only the credit card page is given this extra; the other pages start without it.
     */
    public static final String EXTRA_SIGN_INFO = "SIGN_INFO";

    /**
     * This package name is what isQQClientAvailable looks for.
     */
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    private SignUtil() {
    }

    public static void showAlipayActivity(Activity activity, String activityMsg) {
        startDetail(activity, SignAlipayActivity.class, CHANNEL_ALIPAY, activityMsg, null);
    }

    public static void showWeChatActivity(Activity activity, String activityMsg) {
        startDetail(activity, SignWechatActivity.class, CHANNEL_WECHAT, activityMsg, null);
    }

    public static void showBankCardActivity(Activity activity, String activityMsg) {
        startDetail(activity, SignBankActivity.class, CHANNEL_BANK, activityMsg, null);
    }

    public static void showQQDetailActivity(Activity activity, String activityMsg) {
        startDetail(activity, QQDetailActivity.class, CHANNEL_QQ, activityMsg, null);
    }

    public static void showCreditCardDetailActivity(Activity activity, String activityMsg, SignInfo info) {
        startDetail(activity, CreditCartDetailBrazilActivity.class, CHANNEL_CREDIT_CARD, activityMsg, info);
    }

    public static void showPaypalDetailActivity(Activity activity, String activityMsg) {
        startDetail(activity, PaypalDetailActivity.class, CHANNEL_PAYPAL, activityMsg, null);
    }

    /**
     * Unlike the dialog helpers, this method does no null check, so callers pass a live activity.
     * The page is started from that activity, with no flags set.
     */
    private static void startDetail(Activity activity, Class<? extends Activity> page, int channel,
                                    String activityMsg, SignInfo info) {
        Intent intent = new Intent(activity, page);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_ACTIVITY_MSG, activityMsg);
        // A null info leaves the extra absent instead of putting a null value under the key.
        if (info != null) {
            intent.putExtra(EXTRA_SIGN_INFO, info);
        }
        activity.startActivity(intent);
    }

    /**
     * Whether the QQ client is installed (QQ signs in its own app).
     */
    public static boolean isQQClientAvailable(Activity activity) {
        // This only checks that the package is installed; it says nothing about whether the
        // installed QQ version can pay.
        return SystemUtil.isAppInstalled(activity, QQ_PACKAGE_NAME);
    }

    /**
     * A dialog with the message and one button; when finish is true the button also closes the
     * activity.
     */
    public static void showOneButtonDialog(final Activity activity, CommonDialog.IconType iconType,
                                           String title, String message, final boolean finish) {
        // Nothing is shown for a null activity or one that is finishing, so callers need not check
        // for that first.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final DialogHelper dialogHelper = new DialogHelper(activity);
        dialogHelper.setIconType(iconType);
        dialogHelper.setTitleContent(title, message);
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setSubmitBtnText(activity.getString(R.string.one_payment_i_konw));
        // The dialog can't be cancelled, so the only way out is the button, and the finish choice
        // can't be skipped.
        dialogHelper.setCancelable(false);
        dialogHelper.setListener(new DialogHelper.DialogHelperListener() {
            @Override
            public void submitOnly() {
                // The dialog is dismissed before finish(), so it is not left attached to an
                // activity that is ending.
                dialogHelper.dismiss();
                if (finish) {
                    activity.finish();
                }
            }
        });
        dialogHelper.show();
    }

    /**
     * The same as showOneButtonDialog, in the Brazil pages' dialog style.
     */
    public static void showOneButtonDialogBrazil(final FragmentActivity activity, AlertController.IconType iconType,
                                                 String title, String message, final boolean finish) {
        // This is the same guard as in showOneButtonDialog: a null or finishing activity gets no
        // dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity)
                .setIcon(iconType)
                .setMessage(message)
                .setCancelable(false)
                .setDefaultButtonTxtColor(R.color.one_payment_guarana_blue)
                .setNeutralButton(activity.getString(R.string.one_payment_me_known), new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        dialog.dismiss();
                        if (finish) {
                            activity.finish();
                        }
                    }
                })
                .setNeutralButtonDefault();
        // The title is set only when it has text, so a null or empty title leaves the dialog with
        // no title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // show() commits a fragment transaction, which can throw, for example after the activity
        // has saved its state. The exception is printed and no dialog appears.
        try {
            builder.create().show(activity.getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The token was refused: tells the passenger why and opens the login page. An empty message
     * shows nothing.
     */
    public static void promptLoginDialog(final Activity activity, String msg) {
        // Only a null activity or an empty message skips the dialog; whether the activity is
        // finishing is not checked here.
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final DialogHelper dialogHelper = new DialogHelper(activity);
        dialogHelper.setTitleContent(null, msg);
        dialogHelper.setIconType(CommonDialog.IconType.INFO);
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setSubmitBtnText(activity.getString(R.string.one_payment_confirm));
        dialogHelper.setCancelable(false);
        dialogHelper.setListener(new DialogHelper.DialogHelperListener() {
            @Override
            public void submitOnly() {
                // The dialog is closed first, then the login page is opened from the same
                // activity; startLogin does nothing only for a null context, and that can't happen
                // here.
                dialogHelper.dismiss();
                PayCommonParamsUtil.getInstance().startLogin(activity);
            }
        });
        dialogHelper.show();
    }

    public static void showWXUnstalledDialog(Activity activity) {
        // Both notices use showNotice and differ only in the string they show.
        showNotice(activity, activity.getString(R.string.one_payment_wexin_uninstall_tip));
    }

    public static void showWXLowVersionDialog(Activity activity) {
        showNotice(activity, activity.getString(R.string.one_payment_pay_wexin_low_version_txt));
    }

    /**
     * Unlike the other dialogs, this one sets no icon type and does not call setCancelable, so
     * both stay at DialogHelper's defaults. The button only dismisses the dialog.
     */
    private static void showNotice(Activity activity, String message) {
        final DialogHelper dialogHelper = new DialogHelper(activity);
        dialogHelper.setTitleContent(null, message);
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setSubmitBtnText(activity.getString(R.string.one_payment_confirm));
        dialogHelper.setListener(new DialogHelper.DialogHelperListener() {
            @Override
            public void submitOnly() {
                dialogHelper.dismiss();
            }
        });
        dialogHelper.show();
    }
}
