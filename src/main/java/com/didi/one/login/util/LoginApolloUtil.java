/*
 * Reads feature toggles from the Apollo SDK by name; the public name constants are the toggles
 * this login module asks about.
 */
package com.didi.one.login.util;

import android.text.TextUtils;
import android.util.Log;

import com.didichuxing.apollo.sdk.Apollo;

public class LoginApolloUtil {

    public static String ONE_BRAZIL_THIRD_LOGIN = "one_brazil_third_login";
    public static String ONE_BRAZIL_FACEBOOK_LOGIN = "one_brazil_facebook_login";
    public static String ONE_BRAZIL_SNATCH_LOGIN = "one_brazil_snatch_login";

    public static String ONE_BRAZIL_GET_GOOGLE_PHONE = "one_brazil_get_google_phone";
    public static String PASSPORT_TICKET_REFRESH_BRAZIL = "Passport_Ticket_Refresh_Brazil";

    private static String TAG = "LoginApolloUtil";

    public static boolean allow(String toggleName, boolean defaultValue) {

        // A toggle with an empty name is treated as not configured, so defaultValue is returned;
        // otherwise the toggle's own allow() decides.
        if (TextUtils.isEmpty(Apollo.getToggle(toggleName).getName())) {
            Log.i(TAG, "allow: " + toggleName + ":" + defaultValue);

        } else {
            Log.i(TAG, "allow: " + toggleName + ":" + Apollo.getToggle(toggleName).allow());

            return Apollo.getToggle(toggleName).allow();
        }
        return defaultValue;
    }

    public static boolean allow(String toggleName) {
        // No fallback: the result is whatever allow() gives, even for a toggle without a name.
        return Apollo.getToggle(toggleName).allow();
    }

}
