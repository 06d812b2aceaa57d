/*
 * A reply type for an industry change that adds nothing of its own to what it inherits from
 * BaseObject.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

/**
 * 修改行业信息
 */
public class ModifyTradeResponse extends BaseObject {

    public ModifyTradeResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


}
