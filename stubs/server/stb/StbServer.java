// Stand-in for the operator's set-top box (a device that can't be had here), used by tests and the
// start command: it answers discovery on 127.0.0.1:8090, pairs a phone, and takes remote keys and
// thrown items, remembering each. Run alone: java -cp target/test-classes stb.StbServer [port]
package stb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;

public class StbServer {

    public static final int PORT = 8090;
    private static StbServer instance;

    public final HttpServer server;
    /** While true the box refuses to pair. */
    public volatile boolean refusePairing;
    public volatile String pairingCode;
    public final List<String> pairedDevices = new CopyOnWriteArrayList<>();
    public final List<String> keys = new CopyOnWriteArrayList<>();
    /** Thrown items as "id type". */
    public final List<String> thrown = new CopyOnWriteArrayList<>();

    public StbServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized StbServer startOnce() throws IOException {
        if (instance == null) {
            instance = new StbServer(PORT);
        }
        return instance;
    }

    public static synchronized void stopInstance() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(exchange);
        boolean paired = pairingCode != null && pairingCode.equals(exchange.getRequestHeaders().getFirst("X-Pairing"));
        switch (path) {
            case "/discover":
                answer(exchange, HTTP_OK, "set-top box");
                break;
            case "/pair":
                // Pairing needs nothing but a device field in the form; the box asks for no
                // confirmation.
                if (refusePairing || form.get("device") == null) {
                    answer(exchange, HTTP_FORBIDDEN, "refused");
                } else {
                    // Each pairing draws a new code and replaces the old one, so afterwards only
                    // the device paired most recently passes the X-Pairing check.
                    pairingCode = UUID.randomUUID().toString();
                    pairedDevices.add(form.get("device"));
                    answer(exchange, HTTP_OK, pairingCode);
                }
                break;
            case "/key":
            case "/throw":
                if (!paired) {
                    answer(exchange, HTTP_FORBIDDEN, "not paired");
                } else {
                    if (path.equals("/key")) {
                        keys.add(form.get("code"));
                    } else {
                        thrown.add(form.get("id") + " " + form.get("type"));
                    }
                    answer(exchange, HTTP_OK, "ok");
                }
                break;
            default:
                answer(exchange, HTTP_NOT_FOUND, "not found");
        }
    }

    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    public static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new StbServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("set-top box stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }
}
