/*
 * Keepable record of one read news item, keyed by a long id that the sqlite layer stores as the
 * primary key column id; the no-argument constructor leaves id at 0.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

public class NewsHaveReadBean implements Keepable {

    public NewsHaveReadBean(long id) {
        super();
        this.id = id;
    }

    public NewsHaveReadBean() {
        super();
    }

    @PrimaryKey(column = "id")
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
