package com.didi.one.login.card.presenters.ability;

/**
 * The presenter side of a card login page.
 */
public interface IPresenter {
}
