/*
 * Serializable, Keepable e-book record. Its string id is the primary key, stored in the column
 * beanID, and every other field, including rating and publishingYear, is kept as text.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;

public class EBooksBean implements Serializable, Keepable {
    @PrimaryKey(column = "beanID")
    public String id;

    public String excerpt;

    public String title;
    public String language;
    public String url;
    public String isbn;
    public String genre;
    public String image;
    public String author;
    public String country;
    public String rating;
    public String publisher;
    public String publishingYear;

}
