package com.didi.one.login.card.view;

/**
 * The card login's phone number page.
 */
public interface IPhoneView extends IView {
}
