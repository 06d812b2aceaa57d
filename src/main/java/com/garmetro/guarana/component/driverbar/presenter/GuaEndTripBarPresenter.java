/*
 * End-trip driver-bar presenter: it fills driver data on add, then clears the view creator and
 * hides the IM entry.
 */
package com.garmetro.guarana.component.driverbar.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class GuaEndTripBarPresenter extends GuaBaseDriverBarPresenter {

    public GuaEndTripBarPresenter(Context context, String bizId) {
        super(context, bizId);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        setDriverData();

        //剩余按钮不显示
        mView.setViewCreator(null);
        mView.setIMVisible(View.GONE);
    }


}
