/*
 * Part of the studio server stand-in: "/news/<appKey>/<language>[/<udid>]/?bundleID=...&platform=..."
 * answers the asking app's current news item from news.json, with its link for the asking platform,
 * or 204 when there is none.
 */
package studioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class NewsHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = MoreGamesHandler.query(exchange);
        try {
            JSONObject item = new JSONObject(MoreGamesHandler.readData("news.json")).optJSONObject(String.valueOf(query.get("bundleID")));
            if (item == null) {
                StudioServer.send(exchange, 204, "application/json", new byte[0]);
                return;
            }
            JSONObject news = new JSONObject().put("id", item.getInt("id")).put("title", item.getString("title"))
                    .put("message", item.getString("message"))
                    .put("url", MoreGamesHandler.storeLink(item.getString("bundle_id"), query.get("platform")));
            StudioServer.send(exchange, 200, "application/json", news.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
