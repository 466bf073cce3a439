/*
 * Paged list model for a user's short posts. buildLVWRequestTask fills in the request from the
 * stored user id and paging cursor. parseRequestTask reads each response, updates the cursor and
 * the has-more flag, and appends one item per entry to the inherited modelItemList. The paging
 * state is shared between the two, so each response prepares the next request. WengListModelItem
 * holds one entry; parseJson is a second parse path that builds WengModel items instead.
 */
package com.calterio.mfwapp.activity.mine;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WengListModel extends BaseLVWListModel {
    /**
     * Counts parsed responses; it is incremented even when a response carries an empty list.
     */
    private int page;
    /**
     * Cursor from the last response, sent back as next_start; it is null before the first response
     * arrives.
     */
    private String next_start;
    /**
     * Starts true so the first page can load. It is set false by a has_more of 0 or by a response
     * without a data object.
     */
    public boolean isNextPage = true;
    private String userId;
    public static final String REQUEST_WENG_TAG = "HOME_WENG_TAG";
    private static final int PAGE_SIZE = 5;
    public WengListModel(String Id) {
        this.userId = Id;
    }

    public static class WengListModelItem extends ModelItem{
        public int month;
        public int year;
        public int mdd_id;
        public String mdd_name;
        /**
         * Each inner list is one row of pictures, in the order the data array gives them; parsing
         * appends rows to it.
         */
        public List<List<WengPicModel>>list = new ArrayList<List<WengPicModel>>();
        @Override
        public boolean parseJson(JSONObject json) throws JSONException {
            if (json != null){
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
                // data is an array of arrays, so [[a,b,c],[d]] yields two rows of three pictures
                // and one picture. A malformed element stops the loop, and rows already added
                // stay.
                if (json.has("data")) {
                    try {
                        JSONArray jsonArray = new JSONArray(json.optString("data"));
                        int count = jsonArray.length();
                        for (int j = 0; j < count; j++) {
                            JSONArray jsonA = jsonArray.getJSONArray(j);
                            int c = jsonA.length();
                            List<WengPicModel> piclList = new ArrayList<WengPicModel>();
                            for (int i = 0; i < c; i++) {
                                WengPicModel wp = new WengPicModel();
                                JSONObject js = jsonA.getJSONObject(i);
                                if (js != null) {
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

            // Returns false whatever was parsed.
            return false;
        }
    }

    public void parseJson(JSONObject json) {
        if (json != null) {
            page ++;
            if(json.has("has_more")){
                isNextPage = json.optInt("has_more")==0 ? false : true;
            }
            if(json.has("next_start")){
                next_start = json.optString("next_start");
            }
            if (json.has("list")) {
                try {
                    // list is read as a string and parsed again as an array, and each entry
                    // becomes a WengModel.
                    JSONArray jsonArray = new JSONArray(json.optString("list"));
                    int count = jsonArray.length();
                    for (int j = 0; j < count; j++) {
                        JSONObject js = jsonArray.getJSONObject(j);
                        WengModel wm = new WengModel();
                        wm.parseJson(js);
                        modelItemList.add(wm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public boolean parseRequestTask(HttpDataTask task, JSONObject json) {

        // A response without a data object ends paging and adds nothing.
        JSONObject data = json.optJSONObject("data");
        if(data == null){
            isNextPage = false;
        }else if (data != null) {
            try {
                // Incremented before parsing, so a failure later in the try still counts this
                // page.
                page ++;
                if(data.has("has_more")){
                    isNextPage = data.optInt("has_more")==0 ? false : true;
                }
                if(data.has("next_start")){
                    next_start = data.optString("next_start");
                }
                if (data.has("list")) {
                    JSONArray jsonArray = data.optJSONArray("list");
                    if(jsonArray != null){
                        int count = jsonArray.length();
                        // Each entry becomes a WengListModelItem. If an entry is not an object,
                        // the loop stops and earlier entries stay in the list.
                        for (int j = 0; j < count; j++) {
                            JSONObject js = jsonArray.getJSONObject(j);
                            WengListModelItem wm = new WengListModelItem();
                            wm.parseJson(js);
                            modelItemList.add(wm);
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Always returns false, whether or not items were added.
        return false;
    }

    @Override
    public void buildLVWRequestTask(HttpDataTask task) {
        task.requestUrl = "https://m.trips.example/mfwapp2/home/ww";// 请求链接
        task.httpMethod = 0;// 提交方式
        task.params = new HashMap<String, String>();
        // userId comes from the constructor and next_start from the previous response, so each
        // call asks for the page after the last one parsed.
        task.params.put("user_id", userId);
        task.params.put("next_start", next_start);
        task.identify = REQUEST_WENG_TAG;
        CommonAuth.auth(task);
    }


    @Override
    public boolean canLVWRequestNextPage() {
        return isNextPage;
    }

}
