/*
 * Holds one place's card and marker data as plain fields with getters and setters; nothing here
 * parses, checks or computes, so each value is whatever a caller last set.
 */
package com.calterio.mfwapp.model;

import com.calterio.widget.map.model.BaseMarker;

/**
 * A point of interest on the hotel map (type, ids, card texts, price, favourite flag). It is the
 * map marker itself, so position and icon come from BaseMarker.
 */
public class ExperienceModel extends BaseMarker {
    /**
     * No field is set at construction: int fields start at 0 and String fields at null until a
     * setter runs, so an unset 0 or null looks the same as a real one.
     */
    private String type;
    private int mddId;
    private int poiId;
    private String name;
    private String content;
    private String picUrl;
    /**
     * Kept as text, unlike tripCount and starCount, so the string comes back exactly as set and
     * any number formatting is left to the caller.
     */
    private String commentCount;
    /**
     * Any int is accepted, negatives included; nothing in this class sorts by it.
     */
    private int priority;
    private String jumpUrl;
    /**
     * Stored as an int; nothing here limits it to 0 and 1, so each caller decides which values
     * count as set.
     */
    private int collect;
    private String userId;
    /**
     * Text like commentCount; no currency or number handling happens here.
     */
    private String price;
    /**
     * Like collect, an int with no range check.
     */
    private int isHot;
    private int tripCount;
    private String userName;
    private String userIcon;
    private String commentContent;
    /**
     * No bound is checked, so values beyond any star scale are stored unchanged.
     */
    private int starCount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMddId() {
        return mddId;
    }

    public void setMddId(int mddId) {
        this.mddId = mddId;
    }

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getTripCount() {
        return tripCount;
    }

    public void setTripCount(int tripCount) {
        this.tripCount = tripCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }
}
