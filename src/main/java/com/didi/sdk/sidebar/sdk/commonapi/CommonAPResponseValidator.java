/*
 * Accepts a BaseObject response as a business success only when it is non-null and its error code
 * is 0; a null response or any other code gives false.
 */
package com.didi.sdk.sidebar.sdk.commonapi;

import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.sdk.api.strategy.ResponseValidator;

public class CommonAPResponseValidator implements ResponseValidator<BaseObject> {

    @Override
    public boolean isBusinessSuccess(BaseObject response) {
        if(response != null){
            if(response.getErrorCode() == 0){
                return true;
            }
        }
        return false;
    }
}
