/*
 * Holds the shared setup for a presenter of a container that shows evaluate content, operating
 * content, or both. The constructor copies the sub-component names and reads the title and loading
 * flags from the component extras. Closing, loading, errors, clearing and type choice are left to
 * subclasses.
 */
package com.didi.onecar.component.evaluateoperatingcontainer.presenter;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.evaluateoperatingcontainer.view.EvaluateOperatingContainerViewInterface;

public abstract class AbsEvaluateOperatingContainerPresenter extends IPresenter<EvaluateOperatingContainerViewInterface> {

    /**
     * 是否需要加载中状态
     */
    protected final boolean mShowLoading;

    /**
     * 是否显示标题
     */
    protected final boolean mShowTitle;

    /**
     * The kinds of content the container can combine, as reported by getCurrentViewType.
     */
    public enum Type {
        Evaluate,
        Operating,
        EvaluateOperating
    };

    /**
     * 子组件
     */
    protected String[] mSubCompos;

    public AbsEvaluateOperatingContainerPresenter(ComponentArgs args, String[] subCompos) {
        super(args.businessContext.getContext());

        // A null array gives an empty one; a two-element array gives a new two-element copy, so
        // later changes to the caller's array do not reach this presenter.
        mSubCompos = new String[subCompos == null ? 0 : subCompos.length];
        if (subCompos != null) {
            System.arraycopy(subCompos, 0,mSubCompos, 0, subCompos.length);
        }

        // Both flags are true when the key is absent from the extras.
        mShowTitle = args.extras.getBoolean("show_title", true);
        mShowLoading = args.extras.getBoolean("show_loading", true);
    }

    protected abstract boolean onClose(BackType type);

    /**
     * 显示Loading
     */
    protected abstract void showLoading();

    /**
     * 显示错误
     */
    protected abstract void showError();

    /**
     * 移除所有内容
     */
    protected abstract void removeAllInfoView();

    /**
     * 获取当前的组合类型
     */
    protected abstract Type getCurrentViewType();

    /**
     * 获取默认的标题
     */
    protected abstract int getDefaultTitle();

    protected abstract String[] getComponentTypes();
}
