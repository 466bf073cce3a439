/*
 * One banner slide; SaleModel and FitSaleModel each keep a list of these.
 */
package com.calterio.mfwapp.model.sale;

public class SaleAutoSlideModel {
    public String id;
    public String src;
    public String href;
    public String full_href;
    public int type;
}
