/*
 * Checks that an RPC client from RpcServiceFactory runs the registered interceptors: a request to
 * a source host goes to the mapped host with common query parameters and a request id header, and
 * with the server's https toggle on, a known host is reached over https. Each test builds a
 * client, executes one request and closes the response, then inspects the last call StandInServer
 * recorded for the request's path.
 */
package com.didi.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.didi.sdk.app.AppTestSupport;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RpcInterceptorsTest {

    @Test
    public void theRegisteredInterceptorsMapTheHostAndAddTheCommonParameters() throws Exception {
        HttpRpcClient client = new RpcServiceFactory(RuntimeEnvironment.getApplication()).getRpcClient("https");
        HttpRpcRequest request = new HttpRpcRequest.Builder()
                .setUrl("http://common.source-domain.example/webapp/sharetrips/content").build();
        client.newRpc(request).execute().close();

        Call sent = StandInServer.start().lastCall("/webapp/sharetrips/content");
        // The request named the source host, so seeing the target host shows the host was mapped
        // on the way out.
        assertEquals("common.target-domain.example", sent.host());
        assertEquals("1", sent.query().get("biz_type"));
        assertFalse(sent.query().containsKey("null"));
        // The request id header is required only to be present; its value is not checked.
        assertNotNull(sent.header("didi-header-rid"));
    }

    @Test
    public void withTheHttpsToggleOnAKnownHttpHostIsSentOverHttps() throws Exception {
        // the toggle as the server would turn it on
        JSONObject toggles = AppTestSupport.serverToggles();
        // The toggles object is shared, so the finally block removes the toggle again even if an
        // assertion fails, and later tests see it off.
        toggles.put("https_toggle", new JSONObject().put("allow", true));
        try {
            HttpRpcClient client = new RpcServiceFactory(RuntimeEnvironment.getApplication()).getRpcClient("https");
            HttpRpcRequest request = new HttpRpcRequest.Builder()
                    .setUrl("http://api.service-a.example/passenger/config").build();
            client.newRpc(request).execute().close();

            Call sent = StandInServer.start().lastCall("/passenger/config");
            assertEquals("api.service-a.example", sent.host());
            // The host stays as requested; the forwarded-proto header on the recorded call shows
            // https was used.
            assertEquals("https", sent.header("X-Forwarded-Proto"));
        } finally {
            toggles.remove("https_toggle");
        }
    }
}
