/*
 * Extends BaseSaleModel with a month count and calendar items grouped into lists under string
 * keys.
 */
package com.calterio.mfwapp.model.calendar;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SaleCalendarSelectedModel extends BaseSaleModel implements Serializable{

    public int numofMonth = 0; //总月数

    public Map<String, List<SaleCalendarItem>> itemMaps;

}
