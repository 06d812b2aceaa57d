/*
 * Serializable so it can travel in a Bundle; receives a kdToken and a FurthAuthCallback.
 */
package com.didi.one.login.store;

import java.io.Serializable;

public interface FurtherAuthListener extends Serializable{
    void onFurtherAuth(String kdToken, FurthAuthCallback callback);
}
