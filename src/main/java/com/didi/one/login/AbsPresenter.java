/*
 * Base presenter that holds a context and a view, plus a FragmentSwitcher and a
 * FinishOrJumpListener that stay null until their setters are called. The lifecycle hooks are
 * empty, so subclasses override only the ones they need.
 */
package com.didi.one.login;

import android.content.Context;

public abstract class AbsPresenter<V extends IView> {


    protected Context mContext;

    /*
     * 渲染层
     */
    protected V mView;

    private FragmentSwitcher switcher;
    private FinishOrJumpListener finishOrJumpListener;

    public AbsPresenter(Context context, V view) {
        mContext = context;
        mView = view;

    }

    /**
     * Replaces the view given to the constructor, which lets a presenter be bound to a new view
     * after construction.
     */
    public void setView(V view){
        mView = view;
    }

    public FragmentSwitcher getSwitcher() {
        return switcher;
    }

    public void setSwitcher(FragmentSwitcher switcher) {
        this.switcher = switcher;
    }

    public FinishOrJumpListener getFinishOrJumpListener() {
        return finishOrJumpListener;
    }

    public void setFinishOrJumpListener(FinishOrJumpListener finishOrJumpListener) {
        this.finishOrJumpListener = finishOrJumpListener;
    }

    public void onCreate(){

    }

    public void onStart() {

    }

    public void onResume(){

    }

    public void onDestroyView() {

    }

}
