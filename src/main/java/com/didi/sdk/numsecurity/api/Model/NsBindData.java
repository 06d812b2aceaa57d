/*
 * Carries the input for a bind query or a pre-call. NetRequestManager needs a non-empty oid and
 * uses it as the cache key for the result. When building the cached BindData, queryBindTel reads
 * encodeData from bindData.
 */
package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

import java.io.Serializable;

public class NsBindData implements Serializable {
    public String token;
    public String tel;
    public String bindStr;
    public BindData bindData;
    public String oid;
    public NsConstant.RoleIdentity roleIdentity;


    public NsBindData() {

    }

    @Override
    public String toString() {
        return "NsBindData{" +
                "token='" + token + '\'' +
                ", tel='" + tel + '\'' +
                ", bindStr='" + bindStr + '\'' +
                ", bindData=" + bindData +
                ", oid='" + oid + '\'' +
                ", roleIdentity=" + roleIdentity +
                '}';
    }
}
