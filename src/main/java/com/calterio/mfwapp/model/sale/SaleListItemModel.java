/*
 * One sale list item, Serializable so it can be passed whole. Price and counts are numeric here,
 * unlike FitSaleListItemModel.
 */
package com.calterio.mfwapp.model.sale;

import java.io.Serializable;

public class SaleListItemModel implements Serializable {
    public int id;
    public String title;
    public String recommend_title;
    /**
     * Prices are doubles, ready for arithmetic but needing formatting for display.
     */
    public double price;
    public double price_orig;
    public String url;
    public String img;
    public String tag_img;
    public String tag_name;
    public String red_str;
    public String destination;
    public String top_name;
    public int uv;
    public int share;
    public String tag_color;
    public int mark;
    public String mark_text;
    public String price_suffix;
    public String app_special_str;
    /**
     * auto_end_time is in seconds, and auto_sales_time is an int as well.
     */
    public int auto_end_time;	// 离结束时间(s)
    public int auto_sales_time;
}
