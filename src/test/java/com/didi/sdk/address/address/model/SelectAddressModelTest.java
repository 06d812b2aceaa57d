/*
 * Checks SelectAddressModel in two areas: a local cache of recently chosen places, and home and
 * company addresses kept on the server and cached. The first test overfills the cache and expects
 * the newest place first, one entry per display name, and a nameless entry left out. The second
 * test saves a home, reads it back with the type switched to start, deletes it and reads again.
 * Each ResultCallback is adapted to a TestCallback through to, and the test blocks on await.
 */
package com.didi.sdk.address.address.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.fastframe.model.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;

import standin.TestCallback;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressModelTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheFifteenLatestChosenPlacesOncePerName() {
        SelectAddressModel model = new SelectAddressModel(context);
        // Traced: 16 puts of Place 0 to 15, then the two below. Putting Place 5 again moves it to
        // the front with its new street, and the nameless one is not kept. With 15 places kept,
        // Place 0 is the one evicted, so Place 15 is second and Place 1 is last.
        for (int i = 0; i < 16; i++) {
            model.putSelectedAddressCache(address("Place " + i, "Rua " + i));
        }
        model.putSelectedAddressCache(address("Place 5", "Rua nova"));
        model.putSelectedAddressCache(address("", "Rua sem nome"));

        ArrayList<Address> cached = model.getSelectedAddressesCache();
        assertEquals(15, cached.size());
        assertEquals("Place 5", cached.get(0).getDisplayName());
        assertEquals("Rua nova", cached.get(0).getAddress());
        assertEquals("Place 15", cached.get(1).getDisplayName());
        assertEquals("Place 1", cached.get(14).getDisplayName());
    }

    @Test
    public void savesAndDeletesHomeOnTheServerAndInTheCache() {
        SelectAddressModel model = new SelectAddressModel(context);
        AddressParam param = new AddressParam();
        param.token = "token-model";
        param.uid = "uid-model";
        param.mapType = "gmap";
        param.sdkMapType = "gmap";
        param.addressType = AddressParam.ADDRESS_TYPE_HOME;
        Address home = address("Casa", "Rua das Flores, 12");
        home.latitude = -23.56;
        home.longitude = -46.65;
        home.cityId = 1;
        home.uid = "poi-casa";

        TestCallback<RpcCommonAddress> saved = new TestCallback<RpcCommonAddress>();
        // The save returns the server's list. Its first entry is the home under the name "home",
        // with the detail joined as street, "|", display name.
        model.setCommonAddress(param, home, to(saved));
        CommonAddress cachedHome = saved.await().commonAddresses.get(0);
        assertEquals("home", cachedHome.name);
        assertEquals("Rua das Flores, 12|Casa", cachedHome.addressDetail);

        // The type is switched to start before reading, and the read still returns the saved home.
        // The company, never saved, comes back with a null poiid.
        param.addressType = AddressParam.ADDRESS_TYPE_START;
        TestCallback<RpcCommonAddress> read = new TestCallback<RpcCommonAddress>();
        model.getCommonAddress(param, to(read));
        RpcCommonAddress fromServer = read.await();
        assertEquals("Casa", fromServer.hcInfo.homeInfo.getDisplayName());
        assertEquals(-23.56, fromServer.hcInfo.homeInfo.latitude, 1e-9);
        assertNull(fromServer.hcInfo.companyInfo.poiid);

        TestCallback<RpcCommonAddress> deleted = new TestCallback<RpcCommonAddress>();
        // The delete is given "Home" while the entries use "home". Afterwards no entry named
        // "home" may remain, and a fresh read shows a null home poiid.
        model.deleteCommonAddress(param, "Home", to(deleted));
        for (CommonAddress left : deleted.await().commonAddresses) {
            assertTrue(!"home".equals(left.name));
        }
        TestCallback<RpcCommonAddress> again = new TestCallback<RpcCommonAddress>();
        model.getCommonAddress(param, to(again));
        assertNull(again.await().hcInfo.homeInfo.poiid);
    }

    /**
     * Wraps a TestCallback as the model's ResultCallback, forwarding success and failure so the
     * test can block on await.
     */
    private static <T> ResultCallback<T> to(final TestCallback<T> callback) {
        return new ResultCallback<T>() {
            @Override
            public void success(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void failure(IOException e) {
                callback.onFailure(e);
            }
        };
    }

    /**
     * Only the display name and street are set; every other field keeps its default unless the
     * test assigns it.
     */
    private static Address address(String name, String street) {
        Address address = new Address();
        address.displayName = name;
        address.address = street;
        return address;
    }
}
