/*
 * Sets up the number-security SDK for a logged-in passenger. It gathers last known coordinates,
 * role, mobile number and token into one params object, builds the network config from those
 * values plus the app version, then initializes the SDK with the same object. Nothing happens
 * unless a user is logged in and both strings are non-empty.
 */
package com.didi.sdk.ns;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.map.Location;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.net.util.NsNetServiceUtil;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.NsSystemUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public class NsHelper {

    public NsHelper() {

    }

    public static void initNs(Context context, String userMobileNum, String token) {
        // A null or empty mobile number or token skips setup silently, with no error or callback.
        if (LoginFacade.isLoginNow() && !TextUtils.isEmpty(userMobileNum) && !TextUtils.isEmpty(token)) {
            DIDILocation lastKnownLocation = Location.getLastKnownLocation(context);
            NumSecurityParams numSecurityParams = new NumSecurityParams();
            // 传入经纬度
            if (lastKnownLocation == null) {
                // With no known location the coordinates fall back to 0.0, 0.0, and setup goes on.
                numSecurityParams.lat = 0.0d;
                numSecurityParams.lng = 0.0d;
            } else {
                numSecurityParams.lat = lastKnownLocation.getLatitude();
                numSecurityParams.lng = lastKnownLocation.getLongitude();
            }
            // 传入乘客端 or 司机端
            numSecurityParams.roleIdentity = NsConstant.RoleIdentity.PASSENGER;
            numSecurityParams.userMobileNum = userMobileNum;
            numSecurityParams.token = token;
            // The network config gets the same token, number and coordinates before initConfig
            // receives the params.
            NsNetServiceUtil.createConfigParams(numSecurityParams.token, numSecurityParams.userMobileNum, numSecurityParams.lat, numSecurityParams.lng,NsSystemUtil.getVersionName(context));
            NumSecuritySDK.initConfig(context, numSecurityParams);
        }
    }
}
