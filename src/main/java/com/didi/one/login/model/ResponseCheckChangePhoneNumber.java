/*
 * Response holder for the change-phone check: an error code, a message, and a list of strings in
 * data that stays null unless assigned.
 */
package com.didi.one.login.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseCheckChangePhoneNumber implements Serializable {

    public static final String HINT_STRINGS = "hint_strings";

    public int errno;//错误码

    public String error;//错误信息

    public ArrayList<String> data;
}
