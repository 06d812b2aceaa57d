/*
 * Runs a speech-recognition session over HTTP: a start command posts a session-creation request,
 * each audio chunk is posted as a numbered multipart request, and once the server acknowledges the
 * chunk whose index has absolute value 1, GET polls run until the server reports a finished
 * status. Commands enter through send and handleCommand on the caller's thread, while the requests
 * and their response handling run on two static thread pools. The running flag, the chunk counter,
 * the last successful response time and the recognized text are shared between those threads, and
 * reset() ends a session by clearing both task queues and the message pool. Results and errors
 * leave as events through EventManagerMessagePool to the manager given to setEventManager.
 */
package com.didi.speech.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.didi.speech.asr.AsrLogger;
import com.didi.speech.asr.AsrMessages;
import com.didi.speech.audio.config.ApolloConfig;
import com.didi.speech.audio.config.IpUtils;
import com.didi.speechmic.EventListener;
import com.didi.speechmic.EventManager;
import com.didi.speechmic.EventManagerMessagePool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class AsrNetworkManager implements EventManager {
    /**
     * Holds at most 30 pending POSTs; when it is full and all 5 threads are busy, CallerRunsPolicy
     * runs the request on the submitting thread, so the caller blocks for the whole request
     * instead of the audio being dropped.
     */
    private static final LinkedBlockingQueue<Runnable> audioQueue = new LinkedBlockingQueue<>(30);
    /**
     * Holds at most 10 pending polls; because the GET pool discards the oldest task when full, an
     * old poll is dropped to admit a newer one.
     */
    private static final LinkedBlockingQueue<Runnable> responseQueue = new LinkedBlockingQueue<>(10);
    /**
     * Both pools and queues are static, so they are shared by every instance, and clearing a queue
     * in one instance drops pending tasks of all of them.
     */
    private static final ExecutorService postPool =
            new ThreadPoolExecutor(3, 5, 0L, TimeUnit.MILLISECONDS, audioQueue, new ThreadPoolExecutor.CallerRunsPolicy());
    private static final ExecutorService getPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, responseQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
    private EventManager eventManager;
    final String sessionTag = "";
    String serverUrl;
    /**
     * Taken from each audio chunk's "last" flag; in this class it is read only for log output.
     */
    boolean isLast;
    /**
     * Recorded when the counter reads 1 before its increment, which is during the second audio
     * chunk after a start, because the first chunk moves the counter from 0 to 1.
     */
    long firstAudioTime;
    /**
     * Set whenever a POST response reports err_no 0; pollResult measures its timeout from this
     * value.
     */
    private long lastRequestTime = 0;
    /**
     * Written by pool threads (reset, handleStartResponse) and read by the caller's thread, so it
     * is volatile.
     */
    private volatile boolean running = false;
    private String recognizedText = "";
    private AtomicInteger sequenceIndex = new AtomicInteger(0);
    /**
     * The same object is reused for every partial and final result, with origin_result overwritten
     * each time.
     */
    private JSONObject resultJson = new JSONObject();


    public AsrNetworkManager() {
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public void registerListener(EventListener eventListener) {

    }

    public void unregisterListener(EventListener eventListener) {

    }

    /**
     * A null jsonData becomes an empty object; any exception from parsing or from handleCommand,
     * such as a missing "url", is turned into a net.error event carrying the exception message.
     */
    public void send(String event, String jsonData, byte[] data, int offset, int length) {
        try {
            JSONObject json;
            if (jsonData == null) {
                json = new JSONObject();
            } else {
                json = new JSONObject(jsonData);
            }
            handleCommand(event, json, data, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> error = new HashMap<String, String>();
            error.put("error", e.getMessage());
            EventManagerMessagePool.offer(this.eventManager, "net.error", new JSONObject(error), null, 0, 0);
        }
    }

    /**
     * Events not listed in the switch are ignored.
     */
    public void handleCommand(String event, JSONObject json, byte[] data, int offset, int length) throws Exception {
        switch (event) {
            // State is reset and running set to true before posting, because postMultipart does
            // nothing while running is false.
            case "net.start":
                recognizedText = "";
                running = true;
                sequenceIndex.set(0);
                // Every later POST and GET of the session is sent to this URL.
                serverUrl = json.getString("url");
                String query = buildStartQuery(json);
                String body = buildStartBody(json);
                //create session
                postMultipart(query, body, "create-session", "text/json", json, data);
                break;
            case "dec.data":
                sendAudio(data, json);
                break;
            // Clearing the queues drops only tasks not yet started; requests already on a pool
            // thread run to completion.
            case "dec.cancel":
                running = false;
                if (audioQueue != null) {
                    audioQueue.clear();
                }
                if (responseQueue != null) {
                    responseQueue.clear();
                }

                break;
            // Only the poll queue is cleared here, so audio POSTs already queued are still sent,
            // although no new ones are submitted once running is false.
            case "net.error":
                AsrLogger.logD("mic is error");
                running = false;
                if (responseQueue != null) {
                    responseQueue.clear();
                }

                break;
            // Errors reported after the session has stopped are dropped rather than forwarded.
            case "dec.self-error":
                if (running)
                    EventManagerMessagePool.offer(this.eventManager, "net.error",
                            json, data, offset, length);

                break;

        }
    }

    /**
     * Chunks that arrive while no session is running are dropped without advancing the counter.
     */
    private void sendAudio(byte[] data, JSONObject json) throws Exception {
        if (!running) {
            return;
        }
        if (sequenceIndex.get() == 1) {
            firstAudioTime = SystemClock.elapsedRealtime();
        }
        isLast = json.getBoolean("last");
        // The counter counts audio chunks from 1; the final chunk is sent with a negative index,
        // so the fifth chunk marked last goes out as -5, while a third ordinary chunk goes out as
        // 3.
        int idx = sequenceIndex.addAndGet(1);
        int ret;
        if (isLast) {
            ret = idx * -1;
        } else {
            ret = idx;
        }
        json.put("idx", ret);
        String query = buildAudioQuery(json);

        postMultipart(query, "", "asr_audio", "audio/pcm", json, data);
    }

    /**
     * Maps a failure to a network message: timeouts get NETWORK_TIMEOUT and every other exception,
     * including UnknownHostException, which is an IOException, gets NETWORK_ERROR.
     */
    private void handleError(Exception e) {
        // reset() ends the session, so whether it was still running is read first
        boolean wasRunning = running;
        reset();
        Map<String, String> error = new HashMap<String, String>();
        if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
            error.put("error", AsrMessages.formatError(2, AsrMessages.MessageKey.NETWORK_TIMEOUT));
        } else if (e instanceof UnknownHostException || e instanceof IOException) {
            error.put("error", AsrMessages.formatError(2, AsrMessages.MessageKey.NETWORK_ERROR));
        } else {
            error.put("error", AsrMessages.formatError(2, AsrMessages.MessageKey.NETWORK_ERROR));
        }
        // Later failures from the same session find running already false and emit no further
        // net.error.
        if (wasRunning) {
            EventManagerMessagePool.offer(this.eventManager, "net.error", new JSONObject(error), null, 0, 0);
        }
    }

    /**
     * Ends the session: clears pending events and both task queues, then lowers running so later
     * submissions are refused.
     */
    private void reset() {
        EventManagerMessagePool.clean();
        if (audioQueue != null) {
            audioQueue.clear();
        }
        if (responseQueue != null) {
            responseQueue.clear();
        }
        running = false;
    }

    /**
     * The server's numeric code and error text are joined without a separator, so err_no 3001 with
     * error "bad" gives "3001bad", which is passed to formatError with code 4.
     */
    private void handleServerError(int err_code, JSONObject asrParam, JSONObject instance) throws JSONException {
        reset();
        String err_msg = asrParam.getString("error");
        instance.put("error", new Exception(AsrMessages.formatError(4, err_code + "" + err_msg)).getMessage());
        EventManagerMessagePool.offer(this.eventManager, "net.error", instance);
    }

    /**
     * Sends one multipart POST on the POST pool; both the session-creation request and every audio
     * chunk use it, and every 200 response is handed to handleStartResponse.
     */
    public void postMultipart(final String query, final String body, final String httpMethod, final String type, final JSONObject instance, final byte[] data) {
        if (!running) {
            return;
        }
        postPool.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConn = null;
                BufferedInputStream resposeStream = null;
                DataOutputStream dataos = null;
                try {
                    // The query is appended after a "?", so it must already be in
                    // key=value&key=value form.
                    URL url = new URL(serverUrl.trim() + "?" + query);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoOutput(true);
                    urlConn.setDoInput(true);
                    urlConn.setDefaultUseCaches(false);
                    urlConn.setRequestMethod("POST");
                    // Both connecting and reading give up after 8 seconds, raising
                    // SocketTimeoutException, which handleError reports as a timeout.
                    urlConn.setConnectTimeout(8000);
                    urlConn.setReadTimeout(8000);
                    urlConn.setRequestProperty("Content-type", "multipart/form-data; boundary=DD**ASR**LIB");

                    byte[] head = ("").getBytes();
                    byte[] endData = ("").getBytes();
                    dataos = new DataOutputStream(urlConn.getOutputStream());
                    dataos.write(head);
                    dataos.writeBytes("Content-Disposition: form-data; name=" + httpMethod + "\r\n");
                    dataos.writeBytes("Content-Type:" + type + " \r\n");
                    dataos.writeBytes("\r\n");
                    // Audio requests pass an empty body so the raw bytes are written; the
                    // session-creation request passes a JSON body, so the bytes given to net.start
                    // are not sent.
                    if (TextUtils.isEmpty(body)) {
                        dataos.write(data);
                    } else {
                        dataos.writeBytes(body);
                    }
                    dataos.writeBytes("\r\n");
                    dataos.write(endData);
                    // Reading the response code sends the request and waits for the status line.
                    switch (urlConn.getResponseCode()) {
                        case HttpURLConnection.HTTP_OK:
                            resposeStream = new BufferedInputStream(urlConn.getInputStream());
                            String responseText = new String(readAll(resposeStream), "utf-8");
                            handleStartResponse(responseText, instance);
                            break;
                        default:
                            // Any status other than 200 becomes an exception whose message joins
                            // code and reason, such as "503Service Unavailable", and ends in
                            // handleError.
                            throw new Exception(urlConn.getResponseCode() + urlConn.getResponseMessage());

                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (ConnectException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleError(e);
                } finally {
                    // The connection and both streams are released on every path, including
                    // failures.
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                    if (dataos != null) {
                        try {
                            dataos.close();
                        } catch (IOException e) {

                        }
                    }
                    if (resposeStream != null) {
                        try {
                            resposeStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized so the timeout check and the submission happen as one step when several pool
     * threads poll at once.
     */
    public synchronized void pollResult(final String query, final JSONObject json) {
        if (!running) {
            return;
        }
        AsrLogger.logD("islast==" + isLast + "--midx==" + sequenceIndex);
        // The timeout is read from remote configuration in seconds, defaulting to 10.
        int delayTime = ApolloConfig.getParam2("Android_asr_param_set_share_toggle", "sessionDynamicTimeout", 10);
        // With the default of 10, a last successful response 12 seconds ago exceeds 10000 ms, so a
        // timeout error is sent instead of a poll.
        if ((System.currentTimeMillis() - lastRequestTime) > delayTime * 1000) {

            sendTimeoutError(json);
            AsrLogger.logD("is delayTime--midx==" + sequenceIndex);
            return;
        }
        // The GET pool has a single thread, so polls run one at a time in submission order; a poll
        // submitted from inside a poll runs after the current one finishes.
        getPool.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConn = null;
                BufferedInputStream resposeStream = null;
                try {
                    URL url = new URL(serverUrl.trim() + "?" + query);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoOutput(false);
                    urlConn.setDoInput(true);
                    urlConn.setDefaultUseCaches(false);
                    urlConn.setRequestMethod("GET");
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    urlConn.setConnectTimeout(8000);
                    urlConn.setReadTimeout(8000);
                    AsrLogger.logD("get data run--midx==" + sequenceIndex);

                    switch (urlConn.getResponseCode()) {
                        case HttpURLConnection.HTTP_OK:
                            resposeStream = new BufferedInputStream(urlConn.getInputStream());
                            String responseText = new String(readAll(resposeStream), "utf-8");
                            // Only a 200 response is parsed; other statuses and I/O failures go to
                            // handleError.
                            handleGetResponse(responseText, json);
                            break;
                        default:
                            throw new Exception(urlConn.getResponseCode() + urlConn.getResponseMessage());
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    handleError(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleError(e);
                } finally {
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                    if (resposeStream != null) {
                        try {
                            resposeStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });

    }


    /**
     * Adds the timeout message to the shared request JSON and sends it as a net.error event.
     */
    private void sendTimeoutError(JSONObject instance) {
        try {
            instance.put("error", AsrMessages.formatError(2, AsrMessages.MessageKey.NETWORK_TIMEOUT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManagerMessagePool.offer(this.eventManager, "net.error", instance);
    }


    /**
     * If a key is missing, getString throws after the earlier parts are appended, so a missing
     * "app" returns "pid=X&appname="; the sample rate is always sent as 16.
     */
    private String buildStartQuery(JSONObject json) {
        StringBuffer queryBuffer = new StringBuffer();
        try {
            queryBuffer.append("pid").append("=").append(json.getString("pid")).append("&")
                    .append("appname").append("=").append(json.getString("app")).append("&")
                    .append("idx").append("=").append(json.getString("idx")).append("&")
                    .append("rate").append("=").append(16);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return queryBuffer.toString();
    }


    /**
     * The idx read here is the signed index that sendAudio has just stored; getString turns the
     * number into text.
     */
    private String buildAudioQuery(JSONObject json) {
        StringBuffer queryBuffer = new StringBuffer();
        try {
            queryBuffer.append("pid").append("=").append(json.getString("pid")).append("&")
                    .append("appname").append("=").append(json.getString("app")).append("&")
                    .append("idx").append("=").append(json.getString("idx")).append("&")
                    .append("").append("=").append(json.getString(""));
            AsrLogger.logD("send data==idx==" + sequenceIndex + "--islast==" + isLast + "" + json.getString(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return queryBuffer.toString();
    }

    /**
     * Unlike the other queries, the poll query carries no idx.
     */
    private String buildGetQuery(JSONObject json) {
        StringBuffer queryBuffer = new StringBuffer();
        try {
            queryBuffer.append("pid").append("=").append(json.getString("pid")).append("&")
                    .append("appname").append("=").append(json.getString("app")).append("&")
                    .append("").append("=").append(json.getString(""));
            AsrLogger.logD("get data==idx==" + sequenceIndex + "--islast==" + isLast + "" + json.getString(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return queryBuffer.toString();
    }

    /**
     * Builds the JSON body of the session-creation request from the start parameters plus the
     * client IP from IpUtils.
     */
    private String buildStartBody(JSONObject json) {
        JSONObject body = new JSONObject();
        try {
            body.put("devid", json.getString("devid"));
            body.put("", json.getString(""));
            body.put("", json.getString(""));
            body.put("client_ip", IpUtils.getClientIp());
            // An app_param that reads as the text "null" is sent as an empty object "{}" instead.
            if ("null".equals(json.getString("app_param"))) {
                body.put("app_param", "{}");
            } else {
                body.put("app_param", json.getString("app_param"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsrLogger.logD("body.toString()==" + body.toString());
        return body.toString();
    }

    /**
     * Handles every successful POST response: text that does not parse as JSON becomes an
     * INVALID_RESPONSE error, and a missing idx counts as 0 through optInt.
     */
    private boolean handleStartResponse(String response, JSONObject instance) {
        AsrLogger.logD("response==" + response + "---idx==" + sequenceIndex);
        try {
            JSONObject recvJson;
            try {
                recvJson = new JSONObject(response);
            } catch (JSONException e) {
                throw new Exception(AsrMessages.formatError(4, AsrMessages.MessageKey.INVALID_RESPONSE + response), e);
            }
            JSONObject asrParam = recvJson.getJSONObject("asr_param");
            String text = asrParam.getString("");
            int err = asrParam.getInt("err_no");
            int idx = asrParam.optInt("idx");
            instance.put("", text);
            if (err == 0) {
                lastRequestTime = System.currentTimeMillis();
                // Index 0 is the session-creation reply and reports net.start-called; index 1 or
                // -1, the first audio chunk, starts polling; every other chunk only refreshes
                // lastRequestTime.
                switch (Math.abs(idx)) {
                    case 0:
                        running = true;
                        // recognizedText is cleared at net.start, so the first non-empty text of
                        // the session is kept and later values are ignored.
                        if (TextUtils.isEmpty(recognizedText)) {
                            recognizedText = text;
                        }

                        EventManagerMessagePool.offer(this.eventManager, "net.start-called", instance);
                        break;
                    case 1:
                        pollResult(buildGetQuery(instance), instance);
                        break;
                    default:

                        break;
                }
            } else {
                handleServerError(err, asrParam, instance);
            }


        } catch (Exception e) {

            EventManagerMessagePool.clean();
            e.printStackTrace();
            try {
                instance.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            EventManagerMessagePool.offer(this.eventManager, "net.error", instance);
        }

        return true;
    }

    /**
     * Handles each poll response by its status: 2 polls again and sends a partial result, 3 ends
     * the session and sends the final result, 1 waits and polls again, and any other status stops
     * polling.
     */
    private boolean handleGetResponse(String getResponse, JSONObject instance) {
        AsrLogger.logD("getResponse==" + getResponse);
        try {
            JSONObject recvJson;
            try {
                recvJson = new JSONObject(getResponse);
            } catch (JSONException e) {
                throw new Exception(AsrMessages.formatError(4, AsrMessages.MessageKey.INVALID_RESPONSE + getResponse), e);
            }
            JSONObject asrParam = recvJson.getJSONObject("asr_param");
            int err_code = asrParam.getInt("err_no");

            int status = asrParam.optInt("status");
            instance.put("", recognizedText);
            if (err_code == 0) {
                switch (status) {
                    // The next poll is submitted before the partial result is offered, so polling
                    // continues even if offering fails.
                    case 2:
                        //识别中
                        pollResult(buildGetQuery(instance), instance);
                        resultJson.put("origin_result", new JSONObject(getResponse));
                        EventManagerMessagePool.offer(this.eventManager, "asr2v.partial", resultJson);
                        break;
                    case 3://识别结束
                        // reset runs first, clearing queues and pending events, so the finish
                        // event is offered after that clean.
                        reset();
                        resultJson.put("origin_result", new JSONObject(getResponse));
                        EventManagerMessagePool.offer(this.eventManager, "asr2v.finish", resultJson);

                        break;
                    case 1:
                        // The 40 ms wait blocks the single GET thread, which spaces out polls
                        // while the server reports status 1.
                        SystemClock.sleep(40);
                        pollResult(buildGetQuery(instance), instance);
                        break;
                    default:
                        break;
                }
            } else {
                handleServerError(err_code, asrParam, instance);
            }

        } catch (Exception e) {
            EventManagerMessagePool.clean();
            e.printStackTrace();
            try {
                instance.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            EventManagerMessagePool.offer(this.eventManager, "net.error", instance);
        }
        return true;
    }


    /**
     * Reads until read returns -1 and closes the stream it was given; on an IOException it returns
     * null, and the following new String call then throws, which the caller's generic catch passes
     * to handleError.
     */
    private byte[] readAll(InputStream inputStream) {
        BufferedInputStream bin = new BufferedInputStream(inputStream);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bout = new BufferedOutputStream(baos);
        byte[] buffer = new byte[8192];
        int len;
        byte[] data = null;
        try {
            while ((len = bin.read(buffer)) > 0) {
                bout.write(buffer, 0, len);
            }
            bout.flush();
            data = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


}
