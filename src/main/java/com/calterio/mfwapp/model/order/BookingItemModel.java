/*
 * Describes one bookable entry: its type code, name, stock, per-purchase limits, identity-upload
 * flag, unit price as text and the count the user chose. When TrolleyModel merges repeated adds,
 * it sums orderNumber across entries and checks the sum against max_pieces and inventory, except
 * for type 0.
 */
package com.calterio.mfwapp.model.order;

public class BookingItemModel {
    public int type=0; // 0是房差 1是成人
    public String typeName;
    public int inventory; //商品总库存
    public int min_pieces,max_pieces;// 商品 单次 最小购买数量 和 最大购买数量
    public boolean is_uploaded; // 是否需要身份上传
    public String single_price;
    public int orderNumber = 0; //用户添加购物车的数量

    /**
     * Builds a new instance with all eight fields set from this one. The String fields refer to
     * the same immutable strings, so changing the copy's fields never affects the source.
     */
    public BookingItemModel copy(){
        BookingItemModel model = new BookingItemModel();
        model.inventory = this.inventory;
        model.min_pieces = this.min_pieces;
        model.max_pieces = this.max_pieces;
        model.is_uploaded = this.is_uploaded;
        model.single_price = this.single_price;
        model.orderNumber = this.orderNumber;
        model.typeName = this.typeName;
        model.type = this.type;
        return model;
    }

    @Override
    public String toString() {
        return "BookingItemModel{" +
                "type=" + type +
                ", typeName='" + typeName + '\'' +
                ", inventory=" + inventory +
                ", min_pieces=" + min_pieces +
                ", max_pieces=" + max_pieces +
                ", is_uploaded=" + is_uploaded +
                ", single_price='" + single_price + '\'' +
                ", orderNumber=" + orderNumber +
                '}';
    }
}
