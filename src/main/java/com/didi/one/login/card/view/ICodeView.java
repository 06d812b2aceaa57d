package com.didi.one.login.card.view;

/**
 * The card login's SMS code page.
 */
public interface ICodeView extends IView {
}
