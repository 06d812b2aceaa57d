package com.didi.unifiedPay.component.view;

import android.view.View;

import com.didi.unifiedPay.component.model.PayChannelItem;
import com.didi.unifiedPay.component.model.PlatformPayItem;
import com.didi.unifiedPay.component.widget.FailStateView;

import java.util.List;

/**
 * The pay card: the bill (fare, deductions), the platform money and third-party channels to pay
 * with, and the pay button; then the wait for the result and the success.
 */
public interface IPayView {

    View getView();

    void setListener(PayViewListener listener);

    /** trip or non-trip: how the wait and the success show */
    void setPayBizType(PayBizType type);

    void setCradTitle(String title);

    void setPayTypeInfo(String info);

    /** the fare; showDetail adds the entry to the fare's detail page */
    void setTotalFee(double fee, boolean showDetail);

    void addDeductionItem(VoucherViewConfig config);

    void removeAllDeductionItems();

    void showOrHideDeductionItem(DeductionItemType type, boolean show);

    void updatePlatformPayView(List<PlatformPayItem> items, boolean canChange);

    /** the channels; selectedType is the PayItem type shown selected (0: none) */
    void updateThirdPartPayView(List<PayChannelItem> items, int selectedType, boolean canChange);

    /** hides the third-party channels (the platform money pays all) */
    void removeThirdPartPay();

    void showThirdPartPay();

    void setPayStatement(String statement);

    void setPayBtnText(String text);

    void setPayBtnState(PayBtnState state);

    /** the wait for the pay result */
    void showQueryPayResultView(boolean show);

    void showSuccessView(String msg);

    void showFailView(FailStateView.Config config);

    void showLoadingView(String msg, boolean show);

    /** the outcome of a channel change the passenger made: a failure puts the last choice back */
    void setChangePayItemResult(boolean success);

    /** the pay way shown now, for tracking */
    String getPayMethod();

    /** the pay way the card was opened with */
    String getInitPayMethod();

    /** whether a success shows on the pay button (else in the state layout) */
    boolean isShowSuccessOnBtn();

    /**
     * What the passenger does on the card.
     */
    interface PayViewListener {
        void onCloseBtnClick();

        void onPayButtonClick();

        void onShowFeeDetailClick();

        void onVoucherDeductibleClick();

        void onDeductionItemClick(DeductionItemType type);

        void onPayItemSelected(int position, PayChannelItem item);

        void unSelectThirdPartItem(int position, PayChannelItem item);

        /**
         * A platform item was switched on or off; refreshed is true when the card's own refresh
         * did it, false for the passenger.
         */
        void onPlatformItemSelectChange(int position, boolean selected, PlatformPayItem item, boolean refreshed);

        void itemClicked(int position, PlatformPayItem item);

        void onExpandAllThirdPayItemByUser();

        void onShowQueryPayResultView();

        void onPaySuccess();
    }
}
