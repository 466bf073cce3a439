/*
 * Page-level container for FitSale content: banner slides, a category grid, an item list, a board
 * grid, a footer and a popup image url.
 */
package com.calterio.mfwapp.model.sale;

import java.util.ArrayList;
import java.util.List;

public class FitSaleModel {
    public String popup_url; // 右下角广告图的url
    public List<SaleAutoSlideModel> autoSlideModels;
    public FitSaleCateItemModel cateModel ;     // 特卖小类模块
    public List<FitSaleListItemModel> listItemModels;
    public FitSaleCateItemModel boardModel;     // 小站超值模块
    public FitSaleFooterModel footerModel;
    /**
     * Only the two lists are created here; cateModel, boardModel and footerModel stay null until
     * assigned.
     */
    public FitSaleModel() {
        this.autoSlideModels = new ArrayList<SaleAutoSlideModel>();
        this.listItemModels = new ArrayList<FitSaleListItemModel>();
    }
}
