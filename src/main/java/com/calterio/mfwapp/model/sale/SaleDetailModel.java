/*
 * Detail data for one sale: favourite and bargain flags, start, end and sales times, share text
 * and image, a tag, a popup icon, a button and a list of services. ServiceModel groups
 * ChannelModel entries under a service name, and SaleDetailButtonModel describes the bottom
 * button. No constructor creates any field, so btn and serviceList stay null until assigned.
 */
package com.calterio.mfwapp.model.sale;

import java.util.List;

public class SaleDetailModel {
    public static class ChannelModel {
        public String channelsname;
        public String value;
        public String remark;
        public String icon;
        public String url;
    }

    public static class ServiceModel {
        public String servicename;
        public List<ChannelModel> channelList;

    }
    /**
     * isFav is a boolean while is_bargain is an int flag, so the two are tested differently.
     */
    public boolean isFav;
    public int is_bargain;
    public String mdd_name;	// "普吉岛"
    /**
     * The three time fields are longs; their unit is set wherever they are assigned.
     */
    public long endTime;
    public long startTime;
    public String share_title;
    public String share_img;
    public int pType;

    public long salesTime;
    public SaleDetailButtonModel btn;
    public List<ServiceModel> serviceList;

    public int tag;
    public String popUrl;  // 右下角图标的url，如“限量抢购”
    public String popText;

    /**
     * Declared after the fields that use it; same four fields as the pay-result buttons plus two
     * side texts.
     */
    public static class SaleDetailButtonModel {
        public String title;
        public String text_color;
        public String back_color;
        public String url;

        public String right_text;  // 位于客服按钮右侧的文字
        public String right_img;   // 客服按钮左侧的icon url
    }
}
