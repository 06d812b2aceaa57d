package com.didi.one.login.card.view;

/**
 * A view of the card login page: the card pages' name for the login views' IView.
 */
public interface IView extends com.didi.one.login.IView {
}
