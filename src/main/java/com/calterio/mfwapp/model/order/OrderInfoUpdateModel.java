/*
 * Extends BaseSaleModel with booking entries kept by integer key in insertion order, plus base,
 * special and room-difference prices as strings.
 */
package com.calterio.mfwapp.model.order;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

import java.util.LinkedHashMap;

public class OrderInfoUpdateModel extends BaseSaleModel {

    public LinkedHashMap<Integer,BookingItemModel> bookingItemModels;

    public String price; //底价
    public String app_special_price; // 特价
    public String room_balance; //房差  的价钱

}
