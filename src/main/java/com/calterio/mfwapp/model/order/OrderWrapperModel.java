/*
 * Wraps a total count with a list of OrderModel entries.
 */
package com.calterio.mfwapp.model.order;

import java.util.List;

public class OrderWrapperModel {
    public int total;
    public List<OrderModel> mOrderList;
}
