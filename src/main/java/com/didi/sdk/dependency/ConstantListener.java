package com.didi.sdk.dependency;

/**
 * Constants the app gives the libraries it hosts (ConstantHolder).
 */
public interface ConstantListener {

    /** the ids of the app's businesses */
    String[] getBusinessIds();
}
