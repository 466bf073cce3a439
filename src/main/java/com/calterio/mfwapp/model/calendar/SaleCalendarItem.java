/*
 * Describes one day cell of a sale calendar. It holds the activity id, the day as a packed
 * integer, a price string, stock and a month string. It also carries display flags for today,
 * selection, filler cells and placeholder data, where the special values -1 and -2 in cid and
 * inventory mark non-activity days and placeholders.
 */
package com.calterio.mfwapp.model.calendar;

import java.io.Serializable;

public class SaleCalendarItem implements Serializable{
    public String cid;//参与活动ID:  -1不参与活动，-2占位置
    public int date;//ex:20150327

    public String price = "";//-1,-2 price 默认""
    public int inventory;//-1不参与活动，-2占位置
    public String mon;//ex:2015-03
    public boolean isToday = false; //是否为今天
    public boolean isSelected = false; //是否被选中
    public int itemType = 1;//1是 活动项 否则为空项 默认是1
    public boolean isFakeData = true;//是否为假数据 默认是 用来判断是否画◡̈

    /**
     * Prints every field except isSelected and itemType.
     */
    @Override
    public String toString() {
        return "SaleCalendarItem{" +
                "cid='" + cid + '\'' +
                ", date=" + date +
                ", price='" + price + '\'' +
                ", inventory=" + inventory +
                ", mon='" + mon + '\'' +
                ", isToday=" + isToday +
                ", isFakeData=" + isFakeData +
                '}';
    }
}
