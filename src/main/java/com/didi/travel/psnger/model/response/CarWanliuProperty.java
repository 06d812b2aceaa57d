/*
 * Has no fields of its own. parse only copies user_info.user_type into DDTravelConfigStore, as a
 * side effect keyed by the logged-in phone.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.store.DDTravelConfigStore;

import org.json.JSONObject;

public class CarWanliuProperty extends BaseObject {
    public CarWanliuProperty() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    protected void parse(JSONObject object) {
        super.parse(object);
        // When user_info is absent or not an object, nothing is written and any type stored
        // earlier stays.
        if (object.has("user_info")) {
            JSONObject userInfo = object.optJSONObject("user_info");
            if (userInfo != null) {
                // Stored per phone number
                DDTravelConfigStore.getInstance().setIntValue(LoginFacade.getPhone() + "_car_user_type", userInfo.optInt("user_type", 1));
            }
        }
    }
}
