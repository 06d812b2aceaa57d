/*
 * Builds, shows and closes the number-protection dialogs: a first-use guide, a rules dialog, a
 * confirm-your-number dialog, an edit-number dialog and a bottom sheet that offers an anonymous or
 * a direct call. Most public show methods route first by NsUtils.isUber, then by NsUtils.isBts or
 * a DRIVER role, to a variant built on a different builder, and otherwise use the passenger
 * layout. Texts come from string resources and are replaced by non-empty fields of a ConfigInfo
 * that Gson parses from the "new_config" entry read through SpUtills. The confirm and edit dialogs
 * open each other from their buttons, and three static fields hold the current dialog of each kind
 * so that button handlers and the dismiss methods can close it. Confirmed calls go to
 * NsSchemeDispatcher, changed numbers go to its rebind method, and most clicks send a TrackManager
 * event.
 */
package com.didi.sdk.numsecurity.manger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.net.model.ConfigInfo;
import com.didi.sdk.numsecurity.track.TrackManager;
import com.didi.sdk.numsecurity.utils.BindDataHelper;
import com.didi.sdk.numsecurity.utils.CallUtils;
import com.didi.sdk.numsecurity.utils.LogUtil;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.NsSchemeDispatcher;
import com.didi.sdk.numsecurity.utils.NsUtils;
import com.didi.sdk.numsecurity.utils.SpUtills;
import com.didi.sdk.numsecurity.view.NsCallDialog;
import com.didi.sdk.numsecurity.view.NsDialog;
import com.didi.sdk.numsecurity.view.NsDialogForChangeNumber;
import com.didi.sdk.numsecurity.view.NsDriverComfirmDialog;
import com.didi.sdk.numsecurity.view.NsDriverTeachDialog;
import com.didi.sdk.numsecurity.view.NsTeachDialog;
import com.didi.sdk.numsecurity.view.NsUberCallDialog;
import com.didi.sdk.numsecurity.view.NsUberEditDialog;
import com.didi.sdk.numsecurity.view.NsUberTeachDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DialogManager {

    /**
     * Slot for the current edit dialog. It is set by the four-argument showEditDialog,
     * showDriverEditDialog and the four-argument showUberEditDialog, and cleared by their buttons
     * and by dismissEditDialog. Storing a new dialog overwrites the reference without closing the
     * one it held.
     */
    private static Dialog mEditDialog;
    /**
     * Shared slot for the rules dialogs, the call-choice bottom sheet from showCallDialog and the
     * two Activity-taking Uber dialogs, so dismissTechDialog closes whichever of these was stored
     * last.
     */
    private static Dialog mTechDialog;
    /**
     * Slot for the confirm-number dialog in all three variants. It is cleared by that dialog's
     * cancel, modify and call buttons and by dismissConfirmPhoneDialog.
     */
    private static Dialog mConfirmPhoneDialog;
    public static final String TAG = "DialogManager";

    /**
     * Shows the first-use guide with a hard-coded title, message and button label, then replaces
     * the title and message with config texts when they are present. A null Activity is ignored.
     * The dialog is not kept in any slot, so only its own button closes it, by cancelling.
     */
    public static void showGuideDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        NsDialog.Builder builder = new NsDialog.Builder(activity);
        builder.setTitle("手机号隐私保护已开启");
        builder.setContentMessage("对方将看到一个虚拟号码，请放心拨打");

        String totalConfigUrl = SpUtills.get("new_config", activity);
        // Gson returns null for a null or empty stored string, which leaves the built-in texts in
        // place. The parsed config is read here and not kept.
        ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);

        // When TrackManager.isPassenger is false the title comes from guideText2, and when it is
        // true the title comes from guideText1. guideText3 replaces the message in both cases.
        if (!TrackManager.isPassenger()) {
            if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText2)) {
                builder.setTitle(configInfo.guideText2);
            }
        } else {
            if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText1)) {
                builder.setTitle(configInfo.guideText1);
            }
        }
        if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText3)) {
            builder.setContentMessage(configInfo.guideText3);
        }

        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        builder.create().show();
        // Sent after show with the same event id that the rules dialogs use.
        TrackManager.trackEvent("tone_p_x_mcall_mfirst_sw", "", "", "", true);
    }

    /**
     * Places the call described by the NsCall through NsSchemeDispatcher. The confirm dialogs'
     * call buttons and the anonymous-call button all end here.
     */
    private static void systemDialOrCall(Context context, NsBindData nsData, NsCall call, String phone) {
        NsSchemeDispatcher.systemDialOrCall(context, call);
    }

    /**
     * Entry point for the number-edit dialog. NsUtils.isUber is checked first, then NsUtils.isBts
     * or a DRIVER roleIdentity sends the call to showDriverEditDialog, and only the remaining
     * cases build the passenger layout here. When isNew is false, cancelling or keeping the same
     * number returns to showConfirmPhoneDialog; when it is true, the flow ends there. isNew is
     * also passed on to rebindNewNumber.
     */
    public static void showEditDialog(final Context context, final NsBindData bindData,
                                      final NsCall call, final boolean isNew) {
        if (context == null) {
            return;
        }

        if (NsUtils.isUber(context)) {
            showUberEditDialog(context, bindData, call, isNew);
            return;
        } else if (NsUtils.isBts(context) || bindData.roleIdentity == NsConstant.RoleIdentity.DRIVER) {
            showDriverEditDialog(context, bindData, call, isNew);
            return;
        }

        // registerTel is the caller number from the call record, but a replacement saved earlier
        // through BindDataHelper becomes the starting number. Example: registered 12345678901 with
        // saved 10987654321 gives modifyTel 10987654321; with nothing saved, modifyTel stays
        // 12345678901.
        final String registerTel = call.callerMobileNum;
        String localTel = BindDataHelper.getInstance().getModifyTel(context, call.callerMobileNum);
        String modifyTel = TextUtils.isEmpty(localTel) ? registerTel : localTel;

        final NsDialogForChangeNumber.Builder builder = new NsDialogForChangeNumber.Builder(context);
        //编辑弹窗
        builder.setIsEditShow(true);

        // The edit layout uses the no-icon title, an error-hint message passed as a resource id,
        // and a bottom hint. The bottom hint is first set from resources and then replaced by
        // modifyText2 from config when that field is non-empty.
        builder.setNoIconTitle(context.getString(R.string.number_security_dialog_input_phone));
        builder.setNoIconMessage(R.string.input_phone_error_hint);
        builder.initTextWatcher();
        builder.setNoIconBottomHintString(context.getString(R.string.number_security_hint_text));
        String totalConfigUrl = SpUtills.get("new_config", context);
        ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);
        if (configInfo != null && !TextUtils.isEmpty(configInfo.modifyText2)) {
            builder.setNoIconBottomHintString(configInfo.modifyText2);
        }
        // Hides the keyboard through the stored mEditDialog before cancelling, then clears the
        // slot. With isNew false, the user goes back to the confirm dialog for the same call.
        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        hideSoftInput(context, mEditDialog);
                        if (dialog != null) {
                            dialog.cancel();
                            mEditDialog = null;
                        }
                        if (!isNew) {
                            showConfirmPhoneDialog(context, bindData, call);
                        }
                    }
                });
        final String originalTel = modifyTel;
        builder.setPositiveButton(context.getString(R.string.number_security_yes_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideSoftInput(context, mEditDialog);
                        // Trimming and stripping every space lets input typed in the grouped form
                        // the confirm dialog shows, such as "123 4567 8901", compare equal to
                        // 12345678901.
                        String tempTel = builder.getEditString().trim().replaceAll(" ", "");
                        Log.d("nsdebug", "司机" + "tempTel=" + tempTel);

                        // The change test uses originalTel, not registerTel. Example: registered
                        // 12345678901, saved 10987654321. Typing 10987654321 counts as unchanged,
                        // so the dialog closes with no rebind, but the event below reports type 2.
                        // Typing 12345678901 differs from originalTel, so rebindNewNumber runs
                        // with this dialog and isNew, and the event reports type 1.
                        Map<String, Object> map = new HashMap<>();
                        //替换内容没变
                        if (tempTel.equals(originalTel)) {
                            // dismiss rather than cancel, so the onCancel listener set below does
                            // not run; the keyboard was already hidden at the top of this handler.
                            dialog.dismiss();
                            mEditDialog = null;
                            if (!isNew) {
                                showConfirmPhoneDialog(context, bindData, call);
                            }
                        } else {
                            //替换内容改变
                            NsSchemeDispatcher.rebindNewNumber(context, dialog, bindData, call, registerTel, tempTel, isNew);
                        }
                        //1： 默认号码 2：替换号码
                        if (tempTel.equals(registerTel)) {
                            // "means" is "3" for both outcomes of this dialog. The event id prefix
                            // follows TrackManager.isPassenger, not the role routing done at the
                            // top of the method.
                            map.put("type", "1");
                            map.put("means", "3");
                            if (TrackManager.isPassenger()) {
                                TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", map, true);
                            } else {
                                TrackManager.trackEvent("tone_d_x_mmodify_mcall_ck", "", map, true);
                            }
                        } else {
                            map.put("type", "2");
                            map.put("means", "3");
                            if (TrackManager.isPassenger()) {
                                TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", map, true);
                            } else {
                                TrackManager.trackEvent("tone_d_x_mmodify_mcall_ck", "", map, true);
                            }
                        }
                    }
                });
        // The dialog is stored before show so that the button handlers and dismissEditDialog can
        // reach it. The cancel listener hides the keyboard on any path that cancels the dialog,
        // including the cancel button.
        mEditDialog = builder.create();
        mEditDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //隐藏软键盘
                if (dialog != null && dialog instanceof Dialog) {
                    hideSoftInput(context, (Dialog) dialog);
                }
            }
        });
        mEditDialog.show();

        //show后再弹出软键盘
        builder.showSoftPan();
    }

    /**
     * Same as the four-argument form with isNew false, so cancelling or keeping the number leads
     * back to the confirm dialog.
     */
    public static void showEditDialog(final Context context, final NsBindData bindData,
                                      final NsCall call) {
        showEditDialog(context, bindData, call, false);
    }

    /**
     * 电话号码确认弹窗
     *
     * @param nsData  电话号码绑定的数据
     * @param nsCall  电话数据
     */
    public static void showConfirmPhoneDialog(final Context context,
                                              final NsBindData nsData, final NsCall nsCall) {
        // A null context, bind data or call makes this a no-op. The Uber and Bts/DRIVER checks
        // match the order in showEditDialog, so hand-offs between the two stay in the same variant
        // as long as the inputs are unchanged.
        if (context == null || nsData == null || nsCall == null) {
            return;
        }
        //Uber版本
        if (NsUtils.isUber(context)) {
            showUberCallDialog(context, nsData, nsCall);
            return;
        }

        if (NsUtils.isBts(context) || nsData.roleIdentity == NsConstant.RoleIdentity.DRIVER) {
            showDriverConfirmPhoneDialog(context, nsData, nsCall);
            return;
        }

        NsDialogForChangeNumber.Builder builder = new NsDialogForChangeNumber.Builder(context);
        // The shown number is the saved replacement when one exists, otherwise the call's caller
        // number. A null number becomes "" so the StringBuilder can be built.
        String callerNum = nsCall.callerMobileNum;
        String localTel = BindDataHelper.getInstance().getModifyTel(context, nsCall.callerMobileNum);
        if (!TextUtils.isEmpty(localTel)) {
            callerNum = localTel;
        }

        if (callerNum == null) {
            callerNum = "";
        }
        StringBuilder builder1 = new StringBuilder(callerNum);

        try {
            // Groups the number as three digits, four digits, then the rest: 12345678901 becomes
            // "123 4567 8901", because the second offset counts the first inserted space. A number
            // shorter than 7 characters throws from one of the inserts; the exception is logged
            // and the partly spaced text is shown. For example, "" stays "" and "12345" becomes
            // "123 45".
            builder1.insert(3, " ");
            builder1.insert(8, " ");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        builder.setPhoneNum(builder1.toString());
        builder.setIconTitle(context.getString(R.string.number_security_dialog_title));
        builder.setIconMessage(context.getString(R.string.number_security_dialog_msg));
        // Called after the resource message is set, so a non-empty modifyText1 from config wins.
        initNewConfigText(context, builder);
        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            mConfirmPhoneDialog = null;
                        }
                    }
                });


        // Closes this dialog, logs the edit click, then opens the three-argument showEditDialog.
        // Because isNew is false there, leaving the edit dialog returns to this confirm dialog.
        builder.setModifyPhoneClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    mConfirmPhoneDialog = null;
                }
                tracelog(false);
                //点击修改按钮，弹出二次弹窗
                showEditDialog(context, nsData, nsCall);
            }
        });

        final String finalLocalTel = localTel;
        builder.setPositiveButton(context.getString(R.string.number_security_dialog_call_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss rather than cancel, before tracking and dialing. The type "0"
                        // and means "2" pair marks a call placed from the confirm button.
                        if (dialog != null) {
                            dialog.dismiss();
                            mConfirmPhoneDialog = null;
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        //type 0：确认号码 1:默认掩码 2: 替换号码
                        map.put("type", "0");
                        //means 1：点击电话 2: 点击确定
                        map.put("means", "2");
                        if (TrackManager.isPassenger()) {
                            TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", map, true);
                        } else {
                            TrackManager.trackEvent("tone_d_x_mmodify_mcall_ck", "", map, true);
                        }

                        DialogManager.systemDialOrCall(context, nsData, nsCall, finalLocalTel);
                    }
                });

        // Kept in the slot so dismissConfirmPhoneDialog can close it; each button handler clears
        // the slot itself as well.
        mConfirmPhoneDialog = builder.create();
        mConfirmPhoneDialog.show();

    }

    /**
     * Shows a full-width bottom sheet with two choices: an anonymous call through systemDialOrCall
     * and a direct dial of call.calledMobileNum. The first button's hint is a config or resource
     * template in which "${phone}" is replaced by nsData.tel.
     */
    public static void showCallDialog(final Context context, final NsBindData nsData,
                                      final NsCall call, String phone) {
        if (context == null) {
            return;
        }

        final NsCallDialog.Builder builder = new NsCallDialog.Builder(context);

        if (NsUtils.isUber(context)) {
            // The first title is recolored only when NsUtils.isUber is true.
            builder.setFirstBtnTitleColor(context.getResources().getColor(R.color.ns_call_dialog_uber_title));
        }
        try {
            String totalConfigUrl = SpUtills.get("new_config", context);
            ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);
            if (configInfo != null) {
                if (!TextUtils.isEmpty(configInfo.anonymousTitle)) {
                    builder.setFirstBtnTitle(configInfo.anonymousTitle);
                }
                if (!TextUtils.isEmpty(configInfo.anonymousDesc)) {
                    // The config template gets the number padded with one space on each side,
                    // while the resource template gets it bare. Any exception in this block,
                    // including one from a null nsData, is logged, and the sheet is still shown
                    // with the texts set so far.
                    builder.setFirstBtnHint(configInfo.anonymousDesc.replace("${phone}", " " + nsData.tel + " "));
                } else {
                    builder.setFirstBtnHint(context.getString(R.string.number_security_anonymous_call_hint).
                            replace("${phone}", nsData.tel));
                }

                if (!TextUtils.isEmpty(configInfo.directTitle)) {
                    builder.setSecondBtnTitle(configInfo.directTitle);
                }
                if (!TextUtils.isEmpty(configInfo.directDesc)) {
                    builder.setSecondBtnHint(configInfo.directDesc);
                }

            } else {
                builder.setFirstBtnHint(context.getString(R.string.number_security_anonymous_call_hint).
                        replace("${phone}", nsData.tel));
            }
        } catch (Exception e) {
            LogUtil.E(e.toString());
        }

        // Closes the sheet through the mTechDialog slot without clearing it, then sends
        // numpt_cancel_ck with type "0".
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTechDialog != null) {
                    mTechDialog.dismiss();
                }
                Map<String, Object> map = new HashMap<String, Object>();
                String eventId = "numpt_cancel_ck";
                map.put("type", "0");
                TrackManager.trackEvent(eventId, "", map, false);
            }
        });
        // Neither call button closes the sheet itself; this one dials through NsSchemeDispatcher
        // and tracks the anonymous choice.
        builder.setOnFirstBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.systemDialOrCall(context, nsData, call, "");
                TrackManager.trackEvent("numpt_anonymous_ck");
            }
        });
        builder.setOnSecondBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no called number, the direct button does nothing, not even tracking. If the
                // dial fails, CallUtils shows its permission dialog for the same number; success
                // needs no action.
                if (!TextUtils.isEmpty(call.calledMobileNum)) {
                    TrackManager.trackEvent("numpt_direct_ck");
                    CallUtils.jumpToDial(context, "", call.calledMobileNum, new CallUtils.CallBack() {
                        @Override
                        public void onSuccess(String where, int status) {

                        }

                        @Override
                        public void onFailed(String where) {
                            CallUtils.showPermissionDialog(context, call.calledMobileNum);
                        }
                    });
                }
            }
        });
        mTechDialog = builder.create();

        // Window changes come after create, when the dialog's window exists. BOTTOM gravity with
        // MATCH_PARENT width turns the dialog into a sheet across the bottom of the screen.
        Window window = mTechDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // FLAG_NOT_TOUCH_MODAL lets touches outside the sheet reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports those touches to the dialog;
        // setCanceledOnTouchOutside(true) after show lets such a touch cancel it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        mTechDialog.show();
        mTechDialog.setCanceledOnTouchOutside(true);
        TrackManager.trackEvent("numpt_pptab_sw");
    }

    /**
     * Replaces the confirm dialog's icon message with modifyText1 when it is present. Read or
     * parse failures are logged and leave the resource text in place.
     */
    private static void initNewConfigText(Context context, NsDialogForChangeNumber.Builder builder) {
        try {
            String totalConfigUrl = SpUtills.get("new_config", context);
            ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.modifyText1)) {
                builder.setIconMessage(configInfo.modifyText1);
            }
        } catch (Exception e) {
            LogUtil.E(e.toString());
        }

    }

    /**
     * The same override as initNewConfigText, for the driver confirm builder, which is a separate
     * builder type.
     */
    private static void initDriverNewConfigText(Context context, NsDriverComfirmDialog.Builder builder) {
        try {
            String totalConfigUrl = SpUtills.get("new_config", context);
            ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.modifyText1)) {
                builder.setIconMessage(configInfo.modifyText1);
            }
        } catch (Exception e) {
            LogUtil.E(e.toString());
        }

    }

    /**
     * Sends the edit-click event with the business id under the key "biz". The p or d event is
     * chosen by the argument, not by TrackManager.isPassenger; the callers in this class all pass
     * false.
     */
    private static void tracelog(boolean isPassenger) {
        Map<String, Object> map = new HashMap<String, Object>();
        //B端业务线标识
        map.put("biz", TrackManager.sBusinessId);
        if (isPassenger) {
            TrackManager.trackEvent("tone_p_x_mmodify_medit_ck", "", map, false);
        } else {
            TrackManager.trackEvent("tone_d_x_mmodify_medit_ck", "", map, false);
        }
    }

    /**
     * 规则说明弹窗
     */
    public static void showTeachDialog(final Activity activity, String phone, NsConstant.RoleIdentity roleIdentity) {
        // A null or finishing Activity is ignored so that no dialog is attached to a closing
        // window. Uber and then Bts or DRIVER cases go to their own rules dialogs. Otherwise the
        // title follows TrackManager.isPassenger, which is checked separately from roleIdentity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (NsUtils.isUber(activity)) {
            showUberTeachDialog(activity, phone);
            return;
        }
        if (NsUtils.isBts(activity) || roleIdentity == NsConstant.RoleIdentity.DRIVER) {
            showNewDriverTeachDialog(activity, phone);
            return;
        }
        NsTeachDialog.Builder builder = new NsTeachDialog.Builder(activity);
        builder.setPhone(phone);
        if (TrackManager.isPassenger()) {
            builder.setTitle(activity.getString(R.string.ns_dialog_title_tip));
        } else {
            builder.setTitle(activity.getString(R.string.ns_dialog_title_tip_driver));
        }
        builder.setContentMessage(activity.getString(R.string.ns_dialog_content_hint));

        // The same title and message override as showGuideDialog: guideText2 for non-passengers,
        // guideText1 for passengers, and guideText3 for the body.
        String totalConfigUrl = SpUtills.get("new_config", activity);
        ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);

        if (!TrackManager.isPassenger()) {
            if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText2)) {
                builder.setTitle(configInfo.guideText2);
            }
        } else {
            if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText1)) {
                builder.setTitle(configInfo.guideText1);
            }
        }
        if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText3)) {
            builder.setContentMessage(configInfo.guideText3);
        }

        // The button cancels the dialog and clears mTechDialog, which is assigned just below
        // before show.
        builder.setPositiveButton(activity.getString(R.string.ns_dialog_commit_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            mTechDialog = null;
                        }
                    }
                });

        mTechDialog = builder.create();
        mTechDialog.show();
        // Sends the same first-show event as showGuideDialog.
        TrackManager.trackEvent("tone_p_x_mcall_mfirst_sw", "", "", "", true);
    }

    /**
     * 规则说明弹窗
     */
    public static void showUberTeachDialog(final Activity activity, String phone) {
        // The Uber rules dialog takes its title from guideText1 and its body from guideText3
        // regardless of role. Its View listener closes the dialog through the mTechDialog slot,
        // which is filled after registration but before the dialog is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NsUberTeachDialog.Builder builder = new NsUberTeachDialog.Builder(activity);
        builder.setPhone(phone);
        builder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTechDialog != null) {
                    mTechDialog.cancel();
                    mTechDialog = null;
                }
            }
        });
        try {
            String totalConfigUrl = SpUtills.get("new_config", activity);
            ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText1)) {
                builder.setTitle(configInfo.guideText1);
            }
            if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText3)) {
                builder.setContent(configInfo.guideText3);
            }
        } catch (Exception e) {
            LogUtil.E(e.toString());
        }
        mTechDialog = builder.create();
        mTechDialog.show();
        TrackManager.trackEvent("tone_p_x_mcall_mfirst_sw", "", "", "", true);
    }

    /**
     * Uber edit dialog with the same starting-number and space-stripping rules as showEditDialog.
     * Its View listeners close the dialog through the mEditDialog slot instead of a
     * DialogInterface argument. With isNew false, the cancel and unchanged paths return to
     * showUberCallDialog.
     */
    public static void showUberEditDialog(final Context context, final NsBindData bindData,
                                          final NsCall call, final boolean isNew) {
        final String registerTel = call.callerMobileNum;
        String localTel = BindDataHelper.getInstance().getModifyTel(context, call.callerMobileNum);
        String modifyTel = TextUtils.isEmpty(localTel) ? registerTel : localTel;
        final NsUberEditDialog.Builder builder = new NsUberEditDialog.Builder(context);
        try {
            String totalConfigUrl = SpUtills.get("new_config", context);
            ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.modifyText2)) {
                builder.setHint(configInfo.modifyText2);
            }
        } catch (Exception e) {
            LogUtil.E(e.toString());
        }
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditDialog != null) {
                    mEditDialog.cancel();
                    mEditDialog = null;
                }
                if (!isNew) {
                    showUberCallDialog(context, bindData, call);
                }
            }
        });
        final String originalTel = modifyTel;
        builder.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared as in showEditDialog, but rebindNewNumber receives null for the dialog,
                // and both tracking branches use the passenger event id whatever the role.
                String tempTel = builder.getEditTextString().trim().replaceAll(" ", "");
                Map<String, Object> map = new HashMap<String, Object>();
                //替换内容没变
                if (tempTel.equals(originalTel)) {
                    mEditDialog.dismiss();
                    mEditDialog = null;
                    if (!isNew) {
                        showUberCallDialog(context, bindData, call);
                    }
                } else {
                    //替换内容改变
                    NsSchemeDispatcher.rebindNewNumber(context, null, bindData, call, registerTel, tempTel, isNew);
                }
                //1： 默认号码 2：替换号码
                if (tempTel.equals(registerTel)) {
                    map.put("type", "1");
                    map.put("means", "3");
                    TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", map, true);
                } else {
                    map.put("type", "2");
                    map.put("means", "3");
                    TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", map, true);
                }
            }
        });
        mEditDialog = builder.create();
        mEditDialog.show();
        builder.showSoftPan();
    }

    /**
     * Uber confirm dialog with the same null guard, number choice and three-four-rest formatting
     * as showConfirmPhoneDialog, using modifyText1 as the tip text. All three listeners close the
     * dialog through the mConfirmPhoneDialog slot.
     */
    public static void showUberCallDialog(final Context context, final NsBindData nsData,
                                          final NsCall call) {
        if (context == null || nsData == null || call == null) {
            return;
        }
        NsUberCallDialog.Builder builder = new NsUberCallDialog.Builder(context);
        String callerNum = call.callerMobileNum;
        String localTel = BindDataHelper.getInstance().getModifyTel(context, call.callerMobileNum);
        if (!TextUtils.isEmpty(localTel)) {
            callerNum = localTel;
        }
        if (callerNum == null) {
            callerNum = "";
        }
        StringBuilder builder1 = new StringBuilder(callerNum);
        try {
            builder1.insert(3, " ");
            builder1.insert(8, " ");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        builder.setPhone(builder1.toString());
        try {
            String totalConfigUrl = SpUtills.get("new_config", context);
            ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.modifyText1)) {
                builder.setTipTxt(configInfo.modifyText1);
            }
        } catch (Exception e) {
            LogUtil.E(e.toString());
        }
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmPhoneDialog != null) {
                    mConfirmPhoneDialog.cancel();
                    mConfirmPhoneDialog = null;
                }
            }
        });
        // The tip works as the modify action: it closes this dialog and opens showUberEditDialog
        // with isNew false, so cancelling there returns to this dialog.
        builder.setTipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmPhoneDialog != null) {
                    mConfirmPhoneDialog.cancel();
                    mConfirmPhoneDialog = null;
                }
                tracelog(false);
                //点击修改按钮，弹出二次弹窗
                showUberEditDialog(context, nsData, call, false);
            }
        });
        final String finalLocalTel = localTel;
        builder.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmPhoneDialog != null) {
                    mConfirmPhoneDialog.dismiss();
                    mConfirmPhoneDialog = null;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                //type 0：确认号码 1:默认掩码 2: 替换号码
                map.put("type", "0");
                //means 1：点击电话 2: 点击确定
                map.put("means", "2");
                // Always the passenger event id, with the same type "0" and means "2" as the other
                // confirm dialogs.
                TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", map, true);
                DialogManager.systemDialOrCall(context, nsData, call, finalLocalTel);
            }
        });
        mConfirmPhoneDialog = builder.create();
        mConfirmPhoneDialog.show();

    }

    /**
     * Minimal Uber call dialog that shows only the given phone and sets no listeners. It is kept
     * in mTechDialog, so dismissTechDialog closes it.
     */
    public static void showUberCallDialog(final Activity activity, String phone) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NsUberCallDialog.Builder builder = new NsUberCallDialog.Builder(activity);
        builder.setPhone(phone);
        mTechDialog = builder.create();
        mTechDialog.show();
    }

    /**
     * Uber edit dialog with no listeners or starting number, kept in mTechDialog rather than
     * mEditDialog, so dismissTechDialog is the way to close it.
     */
    public static void showUberEditDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NsUberEditDialog.Builder builder = new NsUberEditDialog.Builder(activity);
        mTechDialog = builder.create();
        mTechDialog.show();
    }

    /**
     * Dismisses whatever dialog was stored last in the shared slot and clears it; does nothing
     * when the slot is empty.
     */
    public static void dismissTechDialog() {
        if (mTechDialog != null) {
            mTechDialog.dismiss();
            mTechDialog = null;
        }
    }

    /**
     * Dismisses and clears the current edit dialog, if any.
     */
    public static void dismissEditDialog() {
        if (mEditDialog != null) {
            mEditDialog.dismiss();
            mEditDialog = null;
        }
    }

    /**
     * Dismisses and clears the current confirm dialog, if any.
     */
    public static void dismissConfirmPhoneDialog() {
        if (mConfirmPhoneDialog != null) {
            mConfirmPhoneDialog.dismiss();
            mConfirmPhoneDialog = null;
        }
    }

    /**
     * 规则说明弹窗
     */
    public static void showNewDriverTeachDialog(final Activity activity, String phone) {
        // Rules dialog for the Bts and DRIVER cases, built on NsDriverTeachDialog. It rechecks
        // NsUtils.isUber because it is public and can be called directly. The title still follows
        // TrackManager.isPassenger, and the config overrides match showTeachDialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (NsUtils.isUber(activity)) {
            showUberTeachDialog(activity, phone);
            return;
        }
        NsDriverTeachDialog.Builder builder = new NsDriverTeachDialog.Builder(activity);
        builder.setPhone(phone);
        if (TrackManager.isPassenger()) {
            builder.setTitle(activity.getString(R.string.ns_dialog_title_tip));
        } else {
            builder.setTitle(activity.getString(R.string.ns_dialog_title_tip_driver));
        }
        builder.setContentMessage(activity.getString(R.string.ns_dialog_content_hint));

        String totalConfigUrl = SpUtills.get("new_config", activity);
        ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);

        if (!TrackManager.isPassenger()) {
            if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText2)) {
                builder.setTitle(configInfo.guideText2);
            }
        } else {
            if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText1)) {
                builder.setTitle(configInfo.guideText1);
            }
        }
        if (configInfo != null && !TextUtils.isEmpty(configInfo.guideText3)) {
            builder.setContentMessage(configInfo.guideText3);
        }

        builder.setPositiveButton(activity.getString(R.string.ns_dialog_commit_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            mTechDialog = null;
                        }
                    }
                });

        mTechDialog = builder.create();
        mTechDialog.show();
        TrackManager.trackEvent("tone_p_x_mcall_mfirst_sw", "", "", "", true);
    }

    /**
     * 司机 电话号码确认弹窗
     *
     * @param nsData  电话号码绑定的数据
     * @param nsCall  电话数据
     */
    public static void showDriverConfirmPhoneDialog(final Context context,
                                                    final NsBindData nsData, final NsCall nsCall) {
        // Driver confirm dialog with the same null guard, number choice, formatting, buttons and
        // tracking as showConfirmPhoneDialog, built on NsDriverComfirmDialog with
        // initDriverNewConfigText.
        if (context == null || nsData == null || nsCall == null) {
            return;
        }

        NsDriverComfirmDialog.Builder builder = new NsDriverComfirmDialog.Builder(context);
        String callerNum = nsCall.callerMobileNum;
        String localTel = BindDataHelper.getInstance().getModifyTel(context, nsCall.callerMobileNum);
        if (!TextUtils.isEmpty(localTel)) {
            callerNum = localTel;
        }

        if (callerNum == null) {
            callerNum = "";
        }
        StringBuilder builder1 = new StringBuilder(callerNum);

        try {
            builder1.insert(3, " ");
            builder1.insert(8, " ");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        builder.setPhoneNum(builder1.toString());
        builder.setIconTitle(context.getString(R.string.number_security_dialog_title));
        builder.setIconMessage(context.getString(R.string.number_security_dialog_msg));
        initDriverNewConfigText(context, builder);
        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            mConfirmPhoneDialog = null;
                        }
                    }
                });

        // The modify button opens showEditDialog, which routes again; with the same context and
        // bind data it reaches showDriverEditDialog unless NsUtils.isUber is true.
        builder.setModifyPhoneClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    mConfirmPhoneDialog = null;
                }
                tracelog(false);
                //点击修改按钮，弹出二次弹窗
                showEditDialog(context, nsData, nsCall);
            }
        });

        final String finalLocalTel = localTel;
        builder.setPositiveButton(context.getString(R.string.number_security_dialog_call_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                            mConfirmPhoneDialog = null;
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        //type 0：确认号码 1:默认掩码 2: 替换号码
                        map.put("type", "0");
                        //means 1：点击电话 2: 点击确定
                        map.put("means", "2");
                        if (TrackManager.isPassenger()) {
                            TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", map, true);
                        } else {
                            TrackManager.trackEvent("tone_d_x_mmodify_mcall_ck", "", map, true);
                        }

                        DialogManager.systemDialOrCall(context, nsData, nsCall, finalLocalTel);
                    }
                });

        mConfirmPhoneDialog = builder.create();
        mConfirmPhoneDialog.show();

    }

    /**
     * 司机编辑号码弹窗
     */
    public static void showDriverEditDialog(final Context context, final NsBindData bindData,
                                            final NsCall nsCall, final boolean isNew) {
        // Driver edit dialog with the same starting number, space stripping, unchanged and changed
        // handling, and tracking as showEditDialog, built on NsDriverComfirmDialog. Only
        // NsUtils.isUber is rechecked here.
        if (context == null) {
            return;
        }

        if (NsUtils.isUber(context)) {
            showUberEditDialog(context, bindData, nsCall, isNew);
            return;
        }

        final String registerTel = nsCall.callerMobileNum;
        String localTel = BindDataHelper.getInstance().getModifyTel(context, nsCall.callerMobileNum);
        String modifyTel = TextUtils.isEmpty(localTel) ? registerTel : localTel;

        final NsDriverComfirmDialog.Builder builder = new NsDriverComfirmDialog.Builder(context);
        //编辑弹窗
        builder.setIsEditShow(true);

        builder.setNoIconTitle(context.getString(R.string.number_security_dialog_input_phone));
        builder.setNoIconMessage(R.string.input_phone_error_hint);
        builder.initTextWatcher();
        builder.setNoIconBottomHintString(context.getString(R.string.number_security_hint_text));
        String totalConfigUrl = SpUtills.get("new_config", context);
        ConfigInfo configInfo = new Gson().fromJson(totalConfigUrl, ConfigInfo.class);
        if (configInfo != null && !TextUtils.isEmpty(configInfo.modifyText2)) {
            builder.setNoIconBottomHintString(configInfo.modifyText2);
        }
        // With isNew false, cancelling returns to showConfirmPhoneDialog, which routes back to the
        // driver confirm dialog for the same inputs.
        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            mEditDialog = null;
                        }
                        if (!isNew) {
                            showConfirmPhoneDialog(context, bindData, nsCall);
                        }
                    }
                });
        final String originalTel = modifyTel;
        builder.setPositiveButton(context.getString(R.string.number_security_yes_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tempTel = builder.getEditString().trim().replaceAll(" ", "");
                        Map<String, Object> map = new HashMap<String, Object>();
                        //替换内容没变
                        if (tempTel.equals(originalTel)) {
                            dialog.dismiss();
                            mEditDialog = null;
                            if (!isNew) {
                                showConfirmPhoneDialog(context, bindData, nsCall);
                            }
                        } else {
                            //替换内容改变
                            NsSchemeDispatcher.rebindNewNumber(context, dialog, bindData, nsCall, registerTel, tempTel, isNew);
                        }
                        //1： 默认号码 2：替换号码
                        if (tempTel.equals(registerTel)) {
                            map.put("type", "1");
                            map.put("means", "3");
                            if (TrackManager.isPassenger()) {
                                TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", map, true);
                            } else {
                                TrackManager.trackEvent("tone_d_x_mmodify_mcall_ck", "", map, true);
                            }
                        } else {
                            map.put("type", "2");
                            map.put("means", "3");
                            if (TrackManager.isPassenger()) {
                                TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", map, true);
                            } else {
                                TrackManager.trackEvent("tone_d_x_mmodify_mcall_ck", "", map, true);
                            }
                        }
                    }
                });
        mEditDialog = builder.create();
        mEditDialog.show();


        //show后再弹出软键盘
        builder.showSoftPan();
    }

    /**
     * Same as the four-argument form with isNew false, so leaving the edit dialog returns to the
     * confirm dialog.
     */
    public static void showDriverEditDialog(final Context context, final NsBindData bindData,
                                            final NsCall call) {
        showDriverEditDialog(context, bindData, call, false);
    }

    /**
     * 隐藏软键盘
     */
    private static void hideSoftInput(Context context, Dialog dialog) {
        if (dialog == null || context == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = dialog.getWindow();
        if (inputMethodManager.isActive() && window != null) {
            inputMethodManager.hideSoftInputFromWindow(window
                    .getDecorView().getWindowToken(), 0);
        }
    }
}
