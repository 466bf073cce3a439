/*
 * Shared base for OrderDetailModel, PayResultModel and SaleSearchResultModel, giving each a status
 * code and info text.
 */
package com.calterio.mfwapp.model.sale;

public class BaseSaleModel {

    public final static int STATUS_SUCESSED = 1;
    public final static int STATUS_FAILED = -1;

    /**
     * A fresh object has status 0, which matches neither constant above.
     */
    public int status;
    public String info;
}
