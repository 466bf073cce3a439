/*
 * Holds one dated group of short-post pictures parsed from JSON: month, year, destination id and
 * name, and rows of picture models from a nested data array. Each field is set only when its key
 * is present, and is then read through getters. getList returns the live list, so callers can
 * change it.
 */
package com.calterio.mfwapp.activity.mine;

import com.fo.export.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WengModel extends ModelItem {
    private int month;
    private int year;
    private int mdd_id;
    private String mdd_name;
    /**
     * The outer list holds rows and each inner list holds the pictures of one row; parseJson
     * appends rather than replaces.
     */
    private List<List<WengPicModel>>list = new ArrayList<List<WengPicModel>>();

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getMdd_id() {
        return mdd_id;
    }

    public String getMdd_name() {
        return mdd_name;
    }

    public List<List<WengPicModel>> getList() {
        return list;
    }

    public boolean parseJson(JSONObject json) {
        if (json != null) {
            if (json.has("month")){
                month = json.optInt("month");
            }
            if (json.has("year")){
                year = json.optInt("year");
            }
            if (json.has("mdd_id")){
                mdd_id = json.optInt("mdd_id");
            }
            if (json.has("mdd_name")){
                mdd_name = json.optString("mdd_name");
            }
            if(json.has("data")){
                try {
                    // data is taken as a string and parsed again, so [[a,b],[c]] gives two rows. A
                    // bad element ends parsing, and the rows already built stay.
                    JSONArray ja = new JSONArray(json.optString("data"));
                    int count = ja.length();
                    for(int j = 0; j<count; j++){
                        JSONArray jsonA = ja.getJSONArray(j);
                        int c = jsonA.length();
                        List<WengPicModel> piclList = new ArrayList<WengPicModel>();
                        for(int i=0; i<c; i++){
                            WengPicModel wp = new WengPicModel();
                            JSONObject js = jsonA.getJSONObject(i);
                            if(js != null){
                                wp.parseJson(js);
                            }
                            piclList.add(wp);
                        }
                        list.add(piclList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        // Returns true even for null input or a data array that failed to parse.
        return true;
    }
}
