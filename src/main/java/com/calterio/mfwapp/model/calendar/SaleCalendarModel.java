/*
 * Pairs a floor price with calendar items grouped as nested lists.
 */
package com.calterio.mfwapp.model.calendar;

import java.io.Serializable;
import java.util.List;

public class SaleCalendarModel implements Serializable{
    public String floorPrice;
    public List<List<SaleCalendarItem>> itemList;


}
