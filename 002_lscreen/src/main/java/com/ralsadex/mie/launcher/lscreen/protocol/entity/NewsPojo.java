/*
 * Holds a news response: status fields at the top and, under data, a list of News items plus a
 * notf integer. Each item carries a title, excerpt, link, image URL with width and height, publish
 * time as a long, source and category.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.util.List;

/**
 * 新闻实体
 *
 */
public class NewsPojo implements Keepable {

    /** 返回状态码 */
    public int status;

    /** 提示信息 */
    public String msg;

    /** 是否压缩 0不压缩  */
    public int compress;

    public Data data;

    public static class Data {

        public List<News> news;

        /** 最新消息时间 */
        public int notf;

    }

    /**
     * 新闻实体
     */
    public static class News {

        public String title; // 新闻标题
        public String excerpt; // 新闻正文摘要
        public String url;
        public String imgUrl; // 图片路径
        public long publishTime; // 发布时间
        public String source; // 来源
        public String category; // 栏目
        public int imgWidth; // 图片宽
        public int imgHeight; // 图片高

    }
}
