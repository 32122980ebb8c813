// Stand-in for the ad server: a JDK HttpServer on this machine, at localhost:8765, where the SDK's
// DALNONIX_SITE_AUTHORITY points. The fetch endpoint answers with the ads of stubs/ads.json, each
// given the request's requestId; the event endpoint prints each event and answers 200; /img/
// serves the creatives' placeholder images from stubs/img.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class AdServer {
    public static final int PORT = 8765;
    public static final String FETCH_PATH = "/sdk/fetch";
    public static final String EVENT_PATH = "/sdk/event";
    /** Every request received, in order. */
    public static final List<URI> requests = Collections.synchronizedList(new ArrayList<URI>());

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext(FETCH_PATH, AdServer::fetch);
        server.createContext(EVENT_PATH, AdServer::event);
        server.createContext("/img/", AdServer::image);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        String raw = uri.getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        requests.add(exchange.getRequestURI());
        System.out.println("ad server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void fetch(HttpExchange exchange) throws IOException {
        try {
            JSONArray ads = new JSONArray(Files.readString(Paths.get("stubs", "ads.json")));
            String requestId = query(exchange.getRequestURI()).get("requestId");
            for (int i = 0; i < ads.length(); i++) {
                ads.getJSONObject(i).put("requestId", requestId);
            }
            answer(exchange, 200, ads.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            answer(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void event(HttpExchange exchange) throws IOException {
        System.out.println("ad server: event " + query(exchange.getRequestURI()).get("event"));
        answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs", "img").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            answer(exchange, 200, Files.readAllBytes(file));
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }
}
