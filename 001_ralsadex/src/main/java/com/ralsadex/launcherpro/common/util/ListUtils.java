package com.ralsadex.launcherpro.common.util;

import com.ralsadex.launcherpro.model.info.AppInfo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtils {
    public static final int SORT_BY_INSTALL_TIME = 1;

    public static final int SORT_ORDER_DESC = 1;

    /**
     * Sorts in place by title or by install time; sortOrder 1 reverses it.
     */
    public static void sortApps(List<AppInfo> apps, int sortBy, int sortOrder) {
        Comparator<AppInfo> comparator;
        if (sortBy == SORT_BY_INSTALL_TIME) {
            comparator = new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo lhs, AppInfo rhs) {
                    return Long.compare(lhs.getInstallTime(), rhs.getInstallTime());
                }
            };
        } else {
            final Collator collator = Collator.getInstance();
            comparator = new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo lhs, AppInfo rhs) {
                    return collator.compare(lhs.getTitle(), rhs.getTitle());
                }
            };
        }
        if (sortOrder == SORT_ORDER_DESC) {
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(apps, comparator);
    }
}
