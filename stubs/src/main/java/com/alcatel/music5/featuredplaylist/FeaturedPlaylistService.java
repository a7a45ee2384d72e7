// Stand-in for the music app's (com.alcatel.music5) featured-playlist service, which the left screen binds to.
// Answers from the data set music5/featured_playlists.json: whether the feature is on and the user logged in, and
// the "recommend" or "latest" playlists from 'offset', 'count' of them, with the next offset (ntof, -1 at the end).
// The runner and tests register its binder with Robolectric for the service's component.
package com.alcatel.music5.featuredplaylist;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FeaturedPlaylistService extends Service {

    private final JsonObject data;

    public FeaturedPlaylistService() {
        try (InputStream in = FeaturedPlaylistService.class.getResourceAsStream("/music5/featured_playlists.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IFeaturedPlaylistService.Stub() {
            @Override
            public boolean isFunctionOn() {
                return data.get("functionOn").getAsBoolean();
            }

            @Override
            public boolean isUserLogin() {
                return data.get("userLogin").getAsBoolean();
            }

            @Override
            public String getPlaylistsJSONObject(String path, String playlistId, int offset, int count,
                    String language) {
                JsonArray all = data.has(path) ? data.getAsJsonArray(path) : new JsonArray();
                int from = Math.max(0, offset);
                int to = Math.min(all.size(), from + count);
                JsonObject page = new JsonObject();
                JsonArray playlists = new JsonArray();
                for (int i = from; i < to; i++) {
                    playlists.add(all.get(i));
                }
                page.addProperty("ntof", to < all.size() ? to : -1);
                page.add("playlists", playlists);
                JsonObject reply = new JsonObject();
                if ("latest".equals(path)) {
                    JsonObject latest = new JsonObject();
                    latest.add("latest", page);
                    reply.add("data", latest);
                } else {
                    reply.add("data", page);
                }
                return reply.toString();
            }
        };
    }
}
