/*
 * Stands in for the feedback server, POST https://feedback-api.example/api/set/feedback (sent by
 * LauncherActivity.postFeedbackRequest with NetworkParams.buildParams) and the settings' feedback,
 * POST https://api.launcher.example/launcher-api/api/set/feedback (settings.feedback.FeedbackActivity). Keeps every feedback it receives
 * and answers {"status":"0","data":{"id":..,"count":..}}: the feedback's number and how many were sent
 * with the same content; a feedback without content gets 400.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FeedbackHandler extends StubHandler {

    private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();

    FeedbackHandler() {
        this("feedback-api.example", "/api/set/feedback");
    }

    FeedbackHandler(String host, String path) {
        super(host, path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            replyText(exchange, 405, "POST only");
            return;
        }
        Map<String, String> feedback = params(exchange);
        String content = feedback.get("content");
        if (content == null || content.isEmpty()) {
            Map<String, Object> error = new HashMap<String, Object>();
            error.put("status", "1");
            error.put("msg", "content is empty");
            replyJson(exchange, 400, error);
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        synchronized (feedbacks) {
            feedbacks.add(feedback);
            int count = 0;
            for (Map<String, String> sent : feedbacks) {
                if (content.equals(sent.get("content"))) {
                    count++;
                }
            }
            data.put("id", feedbacks.size());
            data.put("count", count);
        }
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("status", "0");
        reply.put("data", data);
        replyJson(exchange, 200, reply);
    }
}
