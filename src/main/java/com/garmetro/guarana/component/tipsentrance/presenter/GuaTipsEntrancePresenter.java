/*
 * Decides whether the tips entrance is shown by asking the order-detail service about the current
 * order. When the order store has no order, it reports failure at once. Otherwise it requests the
 * detail by order id and reports success only if the returned order's showTips flag is set.
 * Timeouts, errors and failures all report failure, so the entrance appears only on a positive
 * answer.
 */
package com.garmetro.guarana.component.tipsentrance.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.business.car.b.OrderDetailListener;
import com.didi.onecar.business.car.b.OrderDetailManager;
import com.didi.onecar.component.tipsentrance.presenter.TipsEntrancePresenter;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextHistoryOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;

/**
 * 通过订单详细信息的showTip 判断入口是否显示
 */
public class GuaTipsEntrancePresenter extends TipsEntrancePresenter {
    public GuaTipsEntrancePresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        CarOrder carOrder = DDTravelOrderStore.getOrder();

        if(carOrder == null){
            notifyFail();
        } else {
            //调用接口获取showTip的值
            OrderDetailManager.getInstance().requestOrderDetail(mContext, carOrder.getOid(),
                    new OrderDetailListener() {
                        @Override
                        public void onSuccess(NextHistoryOrder nextHistoryOrder, CarOrder carOrder) {
                            //判断是否显示
                            if (carOrder.showTips) {
                                notifySuccess();
                            } else {
                                notifyFail();
                            }
                        }

                        @Override
                        public void onTimeout(NextHistoryOrder nextHistoryOrder) {
                            notifyFail();
                        }

                        @Override
                        public void onError(NextHistoryOrder nextHistoryOrder) {
                            notifyFail();
                        }

                        @Override
                        public void onFail(NextHistoryOrder nextHistoryOrder) {
                            notifyFail();
                        }
                    });
        }

    }
}
