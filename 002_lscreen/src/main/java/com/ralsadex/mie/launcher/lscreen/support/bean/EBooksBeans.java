/*
 * Paged e-book response: data holds the book list and the ntof value, which getOffset reports
 * through OffsetResult.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetResult;

import java.io.Serializable;
import java.util.List;

public class EBooksBeans extends BaseBean implements Serializable, OffsetResult {
    public static class Data {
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

        private List<EBooksBean> ebooks;

        public List<EBooksBean> getEBooks() {
            return ebooks;
        }

        public void setEbooks(List<EBooksBean> ebooks) {
            this.ebooks = ebooks;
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
        // A missing data block gives offset 0.
        return data != null ? data.ntof : 0;
    }

}
