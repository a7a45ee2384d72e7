/*
 * Paged app-center response: data holds the app list and the ntof value, which getOffset reports
 * through OffsetResult.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetResult;

import java.util.List;

public class AppCenterBeans extends BaseBean implements OffsetResult {

    private static final long serialVersionUID = -1648019204754009100L;

    public static class Data {
        private List<AppCenterBean> apps;

        /**
         * getOffset reads this field directly rather than through getNtof.
         */
        private int ntof;

        public int getNtof() {
            return ntof;
        }

        public void setNtof(int ntof) {
            this.ntof = ntof;
        }

        public List<AppCenterBean> getApps() {
            return apps;
        }

        public void seApps(List<AppCenterBean> apps) {
            this.apps = apps;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int getOffset() {
        // A missing data block gives offset 0 instead of an exception.
        return data != null ? data.ntof : 0;
    }

}
