package com.didi.one.login.card.model.ability;

/**
 * The model side of the card login page.
 */
public interface ILoginModel {
}
