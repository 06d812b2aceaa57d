/*
 * Same shape as DownGradeInfo, but for platform funds, with BALANCE_NOT_ENOUGH as its middle level
 * in place of NOT_STABLE. The type, text and url fields are public and unchecked.
 */
package com.didi.unifiedPay.component.model;

import com.didi.hotpatch.Hack;

/**
 * 支付方式使用状态，包括禁用和警告,跟平台资金有关
 */
public class PlatformDownGradeInfo {
    public enum PlatformDownGrade {
        NORMAL,// 一切正常
        BALANCE_NOT_ENOUGH, //余额不足
        NOT_USEABLE;//禁止

        PlatformDownGrade() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }


    public PlatformDownGrade type;
    public CharSequence text;

    public String url;

    /**
     * Either argument may be null, since nothing is checked. The url field is left null for the
     * caller to set.
     */
    public PlatformDownGradeInfo(PlatformDownGrade type, CharSequence text) {
            this.text = text;
            this.type=type;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
    }
}
