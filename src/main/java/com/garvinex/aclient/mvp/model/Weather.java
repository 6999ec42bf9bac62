/*
 * Forecast data: one WeatherItem for today and a list of further WeatherItems. Each item holds
 * date, city, day and night conditions, temperatures, wind and air quality.
 */
package com.garvinex.aclient.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 天气
 */

public class Weather implements Serializable{
    public WeatherItem todayInfo;
    public List<WeatherItem> otherInfo;

    /**
     * Every value is a string, temperatures included, so any numeric use needs parsing first.
     */
    public static class WeatherItem{
        public String weatherDate;
        public String week;
        public String cityId;
        public String cityName;
        public String updateTime;
        public String weatherDay;
        public String weatherNight;
        public String weatherDesc;
        public String cTempMax;
        public String cTempMin;
        public String windPower;
        public String windDirection;
        public String windDesc;
        public String airQualityDesc;

        /**
         * Prints only cityName and weatherDesc; the other fields stay out of log output.
         */
        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("cityName = " + cityName);
            stringBuffer.append(" weatherDesc = " +weatherDesc);
            return stringBuffer.toString();
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Each part is checked for null on its own, so the result is an empty string when both are
        // unset.
        if(todayInfo != null){
            stringBuffer.append(" today = " + todayInfo.toString());
        }
        if(otherInfo != null){
            for (WeatherItem weatherItem : otherInfo) {
                stringBuffer.append(" other = " + weatherItem);
            }
        }
        return stringBuffer.toString();
    }
}
