/*
 * Grid of category entries, each a name, url and icon, with a column count. FitSaleModel uses this
 * type for both its cateModel and its boardModel.
 */
package com.calterio.mfwapp.model.sale;

import java.util.ArrayList;
import java.util.List;

public class FitSaleCateItemModel {
    public static class CateItemModel {
        public String name;		// 名称
        public String url;  	// 点开后请求参数中的url
        public String icon; 	// 用在特卖版块的icon
    }
    /**
     * col is an int with no default beyond 0.
     */
    public int col;
    public List<CateItemModel> cateList;
    /**
     * cateList starts as an empty list, so it can be iterated before any entry is added.
     */
    public FitSaleCateItemModel() { cateList = new ArrayList<CateItemModel>();}
}
