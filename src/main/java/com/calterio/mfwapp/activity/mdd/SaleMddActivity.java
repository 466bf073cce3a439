/*
 * Shows a destination picker: a top-level list decides whether the right side shows a grid of hot
 * destinations or a cascade of second- and third-level lists. A search box filters suggestions
 * from the same parsed model. At startup, data comes from the disk cache first and is rendered at
 * once. A network request is then sent, carrying the cached version when there is one, and a
 * successful response is parsed, cached and rendered again. Picking a leaf destination anywhere
 * opens SaleSearchActivity with that item. The shared field saleMDDModel feeds the text watcher,
 * the column refreshes and the suggestion lookup.
 */
package com.calterio.mfwapp.activity.mdd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.search.SaleSearchActivity;
import com.calterio.mfwapp.adapter.MddGridViewAdapter;
import com.calterio.mfwapp.adapter.MddListViewAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.cache.DiskCacheManager;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.mdd.SaleMDDModel;
import com.calterio.mfwapp.model.mdd.SaleMddItemModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地activity
 */
public class SaleMddActivity extends BaseActivity implements DataObserver.DataRequestObserver, View.OnClickListener {
    /**
     * Serves both as the log tag and as the identify value of the network request.
     */
    public static final String TAG = "SaleMddActivity";

    /**
     * Disk cache key under which the raw JSON response is stored after a successful fetch and read
     * back on the next start.
     */
    public static final String SALE_MDD = "sale_mdd";

    private ListView lv_first;

    private GridView gv_hot_mdd;

    private LinearLayout ll_sub_layout;

    private ListView lv_sencond;

    private ListView lv_third;

    private MddListViewAdapter mSuggestAdapter;

    private MddGridViewAdapter mddGridViewAdapter;

    private MddListViewAdapter firstListViewAdapter;

    private MddListViewAdapter secondListViewAdapter;

    private MddListViewAdapter thirdListViewAdapter;

    private ListView mSearchListView;

    private ImageView mClearImg;

    private TextView mCloseText;

    private EditText mSearchEdit;

    private RelativeLayout title_bar;

    /**
     * Parsed destination tree; it stays null until the cache or the network yields a parse, and
     * the text watcher and setSelectedPosition do nothing useful while it is null.
     */
    SaleMDDModel saleMDDModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_mdd);
        trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
        // getViews must run before initData, because initData attaches adapters and listeners to
        // the views looked up here.
        getViews();
        initData();
    }

    public void getViews() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        ((TextView) this.findViewById(R.id.topbar_centertext)).setText("目的地");
        ImageView ib_back = (ImageView) this.findViewById(R.id.topbar_leftbutton_image);
        ib_back.setImageResource(R.drawable.btn_back_selector);
        ib_back.setOnClickListener(this);
        lv_first = (ListView) findViewById(R.id.lv_first);
        gv_hot_mdd = (GridView) findViewById(R.id.gv_hot_mdd);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);
        lv_sencond = (ListView) findViewById(R.id.lv_sencond);
        lv_third = (ListView) findViewById(R.id.lv_third);
        mSearchListView = (ListView) findViewById(R.id.suggest_list);

        mClearImg = (ImageView) findViewById(R.id.search_input_delete);
        mClearImg.setOnClickListener(this);

        mCloseText = (TextView) findViewById(R.id.home_search_cancel);
        mCloseText.setOnClickListener(this);

        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        mSearchEdit.clearFocus();
        mSearchEdit.setOnClickListener(this);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty key with a loaded model shows the clear icon and replaces the
                // suggestions with getSuggestMddList(key); a null result keeps the previous
                // suggestions. Empty text, including the setText("") calls used to leave search
                // mode, resets the suggestions and hides the icon.
                String key = mSearchEdit.getText().toString();
                if (saleMDDModel != null && key.length() > 0) {
                    mClearImg.setVisibility(View.VISIBLE);
                    List<SaleMddItemModel> list = saleMDDModel.getSuggestMddList(key);
                    if (list != null) {
                        mSuggestAdapter.cleanAndRefreshData(list);
                    }
                } else {
                    mSuggestAdapter.reset();
                    mClearImg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 进入目的地精品搜索页
     */
    public void goSaleMDDSearchResView(SaleMddItemModel model) {
        // The chosen item travels as the "mdditem" extra for the search page to read.
        Intent intent = new Intent(this, SaleSearchActivity.class);
        intent.putExtra("mdditem", model);
        startActivity(intent);
    }

    public void showSuggestList(boolean isShow) {
        if (mSearchListView != null) {
            if (isShow) {
                mSearchListView.setVisibility(View.VISIBLE);
            } else {
                mSearchListView.setVisibility(View.GONE);
            }
        }
    }

    private void hideInputMethod() {
        // Uses the search field's window token, so the keyboard is hidden whichever view has
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }

    public void initData() {

        // Each column keeps its own adapter; the list adapters receive their ListView so they can
        // manage the highlighted row.
        mddGridViewAdapter = new MddGridViewAdapter(this);
        firstListViewAdapter = new MddListViewAdapter(this, lv_first);

        secondListViewAdapter = new MddListViewAdapter(this, lv_sencond);
        thirdListViewAdapter = new MddListViewAdapter(this, lv_third);
        mSuggestAdapter = new MddListViewAdapter(this, mSearchListView);
        mSearchListView.setAdapter(mSuggestAdapter);

        lv_first.setAdapter(firstListViewAdapter);
        gv_hot_mdd.setAdapter(mddGridViewAdapter);
        lv_sencond.setAdapter(secondListViewAdapter);
        lv_third.setAdapter(thirdListViewAdapter);

        lv_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedPosition(position);
            }
        });

        gv_hot_mdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the grid, only leaf items (an empty child list) open search; items that have
                // children are only logged.
                List<SaleMddItemModel> saleGridMddItemModels = mddGridViewAdapter.getmList();
                if (saleGridMddItemModels != null && saleGridMddItemModels.size() > 0) {
                    SaleMddItemModel model = saleGridMddItemModels.get(position);
                    if (model.saleMddItemModelList.size() == 0) {
                        if (foConst.DEBUG) {

                            DLog.d(TAG, "Grid 被选中的目的地是=" + model.name);
                        }

                        goSaleMDDSearchResView(model);
                    } else {// 如果此目的地为普通带子目的地的话
                        DLog.d(TAG, "Grid 被点击的下一级条目数据大小= " + model.saleMddItemModelList.size());
                    }
                }

            }
        });

        lv_sencond.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the second column, a leaf clears the third column, since its child list is
                // empty, and opens search; a non-leaf fills the third column with its children. In
                // both cases the highlight moves to the clicked row.
                List<SaleMddItemModel> saleSecondMddItemModels = secondListViewAdapter.getmList();
                if (saleSecondMddItemModels != null && saleSecondMddItemModels.size() > 0) {
                    SaleMddItemModel model = saleSecondMddItemModels.get(position);
                    if (model.saleMddItemModelList.size() == 0) {
                        if (foConst.DEBUG) {

                            DLog.d(TAG, "lv_second 被选中的目的地是=" + model.name);
                        }

                        thirdListViewAdapter.cleanAndRefreshData(model.saleMddItemModelList);
                        goSaleMDDSearchResView(model);
                    } else {
                        if (foConst.DEBUG)
                            DLog.d(TAG, "lv_second 被点击的下一级条目数据大小= " + model.saleMddItemModelList.size());
                        thirdListViewAdapter.cleanAndRefreshData(model.saleMddItemModelList);
                    }
                    secondListViewAdapter.changeSelectedItem(position);
                }

            }

        });

        lv_third.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the third column, only leaves open search, but the highlight moves on every
                // click.
                List<SaleMddItemModel> saleThirdMddItemModels = thirdListViewAdapter.getmList();
                if (saleThirdMddItemModels != null && saleThirdMddItemModels.size() > 0) {
                    SaleMddItemModel model = saleThirdMddItemModels.get(position);

                    if (model.saleMddItemModelList.size() == 0) {// 可以进入搜索结果列表的
                        if (foConst.DEBUG) {

                            DLog.d(TAG, "lv_third 被选中的目的地是=" + model.name);
                        }
                        goSaleMDDSearchResView(model);
                    }
                    thirdListViewAdapter.changeSelectedItem(position);
                }

            }

        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaving search mode before navigating clears the text and hides the suggestions,
                // so coming back shows the normal picker.
                List<SaleMddItemModel> mddItemModels = mSuggestAdapter.getmList();
                if (null != mddItemModels && mddItemModels.size() > 0) {
                    SaleMddItemModel model = mddItemModels.get(position);

                    hideSuggestView();

                    goSaleMDDSearchResView(model);
                }
            }
        });

        // Cache-first load. With no cached text, or with text that fails to parse, a full fetch is
        // sent with an empty version. With a parsed cache, its destinations_version goes with the
        // request and the cached tree is shown at once; onRequestSuccess later replaces it.
        String mddData = DiskCacheManager.getInstance().getValueByKey(SALE_MDD);
        if (TextUtils.isEmpty(mddData)) {
            getMddInf("");
        } else {
            saleMDDModel = ParseFactory.getInstance().parseMDDInf(null, mddData);
            if (null == saleMDDModel) {
                getMddInf("");
            } else {
                getMddInf(saleMDDModel.destinations_version);
                refreshData(saleMDDModel);
            }
        }
    }

    public void refreshData(SaleMDDModel saleMDDModel) {
        // Fills the first column and selects entry 0, which lays out the right side; an empty or
        // missing tree leaves all views untouched.
        if (saleMDDModel != null && saleMDDModel.parentMddItemModelList.size() > 0) {
            firstListViewAdapter.cleanAndRefreshData(saleMDDModel.parentMddItemModelList);

            setSelectedPosition(0);
        }

    }

    public void getMddInf(String ver) {
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "https://m.travel.example/mfwapp2/fit/destination";
        task.httpMethod = 0;
        task.params = new HashMap<>();
        // The version parameter is omitted when empty, so a first load asks without any version.
        if (!TextUtils.isEmpty(ver)) {
            task.params.put("destinations_version", ver);
        }
        task.canceler = this;
        task.identify = TAG;
        CommonAuth.auth(task);
        // The observer is registered under the task index before the request is sent, so its
        // callbacks reach this activity.
        DataObserver.getInstance().addRequestObserver(this, task.index);

        MfwApp.Project_HttpProvider.request(task);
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
    public void onRequestCanceled(DataTask task) {

    }

    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {

    }

    @Override
    public void onRequestSuccess(DataTask task) {
        // The response bytes are decoded with the platform default charset. Only a JSON object
        // with a "data" object is parsed, cached under SALE_MDD and shown; any other reply keeps
        // the current model and views. A JSON parse error is printed and ignored.
        if (task != null) {
            HttpDataTask mTask = (HttpDataTask) task;
            String response = new String(mTask.data);
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optJSONObject("data") != null) {
                        // Parses from the task itself, whereas the cache path in initData passes
                        // the stored string instead.
                        saleMDDModel = ParseFactory.getInstance().parseMDDInf(task, null);
                        DiskCacheManager.getInstance().edit(SALE_MDD, response);
                        refreshData(saleMDDModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onRequestFailed(DataTask task) {

    }

    // 选中+刷新数据
    public void setSelectedPosition(int position) {
        // The type of the chosen top-level entry picks the layout: 1 shows the grid of its
        // children; 2 shows only the second column; 3 shows both columns and preselects the first
        // second-level entry. For example, type 3 with children [A, B] lists A and B with A
        // selected, and the third column shows A's children. Any other type leaves the right side
        // as it was but still moves the highlight.
        if (saleMDDModel != null && saleMDDModel.parentMddItemModelList.size() > 0) {
            SaleMddItemModel model = saleMDDModel.parentMddItemModelList.get(position);

            switch (model.type) {
                case 1:
                    ll_sub_layout.setVisibility(View.GONE);
                    gv_hot_mdd.setVisibility(View.VISIBLE);
                    mddGridViewAdapter.cleanAndRefreshData(model.saleMddItemModelList);
                    break;
                case 2:
                    ll_sub_layout.setVisibility(View.VISIBLE);
                    gv_hot_mdd.setVisibility(View.GONE);
                    lv_third.setVisibility(View.GONE);
                    lv_sencond.setVisibility(View.VISIBLE);
                    secondListViewAdapter.cleanAndRefreshData(model.saleMddItemModelList);
                    break;
                case 3:
                    ll_sub_layout.setVisibility(View.VISIBLE);
                    gv_hot_mdd.setVisibility(View.GONE);
                    lv_third.setVisibility(View.VISIBLE);
                    lv_sencond.setVisibility(View.VISIBLE);
                    secondListViewAdapter.cleanAndRefreshData(model.saleMddItemModelList);
                    secondListViewAdapter.setSelectedItem(0);
                    // Relies on a type 3 entry having at least one child.
                    thirdListViewAdapter.cleanAndRefreshData(model.saleMddItemModelList.get(0).saleMddItemModelList);
                    break;
                default:
                    break;
            }
            firstListViewAdapter.changeSelectedItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_input_edit:
                // Tapping the field enters search mode: the cancel text appears, the title bar
                // hides and the suggestion list shows.
                mCloseText.setVisibility(View.VISIBLE);
                title_bar.setVisibility(View.GONE);
                showSuggestList(true);
                break;
            case R.id.search_input_delete:
                // Clearing the text fires the watcher, which resets the suggestions and hides this
                // icon.
                mSearchEdit.setText("");
                break;
            case R.id.home_search_cancel:
                hideSuggestView();
                break;
            case R.id.topbar_leftbutton_image:
                hideInputMethod();
                // Hides the keyboard before closing, so it doesn't linger over the previous
                // screen.
                finish();
                break;
            default:
                break;
        }
    }

    private void hideSuggestView() {
        // Undoes search mode; setText("") also resets the suggestion adapter through the text
        // watcher.
        hideInputMethod();
        mSearchEdit.setText("");
        showSuggestList(false);
        mCloseText.setVisibility(View.GONE);
        title_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In search mode, Back leaves search mode with the same steps as hideSuggestView and
        // consumes the event. Otherwise the activity finishes and the key is passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideInputMethod();
            if (mSearchListView.getVisibility() == View.VISIBLE) {
                mSearchEdit.setText("");
                showSuggestList(false);
                mCloseText.setVisibility(View.GONE);
                title_bar.setVisibility(View.VISIBLE);

                return true;

            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        // Also used as the page name for the click trigger built in onCreate.
        return "目的地";
    }
}
