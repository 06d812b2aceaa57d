/*
 * A reply type for a nickname change that declares no fields or methods of its own beyond what
 * BaseObject provides.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

/**
 * 修改昵称的响应数据
 */
public class ModifyNickNameResponse extends BaseObject {

    public ModifyNickNameResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


}
