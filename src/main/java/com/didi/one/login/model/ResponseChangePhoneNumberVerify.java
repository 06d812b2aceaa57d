/*
 * Response holder for phone change verification: an error code and an error message.
 */
package com.didi.one.login.model;

import java.io.Serializable;

public class ResponseChangePhoneNumberVerify implements Serializable {

    public int errno;//错误码

    public String error;//错误信息
}
