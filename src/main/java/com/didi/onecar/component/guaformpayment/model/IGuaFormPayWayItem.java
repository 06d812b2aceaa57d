/*
 * Serializable contract for one payment way the user has bound. It gives display text, icon,
 * colour, enablement, bind type, ordering and selection limits, plus shared flag values and the
 * PayWayConstants level numbers.
 */
package com.didi.onecar.component.guaformpayment.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

/**
 * 用户绑定的付款方式item
 */

public interface IGuaFormPayWayItem extends Serializable {

    /**
     * FLAG_ENABLED, FLAG_VISIBLE and DEFAULT_SELECTED are all 1, and FLAG_HIDDEN and
     * DEFAULT_UNSELECTED are both 0. A stored value alone therefore cannot tell which of these
     * constants it came from.
     */
    public static final int FLAG_ENABLED = 0x01;// 可选中，true
    public static final int FLAG_HIDDEN = 0x00;// 不可显示，false
    public static final int FLAG_VISIBLE = 0x01;// 可显示，true
    // 默认选中
    public static final int DEFAULT_SELECTED = 0x01;
    // 默认不选中
    public static final int DEFAULT_UNSELECTED = 0x00;

    /**
     * 支付方式名称（eg:微信支付）
     */
    String getTitle();

    /**
     * 从资源文件中获取名称
     */
    void setTitleRes(int resId);

    /**
     * 付款方式描述（eg:全额支付，积分折扣）
     */
    String getSubtitle();

    /**
     * 从资源文件中获取描述
     */
    void setSubtitleRes(int resId);

    /**
     * 图标资源
     */
    int getIconRes();

    /**
     * 是否可选中
     */
    boolean isEnabled();

    /**
     * 支付方式类型
     */
    int getBindType();

    int getStatus();

    /**
     * item背景色
     */
    int getColor();

    int getOrder();

    /**
     * 选择项最大数目
     */
    int getMaxCount();

    /**
     * 最小选择项数量
     */
    int getMinCount();

    /**
     * 不可用时的说明
     */
    String getDesc();

    /**
     * button内文字
     */
    String getButtonText();

    /**
     * hint内文字
     */
    String getHint();

    int getSortIndex();

    /**
     * badge角标类型
     */
    int getBadgeType();

    class PayWayConstants {
        /**
         * STATE_NONE, with value 0, sits beside the first-level value 1 and the second-level value
         * 2.
         */
        public static int STATE_NONE = 0;
        // 一级支付方式
        public static int STATE_ONE = 1;
        // 二级支付方式
        public static int STATE_TWO = 2;

        public PayWayConstants() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
