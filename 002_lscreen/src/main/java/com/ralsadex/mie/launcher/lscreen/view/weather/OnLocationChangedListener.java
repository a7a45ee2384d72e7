package com.ralsadex.mie.launcher.lscreen.view.weather;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;

/**
 * Receives location request and city lookup events from an IWeatherLocation it was added to with
 * addListener.
 */
public interface OnLocationChangedListener {

    /**
     * 定位请求提交
     */
    void onLocationStart();
    /**
     * 定位请求超时
     */
    void onTimeout();
    /**
     * 定位请求停止
     */
    void onLocationStop();

    /**
     * 城市信息加载
     */
    void onCityLoadStart();
    /**
     * 城市信息加载成功
     * @param entity 城市信息
     */
    void onCityLoadSuccess(SearchCityEntity entity);
    /**
     * 城市信息加载失败
     * @param failCode 错误代码
     */
    void onCityLoadFaild(int failCode);

}
