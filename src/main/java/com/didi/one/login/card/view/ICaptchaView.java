package com.didi.one.login.card.view;

/**
 * The card login's captcha page.
 */
public interface ICaptchaView extends IView {
}
