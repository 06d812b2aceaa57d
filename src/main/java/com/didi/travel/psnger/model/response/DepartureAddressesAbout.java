/*
 * An address-result entity holding a source-channel tag (default 0) and a chosen source tag
 * string, built on the push HTTP base object.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

/**
 *
 *  地址返回实体
 */
public class DepartureAddressesAbout extends BaseObject{

    /**
     * 来源渠道
     */
    public int fsourceTag = 0;
    public String chooseFSrctag;

    public DepartureAddressesAbout() {
        // 热补丁占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }
}
