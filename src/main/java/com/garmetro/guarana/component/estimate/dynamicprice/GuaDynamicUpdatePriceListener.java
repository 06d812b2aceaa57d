/*
 * Callbacks that the owner of the dynamic-price popup implements to react to cancel, confirm and
 * prompt actions.
 */
package com.garmetro.guarana.component.estimate.dynamicprice;

public interface GuaDynamicUpdatePriceListener {
    public void cancelCall();
    public void confirmCall();
    public void onPromptClick();
}
