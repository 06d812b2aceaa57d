package com.didi.unifiedPay.component.model;

/**
 * A third-party pay channel on the pay card (PayItem's types: Alipay, WeChat, QQ, bank, card,
 * PayPal).
 */
public class PayChannelItem extends PayItem {
    public int type;
    public String payName;
    public String detail;
    public String iconUrl;
    public boolean selected;
    public boolean canSelect = true;
    /** folded away until the passenger expands the channel list */
    public boolean isHide;
    /** the channel pays through an agreement the passenger signs first */
    public boolean needSign;
    public DownGradeInfo downGradeInfo;

    @Override
    public String toString() {
        return "PayChannelItem{type=" + type + ", payName=" + payName + ", selected=" + selected + "}";
    }
}
