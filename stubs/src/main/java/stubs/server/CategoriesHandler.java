/*
 * Stands in for the app category server, POST https://api.example/app-api/api/app/categories (CategoryLoader,
 * 'packageNames' = "a, b"). Answers {"status":"0","code":0,"message":"ok","dataUrl":...} where dataUrl is the
 * list [{packageName, category, index}] of the posted packages that the data file
 * server/api.example/categories.json knows (index: the package's place in the request), encrypted with
 * ReplyCipher.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class CategoriesHandler extends StubHandler {

    CategoriesHandler() {
        super("api.example", "/app-api/api/app/categories");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            replyText(exchange, 405, "POST only");
            return;
        }
        String packageNames = params(exchange).get("packageNames");
        if (packageNames == null) {
            replyText(exchange, 400, "no packageNames");
            return;
        }
        JsonObject known = JsonParser.parseString(data("api.example/categories.json")).getAsJsonObject();
        JsonArray categories = new JsonArray();
        String[] packages = packageNames.split(",");
        for (int i = 0; i < packages.length; i++) {
            String packageName = packages[i].trim();
            if (known.has(packageName)) {
                JsonObject category = new JsonObject();
                category.addProperty("packageName", packageName);
                category.addProperty("category", known.get(packageName).getAsString());
                category.addProperty("index", i);
                categories.add(category);
            }
        }
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("status", "0");
        reply.put("code", 0);
        reply.put("message", "ok");
        reply.put("dataUrl", ReplyCipher.encrypt(categories.toString()));
        replyJson(exchange, 200, reply);
    }
}
