/*
 * Stands in for the launcher's update server on api.launcher.example (the settings' BuildConfig.UPGRADE_URL,
 * asked by com.ralsadex.update.UpdateInfoProvider): GET /launcher-api/api/upgrade?pkg=..&version_code=..
 * answers {"status":"0","data":{versionCode,versionName,description,downloadUrl,md5}} from
 * server/api.launcher.example/upgrade.json when that version is newer than the asking one and the package is
 * the same, else {"status":"0","data":null}; without version_code {"status":"1"} and 400. The download URL's
 * path, /launcher-api/api/upgrade/apk/<file>, serves server/api.launcher.example/<file>.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class UpgradeHandler extends StubHandler {

    private static final String APK_PATH = "/launcher-api/api/upgrade/apk/";

    UpgradeHandler() {
        super("api.launcher.example", "/launcher-api/api/upgrade");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(APK_PATH)) {
            replyFile(exchange, "api.launcher.example/" + path.substring(APK_PATH.length()),
                    "application/vnd.android.package-archive");
            return;
        }
        Map<String, String> params = params(exchange);
        Map<String, Object> reply = new HashMap<String, Object>();
        int asking;
        try {
            asking = Integer.parseInt(params.get("version_code"));
        } catch (NumberFormatException e) {
            reply.put("status", "1");
            reply.put("msg", "version_code is missing");
            replyJson(exchange, 400, reply);
            return;
        }
        JsonObject latest = new Gson().fromJson(data("api.launcher.example/upgrade.json"), JsonObject.class);
        boolean newer = latest.get("versionCode").getAsInt() > asking
                && latest.get("pkg").getAsString().equals(params.get("pkg"));
        reply.put("status", "0");
        reply.put("data", newer ? latest : null);
        replyJson(exchange, 200, reply);
    }
}
