/*
 * Reports the handle height and the card's first touch.
 */
package com.garmetro.guarana.component.scrollcard;

public interface IGuaScrollCardStateListener {
    void onHandleHeightChanged(int height);

    void onFirstTouch();
}
