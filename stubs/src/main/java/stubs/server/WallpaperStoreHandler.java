/*
 * Stands in for the theme store's wallpaper API, https://themestore.example/tw-api/api/wallpapers (TWNetworkApi;
 * the code has no URL of its own, so the path is ours). Answers from the data set
 * server/themestore.example/wallpapers.json and the plain images beside it: the list of wallpapers, one
 * wallpaper by id (its image URLs and the MD5 of its file), and each image file (with byte ranges, so a
 * download can go on where it stopped).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

class WallpaperStoreHandler extends StubHandler {

    static final String HOST = "themestore.example";
    static final String BASE = "/tw-api/api/wallpapers";
    private static final String DATA = "themestore.example/";

    private JsonArray wallpapers;

    WallpaperStoreHandler() {
        super(HOST, BASE);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (wallpapers == null) {
                wallpapers = JsonParser.parseString(data(DATA + "wallpapers.json")).getAsJsonObject()
                        .getAsJsonArray("wallpapers");
            }
        }
        String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/");
        // "" (the list), "/<id>" (one wallpaper), "/<id>/image" (its file)
        if (path.length <= 1) {
            JsonArray list = new JsonArray();
            for (JsonElement wallpaper : wallpapers) {
                list.add(describe(wallpaper.getAsJsonObject()));
            }
            replyJson(exchange, 200, reply(list));
            return;
        }
        JsonObject wallpaper = find(path[1]);
        if (wallpaper == null) {
            replyJson(exchange, 404, reply(null));
        } else if (path.length == 2) {
            replyJson(exchange, 200, reply(describe(wallpaper)));
        } else if (path.length == 3 && path[2].equals("image")) {
            replyFile(exchange, image(wallpaper));
        } else {
            replyText(exchange, 404, "no such path");
        }
    }

    private JsonObject find(String id) {
        for (JsonElement wallpaper : wallpapers) {
            if (wallpaper.getAsJsonObject().get("wallpaperId").getAsString().equals(id)) {
                return wallpaper.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject reply(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", data == null ? 1 : 0);
        reply.add("data", data);
        return reply;
    }

    private JsonObject describe(JsonObject wallpaper) throws IOException {
        String id = wallpaper.get("wallpaperId").getAsString();
        String url = "https://" + HOST + BASE + "/" + id + "/image";
        JsonObject result = new JsonObject();
        result.addProperty("wallpaperId", id);
        result.addProperty("author", wallpaper.get("author").getAsString());
        result.addProperty("classification", wallpaper.get("classification").getAsString());
        result.addProperty("thumbnailUrl", url);
        result.addProperty("previewUrl", url);
        result.addProperty("downloadUri", url);
        result.addProperty("md5", md5(image(wallpaper)));
        return result;
    }

    private static byte[] image(JsonObject wallpaper) throws IOException {
        byte[] bytes = bytes(DATA + wallpaper.get("file").getAsString());
        if (bytes == null) {
            throw new IOException("no image for " + wallpaper);
        }
        return bytes;
    }

    /** The file, or its part from the "Range: bytes=N-" start the request asks for. */
    private static void replyFile(HttpExchange exchange, byte[] bytes) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, bytes.length - start);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes, start, bytes.length - start);
        out.close();
    }
}
