package com.didi.sdk.fastframe.presenter;

import android.content.Context;

import com.didi.sdk.fastframe.model.IModel;
import com.didi.sdk.fastframe.view.IView;

import java.lang.reflect.Constructor;

/**
 * Base of the pages' presenters: keeps the context and the view, and makes models.
 */
public class BasePresenter implements IPresenter {
    /** Whether pages work on their mock models (off: the real ones). */
    public static boolean IS_MOCK = false;

    protected Context mContext;
    protected IView mView;

    public BasePresenter(Context context, IView view) {
        this.mContext = context;
        this.mView = view;
    }

    /** A new model of the class, made with its (Context) constructor. */
    protected <M extends IModel> M getModel(Context context, Class<M> modelClass) {
        try {
            Constructor<M> constructor = modelClass.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't make model " + modelClass.getName(), e);
        }
    }
}
