package com.didi.sdk.fastframe.presenter;

/**
 * A page's presenter (see BasePresenter).
 */
public interface IPresenter {
}
