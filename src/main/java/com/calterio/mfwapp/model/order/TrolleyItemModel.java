/*
 * Represents one cart entry for a c_id: display text, title, subtitle, total and room-difference
 * amounts, and a merged flag. Its booking entries are kept by integer key in insertion order, and
 * TrolleyModel treats key 0 as the room-difference entry.
 */
package com.calterio.mfwapp.model.order;

import java.util.LinkedHashMap;

public class TrolleyItemModel {
    public String data; //成人/套餐 儿童
    public String title; //商品名字
    public String sub_title;
    public float total_price;
    public float room_balance = 0.0f;//房差 (数字だけ)
    public String c_id;
    public boolean isMerged = false;
    public LinkedHashMap<Integer,BookingItemModel> mBookingItemModelLinkedHashMap = new LinkedHashMap<Integer, BookingItemModel>();
    
}
