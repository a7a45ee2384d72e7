package com.ralsadex.launcherpro.sort;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays the launchable apps out on the default screens: sorted by component, then row by row over
 * 4x4 screens, so screen index n holds the apps 16n to 16n+15.
 */
public class ComponentSorter {
    private static final int CELL_COUNT_X = 4;
    private static final int CELL_COUNT_Y = 4;

    private static ComponentSorter instance;

    public static synchronized ComponentSorter getInstance() {
        if (instance == null) {
            instance = new ComponentSorter();
        }
        return instance;
    }

    /**
     * Null when no app is left for this screen.
     */
    public List<ComponentSort> getScreenSorts(List<ResolveInfo> resolveInfos, int index) {
        List<ComponentName> components = new ArrayList<ComponentName>();
        for (ResolveInfo ri : resolveInfos) {
            components.add(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        }
        Collections.sort(components);

        final int perScreen = CELL_COUNT_X * CELL_COUNT_Y;
        final int start = index * perScreen;
        if (start >= components.size()) {
            return null;
        }
        final int end = Math.min(start + perScreen, components.size());
        List<ComponentSort> sorts = new ArrayList<ComponentSort>();
        for (int i = start; i < end; i++) {
            int cell = i - start;
            sorts.add(new ComponentSort(components.get(i), cell % CELL_COUNT_X, cell / CELL_COUNT_X));
        }
        return sorts;
    }
}
