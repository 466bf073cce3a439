/*
 * A paged list model for one user's travel notes. buildLVWRequestTask asks for entries from an
 * offset, and parseRequestTask appends each returned note to the inherited modelItemList and
 * advances the offset by the number received. The has_more flag in each response decides whether
 * canLVWRequestNextPage allows another page, and a response without a data object stops paging.
 * The nested item type holds one note and derives a day string from its date.
 */
package com.calterio.mfwapp.activity.personalinfo;

import android.text.TextUtils;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.BaseLVWListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTripListModel extends BaseLVWListModel {
    public static final String REQUEST_TRIP_TAG = "HOME_TRIP_TAG";
    private static final int PAGE_SIZE=5;
    private int page = 0;
    private String userId;
    /**
     * Starts true so the first page can load. Each response with a has_more key overwrites it, and
     * one without a data object clears it.
     */
    public boolean isNextPage = true;
    public ArrayList<ModelItem> tripNoteList;
    /**
     * Offset of the next request, equal to the total notes parsed so far. For example it goes from
     * 0 to 5 after a first page of five, then to 8 after a second page of three.
     */
    private int start=0;

    public HomeTripListModel(int page, String userId) {
        this.page = page;
        this.userId = userId;
        tripNoteList = new ArrayList<ModelItem>();
    }

    @Override
    public boolean parseRequestTask(HttpDataTask dataTask, JSONObject dataOject) {
        JSONObject jdDataJsonObject = dataOject.optJSONObject("data");
                if (jdDataJsonObject == null) {
                    isNextPage = false;
                }
                if (jdDataJsonObject != null) {
                    try {
                        page++;
                        if (jdDataJsonObject.has("has_more")) {
                            isNextPage = jdDataJsonObject.optInt("has_more") != 0;
                        }
                        if (jdDataJsonObject.has("list")) {
                            JSONArray tripArray = jdDataJsonObject
                                    .optJSONArray("list");
                            if (tripArray != null) {
                                int length = tripArray.length();
                                // The offset grows by the array length before the items are
                                // parsed, so it counts every entry received, including ones that
                                // fail to parse.
                                start+=length;
                                for (int i = 0; i < length; i++) {
                                    JSONObject tripObject = tripArray
                                            .optJSONObject(i);
                                    TripNoteListModelItem model = new TripNoteListModelItem();
                                    model.parseJson(tripObject);
                                    modelItemList.add(model);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        return false;
    }

    @Override
    public void buildLVWRequestTask(HttpDataTask httpDataTask) {
        // Sends user_id and the running offset, so each call after a parse continues where the
        // previous page ended.
        httpDataTask.requestUrl = "https://m.travelapp.example/mfwapp2/home/travel_notes";
        httpDataTask.httpMethod = 0;
        httpDataTask.params = new HashMap<>();
        httpDataTask.params.put("user_id", userId);
        httpDataTask.params.put("offset", start+"");
        httpDataTask.identify=REQUEST_TRIP_TAG;
        CommonAuth.auth(httpDataTask);
    }

    @Override
    public boolean canLVWRequestNextPage() {
        return isNextPage;
    }

    public static class TripNoteListModelItem extends ModelItem {
        public String id, image, title, create_date, create_time,create_day;
        public int reply_num, pv_num;

        /**
         * Missing keys become empty text or 0 through optString and optInt instead of throwing.
         * The result is false only for a null object.
         */
        public boolean parseJson(JSONObject jsonData) throws JSONException {
            boolean parseResult = false;
            if (jsonData != null) {
                id = jsonData.optString("id");
                image = jsonData.optString("image");
                title = jsonData.optString("title");
                reply_num = jsonData.optInt("reply_num", 0);
                pv_num = jsonData.optInt("pv_num", 0);
                create_date = jsonData.optString("create_date");
                create_time = jsonData.optString("create_time");
                formateDate();
                parseResult = true;
            }
            return parseResult;
        }
        // The day is taken from the last two characters of the date.
        private void formateDate(){
            // For example, a ten-character date yields its characters at positions 8 and 9. A date
            // of two characters or fewer, or an empty one, leaves create_day null.
            if(!TextUtils.isEmpty(create_date)){
               int len=create_date.length();
               if(len>2){
                   create_day=create_date.substring(len-2,len);
               }
            }
        }
    }
}
