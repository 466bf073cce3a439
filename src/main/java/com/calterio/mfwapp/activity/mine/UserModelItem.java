/*
 * Holds one user's profile and counters, filled from a JSON object by parseJson. It uses two
 * helpers that fall back to an empty string or zero for any missing key. After parsing, only the
 * follow flag, coin balance and check-in flag can change, through their setters.
 */
package com.calterio.mfwapp.activity.mine;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserModelItem extends ModelItem {
    private String user_id;// 用户id
    private String user_name;// 用户昵称
    private String user_avatar;// 用户头像
    private int user_level;// 用户等级
    private int travel_notes_num;// 游记数量
    private int weng_num;// 嗡嗡数量
    private int fans_num;// 粉丝数量
    private int follow_num;// 关注数量
    /**
     * Integer flag stored as parsed; nothing here limits it to 0 or 1.
     */
    private int is_followed; // 是否关注过这个用户
    /**
     * Filled from the JSON key coin, not from a key named money.
     */
    private int money;
    private boolean isRegister;// 是否可以签到

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public int getUser_level() {
        return user_level;
    }

    public int getTravel_notes_num() {
        return travel_notes_num;
    }

    public int getWeng_num() {
        return weng_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    @Override
    public boolean parseJson(JSONObject json) throws JSONException {
        // A null object leaves every field as it was, yet the method still returns true.
        if (json != null) {
            this.user_id = parseString(json, "user_id");
            this.user_name = parseString(json, "user_name");
            this.user_avatar = parseString(json, "user_avatar");
            this.user_level = parseInt(json, "user_level");
            this.travel_notes_num = parseInt(json, "travel_notes_num");
            this.weng_num = parseInt(json, "weng_num");
            this.fans_num = parseInt(json, "fans_num");
            this.follow_num = parseInt(json, "follow_num");
            this.is_followed = parseInt(json, "is_followed");
            this.money = parseInt(json, "coin");
            // A daka_available of 0 maps to true and any other value to false. A missing key also
            // parses as 0, so it too yields true.
            this.isRegister = parseInt(json, "daka_available") == 0 ? true : false;

        }
        return true;
    }

    private String parseString(JSONObject json, String name) {
        String value = "";
        if (json.has(name)) {
            // has() is checked first so that a missing key keeps the empty-string default.
            value = json.optString(name);
        }
        return value;
    }

    private int parseInt(JSONObject json, String name) {
        int value = 0;
        if (json.has(name)) {
            // optInt yields 0 for a value that is not a number, the same result as a missing key.
            value = json.optInt(name);
        }
        return value;
    }
}
