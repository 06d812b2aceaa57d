/*
 * Contract for objects that follow an activity's lifecycle, where each method receives the
 * activity that reached that stage.
 */
package com.didi.one.login.card.app;

import android.app.Activity;

/**
 * ActivityDelegateManager calls these methods on each registered implementer from the activity's
 * matching callback.
 */
public interface IActivityLifeCycle {

    /**
     * 实现者可以在onCreate中进行相应的初始化逻辑处理
     */
    public void onCreate(Activity activity);

    /**
     * 实现者可以在onStart中进行相应的初始化逻辑处理
     */
    void onStart(Activity activity);

    /**
     * 实现者可以在onResume中进行相应的初始化逻辑处理
     */
    void onResume(Activity activity);

    /**
     * 实现者可以在onPause中进行相应的初始化逻辑处理
     */
    void onPause(Activity activity);

    /**
     * 实现者可以在onStop中进行相应的初始化逻辑处理
     */
    void onStop(Activity activity);

    /**
     * 实现者可以在onDestroy中进行相应的销毁逻辑处理
     */
    void onDestroy(Activity activity);
}
