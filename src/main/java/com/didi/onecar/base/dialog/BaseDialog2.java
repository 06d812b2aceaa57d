package com.didi.onecar.base.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base class for most of the dialog views.
 */
public abstract class BaseDialog2 implements Dialog2 {
    protected LayoutInflater inflater;

    /**
     * Construct a base dialog.
     * 
     * @param context the context with which the dialog is created.
     */
    public BaseDialog2(Context context) {
        // createView and bindView are called from this constructor, before any subclass field
        // initializer or constructor body runs. Overrides may only rely on inflater and on fields
        // they assign themselves.
        inflater = LayoutInflater.from(context);
        bindView(createView());
    }

    /**
     * Create the view.
     * 
     * @return the view to show.
     */
    protected abstract View createView();

    /**
     * Bind the view component for dialog view.
     * 
     * @param view the dialog view.
     */
    protected abstract void bindView(View view);

    /**
     * The defaults are id 0, never showing and not cancelable; subclasses override what they need.
     */
    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void show() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void dismiss() {

    }

    @Override
    public void update(DialogInfo2 info) {

    }

    @Override
    public boolean cancelable() {
        return false;
    }

}
