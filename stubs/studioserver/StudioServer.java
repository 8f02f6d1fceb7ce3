/*
 * Stand-in for the studio's server, which can't be reached from here: a small HTTP server on
 * 127.0.0.1 (the port that the manifest's ServerBaseUrl names) that does the work of the endpoints
 * the SDK calls, from data kept beside it in stubs/studioserver/. Every request it receives is
 * recorded (for tests) and printed (for a run).
 */
package studioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class StudioServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 6699;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT;

    private static StudioServer running;

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private StudioServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        // The endpoints, one line each.
        route("/more/", new MoreGamesHandler());
        route("/f/", new PromotionHandler());
        route("/news/", new NewsHandler());
        route("/cds/1x1.png", new CdsPixel());
    }

    private void route(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            record(exchange);
            try {
                handler.handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    /**
     * Starts the server once; later calls give the running one.
     */
    public static synchronized StudioServer start() throws IOException {
        if (running == null) {
            StudioServer studio = new StudioServer();
            studio.server.start();
            running = studio;
        }
        return running;
    }

    /**
     * Stops the running server, if any; its port is free afterwards.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /**
     * The paths and queries of the requests received so far that start with the given path.
     */
    public synchronized List<String> requests(String pathPrefix) {
        List<String> found = new ArrayList<>();
        for (String request : requests) {
            if (request.startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    private synchronized void record(HttpExchange exchange) {
        String request = exchange.getRequestURI().toString();
        requests.add(request);
        System.out.println("[studio server] " + exchange.getRequestMethod() + " " + request);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
