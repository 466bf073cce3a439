/*
 * Describes one system notification: id, date, share, image and target links, related sale and
 * trade ids, three protocol strings, a read flag and a protocol type.
 */
package com.calterio.mfwapp.model.notification;

public class SysNotificationModelItem {
    public String id;
    public String date; // 通知的日期
    public String share_url;
    public String img_url;
    public String url;
    public String sale_id;
    public String protocol0;
    public String protocol1;
    public String protocol2;
    
    public String trade_id;
    
    public boolean hasread;
    
    public int protocolType;
}
