/*
 * Record of one read article, keyed only by its long id, which the sqlite layer stores as the
 * primary key column id.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

public class ArticleHaveReadBean {
    
    public ArticleHaveReadBean(long id) {
        super();
        this.id = id;
    }

    public ArticleHaveReadBean() {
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
