/*
 * Holds a page of notification items with a hasMore flag, plus shared tables of known type codes
 * and parameter names.
 */
package com.calterio.mfwapp.model.notification;

import java.util.List;

public class SysNotificationModel {
    public List<SysNotificationModelItem> mNotifyList;
    public boolean hasMore = false;

    public static final int[] types = { 100, 101, 102, 103, 104, 105, 106,107,108};
    public static final String[] params = { "url", "img_url", "share_url", "trade_id","sale_id"};
}
