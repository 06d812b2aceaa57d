/*
 * Replaces the message of a driver API response whose code is 999301, the same value as
 * RESPONSE_SIGN_ERROR_CODE, with a localized sign-error string. The same object is returned, and
 * null or other codes pass through unchanged.
 */
package com.didi.sdk.sidebar.sdk.ddriverapi;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.sdk.ddriverapi.model.DDriverBaseResponse;

public class DDriverApiResponseInterceptor {

    public DDriverApiResponseInterceptor() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static DDriverBaseResponse process(Context context, DDriverBaseResponse result) {
        if (result != null && result.getCode() == 999301) {
            result.setMsg(context.getString(R.string.ddriver_sign_error));
        }
        return result;
    }

}
