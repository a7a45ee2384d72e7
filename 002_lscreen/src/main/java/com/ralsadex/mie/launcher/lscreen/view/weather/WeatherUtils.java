/*
 * Maps integer weather condition codes to drawable resource ids for the weather card. The lookup
 * table is built on the first call and reused by every later call. Codes with no entry fall back
 * to the generic x_wea drawable.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.util.SparseIntArray;

import com.ralsadex.mie.launcher.lscreen.R;

public class WeatherUtils {
    /**
     * Code-to-drawable table. It stays null until the first getIcon call, then is shared by all
     * later calls.
     */
    private static SparseIntArray weatherIconArray;

    /**
     * Returns the drawable id for a weather code. For example, 21 yields ic_snow, while 9 or 27,
     * which have no entry, yield x_wea.
     */
    public static int getIcon(final int weatherCode) {
        // The null check means the table is populated only once, on the first request.
        if (weatherIconArray == null) {
            weatherIconArray = new SparseIntArray();

            weatherIconArray.put( 1, R.drawable.ic_sunny);
            weatherIconArray.put( 2, R.drawable.ic_mostly_sunny);
            weatherIconArray.put( 3, R.drawable.ic_partly_sunny);
            weatherIconArray.put( 4, R.drawable.ic_intermittent_clouds);
            weatherIconArray.put( 5, R.drawable.ic_hazy_sunshine);
            weatherIconArray.put( 6, R.drawable.ic_mostly_cloudy);
            weatherIconArray.put( 7, R.drawable.ic_cloudy);
            weatherIconArray.put( 8, R.drawable.ic_dreary);
            weatherIconArray.put(11, R.drawable.ic_fog);
            weatherIconArray.put(12, R.drawable.ic_showers);
            weatherIconArray.put(13, R.drawable.ic_mostly_cloudy_w_showers);
            weatherIconArray.put(14, R.drawable.ic_partly_sunny_w_showers);
            weatherIconArray.put(15, R.drawable.ic_t_storms);
            weatherIconArray.put(16, R.drawable.ic_mostly_cloudy_w_t_storms);
            weatherIconArray.put(17, R.drawable.ic_partly_sunny_w_t_storms);
            weatherIconArray.put(18, R.drawable.ic_rain);
            weatherIconArray.put(19, R.drawable.ic_flurries);
            weatherIconArray.put(20, R.drawable.ic_snow);
            // Several codes share one icon. Codes 20, 21 and 22 all map to ic_snow, and 34/35 and
            // 43/44 likewise share drawables, so the same icon id can come back for different
            // codes.
            weatherIconArray.put(21, R.drawable.ic_snow);
            weatherIconArray.put(22, R.drawable.ic_snow);
            weatherIconArray.put(23, R.drawable.ic_mostly_cloudy_w_snow);
            weatherIconArray.put(24, R.drawable.ic_ice);
            weatherIconArray.put(25, R.drawable.ic_sleet);
            weatherIconArray.put(26, R.drawable.ic_freezing_rain);
            weatherIconArray.put(29, R.drawable.ic_rain_snow);
            weatherIconArray.put(30, R.drawable.ic_hot);
            weatherIconArray.put(31, R.drawable.ic_cold);
            weatherIconArray.put(32, R.drawable.ic_windy);
            weatherIconArray.put(33, R.drawable.ic_clear);
            weatherIconArray.put(34, R.drawable.ic_partly_cloudy);
            weatherIconArray.put(35, R.drawable.ic_partly_cloudy);
            weatherIconArray.put(36, R.drawable.ic_intermittent_clouds);
            weatherIconArray.put(37, R.drawable.ic_hazy_moonlight);
            weatherIconArray.put(38, R.drawable.ic_cloudy);
            weatherIconArray.put(39, R.drawable.ic_partly_cloudy_w_showers);

            weatherIconArray.put(40, R.drawable.ic_mostly_cloudy_w_showers);
            weatherIconArray.put(41, R.drawable.ic_partly_cloudy_w_t_storms);
            weatherIconArray.put(42, R.drawable.ic_mostly_cloudy_w_t_storms);
            weatherIconArray.put(43, R.drawable.ic_mostly_cloudy_w_snow);
            weatherIconArray.put(44, R.drawable.ic_mostly_cloudy_w_snow);
        }

        // The two-argument get returns x_wea when the key is absent, instead of the 0 that the
        // one-argument form would give.
        return weatherIconArray.get(weatherCode, R.drawable.x_wea);
    }

}
