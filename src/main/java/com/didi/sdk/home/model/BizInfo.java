/*
 * Wraps one business id string, which stays null until the setter fills it in; the class holds no
 * other state.
 */
package com.didi.sdk.home.model;

import com.didi.hotpatch.Hack;

public class BizInfo {

       private String businessId;

    public BizInfo() {
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
