/*
 * Plain serializable holder of the details for one call: both numbers, the called party's name and
 * avatar, business and city ids, token, uid, the order id and its end time, and a service number.
 * It has no logic beyond toString.
 */
package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

import java.io.Serializable;

public class NsCall implements Serializable{
    public String callerMobileNum;
    public String calledMobileNum;
    public String calledName;
    public String calledAvatarUrl;
    public int bizId;
    /**
     * The caller and called roles use NsConstant.BizRoleIdentity, not the RoleIdentity type used
     * by NsBindData and NumSecurityParams.
     */
    public NsConstant.BizRoleIdentity callerRole;
    public NsConstant.BizRoleIdentity calledRole;
    public int cityId;
    public String token;
    public long uid;
    public String oriderId;
    public long orderEndTime;
    public String didiCustomerServiceNumber;


    public NsCall() {

    }

    @Override
    public String toString() {
        // Covers all thirteen fields, but token and uid come last rather than in declaration
        // order.
        return "NsCall{" +
                "callerMobileNum='" + callerMobileNum + '\'' +
                ", calledMobileNum='" + calledMobileNum + '\'' +
                ", calledName='" + calledName + '\'' +
                ", calledAvatarUrl='" + calledAvatarUrl + '\'' +
                ", bizId=" + bizId +
                ", callerRole=" + callerRole +
                ", calledRole=" + calledRole +
                ", cityId=" + cityId +
                ", oriderId='" + oriderId + '\'' +
                ", orderEndTime=" + orderEndTime +
                ", didiCustomerServiceNumber='" + didiCustomerServiceNumber + '\'' +
                ", token='" + token + '\'' +
                ", uid=" + uid +
                '}';
    }
}
