/*
 * Fills the payment view with fixed demo content when the presenter is added, and answers user
 * events by logging them. A few events get a simulated reply: selecting or unselecting a payment
 * channel posts a random success flag to the view three seconds later. Clicking a deduction item
 * hides that item two seconds later. Pressing pay switches the view to its pay-result query state.
 * All view calls go through the inherited mView, and the order and bid getters return empty or
 * zero values.
 */
package com.didi.unifiedPay.component.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.didi.beatles.im.utils.UiThreadHandler;
import com.didi.unifiedPay.component.AbsUnifiedPaymentPresenter;
import com.didi.unifiedPay.component.IViewCallback;
import com.didi.unifiedPay.component.model.PayChannelItem;
import com.didi.unifiedPay.component.model.PlatformDownGradeInfo;
import com.didi.unifiedPay.component.model.PlatformPayItem;
import com.didi.unifiedPay.component.view.DeductionItemType;
import com.didi.unifiedPay.component.view.VoucherViewConfig;
import com.didi.unifiedPay.util.HighlightUtil;
import com.didi.unifiedPay.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 示例用的统一支付 Presenter，填充演示数据并记录各项点击。
 */
public class ExamplePaymentPresenter extends AbsUnifiedPaymentPresenter {

    /**
     * Log tag for every LogUtil.d call in this presenter, taken from the class's simple name.
     */
    private static final String tag = ExamplePaymentPresenter.class.getSimpleName();
    
    public ExamplePaymentPresenter(Context context, FragmentManager fmanager, String orderId, IViewCallback payViewCallback) {
        super(context, fmanager, orderId, payViewCallback);
    }

    @Override
    protected void onViewFilled() {
    }

    @Override
    public void onAdd(Bundle savedInstanceState) {
        // savedInstanceState is ignored, so each add rebuilds the same fixed content and does not
        // restore earlier selections.
        fillDemoData();
    }

    // 填充演示数据
    private void fillDemoData() {
        mView.setPayTypeInfo("fee type"); // 显示支付方式
        // The fee, each deduction, the item amounts and the pay button text are separate literals.
        // Nothing here works out the button amount from the fee minus the deductions.
        mView.setTotalFee(79.0, false); // 显示价格

        // 支付抵扣方式：SVIP、预付费、代金券
        final VoucherViewConfig svipConfig = new VoucherViewConfig("deduction", "－10yuan", true);
        // deductionType is what onDeductionItemClick later receives, and it decides which log line
        // is written and which item is hidden.
        svipConfig.deductionType = DeductionItemType.TYPE_SVIP;
        svipConfig.showRightIcon = true;
        svipConfig.canClick = true;
        mView.addDeductionItem(svipConfig);

        final VoucherViewConfig prepayConfig = new VoucherViewConfig("prepay", "－10yuan", true);
        prepayConfig.deductionType = DeductionItemType.TYPE_PREPAY;
        prepayConfig.showRightIcon = true;
        prepayConfig.canClick = true;
        mView.addDeductionItem(prepayConfig);

        // The voucher row sets showOrangeText to false where the other two rows set showRightIcon,
        // but all three rows stay clickable.
        final VoucherViewConfig voucherConfig = new VoucherViewConfig("coupons", "not useable", false);
        voucherConfig.deductionType = DeductionItemType.TYPE_VOUCHER;
        voucherConfig.showOrangeText = false;
        voucherConfig.canClick = true;
        mView.addDeductionItem(voucherConfig);

        // 支付平台item列表
        List<PlatformPayItem> platformInfos = new ArrayList<>();
        PlatformPayItem payItem = new PlatformPayItem();
        // Type codes are passed to the view as given and are not read anywhere in this class.
        payItem.type = 3;
        payItem.name = "company pay";
        payItem.payMoney = "-10yuan";
        payItem.canSelect = true; // 该Item是否可选
        payItem.selected = true; // 该Item是否选中
        PlatformDownGradeInfo downGradeInfo = new PlatformDownGradeInfo(PlatformDownGradeInfo.PlatformDownGrade.NOT_USEABLE, "缺少成本中心数据，点击填写");
        downGradeInfo.url = "www.baidu.com";
        payItem.downGradeInfo = downGradeInfo;
        platformInfos.add(payItem);

        PlatformPayItem banlanceItem = new PlatformPayItem();
        banlanceItem.type = 7;
        String balanceDes = "[balance{199.99}yuan]";
        // The balance text goes through HighlightUtil.highlight before it is stored, while the
        // type 8 item below stores its bracketed text unchanged.
        banlanceItem.balanceDes = HighlightUtil.highlight(balanceDes);
        banlanceItem.name = "balance pay";
        banlanceItem.payMoney = "-20yuan";
        platformInfos.add(banlanceItem);

        PlatformPayItem freeFeeItem = new PlatformPayItem();
        freeFeeItem.type = 8;
        String balanceDes2 = new String("[banlance 10 yuan]");
        freeFeeItem.balanceDes = balanceDes2;
        freeFeeItem.name = "***";
        freeFeeItem.payMoney = "-20 yuan";
        freeFeeItem.payState = "******";

        // The platform list is handed to the view in a single call, after its items are built.
        mView.updatePlatformPayView(platformInfos, true);

        List<PayChannelItem> thirdpartPayInfos = new ArrayList<PayChannelItem>();
        // One variable is reused for all three channels. It gets a new object after each add, so
        // the list holds three separate items rather than three references to one.
        PayChannelItem thirdpartItem = new PayChannelItem();
        thirdpartItem.type = 1;
        thirdpartItem.payName = "alipay";
        thirdpartItem.detail = "****";
        thirdpartItem.isHide = true;
        thirdpartPayInfos.add(thirdpartItem);
        thirdpartItem = new PayChannelItem();
        thirdpartItem.type = 2;
        thirdpartItem.payName = "weixin pay";
        thirdpartItem.detail = "***";
        thirdpartItem.isHide = true;
        thirdpartPayInfos.add(thirdpartItem);
        thirdpartItem = new PayChannelItem();
        thirdpartItem.type = 6;
        thirdpartItem.payName = "qinqingfu";
        thirdpartItem.isHide = true;
        thirdpartPayInfos.add(thirdpartItem);

        mView.updateThirdPartPayView(thirdpartPayInfos, 1, true);
        mView.setPayStatement("The exchange rate for this bill is provided by the pay");
        mView.setPayBtnText("pay 21 yuan");
    }

    @Override
    protected void onClose() {
        // Closing only writes a log line and has no other effect here.
        LogUtil.d(tag, "onCloseBtnClick");
        
    }

    @Override
    public void onShowFeeDetailClick() {
        LogUtil.d(tag, "onShowFeeDetailClick");
        
    }

    @Override
    public void onVoucherDeductibleClick() {
        // Base-class handling runs first, and the log line follows it.
        super.onVoucherDeductibleClick();
        LogUtil.d(tag, "onVoucherDeductibleClick");
        
    }

    @Override
    public void onPayItemSelected(int position, PayChannelItem item) {
        LogUtil.d(tag, "onPayItemSelected index:" + position);
        // The selection is not settled here. Its result reaches the view later through
        // postRandomChangeResult.
        postRandomChangeResult();
    }

    @Override
    public void unSelectThirdPartItem(int position, PayChannelItem item) {
        // An unselect gets the same delayed random result as a selection, after the base class has
        // handled it.
        super.unSelectThirdPartItem(position, item);
        LogUtil.d(tag, "unSelectThirdPartItem index:" + position);
        postRandomChangeResult();
    }

    @Override
    public void onDeductionItemClick(final DeductionItemType itemType) {
        super.onDeductionItemClick(itemType);
        // The enum constants are compared by identity. MERCHANT_RIGHT_DEDUCTIO,
        // REPLACE_ORDER_DEDUCTION and a null type all fall to the last branch.
        if (itemType == DeductionItemType.TYPE_VOUCHER) {
            LogUtil.d(tag, "TYPE_VOUCHER item clicked");
        } else if (itemType == DeductionItemType.TYPE_PREPAY) {
            LogUtil.d(tag, "TYPE_PREPAY item clicked");
        } else if (itemType == DeductionItemType.TYPE_SVIP) {
            LogUtil.d(tag, "TYPE_SVIP item clicked");
        } else {
            LogUtil.d(tag, "some item clicked");
        }
        
        // Two seconds after any click, the clicked type is hidden. itemType is final so that the
        // Runnable can capture it.
        UiThreadHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mView.showOrHideDeductionItem(itemType, false);
            }
        }, 2000L);
    }

    @Override
    public void onPayButtonClick() {
        super.onPayButtonClick();
        LogUtil.d(tag, "onPayButtonClick");
        // The query-result state is shown right after the base class handles the click.
        mView.showQueryPayResultView(true);
    }

    @Override
    public void onPlatformItemSelectChange(int position, boolean isSelect, PlatformPayItem scheduleItem, boolean success) {
        // The selection change is only logged after the base class handles it.
        super.onPlatformItemSelectChange(position, isSelect, scheduleItem, success);
        LogUtil.d(tag, "onPlatformItemSelectChange index:" + position + " selected:" + isSelect + " item:"
                + scheduleItem);
    }

    /**
     * 发送延迟 3 秒随机结果
     * */
    private void postRandomChangeResult() {
        // Each call posts its own Runnable and none are cancelled. Two quick selections therefore
        // bring two independent results, each three seconds after its own call.
        UiThreadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A new Random is made on each run, so the flag is true or false with equal chance
                // and does not depend on earlier results.
                boolean result = new Random().nextBoolean();
                LogUtil.d(tag, "setChangePayItemResult result:" + result);
                mView.setChangePayItemResult(result);
            }
        }, 3000L);
    }

    @Override
    public String getOid() {
        // Both ids are empty strings here, and getBid returns 0.
        return "";
    }

    @Override
    public String getPid() {
        return "";
    }

    @Override
    protected int getBid() {
        return 0;
    }

    @Override
    protected String getOrderId() {
        return null;
    }

    /**
     * Activity results are ignored, as is the user expanding the third-party channel list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onExpandAllThirdPayItemByUser() {
        
    }

}
