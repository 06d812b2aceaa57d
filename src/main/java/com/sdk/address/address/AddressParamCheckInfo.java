package com.sdk.address.address;

import java.io.Serializable;

/**
 * The outcome of CheckParamUtil's check of an AddressParam: 1 when it passed, else the code of the
 * first field that failed (2 no param, 5 currentAddress, 8 targetAddress).
 */
public class AddressParamCheckInfo implements Serializable {

    private final int errCode;

    public AddressParamCheckInfo(int errCode) {
        this.errCode = errCode;
    }

    public int errCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "AddressParamCheckInfo{errCode=" + errCode + '}';
    }
}
