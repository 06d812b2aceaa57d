/*
 * Integer codes for login screen states, plus the transform calls that move from one state to the
 * next. The used values are 1–9, 11 and 16–20, so a new state needs a code none of these take in
 * order to stay distinct.
 */
package com.didi.one.login;

import android.os.Bundle;

/**
 * Fragment切换接口
 */
public interface FragmentSwitcher {

    /**
     * 验证码State
     */
    int STATE_CODE = 1;
    /**
     * Password One
     */
    int STATE_PASSWORD_ONE = 2;
    /**
     * Password Two
     */
    int STATE_PASSWORD_TWO = 3;
    /**
     * Password Three
     */
    int STATE_PASSWORD_THREE = 4;
    /**
     * 图形验证码
     */
    int STATE_CAPTCHA = 5;

    /**
     * 注销账户页面
     */
    int STATE_CANCELLATION_ACCOUNT = 6;
    /**
     * 注销账户失败界面
     */
    int STATE_CANCELLATION_ACCOUNT_FAILED = 7;

    int STATE_SELECT_LOGIN_WAY = 8;

    int STATE_FACE_BOOK_BINDING = 9;
    int STATE_EMAIL = 11;


    int STATE_FUll_BIND_EMAIL = 16;
    int STATE_FULL_INPUT_EMAIL = 17;
    int STATE_FULL_EMAIL_CODE = 18;
    int STATE_FULL_INPUT_PHONE = 19;
    int STATE_FULL_EMAIL_LOGIN = 20;

    /**
     * Deprecated in favour of the overload that also passes a Bundle on to the next state.
     */
    @Deprecated
    void transform(int currentState, int nextState);

    void transform(int currentState, int nextState, Bundle outState);
}
