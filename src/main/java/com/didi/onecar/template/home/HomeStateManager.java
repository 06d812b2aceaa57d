/*
 * Process-wide holder of two home-page flags, shown and interactive (interactive starts true),
 * plus a set of listeners. Each setter stores its value and then calls every registered listener
 * synchronously on the caller's thread.
 */
package com.didi.onecar.template.home;

import java.util.HashSet;
import java.util.Set;

public class HomeStateManager {

    private static HomeStateManager instance;
    private boolean shown;
    private boolean interactive = true;
    /**
     * Because this is a HashSet, adding the same listener twice keeps one entry, and it is
     * notified once.
     */
    private Set<StateListener> listeners = new HashSet<>();

    private HomeStateManager() {}

    /**
     * Created lazily on first call; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized HomeStateManager getInstance() {
        if (instance == null) { instance = new HomeStateManager(); }
        return instance;
    }

    public boolean isShown() { return shown; }

    /**
     * Listeners are notified on every call, even when the value did not change.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
        notifyShownChanged();
    }

    public boolean isInteractive() { return interactive; }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        notifyInteractiveChanged();
    }
    public synchronized void addStateListener(StateListener listener) { listeners.add(listener); }
    public synchronized void removeStateListener(StateListener listener) { listeners.remove(listener); }

    private synchronized void notifyShownChanged() { for (StateListener listener : listeners) { listener.onShownChanged(shown); } }

    private synchronized void notifyInteractiveChanged() { for (StateListener listener : listeners) { listener.onInteractiveChanged(interactive); } }

    public interface StateListener {
        void onShownChanged(boolean shown);

        void onInteractiveChanged(boolean interactive);
    }
}
