/*
 * Stands in for the hosts that serve files named in the left screen's data: the images on img.example
 * (news, app icons, wallpapers, book covers, playlist pictures: plain PNGs, one colour each) and the
 * app center's APKs on store.example. Answers a GET with the file server/<host><path> it ships, 404 if
 * there is none.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class FileHandler extends StubHandler {

    FileHandler(String host) {
        super(host, "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        replyFile(exchange, host + path, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
    }
}
