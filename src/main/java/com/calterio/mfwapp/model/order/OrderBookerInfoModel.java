/*
 * Holds the booker's name, phone, email and WeChat contact for an order.
 */
package com.calterio.mfwapp.model.order;

import java.io.Serializable;

public class OrderBookerInfoModel implements Serializable{
    public String booker_name;
    public String booker_tel;
    public String booker_email;
    public String booker_wechat;
}
