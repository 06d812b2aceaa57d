package com.didi.sdk.sidebar.account.consts;

/**
 * Gender type const
 */
public class GenderType {

    /**
     * male
     */
    public static final String GENDER_MALE = "1";

    /**
     * female
     */
    public static final String GENDER_FEMALE = "2";
}
