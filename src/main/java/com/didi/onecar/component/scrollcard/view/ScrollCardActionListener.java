/*
 * Callback pair for a card expanding or collapsing.
 */
package com.didi.onecar.component.scrollcard.view;

public interface ScrollCardActionListener {

    void onExpand();

    void onCollapse();
}
