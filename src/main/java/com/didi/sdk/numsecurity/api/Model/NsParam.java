/*
 * Plain mutable holder of four request strings, with no logic.
 */
package com.didi.sdk.numsecurity.api.Model;

public class NsParam {
    public String token;
    public String oid;  // 订单id
    public String bindString;
    public String phone;

    public NsParam () {

    }
}
