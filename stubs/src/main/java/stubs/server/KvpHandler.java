/*
 * Stands in for the launcher's configuration server, GET https://api.launcher.example/launcher-api/api/kvp
 * (ServiceConfigurationRequest, 'key' naming the value asked for, none for all). Answers
 * {"status":"0","data":...} where data is {"configuration":[{key,value}]} from the data file
 * server/api.launcher.example/kvp.json, encrypted with ReplyCipher; read at each request.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class KvpHandler extends StubHandler {

    KvpHandler() {
        super("api.launcher.example", "/launcher-api/api/kvp");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            replyText(exchange, 405, "GET only");
            return;
        }
        String key = params(exchange).get("key");
        JsonArray configuration = new JsonArray();
        for (JsonElement element : JsonParser.parseString(data("api.launcher.example/kvp.json")).getAsJsonObject()
                .getAsJsonArray("configuration")) {
            if (key == null || key.equals(element.getAsJsonObject().get("key").getAsString())) {
                configuration.add(element);
            }
        }
        JsonObject body = new JsonObject();
        body.add("configuration", configuration);
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("status", "0");
        reply.put("data", ReplyCipher.encrypt(body.toString()));
        replyJson(exchange, 200, reply);
    }
}
