/*
 * Gender codes kept as strings: "1" for male and "2" for female.
 */
package com.didi.one.login.model;

public class GenderType {

    public static final String GENDER_MALE   = "1";

    public static final String GENDER_FEMALE = "2";
}
