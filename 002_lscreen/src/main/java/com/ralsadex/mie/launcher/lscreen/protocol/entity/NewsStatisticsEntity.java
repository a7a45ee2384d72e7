/*
 * Groups show and click counts by category and source under a day value; NewsStatResult holds the
 * status and message of a reply.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻统计实体
 */
public class NewsStatisticsEntity {
    public int day;
    public NewsStats data;

    public static class NewsStats {
        /**
         * This starts as an empty list, so counts can be added without a null check.
         */
        public List<NewsStat> news_stat = new ArrayList<NewsStat>();
    }

    public static class NewsStat {
        public String category;
        public String source;
        public int show_num;
        public int click_num;
    }

    public static class NewsStatResult {
        public int status;
        public String msg;
    }
}
