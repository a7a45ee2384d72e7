/*
 * Describes current weather: observation time, description text, icon code, temperature, wind, UV
 * index and humidity, all held as strings inside nested holders. The temperature holder reuses
 * WeatherForecastsEntity.TemperatureValue for its real, maximum and minimum values, and keeps an
 * imperial reading as a Metric value-and-unit pair.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

public class CurrentWeatherForecastsEntity implements Keepable {

    /**
     * This defaults to false, and nothing in this class sets it.
     */
    public boolean isWMDWeather = false;
    public String cityKey;
    /** 当前时间 */
    public String LocalObservationDateTime;
    public String EpochTime;
    /** 当前天气描述 */
    public String WeatherText;
    /** 实时天气状况代码 */
    public String WeatherIcon;
    /** 气温 */
    public Temperature Temperature;
    public Wind Wind;
    public String UVIndex;
    public String RelativeHumidity;

    @Override
    public String toString() {
        // isWMDWeather and Wind are left out of this string.
        return "CurrentWeatherForecastsEntity [cityKey=" + cityKey + ", LocalObservationDateTime="
                + LocalObservationDateTime + ", EpochTime="
                + EpochTime + ", WeatherText=" + WeatherText + ", WeatherIcon=" + WeatherIcon
                + ", Temperature=" + Temperature + ", UVIndex=" + UVIndex
                + ", RelativeHumidity=" + RelativeHumidity + "]";
    }

    public static class Metric {
        public String Value;
        public String Unit;

        @Override
        public String toString() {
            return "Metric [Value=" + Value + ", Unit=" + Unit + "]";
        }
    }

    /**
     * 气温实体
     */
    public static class Temperature {
        /**
         * This uses the forecast entity's value class, so both entities share one shape for
         * temperature values.
         */
        public WeatherForecastsEntity.TemperatureValue RealTemperature;
        public WeatherForecastsEntity.TemperatureValue Maximum;//日极端高温
        public WeatherForecastsEntity.TemperatureValue Minimum;//日极端低温


        public Metric Imperial;

        @Override
        public String toString() {
            // Only the imperial reading is printed; the three TemperatureValue fields are not.
            return "Temperature [Imperial=" + Imperial + "]";
        }
    }

    public static class Direction {
        public String Degrees;

        @Override
        public String toString() {
            return "Direction [Degrees=" + Degrees + "]";
        }
    }

    public static class Speed {
        /**
         * The same value-and-unit pair is used for wind speed and for the imperial temperature.
         */
        public Metric Metric;

        @Override
        public String toString() {
            return "Speed [Metric=" + Metric + "]";
        }

    }

    /**
     * Wind is a speed plus a direction, and the direction's degrees are held as text.
     */
    public static class Wind {
        public Speed Speed;

        public Direction Direction;

        @Override
        public String toString() {
            return "Wind [Speed=" + Speed + ", Direction=" + Direction + "]";
        }


    }
}
