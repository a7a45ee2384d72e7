/*
 * Builds a daily forecast list from a content provider's daily rows, behind the IHttpUtility
 * interface. doGet gathers every row matching the locationKey parameter into a DailyForecastsBean.
 * It converts low and high through WeatherContainer.ctempToFtemp and derives an epoch timestamp
 * from the date column. The bean is returned only when at least five rows match; otherwise, and on
 * any failure, the result is null. doPost and uploadFile return null.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.WeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.support.bean.DailyForecastsBean;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.IHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.widgets.WeatherContainer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class DailyForecastsHttpUtility implements IHttpUtility {
    /**
     * config, action and responseCls are unused. The unchecked cast means callers must expect a
     * DailyForecastsBean.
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

                // The bean and its list are created before the query so that each matching row can
                // be appended in cursor order.
                DailyForecastsBean dailyForecasts = new DailyForecastsBean();
                dailyForecasts.DailyForecasts = new ArrayList<WeatherForecastsEntity>();

                Uri uri = Uri.parse("content://com.tct.provider.weatherinfo/daily");
                // No selection or sort order is passed, so filtering happens in the loop and
                // entries keep the provider's row order.
                Cursor ca = mContext.getContentResolver().query(uri, null, null, null, null);
                if (ca != null) {
                    try {
                        final String[] colums = ca.getColumnNames();
                        Logger.sysout(new Gson().toJson(colums));
                        while (ca.moveToNext()) {
                            String cityId = ca.getString(ca.getColumnIndex("locationKey"));
                            if (!locationKey.equals(cityId)) {
                                continue;
                            }

                            String date = ca.getString(ca.getColumnIndex("date"));
                            // The week column is used only as the fallback EpochDate when the date
                            // fails to parse.
                            String epochdate = ca.getString(ca.getColumnIndex("week"));
                            String iconPhrase = ca.getString(ca.getColumnIndex("phrase"));
                            String dayIcon = ca.getString(ca.getColumnIndex("icon"));
                            String minimum = ca.getString(ca.getColumnIndex("low"));
                            String maximum = ca.getString(ca.getColumnIndex("high"));
                            Logger.sysout("cityKey = " + cityId + ", date = " + date + ", maximum = " + maximum + ", minimum = "
                                    + minimum + ", epochdate = " + epochdate + ", dayIcon = " + dayIcon + ", iconPhrase = " + iconPhrase);

                            // If minimum fails to parse, maximum is left unconverted too. If only
                            // maximum fails, minimum keeps its converted value.
                            try {
                                minimum = WeatherContainer.ctempToFtemp(Float.parseFloat(minimum)) + "";
                                maximum = WeatherContainer.ctempToFtemp(Float.parseFloat(maximum)) + "";
                            } catch (final Throwable e) {
                                e.printStackTrace();
                            }

                            WeatherForecastsEntity daily_ = new WeatherForecastsEntity();
                            daily_.cityKey = cityId;
                            daily_.Date = date;
                            daily_.Temperature = new WeatherForecastsEntity.Temperature();
                            daily_.Temperature.Maximum = new WeatherForecastsEntity.TemperatureValue();
                            daily_.Temperature.Maximum.Value = maximum;
                            daily_.Temperature.Minimum = new WeatherForecastsEntity.TemperatureValue();
                            daily_.Temperature.Minimum.Value = minimum;

                            try {
                                // The date is parsed as yyyy-MM-dd in the default time zone and
                                // stored as milliseconds since the epoch at local midnight. A null
                                // or malformed date throws and falls back to the week column.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                long parseDate = sdf.parse(date).getTime();
                                daily_.EpochDate = parseDate + "";
                            } catch (Throwable tr) {
                                Log.e(this.getClass().getSimpleName(), "转换EpochDate失败, date = " + date);
                                daily_.EpochDate = epochdate;
                            }
                            daily_.Day = new WeatherForecastsEntity.WeaValue();
                            daily_.Day.Icon = dayIcon;
                            daily_.Day.IconPhrase = iconPhrase;
                            daily_.isWMDWeather = true;
                            dailyForecasts.DailyForecasts.add(daily_);
                            // Each finished entry is logged as JSON for diagnostics.
                            Logger.sysout(new Gson().toJson(daily_));
                        }
                    } finally {
                        // The cursor is closed even if a row throws mid-loop; the outer catch then
                        // returns null.
                        if (ca != null) {
                            ca.close();
                        }
                    }
                }
                // Fewer than five matching rows yields null. For example, four rows for the city
                // return nothing even though the list was filled.
                if (dailyForecasts != null && dailyForecasts.DailyForecasts.size() >= 5) {
                    return (T) dailyForecasts;
                }
            }
        } catch (final Throwable e) {
            // Catching Throwable turns provider, cursor or parse failures into a null result.
            Logger.printExc(getClass(), e);
        }
        return null;
    }

    /**
     * Posting and uploading are not supported here; both methods return null without reading their
     * arguments.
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

}
