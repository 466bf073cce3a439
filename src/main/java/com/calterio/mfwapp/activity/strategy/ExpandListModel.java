/*
 * Parses a JSON array of objects into a list of ChildrenModel entries, each filled by its own
 * parseJson, and keeps the array length for getChildrenSize.
 */
package com.calterio.mfwapp.activity.strategy;

import com.fo.export.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展开列表Model
 */
public class ExpandListModel extends Model {
    private List<ChildrenModel> childrenList;
    /**
     * Array length from the last non-empty parse. It stays 0 until such a parse, and the navigator
     * uses it as the group count.
     */
    private int size;

    public List<ChildrenModel> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<ChildrenModel> childrenList) {
        this.childrenList = childrenList;
    }

    /**
     * Returns false only for a null array. An empty array returns true but leaves childrenList and
     * size unchanged, so childrenList can still be null. A non-object element makes getJSONObject
     * throw JSONException out of this method.
     */
    public boolean parseJson(JSONArray jsonArray) throws JSONException {

        boolean result = true;
        if (jsonArray != null) {

            if (null != jsonArray && jsonArray.length() > 0) {
                childrenList = new ArrayList<ChildrenModel>();
                size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null){
                        ChildrenModel cm = new ChildrenModel();
                        cm.parseJson(jsonObject);
                        childrenList.add(cm);
                    }
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    public int getChildrenSize(){
        return size;
    }
}
