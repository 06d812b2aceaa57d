package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Call;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the speech recognition server (a stand-in engine: it recognises
 * no words, it tells how much speech it heard) and the IM server's session opening.
 */
@ServiceProvider(Routes.class)
public class MiscRoutes implements Routes {
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    private static final Pattern PART_NAME = Pattern.compile("name=\"?([^\"\\s;]+)");

    /** recognitions in progress, by "pid|appname" */
    private final Map<String, Recognition> recognitions = new HashMap<String, Recognition>();
    private int nextSession = 1;

    @Override
    public void addTo(Router router) {
        // AsrNetworkManager: POST creates the session ("create-session") and sends audio
        // ("asr_audio", idx n, the last one -n); GET polls for the result.
        router.add("/asr/v2/recognize", call -> {
            String key = call.param("pid") + "|" + call.param("appname");
            synchronized (recognitions) {
                if ("GET".equals(call.method())) {
                    return poll(recognitions.get(key));
                }
                // the client sends audio alongside the session's creation, so either may come
                // first: the first to come makes the session, and a creation starts a new one
                // only over a session that was created already
                String part = partName(call.bytes());
                Recognition recognition = recognitions.get(key);
                if ("create-session".equals(part)) {
                    if (recognition == null || recognition.created) {
                        recognition = new Recognition("sid" + nextSession++);
                        recognitions.put(key, recognition);
                    }
                    recognition.created = true;
                    return asrAnswer(recognition.sid, 0, "idx", 0);
                }
                int idx = Integer.parseInt(call.param("idx"));
                if (recognition == null || recognition.created && recognition.done() && Math.abs(idx) == 1) {
                    recognition = new Recognition("sid" + nextSession++);
                    recognitions.put(key, recognition);
                }
                recognition.audioBytes += partContent(call.bytes()).length;
                recognition.packets++;
                if (idx < 0) {
                    recognition.lastIdx = -idx;
                }
                return asrAnswer(recognition.sid, 0, "idx", idx);
            }
        });

        // IMEngine.openSession: the chat of an order with its peer
        router.add("/im/session/open", call -> {
            String orderId = call.param("order_id");
            JsonObject answer = new JsonObject();
            if (orderId == null || orderId.isEmpty()) {
                answer.addProperty("errno", 101);
                answer.addProperty("errmsg", "order_id is required");
                return Reply.json(answer.toString());
            }
            answer.addProperty("errno", 0);
            answer.addProperty("errmsg", "ok");
            answer.addProperty("session_id", Math.abs((long) (orderId + "|" + call.param("peer_uid")).hashCode()));
            answer.addProperty("last_message", "");
            answer.addProperty("last_message_time", System.currentTimeMillis());
            return Reply.json(answer.toString());
        });
    }

    /**
     * Status 3 with the result once all the audio came (the packets may come in any order), 2
     * with the result so far when audio came since the last poll, else 1 (nothing new).
     */
    private static Reply poll(Recognition recognition) {
        if (recognition == null) {
            return asrAnswer("", 4001, "error", "no session");
        }
        int status = recognition.done() ? 3 : recognition.audioBytes > recognition.polledBytes ? 2 : 1;
        recognition.polledBytes = recognition.audioBytes;
        JsonObject answer = new JsonObject();
        JsonObject asrParam = new JsonObject();
        asrParam.addProperty("", recognition.sid);
        asrParam.addProperty("err_no", 0);
        asrParam.addProperty("status", status);
        asrParam.addProperty("result", String.format(Locale.US, "%.1f s of speech", recognition.audioBytes / 32000f));
        answer.add("asr_param", asrParam);
        return Reply.json(answer.toString());
    }

    private static Reply asrAnswer(String sid, int errNo, String name, Object value) {
        JsonObject asrParam = new JsonObject();
        asrParam.addProperty("", sid);
        asrParam.addProperty("err_no", errNo);
        if (value instanceof Number) {
            asrParam.addProperty(name, (Number) value);
        } else {
            asrParam.addProperty(name, String.valueOf(value));
        }
        JsonObject answer = new JsonObject();
        answer.add("asr_param", asrParam);
        return Reply.json(answer.toString());
    }

    /**
     * The body is one form part without boundaries: its headers, a blank line, the content.
     */
    private static String partName(byte[] body) {
        String text = new String(body, LATIN_1);
        int split = text.indexOf("\r\n\r\n");
        Matcher name = PART_NAME.matcher(split < 0 ? text : text.substring(0, split));
        return name.find() ? name.group(1) : "";
    }

    private static byte[] partContent(byte[] body) {
        String text = new String(body, LATIN_1);
        int split = text.indexOf("\r\n\r\n");
        String content = split < 0 ? "" : text.substring(split + 4);
        if (content.endsWith("\r\n")) {
            content = content.substring(0, content.length() - 2);
        }
        return content.getBytes(LATIN_1);
    }

    private static class Recognition {
        final String sid;
        long audioBytes;
        long polledBytes;
        boolean created;
        int packets;
        /** the number of the last packet, once it came */
        int lastIdx;

        Recognition(String sid) {
            this.sid = sid;
        }

        boolean done() {
            return lastIdx > 0 && packets >= lastIdx;
        }
    }
}
