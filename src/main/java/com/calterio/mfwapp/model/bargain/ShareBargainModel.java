/*
 * Sharing data for a bargain trade: the trade id plus share text, separate weibo and qq titles,
 * link, image and channel list.
 */
package com.calterio.mfwapp.model.bargain;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

import java.util.List;

public class ShareBargainModel extends BaseSaleModel {
	public String trade_id;
	public Share share;
	
	public static class Share{
		public String share_des;
		public String content;
		public String weibo_title;
		public String qq_title;
		public String url;
		public String img;
		public List<String> channels;
	}
}
