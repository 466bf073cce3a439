/*
 * Holds one want-list entry as plain strings plus a boolean flag, with a getter and setter for
 * each. WantListBaseAdapter reads only the notice, address and date values.
 */
package com.calterio.mfwapp.activity.packagelist;

import com.fo.export.model.ModelItem;

public class WantListItemModel extends ModelItem {

    /**
     * Every string field is null until it is set. The adapter passes getNotice, getAddress and
     * getDate straight to TextView.setText, which shows null as empty text.
     */
    private String notice,address,date,gongLueNum,b_tiYan,b_Num,hotelNum,packageList,tools;
    private boolean isPrice;

    /**
     * The getter keeps the is-prefix and the setter drops it, so bean-style tools see a boolean
     * property named price.
     */
    public boolean isPrice() {
        return isPrice;
    }

    public void setPrice(boolean isPrice) {
        this.isPrice = isPrice;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGongLueNum() {
        return gongLueNum;
    }

    public void setGongLueNum(String gongLueNum) {
        this.gongLueNum = gongLueNum;
    }

    public String getB_tiYan() {
        return b_tiYan;
    }

    public void setB_tiYan(String b_tiYan) {
        this.b_tiYan = b_tiYan;
    }

    public String getB_Num() {
        return b_Num;
    }

    public void setB_Num(String b_Num) {
        this.b_Num = b_Num;
    }

    public String getHotelNum() {
        return hotelNum;
    }

    public void setHotelNum(String hotelNum) {
        this.hotelNum = hotelNum;
    }

    public String getPackageList() {
        return packageList;
    }

    public void setPackageList(String packageList) {
        this.packageList = packageList;
    }

    public String getTools() {
        return tools;
    }

    public void setTools(String tools) {
        this.tools = tools;
    }
}
