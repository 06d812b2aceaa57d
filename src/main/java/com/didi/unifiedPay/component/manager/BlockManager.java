/*
 * Static check on a charge id and its objection info, used to decide whether a dissent page
 * applies.
 */
package com.didi.unifiedPay.component.manager;

import com.didi.hotpatch.Hack;
import com.didi.unifiedPay.sdk.model.ObjectionInfo;

public class BlockManager {

    public BlockManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * True only if `chargeId` is not 3 and both `objectionInfo` and its `pageInfo` are non-null.
     * `chargeId` 3 always gives false.
     */
    public static boolean hasChargeDissent(int chargeId, ObjectionInfo objectionInfo) {
        return 3 != chargeId && null != objectionInfo && objectionInfo.pageInfo != null;
    }
}
