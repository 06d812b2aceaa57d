package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in server ({@link StandInServer}).
 *
 * The stand-in server's route table: path (or host and path) to endpoint. A path ending in "/*"
 * takes every path under it; the longest match wins, a host's own route before the any-host
 * one. A path added twice is an error.
 */
public final class Router {

    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();

    Router() {
    }

    public Router add(String path, Endpoint endpoint) {
        return add("", path, endpoint);
    }

    /**
     * A route for the calls to this path on this host only (the host the app's URL names).
     */
    public synchronized Router add(String host, String path, Endpoint endpoint) {
        String key = host + (path.startsWith("/") ? path : "/" + path);
        if (routes.containsKey(key)) {
            throw new IllegalStateException("stand-in route added twice: " + key);
        }
        routes.put(key, endpoint);
        return this;
    }

    synchronized Endpoint find(String host, String path) {
        for (String prefix : new String[]{host, ""}) {
            Endpoint exact = routes.get(prefix + path);
            if (exact != null) {
                return exact;
            }
        }
        for (String prefix : new String[]{host, ""}) {
            for (String under = path; under.lastIndexOf('/') > 0 || under.length() > 1; ) {
                under = under.substring(0, Math.max(under.lastIndexOf('/'), 0));
                Endpoint wildcard = routes.get(prefix + under + "/*");
                if (wildcard != null) {
                    return wildcard;
                }
            }
        }
        return null;
    }
}
