/*
 * Handles phone contact with the driver for one order. It goes through the number-security SDK
 * when the SDK supports the order and falls back to the system dialer otherwise. The DriverBarInfo
 * passed in supplies every order, driver and passenger field. bindNumSecurity registers the
 * passenger's binding, call places the call, and unbind removes the order's binding.
 */
package com.didi.onecar.component.driverbar.custom.numsecurity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.component.driverbar.custom.numsecurity.model.DriverBarInfo;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.util.TextUtil;

public class DriverBarNumSecurityHelper {
    /**
     * Used for the SDK calls and to start the dialer. bindNumSecurity only acts when this is an
     * Activity.
     */
    private Context context;
    private DriverBarInfo model;    // 记录NS的所有元素

    public DriverBarNumSecurityHelper(Context context, DriverBarInfo model) {
        // A null model is rejected here and the field is never reassigned, so model is non-null
        // for the helper's whole life.
        if (model == null) {
            throw new IllegalArgumentException("NSModel is null!");
        }
        this.context = context;
        this.model = model;
        // 热补丁占位代码，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 绑定手机号
     */
    public void bindNumSecurity(String returnScheme) {
        if (model != null) {
            NsBindData bindData = new NsBindData();
            // Token and phone come from the logged-in user; the order id and binding secret come
            // from the model.
            bindData.token = LoginFacade.getToken();
            bindData.tel = LoginFacade.getPhone();
            bindData.oid = model.orderId;

            bindData.roleIdentity = NsConstant.RoleIdentity.PASSENGER;
            bindData.bindStr = model.numberProtectSecret;

            // With a non-Activity context nothing is bound and no error is raised.
            if (context instanceof Activity) {
                NumSecuritySDK.prepareBind((Activity) context, bindData, returnScheme);
            }
        }
    }

    public void setTechDialogEnabled(boolean enabled) {
        NumSecuritySDK.enableTechDialog(context, enabled);
    }

    /**
     * 判断NS是否可以透出
     *
     * @return 判断NS是否可以透出
     */
    public boolean isNumSecuritySupported() {
        if (model == null) {
            return false;
        } else {
            // Whether the secure number is offered depends on the SDK's verdict on this order's
            // numberProtectSecret.
            return NumSecuritySDK.isSupportNumSecurity(context, model.numberProtectSecret);
        }
    }

    /**
     * 通过NS SDK拨号
     */
    public void call() {
        if (model != null) {

            // 不可以透出安全电话, 使用Intent打电话
            if (!isNumSecuritySupported()) {

                // Without a driver number there is nothing to dial, so the call returns silently.
                if (TextUtil.isEmpty(model.driverPhone)) {
                    return;
                }
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer pre-filled with the number, for example "tel:"
                // followed by the driver's phone, and leaves placing the call to the user.
                intent.setAction(Intent.ACTION_DIAL);
                // NEW_TASK is required because context may not be an Activity when starting the
                // dialer.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + model.driverPhone));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有拨号程序时忽略
                }
                // Returning here means the SDK path below runs only when the SDK supports the
                // order.
                return;
            }

            // Copies the model into the SDK call request. The roles are fixed as a taxi passenger
            // calling a taxi driver, whatever the product id.
            NsCall driverNum = new NsCall();
            driverNum.didiCustomerServiceNumber = model.servicePhone;
            driverNum.bizId = model.productId;
            driverNum.token = model.token;
            driverNum.uid = model.uid;
            driverNum.oriderId = model.orderId;
            driverNum.calledAvatarUrl = model.driverAvatarUrl;
            driverNum.calledMobileNum = model.driverPhone;
            driverNum.calledName = model.driverName;
            driverNum.callerMobileNum = model.passengerPhone;

            driverNum.callerRole = NsConstant.BizRoleIdentity.TAXI_PASSENGER;
            driverNum.calledRole = NsConstant.BizRoleIdentity.TAXI_DRIVER;
            driverNum.cityId = model.cityId;

            driverNum.orderEndTime = 0;
            NumSecuritySDK.makeCall(context, driverNum);
        }
    }

    /**
     * 解除订单的号码绑定
     */
    public void unbind() {
        String oid = null;
        if (model != null) {
            oid = model.orderId;
        }
        // Skips the SDK entirely when the order id is null or empty.
        if (!TextUtil.isEmpty(oid)) {
            NumSecuritySDK.removeBind(null, oid);
        }
    }


}
