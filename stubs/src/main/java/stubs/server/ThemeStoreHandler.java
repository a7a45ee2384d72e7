/*
 * Stands in for the theme store's server, http://themestore.example/ (TWNetworkApi; paths chosen there, the code
 * has none), under api/theme/. Answers from the data set server/themestore.example/themes.json and the theme packages the build
 * makes beside it: details?id= gives a theme's details (its file's size and MD5 read from the file),
 * files/<file> the theme package (from a Range's start; sent at the data's bytesPerSecond, and the first
 * transfer that reaches the data's breakOnceAt share of the file is broken off there), files/<file>/<preview>
 * a preview image from the package's assets.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ThemeStoreHandler extends StubHandler {

    static final String HOST = "themestore.example";
    private static final String FILES = "/api/theme/files/";

    private JsonObject data;
    private boolean broken;

    ThemeStoreHandler() {
        super(HOST, "/api/theme/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (data == null) {
                data = JsonParser.parseString(data(HOST + "/themes.json")).getAsJsonObject();
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/theme/details")) {
            JsonObject theme = theme(params(exchange).get("id"));
            if (theme == null) {
                replyText(exchange, 404, "no theme " + params(exchange).get("id"));
            } else {
                replyJson(exchange, 200, details(theme));
            }
        } else if (path.startsWith(FILES)) {
            String name = path.substring(FILES.length());
            int slash = name.indexOf('/');
            byte[] file = file(slash < 0 ? name : name.substring(0, slash));
            if (file == null) {
                replyText(exchange, 404, "no file " + name);
            } else if (slash < 0) {
                sendFile(exchange, file);
            } else {
                byte[] entry = entry(file, "assets/" + name.substring(slash + 1));
                if (entry == null) {
                    replyText(exchange, 404, "no entry " + name);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    exchange.sendResponseHeaders(200, entry.length);
                    exchange.getResponseBody().write(entry);
                }
            }
        } else {
            replyText(exchange, 404, "no stand-in for " + HOST + path);
        }
    }

    private JsonObject theme(String id) {
        for (JsonElement theme : data.getAsJsonArray("themes")) {
            if (theme.getAsJsonObject().get("id").getAsString().equals(id)) {
                return theme.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject details(JsonObject theme) throws IOException {
        String fileName = theme.get("file").getAsString();
        byte[] file = file(fileName);
        String fileUrl = "http://" + HOST + FILES + fileName;
        JsonObject details = new JsonObject();
        for (String key : new String[] {"id", "packageName", "title", "author", "versionName", "version", "description"}) {
            details.add(key, theme.get(key));
        }
        StringBuilder previews = new StringBuilder();
        for (JsonElement preview : theme.getAsJsonArray("previews")) {
            previews.append(previews.length() == 0 ? "" : ";").append(fileUrl).append('/').append(preview.getAsString());
        }
        details.addProperty("previewUris", previews.toString());
        details.addProperty("downloadUri", fileUrl);
        details.addProperty("size", file.length);
        details.addProperty("md5", md5(file));
        return details;
    }

    private static byte[] file(String name) throws IOException {
        return name.endsWith(".json") ? null : bytes(HOST + "/" + name);
    }

    private static byte[] entry(byte[] zip, String name) throws IOException {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            if (entry.getName().equals(name)) {
                return in.readAllBytes();
            }
        }
        return null;
    }

    /** The file from the Range's start, at the data's pace; breaks off once where the data says. */
    private void sendFile(HttpExchange exchange, byte[] file) throws IOException {
        JsonObject files = data.getAsJsonObject("files");
        int rate = files.get("bytesPerSecond").getAsInt();
        int breakAt = (int) (file.length * files.get("breakOnceAt").getAsDouble());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
        OutputStream out = exchange.getResponseBody();
        int chunk = Math.max(1, rate / 10);
        for (int i = from; i < file.length; i += chunk) {
            int end = Math.min(file.length, i + chunk);
            synchronized (this) {
                if (!broken && i < breakAt && end >= breakAt) {
                    broken = true;
                    out.write(file, i, breakAt - i);
                    out.flush();
                    throw new IOException("broken off at " + breakAt + " of " + file.length);
                }
            }
            out.write(file, i, end - i);
            out.flush();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        out.close();
    }
}
