/*
 * Extends BaseSaleModel with booking data: booker contact, title, notice text, integer cart and
 * bargain switches, category titles starting from an empty list, and the chosen category detail.
 */
package com.calterio.mfwapp.model.order;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

import java.util.ArrayList;
import java.util.List;

public class OrderBookingInfoModel extends BaseSaleModel {
    public OrderBookerInfoModel bookerInfoModel;

    public String title;
    public String noti;

    public int is_show_cart = 0;
    public int is_bargain = 0;

    public List<String> cTitleLists = new ArrayList<>();

    public OrderCategoryDetailModel orderCategoryModel;

}
