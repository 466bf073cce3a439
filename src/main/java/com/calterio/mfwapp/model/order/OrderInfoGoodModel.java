/*
 * Describes one purchased good in an order: category id, traveller count, unit price, room
 * difference and its count, category names, refund status and time. Two nested serializable types
 * hold its serial codes, each with a usage flag and times, and its named prices.
 */
package com.calterio.mfwapp.model.order;

import java.io.Serializable;
import java.util.List;

public class OrderInfoGoodModel implements Serializable {

    public String c_id; //商品id,
    public int amount;//出行人数
    public double price;//单价
    public double room_balance;//房差
    public int room_amount;//房差数量
    public List<String> category;//品类名称 如：["成人","儿童"]
    public int refund_status;//退款状态  1、已取消（0元）退款，2、已消费(购买价)退款，3、暂无退款，4、退款中

    public String refund_time;//退款项目消费时间
    public List<SerialCode> serial_list;
    public List<PriceItem> price_list;
    

    public static class SerialCode implements Serializable{
        public String code;
        public int flag; //使用标识：1表示可用，2表示已用，3表示过期
        public String used_time; //使用时间
        public String out_time; //过期时间
        
        /**
         * A fixed serialVersionUID lets serialized SerialCode objects still deserialize after
         * compatible field changes.
         */
        public static final long serialVersionUID = -5836283489677344417L;
    }

    public static class PriceItem implements Serializable{
        public String name; //活动价名称，如：1-20岁
        public String price; //活动价钱价格
    }


}
