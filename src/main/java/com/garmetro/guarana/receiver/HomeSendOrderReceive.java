/*
 * Handles external deep-link broadcasts addressed to the "guarana" host. It unwraps the nested
 * intent and reads start and end coordinates from its URI query. With a context and no logged-in
 * user it opens login; otherwise it publishes both addresses as an "event_deep_link" event on
 * EventBus2. In both cases it records the "source" query value in a tracking event, and
 * buildAddress turns each coordinate group into an Address or null.
 */
package com.garmetro.guarana.receiver;

import android.content.Intent;
import android.net.Uri;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.DidiBroadcastReceiver;
import com.didi.sdk.app.IntentFilter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.garmetro.guarana.model.DeepLinkModel;
import com.garmetro.guarana.utils.NumberUtil;

import java.util.HashMap;
import java.util.Map;

@IntentFilter(actions = "com.garmetro.action.EXTERNAL_INTENT")
@ServiceProvider(alias = "sendorder", value = DidiBroadcastReceiver.class)
public class HomeSendOrderReceive extends DidiBroadcastReceiver {

    @Override
    protected void onReceive(final BusinessContext context, final Intent intent) {
        if (intent != null) {
            String host = intent.getStringExtra("host");

            // Broadcasts for any other host, or with no host extra, return here and are not
            // tracked.
            if (!"guarana".equals(host)) {
                return;
            }
            // If the nested intent is missing, nothing is dispatched or tracked.
            Intent deepLinkIntent = intent.getParcelableExtra("intent");
            if (deepLinkIntent != null) {
                // The nested intent is expected to carry a data URI; the calls below read it
                // without a null check.
                Uri uri = deepLinkIntent.getData();
                uri.getScheme();
                uri.getHost();
                uri.getQuery();
                uri.getPath();

                // Read before the login branch so the tracking call below gets it on both paths.
                String sourceCh = uri.getQueryParameter("source");

                // Login opens with the app's own package name and no third argument.
                if (!LoginFacade.isLoginNow() && context != null) {
                    LoginFacade.go2LoginActivity(context.getContext(), context.getContext().getPackageName(), null);
                } else {
                    //已登录或无上下文时，发出深链起终点事件
		    DeepLinkModel model = new DeepLinkModel();
		    // Query keys starting with "f" build the start point and keys starting with "t" build
		    // the end point. For example, flat=-23.5 with flng=-46.6 gives a start Address, while
		    // a missing or zero coordinate leaves that side null.
		    model.startAddress = buildAddress(uri.getQueryParameter("flat"), uri.getQueryParameter("flng"), uri.getQueryParameter("fname"), uri.getQueryParameter("faddress"));
		    model.endAddress = buildAddress(uri.getQueryParameter("tlat"), uri.getQueryParameter("tlng"), uri.getQueryParameter("tname"), uri.getQueryParameter("taddress"));
                    EventBus2.getInstance().dispatchEvent("event_deep_link", model);
                }

                // source_ch is null when the URI has no "source" parameter.
                Map<String, Object> attr = new HashMap<String, Object>();
                attr.put("source_ch", sourceCh);
                EventTracker.trackEvent("Brazil_deeplink_jump", "", attr);
            }
        }
    }

    /**
     * Both coordinates must parse to a nonzero value; if either is 0 the result is null. The
     * display name fills both name fields, the full address fills both address fields, and cityId
     * is set to -1 instead of being looked up.
     */
    private Address buildAddress(String latStr, String lngStr, String displayName, String addressAll) {

        double lat = NumberUtil.strToDouble(latStr);

        double lng = NumberUtil.strToDouble(lngStr);

        Address address = null;

        if (lat != 0 && lng != 0) {
            address = new Address();

            address.setLatitude(lat);

            address.setLongitude(lng);

            address.setAddress(addressAll);

            address.setName(displayName);

            address.cityId = -1;

            address.setDisplayName(displayName);

            address.setAddressAll(addressAll);
        }
        return address;
    }
}
