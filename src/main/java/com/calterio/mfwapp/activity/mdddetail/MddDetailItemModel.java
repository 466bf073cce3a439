/*
 * Data holder for one detail-list row, read field by field by MddDetailAdapter, where a value of 1
 * in a flag selects a badge.
 */
package com.calterio.mfwapp.activity.mdddetail;

public class MddDetailItemModel {
    public int pv;
    public String image;
    public int reply_num;
    public int id;
    public String title;
    public int author_uid;
    public String author_avatar;
    public int is_essential;
    public int is_treasure;
}
