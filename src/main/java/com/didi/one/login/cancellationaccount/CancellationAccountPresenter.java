/*
 * Sends the account-withdraw request and routes its result by errno: a page listing the returned
 * items, a confirm dialog in the view, or a toast with the server's error text. Each result with a
 * parsed errno is then broadcast through OmegaBroadcastReceiverManager with an event_type. The
 * presenter's own receiver, registered by the view, turns OMEGA_EVENT_TYPE_USER_WITHDRAW events
 * into a "logoff_logoff_ck" event whose status is 1 for the not-allowed or confirm codes and 0
 * otherwise.
 */
package com.didi.one.login.cancellationaccount;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.AbsPresenter;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.broadcast.OmegaBroadcastReceiverManager;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserWithdrawParam;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.OmegaUtil;

import java.util.HashMap;
import java.util.Map;

public class CancellationAccountPresenter extends AbsPresenter<ICancellationAccountView> {

    /**
     * Bundle key under which the returned item list is passed to the next page.
     */
    public static String USER_WITHDRAW_CONTENT = "USER_WITHDRAW_CONTENT";

    /**
     * Event name shared by the broadcast sender and the receiver; KEY_ERRNO names the int errno
     * stored in the event map.
     */
    public static String OMEGA_EVENT_TYPE_USER_WITHDRAW = "omega_event_type_user_withdraw";
    public static String KEY_ERRNO = "key_errno";

    private OmegaBroadcastReceiverManager.OmegaReceiver omegaReceiver;
    private Context context;

    public CancellationAccountPresenter(Context context, ICancellationAccountView view) {
        super(context, view);
        this.context = context;
        initOmegaReceiver();
    }

    private void initOmegaReceiver() {
        omegaReceiver = new OmegaBroadcastReceiverManager.OmegaReceiver() {
            @Override
            public void doOmega(final String omegaName, final Map<String, Object> map) {
                if (omegaName.equals(OMEGA_EVENT_TYPE_USER_WITHDRAW)) {
                    // Expects an Integer under KEY_ERRNO, which is how handleUserWithdrawResponse
                    // stores it.
                    int errno = (Integer) map.get(KEY_ERRNO);

                    Map<String, Object> omegaDataMap = new HashMap<>();
                    // For example, an errno equal to the not-allowed code gives status 1, and an
                    // errno of 0 gives status 0.
                    if (errno == ErrorNum.ERRNO_USER_WITHDRAW_NOT_ALLOWED_CODE || errno == ErrorNum.ERRNO_USER_WITHDRAW_CONFIRM_CODE) {
                        omegaDataMap.put("status",1);
                    }else {
                        omegaDataMap.put("status",0);
                    }
                    OmegaUtil.sendEvent("logoff_logoff_ck", omegaDataMap);
                }
            }
        };
    }

    public void registerOmegaBroadcastReceiver(Context context) {
        OmegaBroadcastReceiverManager.getInstance().registerReceiver(context, omegaReceiver);
    }

    public void unregisterOmegaBroadcastReceiver(Context context) {
        OmegaBroadcastReceiverManager.getInstance().unregisterReceiver(context, omegaReceiver);
    }

    public void cancellationAccount() {
        // Phone and token are read from LoginStore when the button is pressed, not when the
        // presenter is built.
        UserWithdrawParam userWithdrawParam = UserWithdrawParam.buildUserWithdrawParam(context, LoginStore.getPhone(), LoginStore.getToken());
        // The loading dialog is shown before the request, and both onSuccess and onFail close it.
        mView.showLoadingDialog();
        LoginStore.getInstance().userWithdraw(userWithdrawParam, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleUserWithdrawResponse(responseInfo);
            }

            @Override
            public void onFail(Throwable e) {
                // A failed request only closes the dialog, with no toast and no broadcast.
                mView.dismissLoadingDialog();
            }

            /**
             * -531: switch to the page listing the returned data
             * -534: ask the user to confirm
             */
            private void handleUserWithdrawResponse(ResponseInfo responseInfo) {
                mView.dismissLoadingDialog();
                // An empty errno ends handling here, with no UI change and no broadcast.
                if (!TextUtils.isEmpty(responseInfo.getErrno())) {
                    int errno = Integer.parseInt(responseInfo.getErrno());
                    // An errno of 0 skips the UI branches but is still broadcast below.
                    if (errno != 0) {
                        if (errno == ErrorNum.ERRNO_USER_WITHDRAW_NOT_ALLOWED_CODE) {

                            // A not-allowed answer with a null or empty data list changes no page
                            // and only leads to the broadcast.
                            if (responseInfo.getData() != null && responseInfo.getData().size() > 0) {
                                FragmentSwitcher switcher = getSwitcher();
                                if (switcher != null) {
                                    Bundle data = new Bundle();
                                    data.putParcelableArrayList(USER_WITHDRAW_CONTENT, responseInfo.getData());
                                    switcher.transform(6, 7, data);
                                }
                            }
                        } else if (errno == ErrorNum.ERRNO_USER_WITHDRAW_CONFIRM_CODE) {
                            mView.showConfirmDialog();
                        } else {
                            mView.showToast(responseInfo.getError());
                        }
                    }

                    Map<String, Object> data = new HashMap<>();
                    data.put(KEY_ERRNO, errno);
                    // Sent for every parsed errno, 0 included, so the receiver logs each answer.
                    sendOmegaBroadcast(OMEGA_EVENT_TYPE_USER_WITHDRAW, data);

                }
            }
        });
    }

    /**
     * Builds a fresh map from params and adds event_type only when params lack it, so a caller's
     * event_type wins; null params give a map holding event_type alone.
     */
    private void sendOmegaBroadcast(String omegaName, Map<String, Object> params) {
        HashMap<String, Object> omegaDataMap = new HashMap<>();
        if (params != null) {
            omegaDataMap.putAll(params);
        }
        if (!omegaDataMap.containsKey("event_type")) {
            omegaDataMap.put("event_type", omegaName);
        }
        OmegaBroadcastReceiverManager.getInstance().sendBroadcast(context, omegaDataMap);
    }
}
