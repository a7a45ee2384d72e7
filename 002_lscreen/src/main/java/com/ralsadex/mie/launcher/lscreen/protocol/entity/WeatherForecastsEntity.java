/*
 * Describes one day's forecast for a city: date, epoch date, minimum and maximum temperature, and
 * separate day and night icon codes with phrases. Temperatures keep value, unit and unit type as
 * strings, and CurrentWeatherForecastsEntity also uses TemperatureValue.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

public class WeatherForecastsEntity implements Keepable {

    /**
     * This defaults to false, and nothing in this class changes it.
     */
    public boolean isWMDWeather = false;
    public String cityName;//城市名称
    public String cityKey;
    public String Date;//2015-05-21T07:00:00+08:00
    public String EpochDate;//时间戳
    public Temperature Temperature;//气温
    public WeaValue Day;//白天天气
    public WeaValue Night;//夜晚天气


    @Override
    public String toString() {
        // isWMDWeather is not printed.
        return "WeatherForecastsEntity [cityName=" + cityName + ", cityKey=" + cityKey + ", Date=" + Date + ", EpochDate="
                + EpochDate + ", Temperature=" + Temperature + ", Day=" + Day + ", Night=" + Night + "]";
    }

    public static class WeaValue {
        /**天气图标编码*/
        public String Icon;
        /**文字描述*/
        public String IconPhrase;

        @Override
        public String toString() {
            return "WeaValue [Icon=" + Icon + ", IconPhrase=" + IconPhrase + "]";
        }
    }

    public static class Temperature {
        /**日极端低温*/
        public TemperatureValue Minimum;
        /**日极端高温*/
        public TemperatureValue Maximum;

        @Override
        public String toString() {
            return "Temperature [Minimum=" + Minimum + ", Maximum=" + Maximum + "]";
        }
    }

    public static class TemperatureValue {
        /**
         * This is kept as a string, so it must be parsed before any numeric use.
         */
        public String Value;//int
        public String Unit;
        public String UnitType;

        @Override
        public String toString() {
            return "TemperatureValue [Value=" + Value + ", Unit=" + Unit + ", UnitType=" + UnitType + "]";
        }
    }
}
