package com.sdk.poibase;

import android.app.Activity;

import java.io.Serializable;

/**
 * What the address pages ask of the app that opened them: the login page, when the user must log
 * in to use home and company. It travels in the page's parameters, so it is Serializable.
 */
public interface AddressManagerCallback extends Serializable {

    void toLogin(Activity activity, double lat, double lng, String packageName);
}
