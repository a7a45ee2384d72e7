package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;
import android.net.Uri;

import com.ralsadex.mie.launcher.lscreen.utils.IntentUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

/**
 * Opens the AccuWeather forecast page of a city in the browser.
 */
public class WeatherIntenter {

    /**
     * @param day 1 = today, 2..5 = the following days
     */
    public static void startWeatherIntent(int day, String cityName, String cityKey, Context context) {
        String url = "https://www.accuweather.com/en/us/" + Uri.encode(cityName == null ? "city" : cityName.toLowerCase())
                + "/" + cityKey + "/daily-weather-forecast/" + cityKey + "?day=" + day;
        try {
            IntentUtil.openUrlByBrower(url, context);
        } catch (Exception e) {
            Logger.printExc(WeatherIntenter.class, e);
        }
    }
}
