/*
 * Part of the studio server stand-in: the CDS collector's endpoint, GET /cds/1x1.png?<event pairs>.
 * Each hit is one analytics event in its query (recorded and printed by StudioServer); the answer
 * is 200 with a transparent 1x1 PNG, as a tracking pixel is.
 */
package studioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class CdsPixel implements HttpHandler {
    private final byte[] pixel;

    CdsPixel() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", png);
        pixel = png.toByteArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StudioServer.send(exchange, 200, "image/png", pixel);
    }
}
