/*
 * Part of the studio server stand-in: "/f/<appKey>/<language>[/<udid>]/?bundleID=...&platform=..." is
 * the app-promotion ping; the server records it (as it does every request) and answers 200.
 */
package studioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class PromotionHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StudioServer.send(exchange, 200, "text/plain", new byte[0]);
    }
}
