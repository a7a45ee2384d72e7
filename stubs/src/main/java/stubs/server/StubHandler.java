/*
 * Stands in for one host/path group of the servers the code calls (see StubServer.HANDLERS): the base of
 * each handler, with the request and reply helpers they share.
 */
package stubs.server;

import com.google.gson.Gson;
import com.ralsadex.framework.crypt.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class StubHandler implements HttpHandler {

    private static final Gson GSON = new Gson();

    final String host;
    final String path;

    /**
     * @param host the host name the code calls
     * @param path the path, or the start of the paths, this handler answers on that host
     */
    protected StubHandler(String host, String path) {
        this.host = host;
        this.path = path;
    }

    boolean serves(String host, String path) {
        return this.host.equals(host) && path.startsWith(this.path);
    }

    /** The query parameters and, for a form POST, the form fields. */
    protected static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        addParams(params, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addParams(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void addParams(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A file of the data set shipped under stubs/src/main/resources/server/, e.g. "api-1.example/lscreen.json". */
    protected static String data(String name) throws IOException {
        byte[] bytes = bytes(name);
        if (bytes == null) {
            throw new IOException("no data file " + name);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** A file of that data set as it is, or null when it has none. */
    static byte[] bytes(String name) throws IOException {
        InputStream in = StubHandler.class.getResourceAsStream("/server/" + name);
        if (in == null) {
            return null;
        }
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /** The file server/<name> of the data set, sent as the given type, or 404 when it has none. */
    protected static void replyFile(HttpExchange exchange, String name, String type) throws IOException {
        byte[] bytes = name.contains("..") ? null : bytes(name);
        if (bytes == null) {
            replyText(exchange, 404, "no file " + name);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The MD5 of the bytes, in lower-case hex. */
    static String md5(byte[] bytes) {
        return String.format("%032x", new BigInteger(1, MD5.encode(bytes)));
    }

    protected static void replyJson(HttpExchange exchange, int code, Object body) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", GSON.toJson(body));
    }

    protected static void replyText(HttpExchange exchange, int code, String body) throws IOException {
        reply(exchange, code, "text/plain; charset=utf-8", body);
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
