/*
 * Supplies the unified pay entrance with its inputs and clears any notification when the entrance
 * is added. The base presenter calls these getters. The business id comes from the sid, the order
 * id from the travel order store, the pay-for value is fixed, and the environment comes from
 * dev-mode storage.
 */
package com.garmetro.guarana.component.payentrance.presenter.impl;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.devmode.DevActivity;
import com.didi.onecar.devmode.DevModeStorage;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.NotificationHelper;
import com.didi.onecar.util.StringUtils;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.component.payentrance.presenter.AbsUnifiedPayEntrancePresenter;

public class GuaPayEntrancePresenter extends AbsUnifiedPayEntrancePresenter {
    /**
     * 构造方法
     *
     * @param sid     sid
     * @param context context
     */
    public GuaPayEntrancePresenter(String sid, Context context) {
        super(sid, context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        // Base setup runs first, then any showing notification is cancelled.
        super.onAdd(bundle);
        // 取消通知
        NotificationHelper.cancelNotification(mContext);
    }

    @Override
    protected int getBid() {
        // Resolves the business id from the sid given at construction.
        return BusinessHelper.getBusinessIdByName(mSid);
    }

    @Override
    protected String getOrderId() {
        return DDTravelOrderStore.getOid();
    }

    @Override
    protected String getPayFor() {
        return "normalfee";
    }

    @Override
    protected String getOfflineEnv() {
        // Only a debug build with a non-empty stored value uses it; every other case returns an
        // empty string.
        if (DevActivity.isDebugBuild() && !StringUtils.isEmpty(DevModeStorage.getOfflineEnv(mContext))) {
            return DevModeStorage.getOfflineEnv(mContext);
        }
        return "";
    }
}
