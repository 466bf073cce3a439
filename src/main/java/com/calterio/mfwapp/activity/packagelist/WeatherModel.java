package com.calterio.mfwapp.activity.packagelist;

/**
 * One day of WeatherActivity's list: the date text and the high and low temperatures, all as shown.
 */
public class WeatherModel {

    /**
     * All three are display strings taken as given; nothing parses or checks them, and each is
     * null until set.
     */
    private String date, max, min;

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

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
