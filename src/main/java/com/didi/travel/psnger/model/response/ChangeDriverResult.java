package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The answer to changing the order's driver: whether it worked and the new driver, whether the
 * passenger must pay for the change, and the cancel rule in force.
 */
public class ChangeDriverResult extends BaseObject {
    public boolean isChangeSuccess;
    public DriverModel changedDriver;
    public boolean needPay;
    public boolean newControl;
    public String newControlCancelMsg;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        isChangeSuccess = obj.optInt("is_change_success") == 1;
        needPay = obj.optInt("need_pay") == 1;
        newControl = obj.optInt("new_control") == 1;
        newControlCancelMsg = obj.optString("new_control_cancel_msg");
        JSONObject driver = obj.optJSONObject("driver");
        if (driver != null) {
            changedDriver = new DriverModel();
            changedDriver.parse(driver);
        }
    }
}
