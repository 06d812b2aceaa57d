/*
 * Declares the payment presenter contract for four server steps: loading payment info,
 * recalculating with a CalculationInfo and type, creating a payment and querying its result.
 */
package com.didi.sdk.payment.presenter;

import com.didi.sdk.fastframe.presenter.IPresenter;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;

public interface IPaymentPresenter extends IPresenter {
    public void getPaymentInfo(DidiPayData.Param param);

    public void payCalculate(DidiPayData.Param param, CalculationInfo preCalcInfo, CalculationInfo.CalculationType type);

    public void createPay(DidiPayData.Param param, PayInfo.Pay pay);

    public void queryPay(DidiPayData.Param param);

}
