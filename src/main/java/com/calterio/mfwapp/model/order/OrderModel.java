/*
 * Describes one order in a list. It holds the trade and sale ids, title, numeric status with its
 * description and colour, total fee and provider details. It also carries the goods, the total
 * amount bought, and a server-supplied button title, link and style.
 */
package com.calterio.mfwapp.model.order;

import java.util.List;

public class OrderModel {
    
    //当前status定义如下 string
    //1(待付款)、2(款项处理中)、3(已支付)、4(游玩中)、5(已退款)、99(已取消)
    
    
    public String trade_id;
    public int sales_id;
    public String title;
    public int status;
    public String total_fee;
    public String order_status_des;
    public String order_status_color;
    public String provider_id;
    public String provider_name;
    public String provider_tel;
    public List<OrderListGoodModel> goods;
    public int amount; //一共买了多少

    public String btn_title; //评论按钮还是分享按钮 服务端显示
    public String btn_link; //点击btn跳转
    public int btn_style;//0（不显示分享按钮） 1（一般按钮，近一个月）2（特殊按钮，分享100%返还现金红包）btn_title容器在底部


}
