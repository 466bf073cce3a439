/*
 * Holds shared int tags, intent-key strings and a builder for the sale package detail page
 * address.
 */
package com.calterio.mfwapp.model;

public class Constants {

	public final static int TAG_HOTEL = 0;
	public final static int TAG_SALE = 1;
	
	/**
	 * 获取打折套餐详情
	 * 参数：id
	 * @return
	 */
	public final static String getOtaUrl(String id){
		// The id is inserted as given, without URL encoding, and a null id becomes the text null.
		return String.format("http://m.tripsite.example/sales/ota.php?id=%s",id);
	}
	public final static String WEBVIEW_URL = "webview_url";
	public final static String HTML5_SALE_TITLE ="产品详情";


}
