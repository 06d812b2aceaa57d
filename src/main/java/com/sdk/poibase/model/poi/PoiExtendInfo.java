/*
 * Serializable holder for a POI's extend info with no fields of its own; the Boolean.FALSE guard
 * in its constructor never runs.
 */
package com.sdk.poibase.model.poi;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

/**
 * poiinfo extend_info
 */
public class PoiExtendInfo implements Serializable {

    public PoiExtendInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
