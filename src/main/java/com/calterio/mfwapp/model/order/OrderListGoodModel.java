/*
 * Summarises one good in an order list: type text, price, amount and room difference.
 */
package com.calterio.mfwapp.model.order;

public class OrderListGoodModel {
    public String type_desc;
    public double price;
    public int amount;
    public double room_balance;
}
