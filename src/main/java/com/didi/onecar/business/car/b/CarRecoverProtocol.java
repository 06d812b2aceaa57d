/*
 * Reacts to recovery protocol callbacks by reopening an order. An on-the-way action loads the
 * detail for the "orderId" extra and navigates to its page without the recovery flag. A recovery
 * action, keyed by the "oid" extra, only shows a recover dialog when RecoverStore permits recovery
 * and no such dialog is already visible. Finishing the protocol also dismisses that dialog.
 */
package com.didi.onecar.business.car.b;

import android.content.Intent;

import com.didi.onecar.business.car.ui.dialog.RecoverDialogManager;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.recover.RecoverStore;
import com.garmetro.guarana.receiver.impl.BaseRecoverProtocol;

/**
 * 恢复协议
 */
public class CarRecoverProtocol extends BaseRecoverProtocol {

    public CarRecoverProtocol(BusinessContext businessContext) {
        super(businessContext);
    }

    @Override
    public void onReceiveOnthewayAction(Intent intent) {
        super.onReceiveOnthewayAction(intent);
        String orderId = intent.getStringExtra("orderId");
        RecoveryNavigator navigator = new RecoveryNavigator();
        navigator.recoverOrderDetail(mBusContext, orderId, false, null);
    }

    @Override
    public void onReceiveRecoveryAction(Intent intent) {
        super.onReceiveRecoveryAction(intent);
        recoverOrderFromIntent(intent);
    }

    @Override
    public void finish() {
        super.finish();
        RecoverDialogManager.getInstance().dismissRecoverDialog();
    }

    /**
     * Each guard returns early after logging, so a second recovery push that arrives while the
     * dialog is up is ignored; the "type" extra defaults to 0 when absent.
     */
    private void recoverOrderFromIntent(Intent intent) {
        String orderId = intent.getStringExtra("oid");
        // 判断是否可以恢复
        if (!RecoverStore.getInstance().canRecover()) {
            Logger2.log("[CAR-FLIER] can not recover new order=" + orderId);
            return;
        }

        // 判断dialog是否已经显示
        if (RecoverDialogManager.getInstance().isDialogShowing()) {
            Logger2.log("[CAR-FLIER] recover dialog is showing=" + orderId);
            return;
        }

        String msg = intent.getStringExtra("msg");
        int recoverType = intent.getIntExtra("type", 0);

        RecoverDialogManager.getInstance().showRecoverDialog(mBusContext, orderId, recoverType,
                msg, true);
    }
}
