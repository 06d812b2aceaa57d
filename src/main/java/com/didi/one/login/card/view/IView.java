package com.didi.one.login.card.view;

import android.content.Context;

/**
 * A view of the card login: the page or its fragments, each able to give its context.
 */
public interface IView {
    Context getContext();
}
