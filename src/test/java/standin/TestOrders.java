package standin;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.routes.OrderBaseRoutes;

/**
 * Test helper: orders a passenger made on the order stand-in (as the app's order pages send
 * them), and their ends.
 */
public final class TestOrders {

    private TestOrders() {
    }

    /**
     * An order of the passenger with this token from one place to another, 10 km north: its fare,
     * the bill, is 25.00. Gives its id.
     */
    public static String make(String token, String from, String to) throws Exception {
        String answer = get("/order/create?business_id=316&flat=-23.5505&flng=-46.6333&tlat=-23.4605679&tlng=-46.6333&token="
                + encode(token) + "&fromName=" + encode(from) + "&toName=" + encode(to));
        return answer.replaceAll(".*\"oid\":\"([^\"]+)\".*", "$1");
    }

    /** The passenger cancels the order before a driver took it. */
    public static void cancel(String oid) throws Exception {
        get("/order/cancel?oid=" + encode(oid));
    }

    /** A driver takes the order (the status is asked until then): its trip runs. */
    public static void take(String oid) throws Exception {
        while (!get("/order/status?oid=" + encode(oid)).contains("driver_info")) {
            Thread.sleep(1);
        }
    }

    /** A driver takes the order and ends its trip. */
    public static void end(String oid) throws Exception {
        take(oid);
        OrderBaseRoutes.endTrip(oid);
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(StandInServer.start().url() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }
}
