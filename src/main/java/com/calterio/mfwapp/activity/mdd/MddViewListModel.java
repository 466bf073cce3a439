/*
 * Turns a JSON response into rows of MddDetilModel, each packing up to three consecutive entries
 * of a data array, for a paged list view wrapper. A caller first stores a template task with
 * setHttpDataTask. buildLVWRequestTask then copies that task's method, params and URL into the
 * task being built, tags it and signs it with CommonAuth.auth. parseRequestTask fills the rows and
 * records the row total that canLVWRequestNextPage compares against.
 */
package com.calterio.mfwapp.activity.mdd;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MddViewListModel extends BaseLVWListModel {

    public static final String REQUEST_MDD_TAG = "MDD_TAG_VIEW";

    private HttpDataTask mHttpDataTask;
    private int mTotal;

    public void setHttpDataTask(HttpDataTask httpDataTask) {
        mHttpDataTask = httpDataTask;
    }

    @Override
    public void buildLVWRequestTask(HttpDataTask dataTask) {
        // With no template task stored, the given task is left unchanged.
        if (mHttpDataTask != null) {
            dataTask.httpMethod = mHttpDataTask.httpMethod;
            dataTask.params = mHttpDataTask.params;
            dataTask.requestUrl = mHttpDataTask.requestUrl;
            dataTask.identify = REQUEST_MDD_TAG;
            CommonAuth.auth(dataTask);
        }
    }

    @Override
    public boolean parseRequestTask(HttpDataTask dataTask, JSONObject root) {
        // Request type 0 starts the list over; any other type appends to the rows already held.
        if (dataTask.requestType == 0) {
            modelItemList.clear();
        }
        try {
            JSONArray jData = root.optJSONArray("data");

            if (jData == null || jData.length() == 0) {
                // Falls back to "mdd"."data" when top-level "data" is missing or empty; if "mdd"
                // itself is missing, jData stays null and no rows are added.
                JSONObject jMdd = root.optJSONObject("mdd");
                jData = jMdd != null ? jMdd.optJSONArray("data") : null;
            }

            if (jData != null) {
                // mTotal counts rows of three, so 7 entries give mTotal 3 against 3 rows.
                mTotal = (jData.length() + 2) / 3;
            }

            MddDetilModel tmpMddDetilModel = null;

            // three entries per row: left, middle, right
            for (int i = 0; jData != null && i < jData.length(); i++) {

                // i is advanced twice in the body and once by the loop, so each pass takes three
                // entries. With 7 entries the passes start at 0, 3 and 6, and the last pass reads
                // index 6 while indexes 7 and 8 give null.
                JSONObject tmpLeft = jData.optJSONObject(i);
                JSONObject tmpMiddle = jData.optJSONObject(++i);
                JSONObject tmpRight = jData.optJSONObject(++i);

                // A full row is parsed from all three entries; the checks below cover a trailing
                // row of two entries or of one.
                if (tmpRight != null) {
                    tmpMddDetilModel = new MddDetilModel();
                    tmpMddDetilModel.parseJson(tmpLeft, tmpMiddle, tmpRight);
                }
                if (tmpRight == null && tmpMiddle != null) {
                    tmpMddDetilModel = new MddDetilModel();
                    tmpMddDetilModel.parseJson(tmpLeft, tmpMiddle, null);
                }
                if (tmpMiddle == null && tmpLeft != null) {
                    tmpMddDetilModel = new MddDetilModel();
                    tmpMddDetilModel.parseJson(tmpLeft, null, null);
                }
                modelItemList.add(tmpMddDetilModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parse errors are only printed, and the method still reports success.
        return true;
    }

    @Override
    public boolean canLVWRequestNextPage() {
        // Compares the row count with the list size, as noted where mTotal is set.
        return mTotal > modelItemList.size();
    }

}
