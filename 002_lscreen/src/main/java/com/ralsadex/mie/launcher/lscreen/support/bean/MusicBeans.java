package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.util.List;

public class MusicBeans extends BaseBean {

    private static final long serialVersionUID = 6903567001628305457L;

    public static class Data {

        private List<MusicBean> musicList;

        public List<MusicBean> getMusicList() {
            return musicList;
        }

        public void setMusicList(List<MusicBean> musicList) {
            this.musicList = musicList;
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
