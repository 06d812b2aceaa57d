/*
 * Response holder for a phone change request: an error code and a message.
 */
package com.didi.one.login.model;

import java.io.Serializable;

public class ResponseChangePhoneNumber implements Serializable {

    public int errno;//错误码

    public String error;//错误信息
}
