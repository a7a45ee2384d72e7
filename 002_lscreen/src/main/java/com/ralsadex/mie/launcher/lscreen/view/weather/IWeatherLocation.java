/*
 * Contract for a location source that takes a context, registers OnLocationChangedListener
 * callbacks, and starts or stops location requests.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;

public interface IWeatherLocation {
    /**
     * 初始化上下文
     */
    void setInit(Context context);
    /**
     * 请求定位
     */
    void requestLocation();

    /**
     * 停止定位
     */
    void stopLocation();

    /**
     * 增加监听器
     * @param listener 定位监听器
     */
    void addListener(OnLocationChangedListener listener);


}
