/*
 * Reports the result of a cart add. The status field holds one of the ADD_ codes and starts at
 * ADD_SUCCESS, while inf carries message text for capacity and limit failures.
 */
package com.calterio.mfwapp.model.order;

public class OrderBookingStatus {
    public int status = 0;
    public static final int ADD_SUCCESS = 0 ;
    public static final int ADD_FAIL = -1 ;
    public static final int ADD_FAIL_OVER_INVENTORY  = 1;
    public static final int ADD_FAIL_OVER_TROLLEY_MAX_NUM  = 2;
    public static final int ADD_FAIL_OVER_MAX_PIECES = 3;
    public static final int ADD_FAIL_UNDER_MIN_PIECES = 4;
    public static final int ADD_FAIL_INVENTORY_LESS_MIN = 4; //库存 < 单次最小购买数量

    public String inf;

}
