/*
 * Plain Serializable holder for one favourited hotel entry: its price, name, links, images with
 * their width and height, post and comment counts, and the last post's author and text. Nothing
 * here parses or checks the values.
 */
package com.calterio.mfwapp.model.favourite;

import java.io.Serializable;

public class HotelFavItemModel implements Serializable {
    public int id, price;
    public String name;
    public int d;
    public String url, image, ext_image;
    public int posts_num;
    public int ext_image_size_w, ext_image_size_h;
    public int comment_amount;
    public int last_post_user_id;
    public String last_post_user_name;
    public String last_post_user_avatar;
    public String last_post_content;
}
