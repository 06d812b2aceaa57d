package com.sdk.poibase.model.common;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

import java.util.ArrayList;

/**
 * The user's common addresses (home and company) as get_common_address sends them, and as they
 * are cached.
 */
public class RpcCommon extends HttpResultBase {

    @SerializedName("commonAddresses")
    public ArrayList<RpcCommonPoi> commonAddresses;

    @Override
    public String toString() {
        return "RpcCommon{errno=" + errno + ", commonAddresses=" + commonAddresses + '}';
    }
}
