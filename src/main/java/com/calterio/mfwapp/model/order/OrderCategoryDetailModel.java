/*
 * Describes one order category node with an id, name and stock. Each node links to its parent and
 * holds child categories, plus a calendar id, a position, selected calendar data and a type
 * string.
 */
package com.calterio.mfwapp.model.order;

import com.calterio.mfwapp.model.calendar.SaleCalendarSelectedModel;

import java.util.ArrayList;
import java.util.List;

public class OrderCategoryDetailModel {
    public String c_id;
    public String name;
    public int inventory;
    public OrderCategoryDetailModel parentModel;

    public List<OrderCategoryDetailModel> orderSonCategoryModels = new ArrayList<OrderCategoryDetailModel>();

    public String cal_id;
    public int position;
    public SaleCalendarSelectedModel calendarmodel;

    public String type;
}
