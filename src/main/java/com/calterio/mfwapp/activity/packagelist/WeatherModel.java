package com.calterio.mfwapp.activity.packagelist;

/**
 * One day of WeatherActivity's list: the date text and the high and low temperatures, all as shown.
 * The low is kept under "mix", the name WeatherActivity sets and reads it by.
 */
public class WeatherModel {

    /**
     * The low is stored under the name mix. All three values are kept as the strings given, with
     * no parsing or checking here.
     */
    private String date, max, mix;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMix() {
        return mix;
    }

    public void setMix(String mix) {
        this.mix = mix;
    }
}
