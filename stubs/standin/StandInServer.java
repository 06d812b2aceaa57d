package standin;

import com.didichuxing.foundation.net.ServerOverride;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own servers (which can't be had here): a small HTTP server on loopback
 * that answers the app's calls with the endpoints the Routes classes register (README, "Stand-in
 * server"). {@link #start()} starts it once and points all the hosts the code names at it
 * through the {@link ServerOverride} setting. A request no endpoint takes gets 404.
 */
public final class StandInServer {

    private static StandInServer running;

    private final HttpServer server;
    private final Router router = new Router();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    private StandInServer() throws IOException {
        Iterator<Routes> routes = ServiceLoader.load(Routes.class).iterator();
        while (routes.hasNext()) {
            routes.next().addTo(router);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(threads);
        server.start();
    }

    /**
     * Starts the server (once) and sets the {@link ServerOverride} setting to it.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty(ServerOverride.PROPERTY, running.url());
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The last call that reached this path, null when none did.
     */
    public Call lastCall(String path) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).path().equals(path)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            calls.add(call);
            Endpoint endpoint = router.find(call.host(), call.path());
            if (endpoint == null) {
                System.err.println("stand-in server: no endpoint for " + call);
                reply = Reply.error(404, "no stand-in endpoint for " + call.path());
            } else {
                reply = endpoint.answer(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().putAll(reply.headers());
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
