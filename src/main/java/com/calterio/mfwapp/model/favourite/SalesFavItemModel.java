/*
 * Describes one favourited sale for a list. It holds the id, type, images, title, original and
 * current price, link, view count, project name, extra display strings and an expiry value.
 */
package com.calterio.mfwapp.model.favourite;

import java.io.Serializable;

public class SalesFavItemModel implements Serializable {
    public int id;
    public int ptype;//类型
    public String img;   //图片地址
    public String title; //标题
    public String price_orig;
    public String price; //商品的成本价
    public String tag_img;
    public String url;
    public String type_image_url;
    public int uv; //浏览量
    public String top_name; //商品归属项目名称
    public String app_special_str;
    public String red_str;
    public int expired_date;//过期时间
}
