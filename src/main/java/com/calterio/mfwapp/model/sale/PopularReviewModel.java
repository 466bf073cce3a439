/*
 * Title and url pair, held by SaleModel as popular_review.
 */
package com.calterio.mfwapp.model.sale;

public class PopularReviewModel {
    public String title;
    public String url;
}
