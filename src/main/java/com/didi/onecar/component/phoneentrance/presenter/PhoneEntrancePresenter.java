/*
 * Presenter behind the phone entrance that calls the driver of the current order. bind registers
 * the order with NumSecuritySDK and stores the driver details. checkSupport and call use those
 * details: call places a protected call when the SDK supports it and otherwise opens the dialer
 * with the driver's phone. unbind removes the registration for the stored order. Nothing else does
 * anything until bind has stored details.
 */
package com.didi.onecar.component.phoneentrance.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.driverbar.custom.numsecurity.model.DriverBarInfo;
import com.didi.onecar.component.phoneentrance.view.PhoneEntranceView;
import com.didi.onecar.util.BusinessHelper;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.util.TextUtil;
import com.didi.travel.psnger.model.response.CarOrder;
import com.garmetro.guarana.biz.CarOrderHelper;

public abstract class PhoneEntrancePresenter extends IPresenter<PhoneEntranceView>
        implements PhoneEntranceView.OnPhoneEntranceClickListener {
    /**
     * Driver details from the last bind that found an order. Until then this is null, so
     * checkSupport returns false and call does nothing.
     */
    private DriverBarInfo currentDriverBar;

    public PhoneEntrancePresenter(Context context) {
        super(context);
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public void bind(DriverBarInfo driverBarInfo) {
        CarOrder carOrder = CarOrderHelper.getOrder();
        // Without a current order nothing is registered, and any earlier driver details are kept.
        if (carOrder != null) {
            NsBindData nsBindData = new NsBindData();
            nsBindData.token = LoginFacade.getToken();
            nsBindData.tel = LoginFacade.getPhone();
            nsBindData.oid = driverBarInfo.orderId;
            nsBindData.roleIdentity = NsConstant.RoleIdentity.PASSENGER;
            nsBindData.bindStr = driverBarInfo.numberProtectSecret;
            // prepareBind needs an Activity. With any other context the binding is skipped, but
            // the driver details are still stored.
            if (mContext instanceof Activity) {
                NumSecuritySDK.prepareBind((Activity) mContext, nsBindData,
                        BusinessHelper.getBusinessName(carOrder.productid));
            }

            this.currentDriverBar = driverBarInfo;
        }
    }

    public void enableTeachDialog(boolean enable) {
        NumSecuritySDK.enableTechDialog(mContext, enable);
    }

    public boolean checkSupport() {
        // Asks the SDK whether the stored secret can be used for a protected call.
        return currentDriverBar == null ? false :
                NumSecuritySDK.isSupportNumSecurity(mContext, currentDriverBar.numberProtectSecret);
    }

    public void call() {
        if (currentDriverBar == null) return;

        if (checkSupport()) {
            // Fills the call from the stored details, with the driver as the called party and the
            // passenger as the caller.
            NsCall nsCall = new NsCall();
            nsCall.didiCustomerServiceNumber = currentDriverBar.servicePhone;
            nsCall.bizId = currentDriverBar.productId;
            nsCall.token = currentDriverBar.token;
            nsCall.uid = currentDriverBar.uid;
            nsCall.oriderId = currentDriverBar.orderId;
            nsCall.calledAvatarUrl = currentDriverBar.driverAvatarUrl;
            nsCall.calledMobileNum = currentDriverBar.driverPhone;
            nsCall.calledName = currentDriverBar.driverName;
            nsCall.callerMobileNum = currentDriverBar.passengerPhone;
            nsCall.cityId = currentDriverBar.cityId;
            nsCall.orderEndTime = 0;

            NumSecuritySDK.makeCall(mContext, nsCall);
        } else {
            // The fallback needs a driver phone. Without one, the tap does nothing.
            if (!TextUtil.isEmpty(currentDriverBar.driverPhone)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // NEW_TASK lets the dialer start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri data = Uri.parse("tel:" + currentDriverBar.driverPhone);
                intent.setData(data);
                try {
                    // On a device with no dialer, the tap silently does nothing.
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
    }

    public void unbind() {
        // Uses the order id from the last bind. The stored details remain set afterwards.
        String oid = currentDriverBar != null ? currentDriverBar.orderId : null;
        if (!TextUtil.isEmpty(oid)) {
            NumSecuritySDK.removeBind(null, oid);
        }
    }

}
