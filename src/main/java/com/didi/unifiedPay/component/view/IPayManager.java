package com.didi.unifiedPay.component.view;

/**
 * How the pay card shows a payment in progress and its success: a trip's card and a non-trip
 * card differ (TripPayManager, NonTripPayManager).
 */
public interface IPayManager {

    void showQueryPayResultView(boolean isShow);

    void showSuccessView(boolean success, String msg);

    void onPayBtnClick();
}
