package com.didi.beatles.im.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.api.url.IMApiUrl;
import com.didi.beatles.im.module.entity.IMSession;
import com.didichuxing.foundation.net.ServerOverride;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * The IM module's entry: the resources the app lends it (registerIMResource), and the chats.
 * openSession opens a chat with a peer (the driver of an order) on the IM server; the sessions and
 * their unread counts are kept here, and every change is posted on the EventBus under
 * "im_session_info_update" (the sessions) or "im_session_info_update_error" (the server's error
 * number).
 */
public class IMEngine {
    static final String PATH_SESSION_OPEN = "/im/session/open";
    public static final String EVENT_SESSION_UPDATE = "im_session_info_update";
    public static final String EVENT_SESSION_UPDATE_ERROR = "im_session_info_update_error";
    /** the error number of a network failure */
    public static final int ERRNO_NETWORK = -1;

    private static IMEngine instance;

    private final Map<String, Integer> resources = new HashMap<String, Integer>();
    private final Map<Long, IMSession> sessions = new LinkedHashMap<Long, IMSession>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private IMEngine(Context context) {
        IMContextInfoHelper.init(context);
    }

    public static synchronized IMEngine getInstance(Context context) {
        if (instance == null) {
            instance = new IMEngine(context);
        } else if (IMContextInfoHelper.getContext() == null) {
            IMContextInfoHelper.init(context);
        }
        return instance;
    }

    /**
     * Lends the IM screens one of the app's resources (a colour, drawable or string id) under
     * the IM's name for it.
     */
    public synchronized void registerIMResource(String name, int resId) {
        resources.put(name, resId);
    }

    public synchronized void registerIMResource(Map<String, Integer> resourceMap) {
        if (resourceMap != null) {
            resources.putAll(resourceMap);
        }
    }

    /**
     * The resource lent under name, or defaultResId.
     */
    public synchronized int getIMResource(String name, int defaultResId) {
        Integer resId = resources.get(name);
        return resId == null ? defaultResId : resId;
    }

    /**
     * Opens the chat with the session's peer for its order: the server gives the session its id
     * and tells what is unread; the user is now reading it, so it counts as read here. The
     * result is posted on the EventBus.
     */
    public void openSession(final IMSession session) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> form = new LinkedHashMap<String, String>();
                form.put("order_id", session.getOrderId());
                form.put("peer_uid", String.valueOf(session.getPeerUid()));
                form.put("peer_name", session.getPeerName());
                form.put("business_id", String.valueOf(session.getBusinessId()));
                form.put("secret", session.getSecret());
                int errno;
                try {
                    JSONObject answer = new JSONObject(post(IMApiUrl.getCommonHost() + PATH_SESSION_OPEN, form));
                    errno = answer.optInt("errno", ERRNO_NETWORK);
                    if (errno == 0) {
                        session.setSessionId(answer.getLong("session_id"));
                        session.setLastMessage(answer.optString("last_message", session.getLastMessage()));
                        session.setLastMessageTime(answer.optLong("last_message_time", session.getLastMessageTime()));
                        session.setUnreadCount(0);
                    }
                } catch (Exception e) {
                    errno = ERRNO_NETWORK;
                }
                final int result = errno;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            synchronized (IMEngine.this) {
                                sessions.put(session.getSessionId(), session);
                            }
                            EventBus.getDefault().post(getSessions(), EVENT_SESSION_UPDATE);
                        } else {
                            EventBus.getDefault().post(result, EVENT_SESSION_UPDATE_ERROR);
                        }
                    }
                });
            }
        });
    }

    /**
     * The open sessions, the latest message first.
     */
    public synchronized List<IMSession> getSessions() {
        List<IMSession> list = new ArrayList<IMSession>(sessions.values());
        Collections.sort(list, new Comparator<IMSession>() {
            @Override
            public int compare(IMSession a, IMSession b) {
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        return list;
    }

    public synchronized int getUnreadCount() {
        int count = 0;
        for (IMSession session : sessions.values()) {
            count += session.getUnreadCount();
        }
        return count;
    }

    /**
     * Forgets every session (the user logged out).
     */
    public synchronized void clearSessions() {
        sessions.clear();
    }

    private static String post(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (field.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerOverride.apply(url)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                answer.write(buffer, 0, read);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
