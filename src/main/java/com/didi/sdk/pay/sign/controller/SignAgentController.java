/*
 * Holds process-wide sign-agent data in a single instance: a SignStatus that callers replace,
 * reset or query, plus one registered AlipayCallback. The query methods read payAgentData
 * directly, so it must be non-null when they run; initData and updatePaytypeAgentData set it, and
 * resetPaytypeAgentData clears it to null.
 */
package com.didi.sdk.pay.sign.controller;

import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.util.TextUtil;

/**
 * 代扣签约管理类
 */
public class SignAgentController {

    private static SignAgentController instance = new SignAgentController();
    private AlipayCallback alipayCallback;

    //代扣数据
    public SignStatus payAgentData = new SignStatus();

    private SignAgentController() {
    }

    public static SignAgentController getInstance() {
        if (instance == null) {
            instance = new SignAgentController();
        }
        return instance;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        payAgentData = new SignStatus();
    }

    /**
     * 更新数据
     */
    public void updatePaytypeAgentData(SignStatus agentStatus) {
        // Stores the caller's object itself, so later changes to it show up in these checks.
        payAgentData = agentStatus;
    }

    /**
     * 重置数据
     */
    public void resetPaytypeAgentData() {
        payAgentData = null;
    }

    /**
     * 代扣是否开启
     *
     * @return true:开启，false:未开启
     */
    public boolean isOpenFreePay() {
        // True only when defaultChannel is non-empty and not the string "0"; both "" and "0" give
        // false.
        return !TextUtil.isEmpty(payAgentData.defaultChannel) &&
                !"0".equals(payAgentData.defaultChannel);
    }

    /**
     * 代扣是否可用
     *
     * @return true:可用，false:不可用
     */
    public boolean isFreePayAvaliable() {
        // Available means at least one sign entry. Optional pay types are shown only with two or
        // more entries, so a single entry is available but offers no choice.
        return payAgentData.signInfoArrayList != null && payAgentData.signInfoArrayList.size() > 0;
    }

    /**
     * 是否显示可选支付方式
     *
     * @return true:显示，false:不显示
     */
    public boolean isShowOptionalPaytype() {
        return payAgentData.signInfoArrayList != null && payAgentData.signInfoArrayList.size() > 1;
    }

    /**
     * Only one callback is kept; a new registration replaces the old one.
     */
    public void registerAlipayCallback(AlipayCallback callback) {
        this.alipayCallback = callback;
    }

    public AlipayCallback getAlipayCallback() {
        return alipayCallback;
    }

    public static interface AlipayCallback {
        void onSuccess(String aliAuthCode);
    }
}
