/*
 * Feeds HomeSendOrderReceive two intents and collects the DeepLinkModel objects posted on
 * "event_deep_link". The receiver reads a "host" extra and a nested VIEW intent under "intent". A
 * host of "taxi" posts nothing, while "guarana" posts one model built from the link's query. The
 * listener is unregistered in finally so it does not collect events in other tests.
 */
package com.garmetro.guarana.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.didi.onecar.base.EventBus2;
import com.garmetro.guarana.model.DeepLinkModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeSendOrderReceiveTest {

    @Test
    public void deepLinkToGuaranaDispatchesItsAddresses() {
        final List<DeepLinkModel> got = new ArrayList<DeepLinkModel>();
        EventBus2.EventListener2<DeepLinkModel> listener = new EventBus2.EventListener2<DeepLinkModel>() {
            @Override
            public void onEvent(String key, DeepLinkModel model) {
                got.add(model);
            }
        };
        EventBus2.getInstance().register("event_deep_link", listener);
        try {
            HomeSendOrderReceive receiver = new HomeSendOrderReceive();
            Intent other = new Intent();
            other.putExtra("host", "taxi");
            other.putExtra("intent", new Intent(Intent.ACTION_VIEW, Uri.parse("guaranaOneTravel://x?tlat=1&tlng=2")));
            // The receiver is called with a null Context; both intents are handled without one.
            receiver.onReceive(null, other);
            assertEquals(0, got.size());

            Intent link = new Intent();
            link.putExtra("host", "guarana");
            link.putExtra("intent", new Intent(Intent.ACTION_VIEW,
                    Uri.parse("guaranaOneTravel://x?source=ad&tlat=-23.5&tlng=-46.6&tname=Paulista&flat=0&flng=0")));
            receiver.onReceive(null, link);
            assertEquals(1, got.size());
            // With flat and flng both 0, the start address is null. The end address takes tlat
            // -23.5 as its latitude and tname "Paulista" as its display name.
            assertNull(got.get(0).startAddress);
            assertEquals(-23.5, got.get(0).endAddress.getLatitude(), 1e-9);
            assertEquals("Paulista", got.get(0).endAddress.getDisplayName());
        } finally {
            EventBus2.getInstance().unregister("event_deep_link", listener);
        }
    }
}
