/*
 * Weather response that adds the list of daily forecasts to the base Reference, Code and Message
 * fields.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.WeatherForecastsEntity;

import java.util.List;

public class DailyForecastsBean extends BaseWeatherBean {
    public List<WeatherForecastsEntity> DailyForecasts;
}
