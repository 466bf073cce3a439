/*
 * Serializable bargain data for a sale order: the total, product display fields, booker info and
 * goods, plus nested records for discount, coupon, honey exchange and rule. Money amounts such as
 * total_fee and coupon_price are kept as strings.
 */
package com.calterio.mfwapp.model.bargain;

import com.calterio.mfwapp.model.order.OrderBookerInfoModel;
import com.calterio.mfwapp.model.order.OrderInfoGoodModel;
import com.calterio.mfwapp.model.sale.BaseSaleModel;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠信息
 */
public class BargainModel extends BaseSaleModel implements Serializable {

    public String sale_id; //交易id
    public String total_fee;//总金额
    public String product_title; //优惠的产品标题
    public String product_icon;//　优惠的产品图标
    public String app_special_price;
    public String product_bargainfo; //优惠的内容
    public String product_url;//产品url
    public String list;
    public Discount discount;//打折券
    public OrderBookerInfoModel orderBooker;
    public Coupon coupon;//优惠券
    public ExchangeHoney exchange_honey;//蜜糖优惠
    public Rule rule;//规则
    public List<OrderInfoGoodModel> goods;

    /**
     * The nested records are Serializable as well, since one non-serializable field would make
     * serializing a BargainModel throw NotSerializableException.
     */
    public static class Discount implements Serializable{
        public String name;//打折券名称
        public String value;
        public int type;
        /**
         * This is an int count, while the discount's value stays a string.
         */
        public int used;//已用次数
        public String id;
    }

    public static class Coupon implements Serializable{
        public String coupon_price;
        public String coupon_code;
    }

    public static class ExchangeHoney implements Serializable{
        public String honey_price;
        /**
         * The count is an int, and the matching honey_price is kept as text.
         */
        public int honey_count;
    }

    public static class Rule implements Serializable{
        public String title;
        public String content;
    }

}
