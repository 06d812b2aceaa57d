/*
 * Lists three coordinate systems as a Wire protobuf enum; each constant carries the integer wire
 * value, 1, 2 or 4, that getValue returns.
 */
package com.didi.sdk.push.tencent;

import com.didi.hotpatch.Hack;
import com.squareup.wire.ProtoEnum;

public enum CoordinateType implements ProtoEnum {
    BD_09(1),
    GCJ_02(2),
    WGS_84(4);

    private final int value;

    CoordinateType(int value) {
        this.value = value;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    @Override public int getValue() {
        return value;
    }
}
