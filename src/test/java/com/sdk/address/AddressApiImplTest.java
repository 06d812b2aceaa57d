/*
 * Exercises the address API built by the factory. One test saves home and work places, reads them
 * back in order and deletes one; the other follows a selection request without a city through the
 * city picker to the address page. Calls answer through Answer, a ResultCallback whose await pumps
 * the main looper until success or failure arrives. The param and poi helpers build the requests
 * both tests share.
 */
package com.sdk.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.city.view.CityActivity;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddressApiImplTest {

    /**
     * A fixed token and uid make every request in this file act for the same user.
     */
    static final class User implements AddressParam.IGetUserInfoCallback {
        @Override
        public String getToken() {
            return "token-home-work";
        }

        @Override
        public String getUid() {
            return "uid-home-work";
        }
    }

    @Test
    public void savesHomeAndWorkAndDeletesOne() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        IDidiAddressApi api = DidiAddressApiFactory.createDidiAddress(context);

        Answer<RpcCommon> saved = new Answer<RpcCommon>();
        // Each save answers with the full common-address list, which holds one entry after the
        // first save.
        api.setCommonAddress(context, param(AddressParam.ADDRESS_TYPE_HOME), poi("Casa", "-23.56", "-46.65"), saved);
        assertEquals(1, saved.await().commonAddresses.size());
        Answer<RpcCommon> savedWork = new Answer<RpcCommon>();
        api.setCommonAddress(context, param(AddressParam.ADDRESS_TYPE_COMPANY), poi("Escritório", "-23.58", "-46.68"), savedWork);
        savedWork.await();

        Answer<ArrayList<RpcCommonPoi>> read = new Answer<ArrayList<RpcCommonPoi>>();
        // Reading with ADDRESS_TYPE_START still returns both saved places, home first. Each is
        // named by its kind ("home", "company") and keeps the saved display name and coordinates.
        api.getCommonAddress(context, param(AddressParam.ADDRESS_TYPE_START), read);
        ArrayList<RpcCommonPoi> both = read.await();
        assertEquals(2, both.size());
        assertEquals("home", both.get(0).name);
        assertEquals("Casa", both.get(0).displayName);
        assertEquals(-23.56, both.get(0).latitude, 1e-9);
        assertEquals("company", both.get(1).name);
        assertEquals("Escritório", both.get(1).displayName);

        Answer<RpcCommon> deleted = new Answer<RpcCommon>();
        // Deleting by the name "home" leaves one address, and a fresh read confirms it is the
        // company one.
        api.deleteCommonAddress(context, param(AddressParam.ADDRESS_TYPE_START), "home", deleted);
        assertEquals(1, deleted.await().commonAddresses.size());
        Answer<ArrayList<RpcCommonPoi>> again = new Answer<ArrayList<RpcCommonPoi>>();
        api.getCommonAddress(context, param(AddressParam.ADDRESS_TYPE_START), again);
        assertEquals(1, again.await().size());
        // await on an Answer that has already answered returns the stored result at once, so
        // calling it twice is fine.
        assertEquals("company", again.await().get(0).name);
    }

    @Test
    public void aTargetWithoutCityOpensTheCityPicker() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressParam param = param(AddressParam.ADDRESS_TYPE_END);
        // The request has a city id and a target point, but the target address has no city, which
        // sends selectAddress to the city picker first.
        param.city_id = "1";
        param.targetAddress = new RpcPoiBaseInfo();
        param.targetAddress.lat = "-23.5505";
        param.targetAddress.lng = "-46.6333";

        // The request code 7 is only passed along; the test checks which activity was started, not
        // a result.
        DidiAddressApiFactory.createDidiAddress(host).selectAddress(host, param, 7);
        assertEquals(CityActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // choosing the city opens the address page
        RpcCity city = new RpcCity();
        city.cityId = 1;
        city.name = "São Paulo";
        // The picker's choice is delivered as a local broadcast on the inner action, with the city
        // under "city". Idling the looper then lets the receiver run and start the address page.
        LocalBroadcastManager.getInstance(host).sendBroadcast(
                new Intent("sdk_address_city_selected_action_for_inner").putExtra("city", city));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddressActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a request of the given address type for the fixed user on the "gmap" map type.
     */
    private static AddressParam param(int type) {
        AddressParam param = new AddressParam();
        param.addressType = type;
        param.getUserInfoCallback = new User();
        param.mapType = "gmap";
        return param;
    }

    /**
     * Builds a place whose id, display name and street all come from the name: "Casa" gives id
     * "poi-Casa" and address "Rua Casa, 10", always in city "1", São Paulo.
     */
    private static RpcRecSugPoi poi(String name, String lat, String lng) {
        RpcRecSugPoi poi = new RpcRecSugPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.poi_id = "poi-" + name;
        poi.base_info.displayname = name;
        poi.base_info.address = "Rua " + name + ", 10";
        poi.base_info.lat = lat;
        poi.base_info.lng = lng;
        poi.base_info.city_id = "1";
        poi.base_info.city_name = "São Paulo";
        return poi;
    }

    /**
     * The fields are volatile because the callback may run on another thread while await polls
     * them. answered is written last, so once it is seen as true the result or failure is already
     * set.
     */
    static final class Answer<T> extends ResultCallback<T> {
        private volatile boolean answered;
        private volatile T result;
        private volatile IOException failure;

        @Override
        public void success(T result) {
            this.result = result;
            answered = true;
        }

        @Override
        public void failure(IOException e) {
            failure = e;
            answered = true;
        }

        /**
         * Polls for up to 30 seconds, idling the main looper each round so callbacks posted to it
         * run, then sleeping 10 ms.
         */
        T await() {
            long end = System.currentTimeMillis() + 30000;
            while (!answered && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A timeout fails with "no answer", and a reported IOException is rethrown wrapped in
            // an AssertionError, so callers only get a value on success.
            assertTrue("no answer", answered);
            if (failure != null) {
                throw new AssertionError("failed", failure);
            }
            return result;
        }
    }
}
