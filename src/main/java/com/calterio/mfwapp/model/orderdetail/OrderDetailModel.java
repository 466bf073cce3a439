/*
 * Plain data holder for one order's detail: booker contact data, goods, price adjustments, payment
 * plan, provider, status text and the action button. Its nested types group related fields and
 * carry no logic. The only constructor sets nothing, so every nested object and list stays null
 * until a caller assigns it.
 */
package com.calterio.mfwapp.model.orderdetail;

import com.calterio.mfwapp.model.bargain.ShareBargainModel;
import com.calterio.mfwapp.model.mcode.MCode;
import com.calterio.mfwapp.model.order.OrderInfoGoodModel;
import com.calterio.mfwapp.model.sale.BaseSaleModel;

import java.util.List;

/**
 * Extending BaseSaleModel adds the inherited status and info fields, which can be compared against
 * STATUS_SUCESSED and STATUS_FAILED.
 */
public class OrderDetailModel extends BaseSaleModel{

	public static class BargainModel {

		public String price;
		public int times;
		public int totalTimes;
	}

	public static class ChangeModel {

		public String name;
		public String price;
	}

	public static class DiscountModel {

		public String id;
		public String name;
		public int type;
		public int used;
		public String value;
	}

	public static class APPSpecialPrice {

		public String tolal_app_price;

	}

	public static class ExchangeHoney {
		public int honey_count;
		public String honey_price;
		public int used_honey;
	}

	public static class Coupon {

		public String coupon_code;
		public String coupon_price;
		public int used_coupon;
	}


	public static class PartPay {

		/**
		 * Deposit and rest payment are doubles, while the other prices in this class are strings,
		 * so format them before showing them beside those prices.
		 */
		public double deposit;
		public String deposit_time;
		public double rest_payment;
		public String rest_time;
	}

	public static class FullPay {

		public String deal_time;
	}


	public int sales_id;
	public APPSpecialPrice appSpecialPrice;
	public String booker_email;
	public String booker_name;
	public String booker_tel;
	public String booker_wechat;
	public List<String> category;
	public List<ChangeModel> changeList;
	public Coupon coupon;
	public DiscountModel discountModel;
	public ExchangeHoney exchangeHoney;
	public List<OrderInfoGoodModel> goods;
	public ShareBargainModel shareBargainModel;
	public MCode mCode;
	public int hide_wechatpay;
	public int hide_llpay;
	public int hide_alipay;
	public String provider_name;
	public String provider_id;
	public String provider_phone;
	public String title;
	public String trade_id;
	public String create_time;
	/**
	 * The class itself never reads pay_type, so nothing here keeps partPay or fullPay in step with
	 * it; check each for null.
	 */
	public int pay_type;
	public PartPay partPay;
	public FullPay fullPay;
	public String product_icon;
	public String product_url;
	public int orderStatus;
	public String order_status_des;
	public int type;
	public int lock_time;
	public BargainModel bargainModel;
	/**
	 * total_fee is a double, unlike the String price fields of the nested types.
	 */
	public double total_fee;
	public String btn_title;
	public String btn_color;
	public int btn_style;
	public String btn_link;
	public String extra_info;

	public OrderDetailModel() {
	}

}
