/*
 * Lets objects register listeners that are notified through a no-argument onChange.
 */
package com.didi.onecar.base;

public interface ChangeObservable {

    void addOnChangeListener(ChangeListener listener);

    interface ChangeListener {
        void onChange();
    }
}
