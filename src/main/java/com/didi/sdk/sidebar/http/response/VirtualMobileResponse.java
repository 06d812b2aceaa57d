/*
 * Reads change_cell_on into an int. isChangeCellOn returns true when it is 0, which is also the
 * value when the key is absent.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.sdk.push.http.BaseObject;
import com.google.gson.annotations.SerializedName;

public class VirtualMobileResponse extends BaseObject {

    @SerializedName("change_cell_on")
    private int changeCellSwitch;

    public boolean isChangeCellOn() {
        return changeCellSwitch == 0;
    }
}
