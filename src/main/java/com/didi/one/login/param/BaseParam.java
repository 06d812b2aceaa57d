package com.didi.one.login.param;

/**
 * The common request parameters handed to the password-setting and account-cancelling pages
 * (the "PARAM" extra): the same object as the requests' model BaseParam.
 */
public class BaseParam extends com.didi.one.login.model.BaseParam {
}
