/*
 * Footer link of the FitSaleModel page, a title and a url.
 */
package com.calterio.mfwapp.model.sale;

public class FitSaleFooterModel {
    public String title;
    public String url;
}
