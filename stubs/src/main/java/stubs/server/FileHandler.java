/*
 * Stands in for the hosts that serve files named in the left screen's data: the images on img.example
 * (news, app icons, wallpapers, book covers, playlist pictures: plain PNGs, one colour each) and the
 * app center's APKs on store.example. Answers a GET with the file server/<host><path> it ships, 404 if
 * there is none.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileHandler extends StubHandler {

    FileHandler(String host) {
        super(host, "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = path.contains("..") ? null : FileHandler.class.getResourceAsStream("/server/" + host + path);
        if (in == null) {
            replyText(exchange, 404, "no file " + host + path);
            return;
        }
        byte[] bytes;
        try {
            bytes = in.readAllBytes();
        } finally {
            in.close();
        }
        exchange.getResponseHeaders().set("Content-Type",
                path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
