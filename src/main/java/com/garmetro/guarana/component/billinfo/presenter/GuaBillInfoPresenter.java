/*
 * Shows a bill summary for the current order. On add it sets the title, parses the order's actual
 * paid amount and shows it with the currency symbol. It then reports success and schedules a close
 * event five seconds later. A missing pay result, or an amount that fails to parse, reports
 * failure instead. Removing the presenter cancels the pending close so it cannot fire afterwards.
 */
package com.garmetro.guarana.component.billinfo.presenter;

import android.os.Bundle;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.billinfo.presenter.BillInfoPresenter;
import com.didi.onecar.component.tips.util.TipsFormatter;
import com.didi.sdk.format.DiDiFormatManager;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;

/**
 * des:
 * 账单详情
 */
public class GuaBillInfoPresenter extends BillInfoPresenter {
    public GuaBillInfoPresenter(ComponentArgs args) {
        super(args.businessContext.getContext());
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        CarOrder order = DDTravelOrderStore.getOrder();
        mView.setTitle(mContext.getString(R.string.gua_bill_brief_info_title));
        // With no pay result there is no amount to show, so failure is reported and no auto-close
        // is scheduled.
        if (order.payResult == null) {
            notifyFail();
            return;
        }

        try {
            // A null or non-numeric amount throws here; the catch below turns that into a failure
            // report.
            float money = Float.parseFloat(order.payResult.actual_pay_money);
            mView.setBriefInfo(mContext.getString(R.string.gua_bill_brief_info,
                    TipsFormatter.getCurrencySymbol(mContext) +
                            DiDiFormatManager.getDiDiFormatManager().formatCurrency(money)));
            notifySuccess();
            // The delay is in milliseconds, so the close event is published five seconds after
            // success.
            UiThreadHandler.postDelayed(autoCloseTask, 5000l);
        } catch (Throwable e) {
            e.printStackTrace();
            notifyFail();
        }
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // Without this, a delayed close could still publish after the presenter is gone.
        UiThreadHandler.removeCallbacks(autoCloseTask);
    }

    /**
     * Publishing this pair of strings is the only action the delayed close takes.
     */
    private Runnable autoCloseTask = new Runnable() {
        @Override
        public void run() {
            doPublish("end_service", "event_bill_info_close");
        }
    };
}
