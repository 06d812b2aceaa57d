/*
 * Holds the answer of deleting a common address: only the errno and errmsg of HttpResultBase.
 */
package com.sdk.poibase.model.common;

import com.sdk.poibase.model.HttpResultBase;

/**
 * The answer of delete_common_address.
 */
public class RpcCommonDelete extends HttpResultBase {

    @Override
    public String toString() {
        return "RpcCommonDelete{errno=" + errno + ", errmsg='" + errmsg + "'}";
    }
}
