/*
 * Part of the studio server stand-in: "/more/<title>/<language>[/<udid>]/?...&bundleID=...&platform=..."
 * answers the catalog of the studio's other apps from catalog.json, leaving out the asking app, each
 * with its store link for the asking platform. With v=2 it is the JSON that MoreGames reads, else an
 * HTML page of the same apps. "/more/images/<file>.png" serves the placeholder images beside it.
 */
package studioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

class MoreGamesHandler implements HttpHandler {
    static final String DATA_DIR = "stubs/studioserver/";
    static final String IMAGES = StudioServer.BASE_URL + "/more/images/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png")) {
            File image = new File(DATA_DIR + path.substring(path.lastIndexOf('/') + 1));
            if (image.isFile()) {
                StudioServer.send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                StudioServer.send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        Map<String, String> query = query(exchange);
        try {
            JSONObject catalog = new JSONObject(readData("catalog.json"));
            JSONArray apps = new JSONArray();
            JSONArray all = catalog.getJSONArray("apps");
            for (int i = 0; i < all.length(); i++) {
                JSONObject app = all.getJSONObject(i);
                if (!app.getString("bundle_id").equals(query.get("bundleID"))) {
                    apps.put(new JSONObject().put("id", app.getInt("id")).put("name", app.getString("name"))
                            .put("url", storeLink(app.getString("bundle_id"), query.get("platform")))
                            .put("url_scheme", app.getString("url_scheme")).put("bundle_id", app.getString("bundle_id"))
                            .put("click_callback", "").put("icon", IMAGES + app.getString("icon")));
                }
            }
            if ("2".equals(query.get("v"))) {
                JSONObject answer = new JSONObject().put("btn_img", IMAGES + catalog.getString("btn_img"))
                        .put("default_app_icon", IMAGES + catalog.getString("default_app_icon"))
                        .put("secondary_btn_img", IMAGES + catalog.getString("secondary_btn_img")).put("apps", apps);
                StudioServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>More games</title></head><body><h1>More games</h1>");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                page.append("<p><a href=\"").append(app.getString("url")).append("\"><img src=\"").append(app.getString("icon"))
                        .append("\" alt=\"\"> ").append(app.getString("name")).append("</a></p>");
            }
            StudioServer.send(exchange, 200, "text/html", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The app's store page for the platform: 33 Amazon, any other Google Play.
     */
    static String storeLink(String bundleId, String platform) {
        return "33".equals(platform) ? "http://www.amazon.com/gp/mas/dl/android?p=" + bundleId : "market://details?id=" + bundleId;
    }

    static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA_DIR + name).toPath()), StandardCharsets.UTF_8);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
