/*
 * Hotel detail record filled from one JSON object. Ids, price, area and coordinates are kept as
 * the strings sent, counts become ints, and three 0/1 flags become booleans. It is Serializable
 * with a fixed serialVersionUID, so Java serialization can write an instance and read it back
 * while the field layout stays the same.
 */
package com.calterio.mfwapp.model.hotel;

import com.fo.export.model.ModelItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailModel extends ModelItem implements Serializable {

    private static final long serialVersionUID = 1L;
    public String mId;
    public String mName;
    public String mPrice;
    public String mArea;
    public String mLat;
    public String mLng;
    public int mJudgeNum;
    public int mOrderNum;
    public String mLevelDesc;
    public String mSummary;
    public boolean mHasWifi;
    public boolean mIsFull;
    public boolean mIsFav;


    /**
     * Non-empty-safe defaults let string fields be read before parseJson runs; mSummary is not set
     * here and starts as null.
     */
    public HotelDetailModel() {
        mId = "";
        mName = "";
        mPrice = "";
        mArea = "";
        mLat = "";
        mLng = "";
        mLevelDesc = "";
    }

    @Override
    public boolean parseJson(JSONObject dataJson) throws JSONException {
        // Every field is overwritten on each call, and absent keys yield the optString or optInt
        // defaults instead of an exception.
        mId = dataJson.optString("id");
        mName = dataJson.optString("name");
        mPrice = dataJson.optString("price");
        mArea = dataJson.optString("area");
        mLat = dataJson.optString("lat");
        mLng = dataJson.optString("lng");
        mJudgeNum = dataJson.optInt("judge_num");
        mOrderNum = dataJson.optInt("order_num");
        mLevelDesc = dataJson.optString("level_desc");
        mSummary = dataJson.optString("summary");
        // Only the value 1 maps to true; 0, 2 or a missing key all give false.
        mHasWifi = (dataJson.optInt("has_wifi") == 1 ? true : false);
        mIsFull = (dataJson.optInt("is_full") == 1 ? true : false);
        mIsFav = (dataJson.optInt("is_fav") == 1 ? true : false);
        return true;
    }

}
