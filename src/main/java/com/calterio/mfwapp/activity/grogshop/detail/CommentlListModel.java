/*
 * Holds the paged comment list for one hotel, and builds and parses its requests. The list wrapper
 * calls buildLVWRequestTask to get a GET task carrying hotel_id, the page size and the current
 * offset. It then hands the JSON reply to parseRequestTask, which appends each parsed comment to
 * modelItemList and moves the offset on. canLVWRequestNextPage reports the has_more flag from the
 * last non-empty page, so offset and isNextPage carry state from one page request to the next.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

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

public class CommentlListModel extends BaseLVWListModel {


    /**
     * 酒店评论list的item数据结构
     */
    public static class CommentListModelItem extends ModelItem {

        /**
         * 评论id
         */
        public String id;
        /**
         * 用户
         */
        public User user;
        /**
         * 评论内容
         */
        public String content;
        /**
         * 被赞次数
         */
        public String praise_num;
        /**
         * 有没有被点赞过了
         */
        public boolean has_praised;


        /**
         * Fills the fields through optString and optInt defaults, so missing keys give empty
         * strings and false, and it returns false only for a null object. The nested user is read
         * as text and parsed again, so a user value that is not a JSON object throws
         * JSONException.
         */
        public boolean parseJson(JSONObject json) throws JSONException {
            if (json != null) {

                id = json.optString("id");
                content = json.optString("content");
                praise_num = json.optString("praise_num");
                int praise = json.optInt("has_praised");
                // Only the integer 1 counts as praised; 0, a missing key or any other number gives
                // false.
                if (praise == 1) {
                    has_praised = true;
                } else {
                    has_praised = false;
                }
                // optString returns "" rather than null for a missing key, so a comment without a
                // user keeps an empty User.
                String infoStr = json.optString("user");
                user = new User();
                if (infoStr != null && infoStr.length() > 0) {
                    JSONObject userJson = new JSONObject(infoStr);
                    user.user_avatar = userJson.optString("user_avatar");
                    user.user_id = userJson.optString("user_id");
                    user.user_name = userJson.optString("user_name");
                    user.user_level = userJson.optString("user_level");
                }

            } else {
                return false;
            }

            return true;
        }
    }

    // -----------------------------------------pagedata---------------------------------------------------
    // 从第几条开始取数据
    private int offset;

    // 每页20条数据
    private static final int PAGE_SIZE = 20;

    // 是否有下一页,默认为true
    public boolean isNextPage = true;

    private String hotelId;


    public CommentlListModel() {

    }

    /**
     * offset is the index of the first comment to fetch, and hotelId is sent as the hotel_id
     * parameter.
     */
    public CommentlListModel(int _offset, String hotelId) {
        this.offset = _offset;
        this.hotelId = hotelId;
    }

    /**
     * 赋值操作
     */
    public void putListDate(List<CommentListModelItem> list) {
        // Appends the given items after the existing ones, while null or empty input leaves the
        // list unchanged.
        if (list != null && list.size() > 0) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                modelItemList.add(list.get(i));
            }
        }
    }

    //---------------------------------------BaseLVWListModel------------------------------------------

    @Override
    public void buildLVWRequestTask(HttpDataTask task) {
        task.requestUrl = "https://m.travelapp.example/mfwapp2/hotel/judge_list";
        // 0 = GET
        task.httpMethod = 0;
        task.canceler = this;

        task.params = new HashMap<String, String>();
        task.params.put("hotel_id", hotelId);
        task.params.put("size", PAGE_SIZE+"");
        // Example: with offset 40 the request asks for 20 comments starting at index 40, that is
        // 40 to 59.
        task.params.put("offset", offset+"");

        CommonAuth.auth(task);
    }

    @Override
    public boolean parseRequestTask(HttpDataTask task, JSONObject result) {
        JSONObject obj = result.optJSONObject("data");
        // A reply without a data object is rejected before any state changes.
        if (obj == null) {
            return false;
        }
        JSONArray array = obj.optJSONArray("list");
        boolean res = false;
        // has_more is 1 when the server reports further pages, while any other value or a missing
        // key ends paging.
        int has = obj.optInt("has_more");
        try {

            if (has ==1) {
                res = true;
            } else {
                res = false;
            }

            // An empty or missing list leaves both offset and isNextPage as they were.
            if (array != null && array.length() > 0) {
                int count = (int) array.length();
                List<CommentListModelItem> list = new ArrayList<CommentListModelItem>();
                for (int i = 0; i < count; i++) {
                    // getJSONObject throws on an entry that is not an object, which ends the loop;
                    // comments parsed before it stay in modelItemList, but the offset is not
                    // advanced.
                    JSONObject js = array.getJSONObject(i);
                    CommentListModelItem productItem = new CommentListModelItem();
                    productItem.parseJson(js);
                    list.add(productItem);
                    modelItemList.add(productItem);
                }

                // The offset moves by the number of items received: 20 items moves 0 to 20, and 15
                // items moves 0 to 15.
                offset += count;
                if (count >= PAGE_SIZE) {
                    isNextPage = true;
                } else {
                    isNextPage = false;
                }
                // The server's has_more flag sets the final next-page state, in place of the
                // page-size check just above.
                isNextPage = res;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean canLVWRequestNextPage() {
        // Returns the has_more result of the last non-empty page, or true if no page has arrived
        // yet.
        return isNextPage;
    }

}
