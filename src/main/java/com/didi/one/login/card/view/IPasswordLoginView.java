package com.didi.one.login.card.view;

/**
 * The card login's password login page.
 */
public interface IPasswordLoginView extends IView {
}
