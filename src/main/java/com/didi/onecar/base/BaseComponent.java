package com.didi.onecar.base;

import android.view.ViewGroup;

/**
 * A component of a page: init makes its view (inside the given parent, which it does not add the
 * view to) and its presenter, hands the view to the presenter and lets the subclass join the two.
 * Either may be null when the component has none.
 */
public abstract class BaseComponent<V extends ViewProvider, P extends IPresenter> implements IComponent<V, P> {

    private ComponentArgs mParams;

    private V mView;

    private P mPresenter;

    @Override
    public void init(ComponentArgs args, ViewGroup parent) {
        mParams = args;
        mView = onCreateView(args, parent);
        mPresenter = onCreatePresenter(args);
        if (mPresenter != null && mView != null) {
            mPresenter.setIView(mView);
        }
        bind(args, mView, mPresenter);
    }

    protected abstract V onCreateView(ComponentArgs args, ViewGroup parent);

    protected abstract P onCreatePresenter(ComponentArgs args);

    protected abstract void bind(ComponentArgs args, V view, P presenter);

    @Override
    public V getView() {
        return mView;
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    /**
     * What the component was created with; null before init.
     */
    protected ComponentArgs getParams() {
        return mParams;
    }
}
