/*
 * Base for a weather panel child view. Subclasses build their view in setup and report view
 * switches, city changes and waiting-view toggles through the listener.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.view.View;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;

public abstract class AbstractWeatherChild {
    static final int VIEW_SHOW_WEATHER = 0x70002;
    static final int VIEW_SEARCH_CITY = 0x70003;

    OnViewChangedListener mViewChangedListener;

    /**
     * The listener is stored before the subclass setup runs, so the subclass can already use it
     * while building its view.
     */
    public void setup(View parentView, OnViewChangedListener changedListener) {
        mViewChangedListener = changedListener;
        setup(parentView);
    }

    protected abstract void setup(View parentView);

    public abstract View getView();

    public interface OnViewChangedListener {
        void onViewChanged(int viewId);

        void onWeatherCityChanged(SearchCityEntity cityEntity, boolean isCurrentLocation);

        void ShowWaitingView();

        void dismissWaitingView();
    }
}
