/*
 * Checks a server response's error number and, for the failing cases, shows the matching login
 * dialog, failure dialog or toast. validate is the entry point: it rejects a null response or
 * activity before handleErrorCode maps errno to a pass or fail result.
 */
package com.garmetro.guarana.utils;

import android.support.v4.app.FragmentActivity;

import com.didi.onecar.business.car.support.RequestFailDialogHelper;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.util.ToastHelper;
import com.didi.travel.psnger.net.base.BaseObject;
import com.garmetro.guarana.R;

public class CarHttpHelper {

    /**
     * Returns true for errno 0 and 2008 and false for every other code. For 2008 the message is
     * still toasted, but the caller treats the response as usable. Example: errno 1011 opens the
     * login dialog with errmsg and returns false.
     */
    private static boolean handleErrorCode(FragmentActivity fragmentActivity, int errno, String errmsg) {
        switch (errno) {
            case 0:
                return true;

            case 101:
            case 1011:
                if (fragmentActivity != null) {
                    //登录
                    RequestFailDialogHelper.showLoginRequiredDialog(fragmentActivity, errmsg);
                }
                break;

            case 2008:
                if (fragmentActivity != null) {
                    ToastHelper.showShortInfo(fragmentActivity, errmsg);
                }
                return true;

            case -900:
                if (fragmentActivity != null) {
                    RequestFailDialogHelper.showRequestFailedDialog(fragmentActivity,errmsg);
                }
                break;
            default:
                if (fragmentActivity != null) {
                    // Unknown codes toast the server message, falling back to a local string
                    // resource when errmsg is empty.
                    if (false == StringUtils.isEmpty(errmsg)) {
                        ToastHelper.showShortCompleted(fragmentActivity, errmsg);
                    } else {
                        ToastHelper.showShortCompleted(fragmentActivity, R.string.scar_service_wander_tip);
                    }
                }
                break;
        }
        return false;
    }

    public static boolean validate(FragmentActivity fragmentActivity, BaseObject response) {
        // A null response counts as a failure and shows no UI feedback; the same holds for a null
        // activity below.
        if (null == response) {
            return false;
        }
        if (null == fragmentActivity) {
            return false;
        }
        return handleErrorCode(fragmentActivity, response.errno, response.errmsg);
    }
}
