package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.List;

/**
 * One playlist as the music app sends it (Deezer-style JSON), also stored as a database row keyed
 * by id.
 */
public class MixPlaylistsEntity implements Serializable, Keepable {

    private static final long serialVersionUID = 7437287683931716602L;

    public static class Creator implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Track implements Serializable {

        private long id;

        public long getId() {
            return id;
        }
    }

    public static class Tracks implements Serializable {

        private List<Track> data;

        public List<Track> getData() {
            return data;
        }
    }

    @PrimaryKey(column = "id")
    private String id;

    private String title;

    private String picture_medium;

    private Creator creator;

    private Tracks tracks;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture_medium() {
        return picture_medium;
    }

    public Creator getCreator() {
        return creator;
    }

    public Tracks getTracks() {
        return tracks;
    }
}
