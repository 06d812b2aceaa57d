/*
 * Builds analytics events for an address picker and sends each one through OmegaSDK.trackEvent.
 * Every public method returns early when the AddressParam is null, fills a fresh HashMap and then
 * picks an event name. For the from/to events, the name comes from param.addressType (1 or 2) and
 * often from whether the current query is empty (recommendation list versus suggestion list). The
 * city and clear events use one fixed name each and report the address type as a word from
 * getAddressTypeName. Calls share no mutable state, only the two constant strings.
 */
package com.didi.sdk.address.address.track;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.net.entity.AutoCompleteResult;
import com.didi.sdk.address.city.entity.City;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class AddressTrack {
    /**
     * Key/value pair added to every from/to event, so each carries maptype=google; the clear and
     * city events do not set it.
     */
    private static final String mapTypeKey = "maptype";
    private static final String googleMapType = "google";

    public AddressTrack() {
        // Reference to the hotpatch class; the branch never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static void trackHomeClick(AddressParam param, String homeAddress) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("content", homeAddress);
        params.put(mapTypeKey, googleMapType);
        // Only addressType 1 and 2 lead to a call; any other value builds the map and then sends
        // nothing.
        if (param.addressType == 1) {
            OmegaSDK.trackEvent("map_tone_p_x_adrs_fromhmaddr_ck", params);
        } else if (param.addressType == 2) {
            OmegaSDK.trackEvent("map_tone_p_x_adrs_tohmaddr_ck", params);
        }
    }

    public static void trackCompanyClick(AddressParam param, String companyAddress) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("content", companyAddress);
        params.put(mapTypeKey, googleMapType);
        if (param.addressType == 1) {
            OmegaSDK.trackEvent("map_tone_p_x_adrs_fromwkaddr_ck", params);
        } else if (param.addressType == 2) {
            OmegaSDK.trackEvent("map_tone_p_x_adrs_towkaddr_ck", params);
        }
    }

    public static void trackCancelClick(AddressParam param, String currentQuery) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put(mapTypeKey, googleMapType);
        if (param.addressType == 1) {
            // TextUtils.isEmpty treats null and "" alike, so a null query sends the "adrs" cancel
            // event and any typed text sends the "sug" one.
            if (TextUtils.isEmpty(currentQuery)) {
                OmegaSDK.trackEvent("map_tone_p_x_adrs_fromaddrcancl_ck", params);
            } else {
                OmegaSDK.trackEvent("map_tone_p_x_sug_fromaddrcancl_ck", params);
            }
        } else if (param.addressType == 2) {
            if (TextUtils.isEmpty(currentQuery)) {
                OmegaSDK.trackEvent("map_tone_p_x_adrs_toaddrcancl_ck", params);
            } else {
                OmegaSDK.trackEvent("map_tone_p_x_sug_toaddrcancl_ck", params);
            }
        }
    }

    public static void trackAddressClick(AddressParam param, Address address, String currentQuery, String suggestAddressRank, String suggestRequestTime) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", param.uid);
        // Only param is null-checked, so address must be non-null or this line throws a
        // NullPointerException.
        params.put("content", address.getDisplayName());
        params.put("rank", suggestAddressRank);
        if (param.currentAddress != null) {
            // Coordinates are stored as strings through String.valueOf, and both keys are left out
            // when there is no current address.
            params.put("lng", String.valueOf(param.currentAddress.longitude));
            params.put("lat", String.valueOf(param.currentAddress.latitude));
        }
        params.put("srctag", address.srcTag);
        params.put("searchID", address.searchId);
        params.put("poiid", address.uid);
        params.put(mapTypeKey, googleMapType);
        if (param.addressType == 1) {
            if (TextUtils.isEmpty(currentQuery)) {
                OmegaSDK.trackEvent("map_tone_p_x_adrs_fromrecomlst_ck", params);
            } else {
                // searchname and last_qur are added only on the suggestion branch, where a query
                // was typed.
                params.put("searchname", address.searchName);
                params.put("last_qur", currentQuery);
                OmegaSDK.trackEvent("map_tone_p_x_sug_fromsuglst_ck", params);
            }
        } else if (param.addressType == 2) {
            if (TextUtils.isEmpty(currentQuery)) {
                OmegaSDK.trackEvent("map_tone_p_x_adrs_torecomlst_ck", params);
            } else {
                params.put("searchname", address.searchName);
                params.put("last_qur", currentQuery);
                OmegaSDK.trackEvent("map_tone_p_x_sug_tosuglst_ck", params);
            }
        }
    }

    public static void trackSuggestRequest(AddressParam param, AutoCompleteResult result, String content, String suggestRequestTime) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        // result is dereferenced without a check, so it must be non-null.
        params.put("searchID", result.searchId);
        if (param.currentAddress != null) {
            params.put("lng", String.valueOf(param.currentAddress.longitude));
            params.put("lat", String.valueOf(param.currentAddress.latitude));
        }
        params.put("resp_time", suggestRequestTime);
        // srctag and poiid are present on this event but empty, unlike trackAddressClick, which
        // fills them from the chosen Address.
        params.put("srctag", "");
        params.put("poiid", "");
        params.put(mapTypeKey, googleMapType);
        if (param.addressType == 1) {
            OmegaSDK.trackEvent("map_tone_p_x_adrs_fromqryinput_ck", params);
        } else if (param.addressType == 2) {
            OmegaSDK.trackEvent("map_tone_p_x_adrs_toqryinput_ck", params);
        }
    }

    public static void trackAddressClear(AddressParam param) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // The event name is fixed; the origin/destination/home/company distinction travels only in
        // type_od.
        params.put("type_od", getAddressTypeName(param.addressType));
        OmegaSDK.trackEvent("tone_p_x_adrs_toclearquery_ck", params);
    }

    public static void trackCityClick(AddressParam param, String currentQuery) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("type_od", getAddressTypeName(param.addressType));
        // type_page is "rec" for a null or empty query and "sug" otherwise, so a query of "air"
        // gives "sug".
        params.put("type_page", TextUtils.isEmpty(currentQuery) ? "rec" : "sug");
        OmegaSDK.trackEvent("tone_p_x_adrs_swtcity_ck", params);
    }

    public static void trackSelectCity(AddressParam param, City city, String currentQuery, String lastQuery) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("type_od", getAddressTypeName(param.addressType));
        params.put("type_page", TextUtils.isEmpty(currentQuery) ? "rec" : "sug");
        if (city != null) {
            // With a null city the content key is omitted and the event is still sent.
            params.put("content", city.name);
        }
        // The event name follows lastQuery, while type_page follows currentQuery. For example,
        // currentQuery "" with lastQuery "abc" gives type_page "rec" together with the citysuglst
        // event.
        if (TextUtils.isEmpty(lastQuery)) {
            OmegaSDK.trackEvent("tone_p_x_adrs_cityreclst_ck", params);
        } else {
            OmegaSDK.trackEvent("tone_p_x_adrs_citysuglst_ck", params);
        }
    }

    public static void trackQueryCity(AddressParam param, String currentQuery, String queryText) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("type_od", getAddressTypeName(param.addressType));
        params.put("type_page", TextUtils.isEmpty(currentQuery) ? "rec" : "sug");
        // queryText goes in as given; HashMap accepts a null value, so a null query is passed on
        // as null.
        params.put("query", queryText);

        OmegaSDK.trackEvent("tone_p_x_adrs_cityqryinput_ck", params);
    }

    /**
     * Maps 1 to origin, 2 to dest, 3 to home and 4 to company; any other value yields "", and
     * callers still send their event with an empty type_od.
     */
    private static String getAddressTypeName(int addressType) {
        if (addressType == 3) {
            return "home";
        } else if (addressType == 4) {
            return "company";
        } else if (addressType == 1) {
            return "origin";
        } else if (addressType == 2) {
            return "dest";
        }

        return "";
    }
}
