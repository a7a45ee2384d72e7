/*
 * Mix-music response whose playlists and offset sit directly on data, one level higher than in the
 * latest variant. Reads give -1 or null when data is missing, and writes create data first through
 * checkData.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.util.List;

public class MixMusicRecommentBean extends IMixBeans {
    private DataContent data;

    @Override
    public boolean isLoginChanged() {
        // False when data is missing, otherwise the flag carried in data.
        return data != null && data.isLoginChanged();
    }

    @Override
    public int getOffset() {
        // A missing data block gives -1; a present one gives its ntof, which stays -1 until it is
        // set.
        return data != null ? data.getNtof() : -1;
    }

    @Override
    public List<MixPlaylistsEntity> getMixDatas() {
        return data != null && data.getPlaylists() != null ? data.getPlaylists() : null;
    }

    private void checkData() {
        // Only data needs creating here, because playlists and ntof have no nested level.
        if (data == null) {
            data = new DataContent();
        }
    }

    @Override
    public void setMixDatas(List<MixPlaylistsEntity> mixDatas) {
        checkData();
        data.setPlaylists(mixDatas);
    }

    @Override
    public void setOffset(int offset) {
        checkData();
        data.setNtof(offset);
    }


    public static class DataContent {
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

        private boolean isLoginChanged;

        public boolean isLoginChanged() {
            return isLoginChanged;
        }

        public void setIsLoginChanged(boolean isLoginChanged) {
            this.isLoginChanged = isLoginChanged;
        }

        /**
         * The default of -1 matches what getOffset returns when data is missing.
         */
        private int ntof = -1;
        private List<MixPlaylistsEntity> playlists;
    }

    public void setData(DataContent data) {
        this.data = data;
    }

    public DataContent getData() {
        return data;
    }
}
