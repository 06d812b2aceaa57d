/*
 * Pairs a pay method's status level with display text and an optional jump url. The nested
 * DownGrade enum gives the three levels, from normal to forbidden.
 */
package com.didi.unifiedPay.component.model;

import com.didi.hotpatch.Hack;

/**
 * 支付方式使用状态，包括禁用和警告
 */
public class DownGradeInfo {
    public enum DownGrade {
        NORMAL,// 一切正常
        NOT_STABLE, //升级
        NOT_USEABLE;//禁止

        DownGrade() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public DownGrade type;
    public CharSequence text;

    /**
     * 跳转链接如果单支付通道没有则为空
     */
    public String url;

    /**
     * Sets only type and text. Neither is checked, and url stays null until a caller assigns it.
     */
    public DownGradeInfo(DownGrade type,CharSequence text){
        this.type=type;
        this.text=text;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
