/*
 * Mix-music response whose playlists and offset sit two levels down, in data.latest. The getters
 * return -1 or null when any level is missing. The setters first build the missing levels through
 * checkData, so they do not fail on an empty bean.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.util.List;

public class MixMusicLatestBean extends IMixBeans {
    private DataContent data;

    @Override
    public boolean isLoginChanged() {
        return data != null && data.isLoginChanged();
    }

    @Override
    public int getOffset() {
        // For example, no data, or data without latest, gives -1, the same value a fresh
        // LatestEntity holds as its default ntof.
        return data != null && data.getLatest() != null ? data.getLatest().getNtof() : -1;
    }

    @Override
    public List<MixPlaylistsEntity> getMixDatas() {
        // Null comes back when data, latest or the playlist list is absent.
        return data != null && data.getLatest() != null && data.getLatest().getPlaylists() != null
               ? data.getLatest().getPlaylists() : null;
    }

    /**
     * Creates data when it is null and an empty latest when latest is missing; existing values are kept as they are.
     */
    private void checkData() {
        if (data == null) {
            data = new DataContent();
        }
        if (data.getLatest() == null) {
            data.setLatest(new DataContent.LatestEntity());
        }
    }

    @Override
    public void setMixDatas(List<MixPlaylistsEntity> mixDatas) {
        checkData();
        // checkData must run first; without it data or latest could be null here.
        data.getLatest().setPlaylists(mixDatas);
    }

    @Override
    public void setOffset(int offset) {
        checkData();
        // Setting the offset on an empty bean creates data and latest, so getOffset then returns
        // this value instead of -1.
        data.getLatest().setNtof(offset);
    }

    public static class DataContent {
        public void setLatest(LatestEntity latest) {
            this.latest = latest;
        }

        public LatestEntity getLatest() {
            return latest;
        }

        private LatestEntity latest;


        /**
         * The login flag is kept on data, not on latest; isLoginChanged reports false when data is
         * missing.
         */
        private boolean isLoginChanged;

        public boolean isLoginChanged() {
            return isLoginChanged;
        }

        public void setIsLoginChanged(boolean isLoginChanged) {
            this.isLoginChanged = isLoginChanged;
        }

        public static class LatestEntity { // latest 字段
            public void setNtof(int ntof) {
                this.ntof = ntof;
            }

            public void setPlaylists(List<MixPlaylistsEntity> playlists) {
                this.playlists = playlists;
            }

            public int getNtof() {
                return ntof;
            }

            public List<MixPlaylistsEntity> getPlaylists() {
                return playlists;
            }

            /**
             * Starts at -1, the same value getOffset returns when latest is absent.
             */
            private int ntof = -1;
            private List<MixPlaylistsEntity> playlists;
        }
    }

    public void setData(DataContent data) {
        this.data = data;
    }

    public DataContent getData() {
        return data;
    }
}
