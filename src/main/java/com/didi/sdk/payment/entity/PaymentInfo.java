/*
 * Holds the order, account, coupon, channel and pay sections of one payment screen and answers
 * display and state questions from them. Each getter returns null, 0, false or an empty string
 * when its section is absent. User choices are written back into the sections: changeUseBalance
 * flips the balance flag, setPayChannel moves the selection between channels and keeps the
 * previous one for resoreBackupChannel, and setCouponInfo replaces couponVO. buildPayCalculate
 * copies the current choices into one reused CalculationInfo, and setPayCalculateInfo takes the
 * recalculated payVO and balance back.
 */
package com.didi.sdk.payment.entity;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.fastframe.util.AmountUtil;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 综合所有数据的统一实体。
 */
public class PaymentInfo implements Serializable {
    public OrderInfo orderVO;
    public AccountInfo accountVO;
    public CouponSimpleInfo couponVO;
    public ChannelInfo channelVO;
    public PayInfo payVO;
    public ExtraValueMap extraValueMap;
    /**
     * Reused by every buildPayCalculate call, and its fields are only overwritten from sections
     * that are present, so values from an earlier build stay when a section is null.
     */
    private CalculationInfo mCalculationInfo;
    /**
     * Channel id that was selected before the last setPayChannel call; it stays 0 until a selected
     * channel is seen, the same value getSelectChannelId returns when nothing is selected.
     */
    private int mOldChannelId = 0;

    public PaymentInfo() {
    }

    public PayInfo.Pay getPay() {
        if (payVO != null && payVO.pay != null) {
            // The result of fill() on the nested pay object is returned, not payVO.pay itself.
            return payVO.pay.fill();
        }
        return null;
    }

    public void setPayCalculateInfo(PayCalculateInfo payCalculateInfo) {
        if (payCalculateInfo == null) {
            return;
        }

        // payVO is replaced as a whole, even with null, while accountVO keeps every field except
        // the balance.
        this.payVO = payCalculateInfo.payVO;

        // 重新计算完成后返回的账户信息，只有余额的值是更新的。
        if (accountVO != null && payCalculateInfo.calcVO != null) {
            accountVO.balanceAmount = payCalculateInfo.calcVO.balanceAmount;
        }
    }

    /**
     * 获得账单数据。
     */
    public DriverInfo getDriverInfo() {
        return orderVO != null ? orderVO.getBody() : null;
    }

    public String getTotalAmount() {
        return orderVO != null ? AmountUtil.fenToYuan(orderVO.price) : null;
    }

    public String getPayAmount() {
        return payVO != null ? AmountUtil.fenToYuan(payVO.cost) : null;
    }

    public long getPayCost() {
        return payVO != null ? payVO.cost : 0;
    }

    public String getPayText() {
        return payVO != null ? payVO.payText : null;
    }

    public String getCouponCostAmount() {
        return couponVO != null ? AmountUtil.fenToYuan(couponVO.dcqAmount) : null;
    }

    public boolean couponPositive() {
        return couponVO != null && couponVO.dcqAmount > 0;
    }

    public boolean isCouponEnable() {
        // Enabled means the coupon id is not the empty string and dcqStatus is not -1;
        // isCouponUsed below only asks that the id be non-null.
        return couponVO != null && !"".equals(couponVO.dcqId) && couponVO.dcqStatus != -1;
    }

    public boolean isCouponUsed() {
        return couponVO != null && couponVO.dcqId != null;
    }

    public boolean balancePositive() {
        return accountVO != null && accountVO.balanceAmount > 0;
    }

    public boolean isBalanceEnbable() {
        // Enabled tests totalAmount while balancePositive tests balanceAmount, so an account with
        // totalAmount 500 and balanceAmount 0 is enabled but not positive.
        return accountVO != null && accountVO.totalAmount > 0;
    }

    public String getBalanceCostAmount() {
        return accountVO != null ? AmountUtil.fenToYuan(accountVO.balanceAmount) : null;
    }

    public String getBalanceText() {
        return accountVO != null ? accountVO.balanceText : "";
    }

    public String getCouponText() {
        return couponVO != null ? couponVO.dcqText : "";
    }

    public ArrayList<DriverInfo.PayDetail> getPayDetailList() {
        return (orderVO != null && orderVO.getBody() != null ? orderVO.getBody().detail : null);
    }

    public boolean expandListView() {
        // The detail list is shown expanded only when d_expand is exactly 1.
        return (orderVO != null && orderVO.getBody() != null && orderVO.getBody().d_expand ==
                1);
    }

    public ArrayList<ExtChannelInfo> getChannelList() {
        return channelVO != null ? channelVO.extChannelInfoList : null;
    }

    public void setPayChannel(ExtChannelInfo info) {
        // 每个渠道都保存了是否选中的信息，需要还原之前的状态。
        if (channelVO == null || CollectionUtil.isEmpty(channelVO.extChannelInfoList)) {
            return;
        }
        // If several channels are flagged, the last one wins; if none is, mOldChannelId keeps its
        // earlier value.
        for (ExtChannelInfo channelInfo : channelVO.extChannelInfoList) {
            // 缓存一下之前选中的渠道，如果取消的话就需要用到
            if (channelInfo.isSelectedChannel()) {
                mOldChannelId = channelInfo.channelID;
            }
        }
        // Every channel is cleared, then those whose channelID equals info's are set, and a null
        // info leaves all unselected. Example: channels 1 and 2 with 2 selected,
        // setPayChannel(channel 1) stores 2 and selects 1.
        for (ExtChannelInfo channelInfo : channelVO.extChannelInfoList) {
            channelInfo.setChannelSelected(false);
            if (info != null && channelInfo != null && info.channelID == channelInfo.channelID) {
                channelInfo.setChannelSelected(true);
            }
        }
    }

    /**
     * Undoes the last setPayChannel by reselecting the channel matching mOldChannelId, so in the
     * example above channel 2 is selected again; channelVO and its list must be present.
     */
    public void resoreBackupChannel() {
        for (ExtChannelInfo channelInfo : channelVO.extChannelInfoList) {
            channelInfo.setChannelSelected(false);
            if (channelInfo != null && mOldChannelId == channelInfo.channelID) {
                channelInfo.setChannelSelected(true);
            }
        }
    }

    /**
     * Returns the same instance on every call, so a later build also changes what earlier callers
     * hold.
     */
    public CalculationInfo buildPayCalculate() {
        if (mCalculationInfo == null) {
            mCalculationInfo = new CalculationInfo();
        }

        if (orderVO != null) {
            mCalculationInfo.price = orderVO.price;
        }

        if (accountVO != null) {
            mCalculationInfo.totalAmount = accountVO.totalAmount;
            mCalculationInfo.balanceAmount = accountVO.balanceAmount;
            mCalculationInfo.isBalanceChecked = accountVO.isBalanceChecked;
        }

        if (couponVO != null) {
            mCalculationInfo.couponAmount = couponVO.dcqAmount;
            mCalculationInfo.couponId = couponVO.dcqId;
            mCalculationInfo.couponBatchId = couponVO.dcqBatchId;
            // The coupon counts as checked when dcqId is neither null nor empty.
            mCalculationInfo.setIsCouponChecked(!TextUtils.isEmpty(couponVO.dcqId));
        }

        if (channelVO != null && !CollectionUtil.isEmpty(channelVO.extChannelInfoList)) {
            // Only the first selected non-null channel is copied; with none selected, payChannelId
            // and payChannelName keep their previous values.
            for (ExtChannelInfo channelInfo : channelVO.extChannelInfoList) {
                if (channelInfo != null && channelInfo.isSelectedChannel()) {
                    mCalculationInfo.payChannelId = channelInfo.channelID;
                    mCalculationInfo.payChannelName = channelInfo.channelName;
                    break;
                }
            }
        }

        return mCalculationInfo;
    }

    /* 更改是否选中余额。 */
    public void changeUseBalance() {
        if (accountVO != null) {
            // Any value other than 1, including 0 or an unset value, becomes 1.
            if (accountVO.isBalanceChecked == 1) {
                accountVO.isBalanceChecked = 0;
            } else {
                accountVO.isBalanceChecked = 1;
            }
        }
    }

    public void setCouponInfo(Context context, CouponInfo couponInfo) {
        if (couponInfo != null) {
            // A null couponInfo leaves the current coupon in place; otherwise couponVO becomes
            // what getCouponSimpleInfo builds with the context.
            couponVO = couponInfo.getCouponSimpleInfo(context);
        }
    }

    public int getSelectChannelId() {
        if (channelVO != null && !CollectionUtil.isEmpty(channelVO.extChannelInfoList)) {
            for (ExtChannelInfo channelInfo : channelVO.extChannelInfoList) {
                if (channelInfo.isSelectedChannel()) {
                    return channelInfo.channelID;
                }
            }
        }
        return 0;
    }

    public boolean isBalanceChecked() {
        return accountVO != null && accountVO.isBalanceChecked == 1;
    }

    @Override
    public String toString() {
        return "PaymentInfo{" +
                "orderInfoVO=" + orderVO +
                ", accountVO=" + accountVO +
                ", couponVO=" + couponVO +
                ", channelVO=" + channelVO +
                ", payVO=" + payVO +
                ", extraValueMap=" + extraValueMap +
                '}';
    }
}
