/*
 * Feeds raw messages into Push.getInstance().callback the way the native layer would. Event 2
 * carries a serialized Message whose body is a protobuf PushMsg, and the test checks which
 * listener gets the decoded parts. Listeners are keyed by PushMsg type. A test listener is
 * registered for the message-center type, and PushManager's order-status listener handles type
 * 0x60, with delivery posted to the main looper. Every test unregisters its listener, so none
 * carries over to the next.
 */
package com.didi.sdk.push.tencent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.sdk.push.message.MsgCenterNotificationReq;
import com.didi.sdk.push.protobuffer.PushMessageType;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.net.PushManager;
import com.didi.travel.psnger.net.pb.PassengerOrderStatusReq;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final int TOPIC = PushMessageType.kPushMessageTypeMsgCenterNotificationReq.getValue();

    /**
     * Keeps the arguments of the last delivery; payload stays null until something arrives.
     */
    private static class Received implements Push.OnPushMessageReceivedListener {
        long activityId;
        int product;
        int module;
        Long pushId;
        byte[] payload;

        @Override
        public void onPushMessageReceived(long uid, int seq, int module, Long bizId, byte[] protoBytes) {
            this.activityId = uid;
            this.product = seq;
            this.module = module;
            this.pushId = bizId;
            this.payload = protoBytes;
        }
    }

    /** what the native push layer hands over for a message (event 2) */
    private static byte[] received(int msgType, byte[] body) {
        IPushCallback.Message message = new IPushCallback.Message();
        message.msgType = msgType;
        message.seqId = new byte[]{1, 0, 0, 0, 0, 0, 0, 0};
        message.body = body;
        return message.toBytes();
    }

    @After
    public void unregister() {
        Push.unregisterPushMessageReceiveListener(TOPIC);
    }

    @Test
    public void aPushMessageReachesTheListenerOfItsType() {
        Received received = new Received();
        // Registers under the method name as declared, spelling included.
        Push.registerPushMessageReveiveListener(TOPIC, received);
        byte[] payload = new MsgCenterNotificationReq.Builder().type(1).msg("Your driver arrived").build().toByteArray();
        byte[] body = new PushMsg.Builder().type(TOPIC).product(316).activity_id(77L).p_id(9001L)
                .payload(ByteString.of(payload)).build().toByteArray();

        // Event 2 with a zero code and no extra data. Delivery to this listener is synchronous, so
        // the fields can be checked right away.
        Push.getInstance().callback(2, 0, null, received(MsgType.kMsgTypeAppPushMessageReq.getValue(), body));

        assertEquals(77L, received.activityId);
        assertEquals(316, received.product);
        assertEquals(TOPIC, received.module);
        assertEquals(Long.valueOf(9001L), received.pushId);
        // The listener receives the inner payload bytes unchanged, not the whole PushMsg.
        assertArrayEquals(payload, received.payload);
    }

    @Test
    public void aMessageOfAnotherTypeOrAnUnreadableOneReachesNoListener() {
        Received received = new Received();
        Push.registerPushMessageReveiveListener(TOPIC, received);
        // Type one above the registered one, so no listener is keyed to it.
        byte[] other = new PushMsg.Builder().type(TOPIC + 1).payload(ByteString.EMPTY).build().toByteArray();
        Push.getInstance().callback(2, 0, null, received(MsgType.kMsgTypeAppPushMessageReq.getValue(), other));
        // Two bytes that do not parse as a PushMsg. The callback must neither throw nor deliver.
        Push.getInstance().callback(2, 0, null, received(MsgType.kMsgTypeAppPushMessageReq.getValue(), new byte[]{(byte) 0xff, 1}));
        // A payload that is still null shows that neither message reached the listener.
        assertNull(received.payload);
    }

    @Test
    public void anOrderStatusPushReachesTheOrderHandlerThroughTheAppsPushManagers() {
        // Message type of order-status pushes, used both in the PushMsg and to unregister
        // afterwards.
        final int orderStatus = 0x60;
        final List<NextOrderState> received = new ArrayList<NextOrderState>();
        PushManager.registerOrderStatusListener(received::add);
        try {
            byte[] state = new PassengerOrderStatusReq.Builder().oid("order-5").status(1).driver_num(3)
                    .build().toByteArray();
            byte[] body = new PushMsg.Builder().type(orderStatus).payload(ByteString.of(state)).build().toByteArray();

            Push.getInstance().callback(2, 0, null, received(MsgType.kMsgTypeAppPushMessageReq.getValue(), body));
            // Order-status delivery is posted to the main looper, so nothing arrives until the
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, received.size());
            // Status 1 maps to ORDER_ANSWED, and driver_num 3 becomes driverCount.
            assertEquals(NextOrderState.ORDER_ANSWED, received.get(0).status);
            assertEquals(3, received.get(0).driverCount);
        } finally {
            PushManager.unregisterPushReceived(orderStatus);
        }
    }

    @Test
    public void twoOrderStatusPushesBeforeTheUiThreadRunsAreBothDelivered() {
        final int orderStatus = 0x60;
        final List<NextOrderState> received = new ArrayList<NextOrderState>();
        PushManager.registerOrderStatusListener(received::add);
        try {
            // Both pushes are queued before the looper runs. They must both come out, in order,
            // status 1 then status 2, with neither overwriting the other.
            for (int status = 1; status <= 2; status++) {
                byte[] state = new PassengerOrderStatusReq.Builder().oid("order-6").status(status)
                        .build().toByteArray();
                byte[] body = new PushMsg.Builder().type(orderStatus).payload(ByteString.of(state)).build().toByteArray();
                Push.getInstance().callback(2, 0, null, received(MsgType.kMsgTypeAppPushMessageReq.getValue(), body));
            }
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(2, received.size());
            assertEquals(NextOrderState.ORDER_ANSWED, received.get(0).status);
            assertEquals(NextOrderState.ORDER_ARRIVAL, received.get(1).status);
        } finally {
            PushManager.unregisterPushReceived(orderStatus);
        }
    }
}
