/*
 * Moves users from the app in PACKAGE_NAME_99POP to the app in PACKAGE_NAME_99DIDI. Migration
 * settings come from an Apollo toggle into a TransferModel that is filled on first use. The
 * running package name, install state and flags in TransferPrefs decide whether to show hint or
 * success dialogs and whether to launch the target app or open its Play Store page. In the target
 * app, transferLogin tries MigrateAPi.LoginBy99 first, then LoginByPop with a token that the
 * source app writes through TransferTokenFileUtils on every login broadcast. The singleton's
 * model, prefs, loginType and progress dialog are shared across calls, so the success-dialog check
 * can pass only after a transferLogin success in the same process.
 */
package com.didi.sdk.transfer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.didi.one.accmigrate.MigrateAPi;
import com.didi.one.accmigrate.MigrateListener;
import com.didi.one.accmigrate.model.MigrateMsg;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.onekeyshare.util.Utils;
import com.didi.product.br.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.Calendar;

/**
 * 99POP 向 99滴滴 迁移：提示弹框、迁移登录与 token 传递
 */
public class TransferHelper {
    /**
     * Process-wide instance created by getInstance.
     */
    private static TransferHelper instance;
    private TransferPrefs prefs;
    /**
     * Starts with isNull true and is filled by the first getModel call whose toggle is allowed.
     * Until then the home, bottom and guide types read as TYPE_NONE, so no hint dialog or banner
     * shows.
     */
    private TransferModel model = new TransferModel();
    // 迁移登录结果：0 未迁移，1 通过99登录，2 通过99POP登录
    private int loginType = 0;
    // 首次启动
    private static final String FIRST_BOOT_KEY = "transfer_first_boot";
    //启动日期
    private static final String BOOT_DATE_KEY = "transfer_boot_date";
    // 是否登录过
    private static final String LOGIN_SUCCESS_KEY = "transfer_login_success";

    // dialog 类型
    public static final int DIALOG_TYPE_HINT_HOME = 0;
    public static final int DIALOG_TYPE_HINT_GUIDE = 1;
    public static final int DIALOG_TYPE_SUCCESS_HOME = 2;

    //Apollo 总开关
    public static final String APOLLO_TRANSFER_KEY = "migra_switch_toggle";

    /**
     * showDialog switches on these private codes. They hold the same values as the public
     * DIALOG_TYPE_HINT_HOME, DIALOG_TYPE_HINT_GUIDE and DIALOG_TYPE_SUCCESS_HOME, so callers'
     * public constants pass straight through.
     */
    private static final int DIALOG_TYPE_HOME_PAGE = 0;
    private static final int DIALOG_TYPE_GUIDE_PAGE = 1;
    private static final int DIALOG_TYPE_SUCCESS_PAGE = 2;
    // 支持迁移版本
    private static final int MIN_VERSION_CODE_99DIDI = 400;

    /**
     * Compared with Context.getPackageName() to tell which of the two apps this code is running
     * in. Also used to look up, launch or find the other app in the store.
     */
    public static final String PACKAGE_NAME_99POP = "com.app99.pax";
    public static final String PACKAGE_NAME_99DIDI = "com.taxis99";

    /**
     * Runs once per process through getInstance, so the login receivers below are registered a
     * single time. The early getModel call tries to load the Apollo configuration before any
     * dialog check needs it.
     */
    private TransferHelper(Context context){
        getModel();
        if (prefs == null) {
            prefs = TransferPrefs.getInstance(context);
        }
        // 注册登录成功通知，用于传递token
        registerLoginReceiver(context);
    }

    /**
     * Lazy creation with a second check under the lock. It stores the application context, so the
     * instance and its receivers don't keep the first caller's Activity.
     */
    public static TransferHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (TransferHelper.class) {
                if (instance == null) {
                    instance = new TransferHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Hands over to the target app when the configuration sets ForceJump and the installed target
     * is at least MIN_VERSION_CODE_99DIDI. The caller is finished only if launchDidiApp reports
     * success; otherwise the current Activity stays open.
     */
    public void forceStart99Didi(FragmentActivity fragmentActivity) {
        if (getModel() != null && getModel().isForceJump() && isInstalled99Didi(fragmentActivity)) {
            if (launchDidiApp(fragmentActivity)) fragmentActivity.finish();
        }
    }

    /**
     * Passes a null listener, so the button only dismisses the dialog. The check also writes
     * FIRST_BOOT_KEY, so calls after that return without showing anything.
     */
    public void showTransferSuccessDialog(FragmentActivity fragmentActivity) {
        // 登录后的通知框
        if (needShowTransferSuccessDialog(fragmentActivity)) {
            showDialog(fragmentActivity, DIALOG_TYPE_SUCCESS_HOME, null);
        }
    }

    /**
     * Shows the hint dialog only in the source app and only when the configured type for that page
     * isn't TYPE_NONE. Its button starts the target app or opens its store page.
     */
    public void showHintTransferDialog(FragmentActivity fragmentActivity, int type) {
        if (isDialogTypeEnabled(fragmentActivity, type)) {
            showDialog(fragmentActivity, type, new View.OnClickListener() {
                @Override public void onClick(View view) {
                    toStartOrDownload(fragmentActivity);
                }
            });
        }
    }

    /**
     * One progress fragment is reused for every transferLogin run; the show and dismiss helpers
     * both act on it.
     */
    ProgressDialogFragment progressDialog = new ProgressDialogFragment();

    /**
     * Takes the texts for one of the three dialog types from the model; any other type leaves
     * every text empty and isForced false. A forced dialog hides the close icon and the cancel
     * button. Home and guide dialogs are forced when their type is TYPE_STRONG, and the success
     * dialog always is. Example: homePageType 1 makes the home dialog forced, so its button
     * launches the target app and the dialog stays on screen.
     */
    private void showDialog(final FragmentActivity fragmentActivity, final int type,
            final View.OnClickListener listener) {
        String title = "";
        String content = "";
        String buttonTitle = "";
        String cancelText = "";
        boolean isForced = false;
        if (type == DIALOG_TYPE_HOME_PAGE) {
            title = getModel().getHomePageTitle();
            content = getModel().getHomePageContent();
            buttonTitle = getModel().getHomePageSureText();
            cancelText = getModel().getHomePageCancelText();
            isForced = (getModel().getHomePageType() == TransferModel.TYPE_STRONG);
        } else if (type == DIALOG_TYPE_GUIDE_PAGE) {
            title = getModel().getGuidePageTitle();
            content = getModel().getGuidePageContent();
            buttonTitle = getModel().getGuidePageSureText();
            isForced = (getModel().getGuidePageType() == TransferModel.TYPE_STRONG);
        } else if (type == DIALOG_TYPE_SUCCESS_PAGE) {
            title = getModel().getTransferSuccessTitle();
            content = getModel().getTransferSuccessContent();
            buttonTitle = getModel().getTransferSuccessSureText();
            isForced = true;
        }

        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // Final copy so the anonymous listeners can read it.
        final boolean forced = isForced;
        AlertDialogFragment.Builder builder =
                new AlertDialogFragment.Builder(fragmentActivity).setIcon(R.drawable.transfer_dialog_icon)
                        .setTitle(title)
                        .setMessage(content)
                        .setCloseVisible(!isForced)
                        .setCancelable(false)
                        .setSupprtMullineTitle(true)
                        .setPositiveButtonDefault()
                        .setPositiveButton(buttonTitle, new AlertDialogFragment.OnClickListener() {
                            @Override public void onClick(AlertDialogFragment dialog, View button) {
                                if (listener != null) listener.onClick(button);
                                // A forced hint dialog stays on screen after the listener runs;
                                // non-forced dialogs and the success dialog close here.
                                if (!forced || type == DIALOG_TYPE_SUCCESS_HOME) dialog.dismiss();
                            }
                        });
        // The guide type can only be TYPE_STRONG, and the success dialog is forced. So this cancel
        // button appears only on a TYPE_WEEK home dialog, labelled with the home cancel text.
        if (!isForced) {
            builder.setPositiveButtonDefault()
                    .setNegativeButton(cancelText, new AlertDialogFragment.OnClickListener() {
                        @Override public void onClick(AlertDialogFragment dialog, View button) {
                            if (!forced) dialog.dismiss();
                        }
                    });
        }
        DialogFragment fragment = builder.create();
        // show can throw, for example IllegalStateException once the Activity has saved its state.
        // The exception is printed and no dialog appears.
        try {
            fragment.show(fragmentManager, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only in the target app when a success title exists, a transferLogin succeeded in this
     * process and FIRST_BOOT_KEY is still unset. The flag is written whenever the title is
     * non-empty, even with loginType 0, so a first start without migration also uses up the
     * dialog.
     */
    public boolean needShowTransferSuccessDialog(Context context) {
        boolean needShow = false;
        if (is99Didi(context)) {
            if (!TextUtil.isEmpty(getModel().getTransferSuccessTitle())) {
                if ((loginType != 0) && !prefs.getBoolean(FIRST_BOOT_KEY, false)) {
                    needShow = true;
                }
                prefs.putBoolean(FIRST_BOOT_KEY, true);
            }
        }
        return needShow;
    }

    // 是否显示对应的dialog
    private boolean isDialogTypeEnabled(Context context, int type) {
        // Only the source app shows hint dialogs. Any type other than DIALOG_TYPE_HINT_HOME or
        // DIALOG_TYPE_HINT_GUIDE stays disabled.
        boolean isEnable = false;
        if (getModel() != null && is99Pop(context)) {
            if (type == DIALOG_TYPE_HINT_HOME) {
                isEnable = getModel().getHomePageType() != TransferModel.TYPE_NONE;
            } else if (type == DIALOG_TYPE_HINT_GUIDE) {
                isEnable = getModel().getGuidePageType() != TransferModel.TYPE_NONE;
            }
        }
        return isEnable;
    }

    // 填充返回字段值
    private void fillTransferSuccessText(MigrateMsg msg) {
        // Response texts fill only the fields the Apollo configuration left empty, so configured
        // copy takes priority. A title from the response can therefore enable the success dialog
        // even with no title configured.
        if (TextUtil.isEmpty(getModel().getTransferSuccessTitle())) {
            getModel().setTransferSuccessTitle(msg.getTitle());
        }
        if (TextUtil.isEmpty(getModel().getTransferSuccessContent())) {
            getModel().setTransferSuccessContent(msg.getContent());
        }
        if (TextUtil.isEmpty(getModel().getTransferSuccessSureText())) {
            getModel().setTransferSuccessSureText(msg.getButtonTitle());
        }
    }

    /**
     * 是否安装99滴滴
     * @param context Context
     * @return boolean
     */
    public static boolean isInstalled99Didi(Context context) {
        // Being installed is not enough; the version code must reach MIN_VERSION_CODE_99DIDI. For
        // example, version 399 counts as absent, and toStartOrDownload opens the store page
        // instead.
        return Utils.isAppInstalled(context, PACKAGE_NAME_99DIDI)
                && getVersionCode(context, PACKAGE_NAME_99DIDI) >= MIN_VERSION_CODE_99DIDI;
    }

    /**
     * 是否安装99POP
     * @param context Context
     * @return boolean
     */
    public static boolean isInstalled99Pop(Context context) {
        return Utils.isAppInstalled(context, PACKAGE_NAME_99POP);
    }

    public static boolean is99Pop(Context context) {
        // Decided by the running app's own package name, not by what is installed.
        return PACKAGE_NAME_99POP.equals(context.getPackageName());
    }

    public static boolean is99Didi(Context context) {
        // Applies the same version floor as isInstalled99Didi, read from the running app's own
        // package info.
        return PACKAGE_NAME_99DIDI.equals(context.getPackageName()) &&
                getVersionCode(context, PACKAGE_NAME_99DIDI)  >= MIN_VERSION_CODE_99DIDI;
    }

    /**
     * 获取安装的app的版本号
     * @param context     当前上下文
     * @param pkgName     app的包名
     * @return 不存在包名，则返回0
     */
    private static int getVersionCode(Context context, String pkgName) {
        // A missing package makes getPackageInfo throw NameNotFoundException. It is caught, the
        // result stays 0, and every version check fails.
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pInfo = packageManager.getPackageInfo(pkgName, 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void openPlayStore(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the store app is missing, which makes
            // setComponent throw. That failure, or a failure to start the named store activity,
            // falls through to the web URL in the catch block.
            Intent intent = pm.getLaunchIntentForPackage("com.android.vending");
            intent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME_99DIDI));
            // NEW_TASK lets a non-Activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            //直接使用网页打开
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + PACKAGE_NAME_99DIDI)));
        }
    }

    /**
     * True only when the target app has a launch intent and startActivity didn't throw;
     * forceStart99Didi uses this to decide whether to finish its caller.
     */
    private boolean launchDidiApp(Context context) {
        boolean success = false;
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(PACKAGE_NAME_99DIDI);
        if (intent != null) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }

    // 已安装则启动99滴滴，否则跳PlayStore下载
    public void toStartOrDownload(Context context) {
        // The launch result isn't checked here, and a target app below the version floor is
        // treated as absent.
        if (isInstalled99Didi(context)) {
            launchDidiApp(context);
        } else {
            openPlayStore(context);
        }
    }

    /**
     * Each transferLogin call ends in exactly one of these callbacks, possibly later from the
     * migration API's listener.
     */
    public interface TransferLoginListener {
        void onSuccess();
        void onFail();
    }

    /**
     * Runs only in the target app, with nobody logged in and LOGIN_SUCCESS_KEY unset. It needs
     * either an old user per MigrateAPi.isOld99User or a stored source-app token. It then tries
     * LoginBy99 and, if that fails and the source app is installed, LoginByPop with the token.
     * Success sets loginType to 1 or 2, fills the success texts and saves LOGIN_SUCCESS_KEY. Every
     * other path sets loginType to 0 and calls onFail.
     */
    public void transferLogin(final FragmentActivity fragmentActivity, final TransferLoginListener listener) {
        if (!LoginFacade.isLoginNow()
                && is99Didi(fragmentActivity)
                && !prefs.getBoolean(LOGIN_SUCCESS_KEY, false)) {
            // Read once before the asynchronous calls, so the fallback uses the token present at
            // the start. It is empty unless the source app is installed too.
            final String popLoginToken = getPopLoginToken(fragmentActivity);
            if (MigrateAPi.isOld99User(fragmentActivity) || !TextUtil.isEmpty(popLoginToken)) {
                //start login
                showProgressDialog(fragmentActivity);
                MigrateAPi.LoginBy99(fragmentActivity, new MigrateListener() {
                    @Override public void onSuccess(MigrateMsg msg) {
                        loginType = 1;
                        // Texts are filled before listener.onSuccess, so a success dialog shown
                        // from the listener can already use them.
                        fillTransferSuccessText(msg);
                        listener.onSuccess();
                        prefs.putBoolean(LOGIN_SUCCESS_KEY, true);
                        dismissProgressDialog();
                    }

                    @Override public void onFailed(int errNo) {
                        if (isInstalled99Pop(fragmentActivity)){
                            // The token can be empty here when only the old-user check passed;
                            // LoginByPop is still tried with it.
                            MigrateAPi.LoginByPop(fragmentActivity, popLoginToken, new MigrateListener() {
                                @Override public void onSuccess(MigrateMsg msg) {
                                    loginType = 2;
                                    fillTransferSuccessText(msg);
                                    listener.onSuccess();
                                    prefs.putBoolean(LOGIN_SUCCESS_KEY, true);
                                    // Blanks the shared token, so later getPopLoginToken calls
                                    // return empty.
                                    clearPopLoginToken();
                                    dismissProgressDialog();
                                }

                                @Override public void onFailed(int errNo) {
                                    loginType = 0;
                                    listener.onFail();
                                    dismissProgressDialog();
                                }
                            });
                        } else {
                            loginType = 0;
                            listener.onFail();
                            dismissProgressDialog();
                        }
                    }
                });
            } else {
                // No old-user signal and no token: fail at once, without showing the progress
                // dialog.
                loginType = 0;
                listener.onFail();
            }
        } else {
            loginType = 0;
            listener.onFail();
        }
    }

    private void showProgressDialog(FragmentActivity context) {
        if (progressDialog != null) {
            progressDialog.setContent(context.getString(R.string.transfer_login_loading), false);
            progressDialog.show(context.getSupportFragmentManager(), "");
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private String getPopLoginToken(Context context) {
        String token = "";
        // The token is read only when this is the target app and the source app is installed;
        // otherwise the result is empty.
        if (isInstalled99Pop(context) && is99Didi(context)) {
            token = TransferTokenFileUtils.getLoginTokenBy99Pop();
        }
        return token;
    }

    // 设置popToken
    public void setLoginTokenBy99Pop(Context context) {
        // Runs in the source app on each login-success broadcast. It writes the current login
        // token where the target app's getPopLoginToken reads it.
        if (is99Pop(context) && LoginFacade.isLoginNow()) {
            String token = LoginFacade.getToken();
            //写入token到文件
            TransferTokenFileUtils.setLoginTokenBy99Pop(token);
        }
    }

    private void clearPopLoginToken() {
        // An empty string means no token; transferLogin then relies on isOld99User alone.
        TransferTokenFileUtils.setLoginTokenBy99Pop("");
    }

    public void registerLoginReceiver(final Context context) {
        // Only the source app registers. Login success writes its token and logout blanks it, so
        // the stored token follows the current session.
        if (is99Pop(context)) {
            LoginReceiver.registerLoginSuccessReceiver(context,
                    new LoginReceiver() {
                        @Override
                        public void onNotify(Bundle bundle) {

                            setLoginTokenBy99Pop(context);
                        }
                    });

            LoginReceiver.registerLoginOutReceiver(context,
                    new LoginReceiver() {
                        @Override
                        public void onNotify(Bundle bundle) {
                            // 退出登录时清除popToken
                            clearPopLoginToken();
                        }
                    });
        }
    }

    private Uri buildTransferUri(String authority) {
        // Uses the same suffix as TransferProvider.getAuthority. Given a package name, it yields
        // the "login" URI that the provider matches.
        return Uri.parse("content://" + authority + ".garmetro.guarana.transfer/login");
    }

    private TransferModel getModel() {
        // Retries the Apollo read on each call until an allowed toggle supplies an experiment.
        // After that the model is not reloaded in this process.
        if (model.isNull()) {
            // 从Apollo读取配置
            IToggle toggle = Apollo.getToggle(APOLLO_TRANSFER_KEY);
            if (toggle.allow()) {
                model.setData(toggle.getExperiment());
            }
        }
        return model;
    }

    public boolean needShowTransferBottomView(Context context) {
        // Shown only in the source app and only when HomeBottomType was TYPE_KEEP, because the
        // model maps every other value to TYPE_NONE.
        return getModel() != null && is99Pop(context) &&
                getModel().getHomeBottomType() != TransferModel.TYPE_NONE;
    }

    /**
     * Empty until the configuration supplies banner text.
     */
    public String getTransferBottomViewContent() {
        return getModel() != null ? getModel().getHomeBottomContent() : "";
    }

    public String getTransferBottomViewButtonText() {
        return getModel() != null ? getModel().getHomeBottomSureText() : "";
    }

    /**
     * Joins the year with the Calendar.MONTH field and the day of month, each padded to two
     * digits. That gives eight characters for a four-digit year.
     */
    private String getCurrentDateString() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String monthStr = ((month < 10) ? "0" : "") + month;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr = ((day < 10) ? "0" : "") + day;
        return year + monthStr + dayStr;
    }

}
