/*
 * Calls GeneralRequest.getShareTripInfo against the given base address and waits on a TestCallback
 * for the outcome. A good answer echoes the ids and share type under "data", and the request goes
 * out as a GET to the base host. An error answer reaches the failure path with the HTTP status in
 * its message.
 */
package com.didi.sdk.commonhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Call;
import standin.StandInServer;
import standin.TestCallback;

@RunWith(RobolectricTestRunner.class)
public class GeneralRequestTest {

    @Test
    public void shareTripContentIsFetchedFromTheServer() {
        GeneralRequest request = new GeneralRequest(RuntimeEnvironment.getApplication(), "http://common.example/");
        TestCallback<String> callback = new TestCallback<>();
        // Returns a handle to the request, which must not be null; the answer comes later through
        // the callback.
        Object call = request.getShareTripInfo("12,34", 2, callback);

        // await blocks until the callback gets the success body, which is parsed here as JSON.
        JsonObject answer = JsonParser.parseString(callback.await()).getAsJsonObject();
        assertEquals("12,34", answer.getAsJsonObject("data").get("sofar_ids").getAsString());
        assertEquals(2, answer.getAsJsonObject("data").get("share_type").getAsInt());
        Call sent = StandInServer.start().lastCall("/webapp/sharetrips/content");
        assertEquals("GET", sent.method());
        assertEquals("common.example", sent.host());
        assertTrue(call != null);
    }

    @Test
    public void anErrorAnswerGoesToOnFailure() {
        GeneralRequest request = new GeneralRequest(RuntimeEnvironment.getApplication(), "http://common.example/");
        TestCallback<String> callback = new TestCallback<>();
        // With null ids the server answers 400, which the callback receives as a failure and not
        // as a success.
        request.getShareTripInfo(null, 2, callback);

        assertTrue(callback.awaitFailure().getMessage().contains("HTTP 400"));
    }
}
