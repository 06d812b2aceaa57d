package com.didi.unifiedPay.component.view;

/**
 * One deduction row of the pay card (coupon, prepaid, membership): its name, its value and how
 * it reacts.
 */
public class VoucherViewConfig {
    public String title;
    public String value;
    /** the value in the highlight colour (a deduction that applies) */
    public boolean showOrangeText;
    public DeductionItemType deductionType = DeductionItemType.TYPE_VOUCHER;
    /** an arrow after the value */
    public boolean showRightIcon;
    public boolean canClick;

    public VoucherViewConfig(String title, String value, boolean showOrangeText) {
        this.title = title;
        this.value = value;
        this.showOrangeText = showOrangeText;
    }
}
