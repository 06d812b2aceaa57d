package com.didi.sdk.push.tencent;

import com.didi.sdk.app.DIDIBaseApplication;
import com.didichuxing.foundation.net.ServerOverride;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the push connection's native library (libpush, not in the build): a Robolectric
 * shadow of Push's native methods, named in src/test/resources/robolectric.properties.
 *
 * The connection goes over HTTP to the push server that startConnChannel names, through the
 * passenger.server setting as the app's other calls do (ServerOverride). The loop (startLoop, on
 * the app's "TPush" thread) connects as the passenger (/push/connect with uid and token; the app
 * hears it as Push.callback event 0), then POSTs each request to /push/request as a message record
 * (IPushCallback.Message.toBytes: type, 8-byte sequence id, body) and hands the record the server
 * answers with to the app as a received message (event 2). A connection that fails is reported as
 * -11 (no network), which the app retries. Under Robolectric each test makes a new Application (a
 * new start of the app): a connection belongs to the Application that made it and ends with it.
 * File transfers and the settings calls are not rebuilt (they answer 0).
 */
@Implements(Push.class)
public class ShadowPush {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(ServerOverride.interceptor()).build();
    private static final MediaType RECORD = MediaType.parse("application/octet-stream");
    private static final byte[] CONNECT = new byte[0];
    private static final int NOT_REACHED = -11;

    @RealObject
    private Push push;

    private final BlockingQueue<byte[]> outbox = new LinkedBlockingQueue<byte[]>();
    private final AtomicLong sequence = new AtomicLong();
    /** The Application whose loop runs, null when none does. */
    private final AtomicReference<Object> loop = new AtomicReference<Object>();
    /** The push server's connection URL with the passenger's uid and token, and its Application. */
    private volatile HttpUrl channel;
    private volatile Object channelApp;
    private volatile boolean connected;

    @Implementation
    protected int startConnChannel(String ip, int port, int role, String uid, String token, byte[] userAgent) {
        channel = new HttpUrl.Builder().scheme("http").host(ip).port(port).addPathSegment("push")
                .addQueryParameter("uid", uid).addQueryParameter("token", token).build();
        channelApp = DIDIBaseApplication.getAppContext();
        connected = false;
        outbox.clear();
        outbox.offer(CONNECT);
        return 0;
    }

    @Implementation
    protected int startLoop() {
        Object app = DIDIBaseApplication.getAppContext();
        if (loop.getAndSet(app) == app) {
            return -16;
        }
        while (loop.get() == app && app == DIDIBaseApplication.getAppContext()) {
            try {
                byte[] record = outbox.poll(100, TimeUnit.MILLISECONDS);
                if (record != null) {
                    send(record);
                }
            } catch (InterruptedException e) {
                break;
            }
        }
        loop.compareAndSet(app, null);
        return 0;
    }

    @Implementation
    protected int stopLoop() {
        loop.set(null);
        return 0;
    }

    @Implementation
    protected int stopConnChannel() {
        connected = false;
        channel = null;
        return 0;
    }

    @Implementation
    protected void destory() {
        stopLoop();
        stopConnChannel();
    }

    @Implementation
    protected boolean isConnected() {
        Object app = DIDIBaseApplication.getAppContext();
        return connected && channelApp == app && loop.get() == app;
    }

    /**
     * The arguments as TPushConnImp passes them (the message type, the body, the priority, the
     * buffer the sequence id is written to, whether an answer is needed), not as Push names them.
     */
    @Implementation
    protected int request(int msgType, byte[] body, int priority, byte[] seqIdOut, boolean needAnswer) {
        if (!isConnected()) {
            return -1;
        }
        IPushCallback.Message message = new IPushCallback.Message();
        message.msgType = msgType;
        message.seqId = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(sequence.incrementAndGet()).array();
        message.body = body != null ? body : new byte[0];
        if (seqIdOut != null && seqIdOut.length >= 8) {
            System.arraycopy(message.seqId, 0, seqIdOut, 0, 8);
        }
        outbox.offer(message.toBytes());
        return 0;
    }

    private void send(byte[] record) {
        HttpUrl to = channel;
        if (to == null) {
            return;
        }
        boolean connecting = record == CONNECT;
        Request post = new Request.Builder().url(to.newBuilder().addPathSegment(connecting ? "connect" : "request").build())
                .post(RequestBody.create(RECORD, record)).build();
        try (Response response = CLIENT.newCall(post).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("push server answered " + response.code());
            }
            byte[] answer = response.body().bytes();
            if (connecting) {
                connected = true;
                push.callback(0, 0, null, null);
            } else if (answer.length > 0) {
                push.callback(2, 0, null, answer);
            }
        } catch (IOException e) {
            connected = false;
            push.callback(0, NOT_REACHED, null, null);
        }
    }
}
