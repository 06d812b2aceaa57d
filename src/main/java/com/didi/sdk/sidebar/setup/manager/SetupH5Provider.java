/*
 * Supplies web page addresses as static fields and builds per-call URLs by appending login,
 * location, city and version query parameters. Most getters return a field unchanged. The rest
 * read shared state at call time: LoginFacade for ids, tokens and user info, LocationPerformer for
 * the last fix, ExpressShareStore for the chosen origin address, and MisConfigStore for the city.
 * Values are concatenated into the query string as they are.
 */
package com.didi.sdk.sidebar.setup.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.component.express.ExpressShareStore;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.config.Preferences;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public class SetupH5Provider {

    /**
     * These fields are public and not final, so other code can reassign them. The getters return
     * whatever value the field holds when called.
     */
    public static String TAXI_SERVICE_TERM_WEB_URL = "http://static.taxi.example/webapp/pages/service-items.html";
    public static String HELP_FEEDBACK = "http://static.company.example/webapp/pages/pasger-feedback/home.html?customer_name=";
    public static String TAXI_USER_ITEMS_WEB_URL = "http://cdn.company.example/static/tms/other/contact-native.html";
    public static String VERSION_INTRODUCTION_WEB_URL = "http://cdn.company.example/static/tms/feature-introduce-android-";

    public static final String GUIDEBOOK_BTS_CAR ="https://static.carpool.example/carpool/hybrid/pages/help/help-homePage.html";
    public static String GUIDEBOOK_TAXI_CAR = "http://common.taxi.example/config/manual";

    public static String GUIDEBOOK_FIRST_CAR = "https://page.rides.example/passenger/apps/user-guide/guide-luxe-car/index.html";
    public static String GUIDEBOOK_CAR = "https://page.rides.example/passenger/apps/user-guide/guide-special-car/index.html";
    public static String SGUIDEBOOK_FLIER = "https://page.rides.example/passenger/apps/user-guide/guide-express-car/index.html";
    public static String GUIDBOOK_BUS = "http://cdn.company.example/static/tms/bus/bus-guide.html";
    private static String GUIDE_PASSENGER_LIST_URL = "http://guide.company.example/static/web/html/passengerguiderlist.html";
    public static String LAW_ITEMS_WEB_URL = "https://static.rides.example/passenger/apps/user-guide/pasger-law/index.html";

    public static String GUIDE_ACCIDENT = "http://cdn.company.example/static/tms/test.html";
    public static String GUIDE_HELP_SERVICE = "http://help.company.example/static/index.html";
    public static String GUIDE_PERSION_SERVICE = "http://pay.company.example/api/v2/p_parent";
    public static String GUIDE_PACIFIC = "https://openapi.example/html/userGuide";
    public static String GUIDE_SOFA = "https://shuttle.taxi.example/h5/passenger/introduction/dist/index.html";

    public static String GUIDE_RENT = "https://rent-api.company.example/web-h5/resourceWeb/new-h5/passenger-faq.html";

    public static String TOP_MORE_WEB_URL = "http://common.taxi.example/general/productListPage";
    public static String USER_GUIDE = "https://page.rides.example/passenger/apps/user-guide/sidenav/index.html";

    /**
     * Always returns the same value as getTestHelpService.
     */
    public static String getHelpService() {
        return getTestHelpService();
    }

    public static String getTestHelpService(){
        Application cxt = DIDIBaseApplication.getAppContext();
        // A non-empty developer-mode value wins. A null or empty preference falls back to the
        // built-in help page.
        return TextUtils.isEmpty(DevModePreference.getHelpServiceHelp(cxt)) ?
                "https://help.company.example/static/index.html" : DevModePreference.getHelpServiceHelp(cxt);
    }

    /**
     * The location argument is not read. Latitude and longitude come from LocationPerformer's last
     * fix and are appended only when a fix exists.
     */
    public static String getUserGuideUrl(ILocation location) {
        String url;

        url =  "https://page.driver.example/m/djpinfolist.html?daijia_pid="
                + LoginFacade.getKDPid() + "&daijia_token=" + LoginFacade.getKDToken();

        DIDILocation didiLocation = LocationPerformer.getInstance().getLastLocation();

        if (didiLocation != null) {
            url = url + "&daijia_lat=" + didiLocation.getLatitude() + "&daijia_lng=" + didiLocation.getLongitude();
        }

        Log.d("morning","url is ==="+url);
        return url;

    }

    public static String getUserGuideEntrace(){
        return USER_GUIDE;
    }

    /**
     * The nickname is preferred, with the phone used when the nickname is empty. With no user
     * info, customer_name ends up empty.
     */
    public static String getHelpAndFeedback() {
        String name = "";
        UserInfo userInfo = LoginFacade.getUserInfo();
        if (userInfo != null) {
            String userName = userInfo.getNickname();
            String userPhone = userInfo.getPhone();
            name = TextUtil.isEmpty(userName) ? userPhone : userName;
        }
        return HELP_FEEDBACK + name;
    }

    /**
     * Each of these three builders adds the app version and then passes its own business_id (258,
     * 260 or 276) to appendRequestParams.
     */
    public static String getCar( Context context ) {
        String url = GUIDEBOOK_CAR + "?version=" + Utils.getCurrentVersion(context);

        return appendRequestParams(url, 258);
    }

    public static String getFliter(Context context){
        String url = SGUIDEBOOK_FLIER + "?version=" + Utils.getCurrentVersion(context);

        return appendRequestParams(url, 260);
    }

    public static String getFirstCar( Context context ) {
        String url = GUIDEBOOK_FIRST_CAR + "?version=" + Utils.getCurrentVersion(context);

        return appendRequestParams(url, 276);
    }

    /**
     * The url must already carry a query string, because everything added here starts with an
     * ampersand. Coordinates come from the chosen origin address if one exists, otherwise from the
     * last fix, and are otherwise omitted. For example, with no address and no fix the result ends
     * at fcity_id.
     */
    private static String appendRequestParams(String url, int busiID) {
        url = url +	"&business_id=" + busiID + "&fcity_id=" +MisConfigStore.getInstance().getCityId();

        Address address = ExpressShareStore.getInstance().getFromAddress();
        if (address == null) {
            DIDILocation location = LocationPerformer.getInstance().getLastLocation();
            if (location != null) {
                url = url + "&flat=" + location.getLatitude() + "&flng=" + location.getLongitude();
            }


        } else {
            url = url + "&flat=" + address.getLatitude() + "&flng=" + address.getLongitude();
        }
        return url;
    }

    public static String getTaxiCar() {
        // guankong is "1" when isNewServerManageMent is true and "0" otherwise. notice and is_join
        // are constant.
        String guankong = Preferences.getInstance().isNewServerManageMent() ? "1" : "0";
        String url = GUIDEBOOK_TAXI_CAR + "?guankong=" + guankong + "&notice=notice1&is_join=0";
        return url;
    }

    /**
     * The token and phone are read at call time. A null value becomes the text "null" through
     * StringBuilder.append.
     */
    public static String getRefundUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://insurance.company.example/api/Bxrule/index").append("?")
                .append("token")
                .append("=")
                .append(LoginFacade.getToken())
                .append("&")
                .append("phone").append("=").append(LoginFacade.getPhone());
        return stringBuilder.toString();
    }

    public static String getRentUrl(){
        return GUIDE_RENT;
    }
    /**
     * This is the only accessor for the private passenger guide list field.
     */
    public static String getShijia() {
        return GUIDE_PASSENGER_LIST_URL;
    }

    public static String getSofa(){
        return GUIDE_SOFA;
    }
}
