/*
 * Stands in for the left screen's store server, http://global-store.example/ostore-api/api/ (ZoneConfig):
 * the load strategy POST load/miescreen (the remote switch: whether the launcher shows the left screen) and
 * the plug-in update POST screen1update, from the data set server/global-store.example/lscreen.json. "load"
 * is the switch; "update", when it names an APK of the data set ({versionCode, versionName, apkName}),
 * is offered to a plug-in older than it and served under download/; otherwise there is nothing newer. The build
 * packages one such APK, LScreen-101.apk (stubs/src/update), not signed by the plug-in's maker.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class GlobalStoreHandler extends StubHandler {

    static final String BASE = "/ostore-api/api/";

    private static Integer sLoad;

    private static JsonObject sUpdate;

    private JsonObject data;

    GlobalStoreHandler() {
        super("global-store.example", BASE);
    }

    /** The server's switch set by its operator (the runner's poll command), in place of the data set's "load". */
    public static void setLoad(int load) {
        sLoad = load;
    }

    /** The update the server's operator publishes, in place of the data set's "update". */
    public static void setUpdate(int versionCode, String versionName, String apkName) {
        JsonObject update = new JsonObject();
        update.addProperty("versionCode", versionCode);
        update.addProperty("versionName", versionName);
        update.addProperty("apkName", apkName);
        sUpdate = update;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (data == null) {
                data = JsonParser.parseString(data("global-store.example/lscreen.json")).getAsJsonObject();
            }
        }
        Map<String, String> params = params(exchange);
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        if (path.equals("load/miescreen")) {
            JsonObject load = new JsonObject();
            load.addProperty("load", sLoad != null ? sLoad : data.get("load").getAsInt());
            JsonObject reply = new JsonObject();
            reply.addProperty("compress", 0);
            reply.addProperty("msg", "ok");
            reply.addProperty("status", "0");
            reply.add("data", load);
            replyJson(exchange, 200, reply);
        } else if (path.equals("screen1update")) {
            replyJson(exchange, 200, update(params));
        } else if (path.startsWith("download/") && update(params).has("data")) {
            replyFile(exchange, "global-store.example/" + path.substring("download/".length()),
                    "application/vnd.android.package-archive");
        } else {
            replyText(exchange, 404, "no such path " + path);
        }
    }

    /** The data set's APK when it is newer than the plug-in asking (inner_version_code); any download asks none. */
    private JsonObject update(Map<String, String> params) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("msg", "ok");
        JsonElement update = sUpdate != null ? sUpdate : data.get("update");
        String asked = params.get("inner_version_code");
        if (update != null && update.isJsonObject() && (asked == null
                || update.getAsJsonObject().get("versionCode").getAsInt() > Integer.parseInt(asked))) {
            JsonObject apk = update.getAsJsonObject().deepCopy();
            String name = apk.get("apkName").getAsString();
            apk.addProperty("downloadUrl", "http://global-store.example" + BASE + "download/" + name);
            apk.addProperty("forceUpdate", 0);
            apk.addProperty("size", 0);
            reply.add("data", apk);
        }
        return reply;
    }
}
