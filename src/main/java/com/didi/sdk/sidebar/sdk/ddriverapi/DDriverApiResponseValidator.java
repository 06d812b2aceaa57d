/*
 * Counts a driver API response as a business success only when it is non-null and its code is
 * exactly 200. Any other code, including the sign error code 999301, counts as failure.
 */
package com.didi.sdk.sidebar.sdk.ddriverapi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.strategy.ResponseValidator;
import com.didi.sdk.sidebar.sdk.ddriverapi.model.DDriverBaseResponse;

public class DDriverApiResponseValidator implements ResponseValidator<DDriverBaseResponse> {

    public DDriverApiResponseValidator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public boolean isBusinessSuccess(DDriverBaseResponse response) {
        boolean isSuccess = false;
        if (response != null && response.getCode() == 200) {
            isSuccess = true;
        }
        return isSuccess;
    }
}
