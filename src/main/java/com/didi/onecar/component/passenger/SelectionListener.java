/*
 * Callback that receives the single item a user picked from a list.
 */
package com.didi.onecar.component.passenger;

public interface SelectionListener<T> {

    void onSelected(T selection);
}
