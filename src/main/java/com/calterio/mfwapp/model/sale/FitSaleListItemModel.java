/*
 * One entry in the FitSaleModel list, made Serializable so it can be passed whole. Every field
 * except type is a String, including price, counts and remaining times, unlike the numeric fields
 * of SaleListItemModel.
 */
package com.calterio.mfwapp.model.sale;

import java.io.Serializable;

public class FitSaleListItemModel implements Serializable {
    public String id;
    /**
     * Prices are held as text, so any arithmetic needs parsing first.
     */
    public String price;			// 特卖价格
    public String price_orig;		// 原价
    public String url;				// 详情页url
    public String img;				// 大图url
    public String tag_img;			// 左上角的小站或超值图，空则不显示
    public String tag_name;			// 下面一行，标签名称，空则不显示
    public String red_str;			// 下面一行，红色文字，空则不显示
    public String destination;		// 下面一行，左下角部分文字，空则不显示
    public String top_name;			// 右下角，部分名称，空则不显示
    public String uv;				// 下面一行，右下角，浏览次数，空则不显示
    public String share;
    public String tag_color;
    /**
     * type is the only non-String field here.
     */
    public int type;				// 0：普通，1：有吆喝
    public String mark;			// 标记：新上、在售、已售等
    public String app_special;		// app专享价
    public String auto_end_time;	// 离结束时间(performance=2时，才有效)
    public String auto_sales_time;	// 离开始时间(performance=2时，才有效)
    public String app_special_str;	// app专享价的字符串，可能是"￥13"，或"乐"等
}
