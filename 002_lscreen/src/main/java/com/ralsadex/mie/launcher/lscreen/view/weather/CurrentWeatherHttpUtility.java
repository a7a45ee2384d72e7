/*
 * Reads current weather from a content provider instead of the network, while still fitting the
 * IHttpUtility interface. doGet takes the locationKey parameter and scans the provider's
 * current-conditions rows for that key. It maps the first matching row into a one-element
 * CurrentWeatherForecastsEntity array. doPost and uploadFile return null, and getTemperatureUnit
 * reads the provider's unit row on its own. Both query methods catch every Throwable, log it and
 * return null, so callers must treat null as no data.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.CurrentWeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.WeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.IHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.widgets.WeatherContainer;

import java.io.File;
import java.util.Map;

public class CurrentWeatherHttpUtility implements IHttpUtility {
    /**
     * Only params is used; config, action and responseCls are ignored. Null comes back when
     * LScreenManager has no instance, the key is empty, the cursor is null, no row matches, or
     * anything throws.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T doGet(HttpConfig config, Setting action,
            Params params, final Class<T> responseCls)
            throws TaskException {
        try {
            String locationKey = params.getParameter("locationKey");
            if (LScreenManager.getInstance() != null && !TextUtils.isEmpty(locationKey)) {
                Context mContext = LScreenManager.getInstance().getContext();

                /**
                 * 根据城市ID 获取 天气信息
                 */
                Uri uri = Uri.parse("content://com.tct.provider.weatherinfo/current");

                // All rows are queried with no selection, so the match on locationKey happens in
                // the loop below.
                Cursor ca = mContext.getContentResolver().query(uri, null, null, null, null);
                if (ca != null) {
                    try {
                        final String[] colums = ca.getColumnNames();
                        Logger.sysout(new Gson().toJson(colums));
                        while (ca.moveToNext()) {
                            String cityId = ca.getString(ca.getColumnIndex("locationKey"));
                            // Rows for other cities are skipped, and the first row whose key
                            // matches ends the method.
                            if (!locationKey.equals(cityId)) {
                                continue;
                            }
                            CurrentWeatherForecastsEntity current_weather = new CurrentWeatherForecastsEntity();
                            String realfeel = ca.getString(ca.getColumnIndex("realfeel"));
                            String tempHigh = ca.getString(ca.getColumnIndex("tempHigh"));
                            String iconId = ca.getString(ca.getColumnIndex("icon"));
                            String preciptation = ca.getString(ca.getColumnIndex("preciptation"));
                            String temperature = ca.getString(ca.getColumnIndex("temp"));
                            String winspeed = ca.getString(ca.getColumnIndex("wind"));
                            // The value stays "0" only if reading the column throws. If the read
                            // succeeds but parsing fails, the raw string, possibly null, is kept.
                            String winddir = "0";
                            try {
                                winddir = ca.getString(ca.getColumnIndex("winddir"));
                                // Passing the text through Float normalizes it, so "90" becomes
                                // "90.0".
                                winddir = "" + Float.parseFloat(winddir);
                            } catch (Throwable tr) {
                                tr.printStackTrace();
                            }
                            String pressure = ca.getString(ca.getColumnIndex("pressure"));
                            String weatherText = ca.getString(ca.getColumnIndex("text"));
                            String humidity = ca.getString(ca.getColumnIndex("humidity"));
                            String tempLow = ca.getString(ca.getColumnIndex("tempLow"));
                            String visibility = ca.getString(ca.getColumnIndex("visibility"));
                            String uvindex = ca.getString(ca.getColumnIndex("uv_index"));
                            Logger.sysout("cityKey = " + cityId + ", text = " + weatherText + ", icon = " + iconId + ", humidity = "
                                            + humidity + ", realTemp = " + realfeel + ", temperature = " + temperature + ", maximum = " + tempHigh
                                            + ", minimum = " + tempLow + ", uvindex = " + uvindex + ", winspeed = " + winspeed + ", winddir = " + winddir);
                            // The four temperatures are converted in order. If one fails to parse,
                            // those before it keep their converted text and the rest stay as read.
                            try {
                                // 华氏温度转化
                                realfeel = WeatherContainer.ctempToFtemp(Float.parseFloat(realfeel)) + "";
                                temperature = WeatherContainer.ctempToFtemp(Float.parseFloat(temperature)) + "";
                                tempHigh = WeatherContainer.ctempToFtemp(Float.parseFloat(tempHigh)) + "";
                                tempLow = WeatherContainer.ctempToFtemp(Float.parseFloat(tempLow)) + "";
                            } catch (Throwable e) {
                                Logger.printExc(CurrentWeatherHttpUtility.class, e);
                            }
                            current_weather.cityKey = cityId;
                            current_weather.WeatherText = weatherText;
                            current_weather.WeatherIcon = iconId;
                            current_weather.RelativeHumidity = humidity;
                            // The temperature value goes under Imperial, while the wind speed
                            // below goes under Metric. Each nested holder is built before its
                            // Value is set.
                            current_weather.Temperature = new CurrentWeatherForecastsEntity.Temperature();
                            current_weather.Temperature.Imperial = new CurrentWeatherForecastsEntity.Metric();
                            current_weather.Temperature.Imperial.Value = temperature;
                            current_weather.Temperature.RealTemperature = new WeatherForecastsEntity.TemperatureValue();
                            current_weather.Temperature.RealTemperature.Value = realfeel;
                            current_weather.Temperature.Maximum = new WeatherForecastsEntity.TemperatureValue();
                            current_weather.Temperature.Maximum.Value = tempHigh;
                            current_weather.Temperature.Minimum = new WeatherForecastsEntity.TemperatureValue();
                            current_weather.Temperature.Minimum.Value = tempLow;
                            current_weather.UVIndex = uvindex;
                            current_weather.Wind = new CurrentWeatherForecastsEntity.Wind();
                            current_weather.Wind.Speed = new CurrentWeatherForecastsEntity.Speed();
                            current_weather.Wind.Speed.Metric = new CurrentWeatherForecastsEntity.Metric();
                            current_weather.Wind.Speed.Metric.Value = winspeed;
                            // Direction is attached only for a non-empty value, so a null raw read
                            // leaves Wind.Direction unset.
                            if (!TextUtils.isEmpty(winddir)) {
                                current_weather.Wind.Direction = new CurrentWeatherForecastsEntity.Direction();
                                current_weather.Wind.Direction.Degrees = winddir;
                            }
                            // DailyForecastsHttpUtility sets the same isWMDWeather flag on each
                            // daily entry.
                            current_weather.isWMDWeather = true;
                            // The cast is unchecked and responseCls is never consulted, so callers
                            // must expect a CurrentWeatherForecastsEntity array.
                            return (T) new CurrentWeatherForecastsEntity[] { current_weather };
                        }
                    } finally {
                        // The cursor is closed on every exit, including the early return on a
                        // match.
                        if (ca != null) {
                            ca.close();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Catching Throwable turns provider, cursor or parse failures into a null result.
            Logger.printExc(getClass(), e);
        }
        return null;
    }

    /**
     * Neither posting nor uploading is supported here; both methods return null without reading
     * their arguments.
     */
    @Override
    public <T> T doPost(HttpConfig config, Setting action,
            Params params, final Class<T> responseCls, Object requestObj)
            throws TaskException {
        return null;
    }

    @Override
    public <T> T uploadFile(HttpConfig config, Setting action,
            Params params, Map<String, byte[]> entityMap, File[] files,
            Params headers, Class<T> responseClass) throws TaskException {
        return null;
    }


    /**
     * Returns {isUnitC, isAccuweather} from the first row of the unit URI. isUnitC stays null if
     * that column is absent, and isAccuweather defaults to "1". Null is returned when the cursor
     * is null or empty or anything throws, so the declared TaskException is never raised.
     */
    public static String[] getTemperatureUnit(Context context) throws TaskException {
        try {
            Uri uri = Uri.parse("content://com.tct.provider.weatherinfo/unitinfo");
            Cursor ca = context.getContentResolver().query(uri, null, null, null, null);
            if (ca != null) {
                try {
                    if (ca.moveToFirst()) {
                        Logger.sysout(new Gson().toJson(ca.getColumnNames()));
                        String[] cols = ca.getColumnNames();
                        String ret_unit_c = null;
                        String ret_is_accu = "1";
                        // Looping over the column names lets either column be missing without
                        // getColumnIndex being called for it.
                        for (String lab : cols) {
                            if ("isUnitC".equals(lab)) {
                                ret_unit_c = ca.getString(ca.getColumnIndex(lab));
                            } else if ("isAccuweather".equals(lab)) {
                                ret_is_accu = ca.getString(ca.getColumnIndex(lab));
                            }
                        }
                        Logger.sysout("WMD 天气单位 : " + ret_unit_c + ", 数据源 :" + ret_is_accu);
                        return new String[] { ret_unit_c, ret_is_accu };
                    }
                } finally {
                    // The cursor is also closed when moveToFirst fails and the method falls
                    // through to return null.
                    ca.close();
                }
            }

        } catch (Throwable e) {
            Logger.sysout("WMD 天气单位 : 失败");
            Logger.printExc(CurrentWeatherHttpUtility.class, e);
        }
        return null;
    }
}
