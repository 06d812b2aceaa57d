package com.didi.one.login.card.view;

/**
 * The card login's password setting page.
 */
public interface IPasswordSetView extends IView {
}
