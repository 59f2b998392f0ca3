/*
 * Parses a weather response that carries its own status, date and error fields instead of
 * extending BaseEntity. results holds Wether entries, each with currentCity, pm25 and a list of
 * weather_data day entries. The field weather_data shares its name with its element class, and
 * Java tells them apart by context.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class WeatherEntity {

    /**
     * 状态
     */
    @Expose
    public String status;

    /**
     * 日期
     */
    @Expose
    public String date;

    @Expose
    public int error;

    /**
     * 详细信息
     */
    @Expose
    public List<Wether> results;

    public class Wether {
        @Expose
        public List<weather_data> weather_data;
        @Expose
        public String currentCity;
        @Expose
        public String pm25;
        public class weather_data {
            @Expose
            public String date;
            @Expose
            public String dayPictureUrl;
            @Expose
            public String weather;
            @Expose
            public String wind;
            @Expose
            public String temperature;
            @Expose
            public String nightPictureUrl;
        }
    }
}
