/*
 * Parameter class with no fields; its constructor's Boolean.FALSE guard never executes the print.
 */
package com.sdk.poibase.model.recoperation;

import com.didi.hotpatch.Hack;

public class RecOpParam {

    public RecOpParam() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
