/*
 * Search result: a status and info inherited from BaseSaleModel, the total hit count, a title,
 * result filter groups and the item list.
 */
package com.calterio.mfwapp.model.sale;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果model
 */
public class SaleSearchResultModel extends BaseSaleModel{
    public int total;  // 搜索结果：商品总数
    public String title; // 搜索到的标题
    public List<FilterResultItem> saleResultFilters;
    public List<SaleListItemModel> mSaleList;

    /**
     * Only saleResultFilters is created here; mSaleList stays null until assigned.
     */
    public SaleSearchResultModel() {
        this.saleResultFilters = new ArrayList<FilterResultItem>();
    }
}
