package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.util.List;

public class NewsBeans extends BaseBean {

    private static final long serialVersionUID = -4006785183466218393L;

    public static class Data {

        private List<NewsBean> news;

        public List<NewsBean> getNews() {
            return news;
        }

        public void setNews(List<NewsBean> news) {
            this.news = news;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
