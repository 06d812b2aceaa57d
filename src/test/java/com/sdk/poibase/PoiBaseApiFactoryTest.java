/*
 * Checks reverse geocoding through the poi-base API. reverse sends a point as a PoiInfoParam to
 * fetchPoiInfo and waits for the listener. The test checks the departure address returned for a
 * point in Rio de Janeiro and that a nearby point gives a different address.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.poi.PoiInfo;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PoiBaseApiFactoryTest {

    @Test
    public void reverseGeocodesTheMapCentreIntoTheAddressThereAndItsCity() {
        ReverseStationsInfo rio = reverse(-22.9110, -43.1700);
        PoiInfo departure = rio.getDepartureAddress();
        assertNotNull(departure);
        // The response and its departure address must agree on city id 2 and the city name, and
        // must keep the requested coordinates within 1e-6.
        assertEquals(2, rio.cityId);
        assertEquals(2, departure.base_info.city_id);
        assertEquals("Rio de Janeiro", departure.base_info.city_name);
        assertEquals(-22.9110, departure.base_info.lat, 1e-6);
        assertEquals(-43.1700, departure.base_info.lng, 1e-6);
        // The address text must end with " - Rio de Janeiro", and the response must also carry at
        // least one recommended start point.
        assertTrue(departure.base_info.address.endsWith(" - Rio de Janeiro"));
        assertTrue(!rio.getRecStartPoints().isEmpty());

        // another point, another address
        ReverseStationsInfo elsewhere = reverse(-22.9300, -43.1900);
        // A point about 0.02 degrees away on each axis must give a different address string.
        assertNotEquals(departure.base_info.address, elsewhere.getDepartureAddress().base_info.address);
    }

    private static ReverseStationsInfo reverse(double lat, double lng) {
        Application context = RuntimeEnvironment.getApplication();
        PoiInfoParam param = new PoiInfoParam();
        param.reverseLat = lat;
        param.reverseLng = lng;
        param.productid = 260;
        // A one-slot array lets the anonymous listener store either the response or the
        // IOException; null means no answer has arrived yet.
        final Object[] answer = new Object[1];
        PoiBaseApiFactory.createDidiApi(context).fetchPoiInfo(param, new IHttpListener() {
            @Override
            public void onSuccess(Object response) {
                answer[0] = response;
            }

            @Override
            public void onFail(IOException e) {
                answer[0] = e;
            }
        });
        // Waits up to 30 s, idling the main looper every 10 ms so callbacks posted there run.
        long end = System.currentTimeMillis() + 30000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Anything but a ReverseStationsInfo, whether an IOException or no answer at all, fails
        // with the answer in the message.
        assertTrue("answer: " + answer[0], answer[0] instanceof ReverseStationsInfo);
        return (ReverseStationsInfo) answer[0];
    }
}
