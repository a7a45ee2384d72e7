/*
 * Search response whose data carries a single url; toString prints the nested Data with the url in
 * quotes.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

public class SearchBean extends BaseBean {
    public Data data;

    @Override
    public String toString() {
        return "SearchBean{" +
                "data=" + data +
                '}';
    }

    public static class Data {
        public String url;

        @Override
        public String toString() {
            return "Data{" +
                    "url='" + url + '\'' +
                    '}';
        }
    }
}
