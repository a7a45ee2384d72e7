package com.ralsadex.launcherpro.sort;

import android.content.ComponentName;

/**
 * The cell an app gets on its screen.
 */
public class ComponentSort {
    private ComponentName componentName;
    private int cellX;
    private int cellY;

    public ComponentSort(ComponentName componentName, int cellX, int cellY) {
        this.componentName = componentName;
        this.cellX = cellX;
        this.cellY = cellY;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public int getCellX() {
        return cellX;
    }

    public int getCellY() {
        return cellY;
    }
}
