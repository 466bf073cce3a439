/*
 * Sale list page data that grows across loads. The constructor creates the four lists, and add
 * merges each later page into this object.
 */
package com.calterio.mfwapp.model.sale;

import java.util.ArrayList;
import java.util.List;

public class SaleModel {
	
	public int total;
	public String activity_img, activity_url;
	public String popup_url; // 右下角广告图的url
	public PopularReviewModel popular_review; // 热门点评
	public String fengqiang_subtitle;  // 蜂抢版块小标题
	public String weihuo_subtitle;  // 尾货版块小标题
	public List<SaleAutoSlideModel> autoSlideModels;
	public List<SaleListItemModel> listItemModels;
	public List<SaleListItemModel> beeGrabItemModels; 	// 蜜蜂抢
	public List<SaleListItemModel> tailCargoModels; 	// 尾货版块
	
	public SaleModel() {
		this.autoSlideModels = new ArrayList<SaleAutoSlideModel>();
        this.listItemModels = new ArrayList<SaleListItemModel>();
        this.beeGrabItemModels = new ArrayList<SaleListItemModel>();
        this.tailCargoModels = new ArrayList<SaleListItemModel>();
	}
	
	/**
	 * Merges one page: total is replaced, listItemModels is appended, the slide, bee-grab and
	 * tail-cargo lists are replaced only when non-empty, and the text fields and popular_review
	 * are always replaced. Example: 20 items held plus 10 incoming with total 50 gives 30 items
	 * and total 50.
	 */
	public void add(SaleModel saleModel) {
		try {
			if (null != saleModel) {
				total = saleModel.total;
				if (null != saleModel.autoSlideModels
						&& saleModel.autoSlideModels.size() > 0) {
					// The incoming list is taken by reference, not copied.
					this.autoSlideModels = saleModel.autoSlideModels;
				}

				// A null incoming listItemModels makes addAll throw; the catch below prints it and
				// skips the remaining fields, while total has already been replaced.
				this.listItemModels.addAll(saleModel.listItemModels);
				if (null != saleModel.beeGrabItemModels
						&& saleModel.beeGrabItemModels.size() > 0) {
					this.beeGrabItemModels = saleModel.beeGrabItemModels;
				}
				// Copied even when null, so a page without these values clears them.
				this.activity_img = saleModel.activity_img;
				this.activity_url = saleModel.activity_url;
				this.popup_url = saleModel.popup_url; 
				this.fengqiang_subtitle = saleModel.fengqiang_subtitle;
				this.weihuo_subtitle = saleModel.weihuo_subtitle;
				// popular_review always ends up equal to the argument's value, so a page without
				// it clears it.
				if (null != saleModel.popular_review) {
					this.popular_review = saleModel.popular_review; 
				} else {
					this.popular_review = null;
				}
				if (null != saleModel.tailCargoModels
						&& saleModel.tailCargoModels.size() > 0) {
					this.tailCargoModels = saleModel.tailCargoModels;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
