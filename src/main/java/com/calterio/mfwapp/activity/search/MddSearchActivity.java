/*
 * Lets the user pick a destination and returns it to the caller as an activity result. onCreate
 * binds the views and requests the initial data: history, hot destinations and the domestic and
 * foreign counts. Typing requests suggestions, and the two region buttons open an overlay that
 * loads a region list. The selected row of that list in turn loads its destinations into a grid.
 * Every request registers this activity with DataObserver, and onRequestSuccess tells the
 * responses apart by the task's identify tag and fills the matching adapter and list field.
 * Tapping an item returns name, id, type and mdd id only when the caller passed KEY_FEED_FOR_LIST,
 * while tapping the current city returns it in every case.
 */
package com.calterio.mfwapp.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.MddAreaListAdapter;
import com.calterio.mfwapp.adapter.MddHorisonListAdapter;
import com.calterio.mfwapp.adapter.MddListAdapter;
import com.calterio.mfwapp.adapter.MddSuggestAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.MddItemModel;
import com.calterio.mfwapp.model.MddModel;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.view.autocompleteTextView.MyAutoCompleteTextView;
import com.calterio.mfwapp.view.horizonlistview.HorizontalListView;

import java.util.HashMap;
import java.util.List;

public class MddSearchActivity extends BaseActivity implements DataObserver.DataRequestObserver, AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "MddSearchActivity";

    /**
     * Extra holding the caller's purpose. Only the value KEY_FEED_FOR_LIST makes item taps return
     * a result.
     */
    public static final String KEY_INTENT_ACTIVITY = "key_intent_activity";
    public static final String KEY_FEED_FOR_LIST = "FEED_for_list";
    /**
     * Tags stored in each request's identify field so onRequestSuccess can route the response:
     * TAG_AREA for the region list, TAG_AREA_LIST for one region's destinations and TAG_SUGGEST
     * for keyword suggestions. TAG itself marks the initial request.
     */
    public static final String TAG_AREA = "MDD_AREA";
    public static final String TAG_AREA_LIST = "MDD_AREA_LIST";
    public static final String TAG_SUGGEST = "MDD_SUGGEST";

    /**
     * Result of the initial request. It holds the hot and history lists that onItemClick indexes
     * into, and the counts shown by setGnAndGj.
     */
    private MddModel mMddModel;
    private MddHorisonListAdapter mHorisonAdapter;
    private MddListAdapter mHotGridAdapter;
    private MyAutoCompleteTextView mSearchEdit;
    private ImageView mClearImg;
    private TextView mCloseText;
    private RelativeLayout mGnRel;
    private RelativeLayout mGjRel;
    private ImageView mCloseArea;

    private RelativeLayout mMaskRel;
    private LinearLayout mAreaDataLinear;
    private ListView mAreaListView;
    private MddAreaListAdapter mAreaListAdapter;
    /**
     * Region rows from the latest TAG_AREA response. setSelection marks one of them and loads its
     * destinations.
     */
    private List<MddItemModel> mAreaDataList;
    private GridView mDetaiGridView;
    private MddListAdapter mAreaGridAdapter;

    private HorizontalListView mHorizonListView;
    private GridView mHotGridView;

    private LinearLayout mCurrentLinear;
    private TextView mCurrentCity;

    private TextView mSearchTitle;
    private TextView mGnCount;
    private TextView mGjCount;
    private ListView mSearchListView;

    private MddSuggestAdapter mSuggestAdapter;
    /**
     * Latest accepted suggestions. It stays null until a suggestion response arrives that matches
     * the current text.
     */
    private List<MddItemModel> mSuggestList;

    /**
     * Stays null when the caller passed no value or an empty one, which turns off returning tapped
     * items.
     */
    private String keyFromActivity;
    /**
     * Destinations of the selected region, from the latest TAG_AREA_LIST response. Taps on the
     * area grid index into it.
     */
    private List<MddItemModel> mAreaDataGrid;

    /**
     * 从外部界面跳转到此界面
     * @param activity
     * @param intentData
     */
    public static void launch(Activity activity, String intentData, int requestCode) {
        Intent intent = new Intent(activity, MddSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INTENT_ACTIVITY, intentData);
        intent.putExtras(bundle);
        // The chosen destination comes back to the caller's onActivityResult with this
        // requestCode, through setResultBack.
        activity.startActivityForResult(intent, requestCode);
    }
    public static void launch(Fragment fragment, String intentData, int requestCode) {
        // A null fragment, or one not attached to an activity, starts nothing.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Context activity = fragment.getActivity();
        Intent intent = new Intent(activity, MddSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INTENT_ACTIVITY, intentData);
        intent.putExtras(bundle);
        // Started through the fragment, so the result is delivered to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdd_search);

        // Views and adapters must exist before the request is sent, because its response fills
        // these adapters.
        getViews();

        doHttpTask();
    }

    public void getViews(){
        Intent intent = getIntent();
        // Read once at creation. Later intents are not consulted.
        if(!TextUtils.isEmpty(intent.getStringExtra(KEY_INTENT_ACTIVITY))){
            keyFromActivity = intent.getStringExtra(KEY_INTENT_ACTIVITY);
        }

        mHorizonListView = (HorizontalListView) findViewById(R.id.search_history_lv);
        mHorisonAdapter = new MddHorisonListAdapter(this);
        mHorizonListView.setAdapter(mHorisonAdapter);
        mHorizonListView.setOnItemClickListener(this);

        mHotGridView = (GridView) findViewById(R.id.search_gridview);
        mHotGridAdapter = new MddListAdapter(this);
        mHotGridView.setAdapter(mHotGridAdapter);
        mHotGridView.setOnItemClickListener(this);

        mAreaListView = (ListView) findViewById(R.id.homesearch_mdd_list);
        mAreaListAdapter = new MddAreaListAdapter(this);
        mAreaListView.setAdapter(mAreaListAdapter);
        mAreaListView.setOnItemClickListener(this);

        mDetaiGridView = (GridView) findViewById(R.id.area_gridview);
        mAreaGridAdapter = new MddListAdapter(this);
        mDetaiGridView.setAdapter(mAreaGridAdapter);
        mDetaiGridView.setOnItemClickListener(this);

        mSearchListView = (ListView) findViewById(R.id.suggest_list);
        mSuggestAdapter = new MddSuggestAdapter(this);
        mSearchListView.setAdapter(mSuggestAdapter);
        mSearchListView.setOnItemClickListener(this);

        mSearchEdit = (MyAutoCompleteTextView) findViewById(R.id.search_input_edit);
        mSearchEdit.clearFocus();
        // Threshold 1 makes the auto-complete react from the first typed character.
        mSearchEdit.setThreshold(1);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit lands here, including the clear button's setText(""). Non-empty text
                // sends a new suggestion request for the whole text, and empty text hides the
                // list. Earlier requests are not cancelled, so several can be in flight, and
                // onRequestSuccess keeps only the one that matches the current text.
                String keyWord = mSearchEdit.getText().toString();
                if (keyWord != null && keyWord.length() > 0) {
                    doSuggestHttpTask(keyWord);
                } else {
                    showSuggestList(false);
                }
            }
        });

        mClearImg = (ImageView) findViewById(R.id.search_input_delete);
        mClearImg.setOnClickListener(this);
        mCloseText = (TextView) findViewById(R.id.home_search_cancel);
        mCloseText.setOnClickListener(this);
        mGnRel = (RelativeLayout) findViewById(R.id.search_gn_rel);
        mGnRel.setOnClickListener(this);
        mGjRel = (RelativeLayout) findViewById(R.id.search_gj_rel);
        mGjRel.setOnClickListener(this);
        mMaskRel = (RelativeLayout) findViewById(R.id.search_mask_rel);
        mMaskRel.setOnClickListener(this);
        mAreaDataLinear = (LinearLayout) findViewById(R.id.search_list_linear);
        mCloseArea = (ImageView) findViewById(R.id.search_title_close);
        mCloseArea.setOnClickListener(this);

        mCurrentLinear = (LinearLayout) findViewById(R.id.search_current_city_layout);
        mCurrentCity = (TextView) findViewById(R.id.search_current_city_text);
        mCurrentCity.setOnClickListener(this);
        // The current-city row is shown only when the app has a city name. Its click handler also
        // checks for an empty name before returning it.
        if (MfwApp.getInstance().getCurrentCityName() != null) {
            mCurrentCity.setText(MfwApp.getInstance().getCurrentCityName());
            mCurrentLinear.setVisibility(View.VISIBLE);
        } else {
            mCurrentLinear.setVisibility(View.GONE);
        }

        mSearchTitle = (TextView) findViewById(R.id.search_title);
        mGnCount = (TextView) findViewById(R.id.search_gn_count);
        mGjCount = (TextView) findViewById(R.id.search_gj_count);
    }

    /**
     * 发起请求数据
     */
    public void doHttpTask() {
        // The progress shown here is hidden in onRequestSuccess, onRequestFailed or
        // onRequestCanceled.
        showProgress();
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "http://m.travel.example/app2/hotel/selector";
        task.params = new HashMap<String, String>();
        task.canceler = this;
        task.identify = TAG;

        CommonAuth.auth(task);
        // Registers this activity for the task's callbacks (success, failure, cancel) before the
        // request is sent.
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

    /**
     * Loads the region list for one scope: onClick sends 1 for the domestic button and 2 for the
     * international one, the same flags setHeadInfo takes. The response arrives tagged TAG_AREA.
     */
    public void doAreaDataTask(int type) {
        showProgress();
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.requestUrl = "http://m.travel.example/app2/hotel/root_destination_list";
        task.params = new HashMap<String, String>();
        task.params.put("type", String.valueOf(type));
        task.canceler = this;
        task.identify = TAG_AREA;

        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

    /**
     * Any flag other than 1 selects the international title, so setHeadInfo(2) and setHeadInfo(0)
     * show the same text.
     */
    public void setHeadInfo(int flag) {
        if (flag == 1) {
            mSearchTitle.setText("国内目的地");
        } else {
            mSearchTitle.setText("国际目的地");
        }
    }

    /**
     * No progress indicator here, so typing is not interrupted. A response for a keyword that is
     * no longer the typed text is ignored.
     */
    public void doSuggestHttpTask(String keyWord) {
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "http://m.travel.example/app2/hotel/city_suggest";
        task.params = new HashMap<String, String>();
        task.params.put("word", keyWord);
        task.canceler = this;
        task.identify = TAG_SUGGEST;

        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

    /**
     * The mask and the area panel are shown and hidden together. The mask is clickable but has no
     * case in onClick, so taps on it stop there without effect.
     */
    public void showAreaData(boolean isShow) {
        if (isShow) {
            mMaskRel.setVisibility(View.VISIBLE);
            mAreaDataLinear.setVisibility(View.VISIBLE);
        } else {
            mMaskRel.setVisibility(View.GONE);
            mAreaDataLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Only toggles visibility. The adapter's content is left as it is.
     */
    public void showSuggestList(boolean isShow) {
        if (mSearchListView != null) {
            if (isShow) {
                mSearchListView.setVisibility(View.VISIBLE);
            } else {
                mSearchListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_input_delete:
                // Setting empty text also fires afterTextChanged, which hides the list too.
                mSearchEdit.setText("");
                showSuggestList(false);
                break;
            case R.id.home_search_cancel:
                hideInputMethod();
                finish();
                break;
            case R.id.search_gn_rel:
                hideInputMethod();
                showAreaData(true);
                // The overlay opens at once showing whatever region data it held before, until the
                // new response replaces it.
                doAreaDataTask(1);
                setHeadInfo(1);
                break;
            case R.id.search_gj_rel:
                hideInputMethod();
                showAreaData(true);
                doAreaDataTask(2);
                setHeadInfo(2);
                break;
            case R.id.search_current_city_text:
                // Returned with type "city" and mdd id "-1", without checking keyFromActivity.
                if (MfwApp.getInstance().getCurrentCityName() != null && !MfwApp.getInstance().getCurrentCityName().equals("")) {
                    setResultBack(MfwApp.getInstance().getCurrentCityName(), MfwApp.getInstance().getCurrentCityId(), "city", "-1");
                }
                break;
            case R.id.search_title_close:
                showAreaData(false);
                break;
        }
    }

    @Override
    public void onRequestAdded(DataTask dataTask) {

    }

    @Override
    public void onRequestStart(DataTask dataTask) {

    }

    @Override
    public void onRequestSuccess(DataTask dataTask) {
        hideProgress();
        if (dataTask != null) {
            // The identify tag picks the branch. A task whose tag matches none of them only hides
            // the progress.
            if (dataTask.identify.equals(TAG)) {
                mMddModel = ParseFactory.getInstance().parseSearchMddInfo(dataTask);
                // An empty or missing list leaves the adapter showing its previous data instead of
                // clearing it.
                if (mMddModel != null && mMddModel.hotList != null && mMddModel.hotList.size() > 0) {
                    mHotGridAdapter.cleanAndRefreshData(mMddModel.hotList);
                }
                if (mMddModel != null && mMddModel.historyList != null && mMddModel.historyList.size() > 0) {
                    mHorisonAdapter.cleanAndRefreshData(mMddModel.historyList);
                }
                setGnAndGj();
            } else if (dataTask.identify.equals(TAG_AREA)) {
                mAreaDataList = ParseFactory.getInstance().parseAreaMddInfo(dataTask);
                if (mAreaDataList != null && mAreaDataList.size() > 0) {
                    mAreaListAdapter.cleanAndRefreshData(mAreaDataList);
                    // Selecting the first region at once requests its destinations, so every
                    // non-empty region response is followed by a TAG_AREA_LIST request.
                    setSelection(0);
                }
            } else if (dataTask.identify.equals(TAG_AREA_LIST)) {
                mAreaDataGrid = ParseFactory.getInstance().parseAreaMddInfo(dataTask);
                if (mAreaDataGrid != null && mAreaDataGrid.size() > 0) {
                    mAreaGridAdapter.cleanAndRefreshData(mAreaDataGrid);
                }
            } else if (dataTask.identify.equals(TAG_SUGGEST)) {
                // Example: the user types "a", then "ab". If the response for "a" arrives while
                // the text reads "ab", its "word" param differs and the response is dropped.
                if (!mSearchEdit.getText().toString().equals(((HttpDataTask) dataTask).params.get("word"))) {
                    return;
                }
                mSuggestList = ParseFactory.getInstance().parseAreaMddInfo(dataTask);
                refreshSuggestList();
            }
        }
    }

    /**
     * A non-empty list shows and fills the suggestion view, and an empty list hides it and empties
     * the adapter. A null result changes nothing.
     */
    public void refreshSuggestList() {
        if (mSuggestList != null && mSuggestList.size() > 0) {
            showSuggestList(true);
            mSuggestAdapter.cleanAndRefreshData(mSuggestList);
        } else if (mSuggestList != null && mSuggestList.size() == 0) {
            showSuggestList(false);
            mSuggestAdapter.cleanAndRefreshData(mSuggestList);
        }
    }

    /**
     * pos must be a valid index into mAreaDataList. Exactly one row ends up selected, the adapter
     * is refilled to redraw the marks, and that row's destinations are requested. Tapping the row
     * that is already selected requests them again.
     */
    public void setSelection(int pos) {
        if (mAreaDataList != null && mAreaDataList.size() > 0) {
            for (MddItemModel itemModel : mAreaDataList) {
                itemModel.isSelected = false;
            }
            mAreaDataList.get(pos).isSelected = true;
            mAreaListAdapter.cleanAndRefreshData(mAreaDataList);
            getMddInAreaId(mAreaDataList.get(pos).id);
        }
    }

    /**
     * Loads the destinations under region mddId, sent as p_mdd_id. The response is tagged
     * TAG_AREA_LIST and fills the area grid.
     */
    public void getMddInAreaId(int mddId) {
        showProgress();
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.requestUrl = "http://m.travel.example/app2/hotel/destination_list";
        task.params = new HashMap<String, String>();
        task.params.put("p_mdd_id", String.valueOf(mddId));
        task.canceler = this;
        task.identify = TAG_AREA_LIST;

        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

    @Override
    public void onRequestFailed(DataTask dataTask) {
        // Any request that fails shows the same toast, including suggestion lookups that never
        // showed progress.
        hideProgress();
        Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestCanceled(DataTask dataTask) {
        hideProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // itemModel stays null for region-list taps, which only change the selection, so those
        // taps return no result.
        hideInputMethod();
        MddItemModel itemModel = null;
        switch (parent.getId()) {
            case R.id.search_history_lv:
                if (mMddModel != null && mMddModel.historyList != null && mMddModel.historyList.size() > 0) {
                    itemModel = mMddModel.historyList.get(pos);
                }
                break;
            case R.id.search_gridview:
                if (mMddModel != null && mMddModel.hotList != null && mMddModel.hotList.size() > 0) {
                    itemModel = mMddModel.hotList.get(pos);
                }
                break;
            case R.id.homesearch_mdd_list:
                if (mAreaDataList != null && mAreaDataList.size() > 0) {
                    setSelection(pos);
                }
                break;
            case R.id.area_gridview:
                if (mAreaDataGrid != null && mAreaDataGrid.size() > 0) {
                    itemModel = mAreaDataGrid.get(pos);
                }
                break;
            case R.id.suggest_list:
                if (mSuggestList != null && mSuggestList.size() > 0) {
                    itemModel = mSuggestList.get(pos);
                }
                break;
        }
        // Only a caller that passed KEY_FEED_FOR_LIST gets the tapped item back; otherwise the tap
        // just hides the keyboard. id and mddId go back as strings, so id 12 becomes "12".
        if (!TextUtils.isEmpty(keyFromActivity)&&keyFromActivity.equals(KEY_FEED_FOR_LIST)) {
            if(itemModel != null){
                setResultBack(itemModel.name, itemModel.id + "", itemModel.type, itemModel.mddId + "");
            }
        }

    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the search field's window token. When the keyboard is not shown, the call has no
        // effect.
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }

    /**
     * Finishes with RESULT_OK and the extras keyName, keyValue, keyType and keyMddId, which the
     * caller reads by these names.
     */
    private void setResultBack(String name, String id, String type, String mddId) {
        Intent intent = new Intent();
        intent.putExtra("keyName", name);
        intent.putExtra("keyValue", id);
        intent.putExtra("keyType", type);
        intent.putExtra("keyMddId", mddId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds HTML so that only the count is coloured. For example, chinaAmount 120 becomes the
     * coloured number 120 followed by the fixed suffix, as rendered by Html.fromHtml.
     */
    public void setGnAndGj() {
        if (mMddModel != null) {
            String gnBuffer = "<font color=#f29406>" + mMddModel.chinaAmount + "</font>" + "个目的地";
            mGnCount.setText(Html.fromHtml(gnBuffer));

            String gjBuffer = "<font color=#f29406>" + mMddModel.foreignAmount + "</font>" + "个目的地";
            mGjCount.setText(Html.fromHtml(gjBuffer));
        }
    }
}
