package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * One song of the music card, stored as a database row keyed by id; data is the song's file.
 */
public class MusicBean implements Serializable, Keepable {

    private static final long serialVersionUID = 2419370612858372861L;

    @PrimaryKey(column = "id")
    private long id;

    private String data;

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
