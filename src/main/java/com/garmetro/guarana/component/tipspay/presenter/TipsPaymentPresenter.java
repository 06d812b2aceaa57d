/*
 * Customizes the shared non-trip unified payment flow for tips. When added, it sets the tip card
 * title, and it supplies the tip success text. After a successful payment, it clears the stored
 * order's showTips flag and, after a delay, publishes event_tips_paid on the end_service channel.
 * In debug builds it can point payment at an offline environment kept in developer-mode storage.
 */
package com.garmetro.guarana.component.tipspay.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.devmode.DevActivity;
import com.didi.onecar.devmode.DevModeStorage;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didi.unifiedPay.component.IViewCallback;
import com.didi.unifiedPay.component.presenter.impl.NonTripUnifiedPaymetPresenter;
import com.garmetro.guarana.R;

public class TipsPaymentPresenter extends NonTripUnifiedPaymetPresenter {

    private static final String TAG = "TipsPaymentPresenter";

    public TipsPaymentPresenter(Context context, FragmentManager fragmentManager, String sid, IViewCallback iViewCallback) {
        super(context, fragmentManager, sid, iViewCallback);
    }

    @Override
    public void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        mView.setCradTitle(mContext.getString(R.string.gua_tips_pay_card_title));
    }

    @Override
    protected String getPaySuccessedText() {
        return mContext.getString(R.string.gua_tips_pay_successed_text);
    }

    @Override
    protected void onPaySuccessed() {
        super.onPaySuccessed();
        Logger2.log(TAG,"onPaySuccessed");
        DDTravelOrderStore.getOrder().showTips = false;
        // The delay is 1000 when the view shows success on its button and 1500 otherwise; the
        // event is published only after that pause.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus2.getInstance().publish("end_service","event_tips_paid");
            }
        }, mView.isShowSuccessOnBtn() ? 1000L : 1500L);
    }

    @Override
    protected String getOfflineEnv() {
        // Only debug builds with a non-empty stored value use it; release builds and empty stored
        // values return an empty string.
        if (DevActivity.isDebugBuild()) {
            if (!StringUtils.isEmpty(DevModeStorage.getOfflineEnv(mContext))) {
                return DevModeStorage.getOfflineEnv(mContext);
            }
        }
        return "";
    }
}
