/*
 * Keeps the payment choice the passenger made in a single process-wide instance. Callers write and
 * read its public fields directly. reset clears only the pay channel and its index. It leaves
 * confirmed, selectedIndex, selectedPayWay and the other fields as they were.
 */
package com.didi.onecar.business.car.support;

import com.didi.onecar.component.passenger.model.PassengerContactItem;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.didi.travel.psnger.model.response.PayWayModel;
import com.didi.unifiedPay.component.model.PayChannelItem;

/**
 * 用于临时保存用户选择的支付方式
 */
public class PayChannelStore {

    private PayChannelItem payChannel = null;
    /**
     * A value of -1 means no channel index has been chosen; reset restores it.
     */
    private int channelIndex = -1;
    public boolean confirmed = false;
    public int selectedIndex = -1;
    public String payTitle;
    public String payDescription;
    public int payType;
    public PassengerContactItem passengerContact;
    public EstimateItem estimateItem;
    /**
     * 乘客当前选定的支付方式
     */
    public PayWayModel.PayWayItem selectedPayWay;

    private PayChannelStore() {
    }

    public static PayChannelStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The instance is created the first time getInstance touches Holder, and class initialisation
     * makes that creation thread-safe without locking.
     */
    private static class Holder {
        private static final PayChannelStore INSTANCE = new PayChannelStore();
    }

    public PayChannelItem getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannelItem payChannel) {
        this.payChannel = payChannel;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int index) {
        this.channelIndex = index;
    }

    public void reset() {
        payChannel = null;
        channelIndex = -1;
    }
}
