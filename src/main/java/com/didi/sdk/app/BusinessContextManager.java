/*
 * Singleton that tracks the current BusinessContext and tells listeners when it changes.
 * setCurBusinessContext ignores null and calls the listeners with the old and new contexts before
 * it stores the new one. During those callbacks, getCurBusinessContext therefore still returns the
 * old context. isInHomePage is true only while the flag is enabled and the main activity is on
 * top.
 */
package com.didi.sdk.app;

import android.support.annotation.Nullable;

import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.util.SingletonHolder;

import java.util.ArrayList;

public class BusinessContextManager { // NO_UCD

    private BusinessContext curBusinessContext;

    /**
     * Synchronized on itself. Duplicates are allowed, so a listener added twice is called twice.
     */
    private ArrayList<IBusinessContextChangedListener> listeners = new ArrayList<IBusinessContextChangedListener>();

    private boolean homePageEnabled = true;

    private BusinessContextManager() {

    }

    public static BusinessContextManager getInstance() {
        return SingletonHolder.getInstance(BusinessContextManager.class);
    }

    public BusinessContext getCurBusinessContext() {
        return curBusinessContext;
    }

    /**
     * With a null argument, no listener is called and the current context stays unchanged.
     */
    void setCurBusinessContext(BusinessContext newDefValue) {
        if (newDefValue != null) {
            BusinessContext oldValue = this.curBusinessContext;
            notifyBusinessContextChanged(oldValue, newDefValue);
            this.curBusinessContext = newDefValue;
        }
    }

    public void addListener(IBusinessContextChangedListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Removes one occurrence per call, so a listener added twice must be removed twice.
     */
    void removeListener(IBusinessContextChangedListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * The list is copied under the lock and the callbacks run outside it, so a listener can add or
     * remove listeners without blocking or changing this loop.
     */
    private void notifyBusinessContextChanged(BusinessContext oldBugContext, BusinessContext newBugContext) {
        ArrayList<IBusinessContextChangedListener> copyList;
        synchronized (listeners) {
            copyList = new ArrayList<IBusinessContextChangedListener>(listeners);
        }
        for(IBusinessContextChangedListener listener : copyList) {
            listener.onBusinessContextChanged(oldBugContext, newBugContext);
        }
    }

    /**
     * Returns null both when no context has been set and when the current context has no info.
     */
    @Nullable
    BusinessInfo getCurBusinessInfo() {
        BusinessContext curBusinessContext = getCurBusinessContext();
        if (curBusinessContext != null) {
            return curBusinessContext.getBusinessInfo();
        }

        return null;
    }

    public boolean isInHomePage() {
        return homePageEnabled && ActivityLifecycleManager.getInstance().isMainActivityOnTop();
    }

    void setHomePageEnabled(boolean enabled) {
        homePageEnabled = enabled;
    }
}
