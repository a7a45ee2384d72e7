/*
 * Paged wallpaper response: data holds the wallpaper list, a long batchid, and the ntof value that
 * getOffset reports through OffsetResult.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetResult;

import java.util.List;

public class WallpaperBeans extends BaseBean implements OffsetResult {
    public static class Data {

        private long batchid;

        private int ntof;

        private List<WallpaperBean> wallpapers;

        public long getBatchid() {
            return batchid;
        }

        public void setBatchid(long batchid) {
            this.batchid = batchid;
        }

        public int getNtof() {
            return ntof;
        }

        public void setNtof(int ntof) {
            this.ntof = ntof;
        }

        public List<WallpaperBean> getWallpapers() {
            return wallpapers;
        }

        public void setWallpapers(List<WallpaperBean> wallpapers) {
            this.wallpapers = wallpapers;
        }

        @Override
        public String toString() {
            // Prints ntof, the list and batchid, so the outer toString shows all three.
            return "Data [ntof=" + ntof + ", wallpapers=" + wallpapers + ", batchid=" + batchid
                    + "]";
        }
    }

    private Data data;

    @Override
    public String toString() {
        return "WallpaperBeans [data=" + data + "]";
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int getOffset() {
        // A missing data block gives offset 0; otherwise the result is the ntof that came with
        // this page.
        return data != null ? data.getNtof() : 0;
    }
}
