/*
 * Shows one destination's detail page: a header with image, name, parent name, weather and a grid
 * of modules, above a pull-to-refresh list of posts loaded page by page. launch passes the id
 * under "MDD_ID". onCreate finds the views, reads the id, sends the first request only when the id
 * is not -1, and sets a random default header image. Each request goes through doHttpTask to the
 * shared HTTP provider, with this activity registered as its observer. onRequestSuccess parses the
 * response into mModel, refreshes the list, header and grid, and advances mOffset so the next
 * request asks for the following page. The footer's retry button and a click on the footer both
 * repeat the request at the current page.
 */
package com.calterio.mfwapp.activity.mdddetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.hotel.HotelListActivity;
import com.calterio.mfwapp.activity.mdd.MyGridView;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.plv.LoadAndRetryBar;
import com.calterio.mfwapp.plv.PullRefreshView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 目的地详情页
 */
public class MddDetailActivity extends MfwBaseActivity implements PullRefreshView.OnRefreshListener, PullRefreshView.OnClickFootViewListener,AdapterView.OnItemClickListener,DataObserver.DataRequestObserver {

    public static final String TAG = "MddDetailActivity";
    private MyGridView mHeaderGridView;
    private TextView mHeaderCountry;
    private TextView mHeaderCity;
    private TextView mHeaderTemperature;
    private ImageView mHeaderImg;
    private ImageView mHeaderTempImg;
    private TextView mTripName;
    private TextView mTripCount;

    private PullRefreshView mListView;
    private MddDetailAdapter mListAdapter;
    private MddModuleAdapter mModuleAdapter;
    private MddDetailModel mModel;

    private View headView;
    private FinalBitmap mFb;

    /**
     * Read from the "MDD_ID" extra and defaults to -1, which stops the initial request in
     * requestHttpData.
     */
    private int mMddId;
    private LoadAndRetryBar loadBar;

    /**
     * Holds a page index, not an item offset. doHttpTask sends offset*size, so after two
     * successful pages with mSize 20 the next request asks for offset 40.
     */
    private int mOffset = 0;
    private int mSize = 20;
    /**
     * Default header backgrounds; setDefaultHeaderImg picks one of these five at random.
     */
    private int[] resource = {R.drawable.mdd_default_0, R.drawable.mdd_default_1, R.drawable.mdd_default_2
            , R.drawable.mdd_default_3, R.drawable.mdd_default_4};

    /**
     * The id is stored under "MDD_ID", the same key getIntentData reads it back with.
     */
    public static void launch(Context context, int mddId) {
        Intent intent = new Intent(context, MddDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("MDD_ID", mddId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_mdddetail);
        // getViews must come first so the header views and adapters exist before any response
        // arrives. getIntentData must run before requestHttpData because it sets mMddId and
        // creates the mModel that responses are parsed into.
        getViews();
        getIntentData();
        requestHttpData();
        setDefaultHeaderImg();
    }

    public void getViews() {
        mFb = FinalBitmap.create(this);
        // Inflated with no parent and then added to the list as its header view, together with the
        // module grid it contains.
        headView = getLayoutInflater().inflate(R.layout.mdd_detail_header, null);
        mHeaderImg = (ImageView) headView.findViewById(R.id.mdd_header_img);
        mHeaderGridView = (MyGridView) headView.findViewById(R.id.mdd_header_grid);
        mModuleAdapter = new MddModuleAdapter(this);
        mHeaderGridView.setAdapter(mModuleAdapter);
        mHeaderGridView.setOnItemClickListener(this);
        mHeaderCity = (TextView) headView.findViewById(R.id.mdd_header_city);
        mHeaderCountry = (TextView) headView.findViewById(R.id.mdd_header_country);
        mHeaderTemperature = (TextView) headView.findViewById(R.id.mdd_header_temperature);
        mHeaderTempImg = (ImageView) headView.findViewById(R.id.mdd_header_tem_img);

        mTripName = (TextView) headView.findViewById(R.id.mdd_header_tripname);
        mTripCount = (TextView) headView.findViewById(R.id.mdd_header_tripcount);

        mListView = (PullRefreshView) findViewById(R.id.mdd_detail_lv);
        mListView.addHeaderView(headView);
        mListView.setHasHeader(false);
        mListView.setHasFooter(true);
        mListView.initView();
        loadBar = mListView.getFootView();
        loadBar.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for the same page again, because mOffset only advances after a
                // success that yields posts.
                doHttpTask(mMddId, mOffset, mSize);
            }
        });
        mListView.setAutoLoading(true);
        mListView.setFootViewAddMore(true, false, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnClickFootViewListener(this);
        // One listener serves both the header grid and the list; onItemClick acts only on clicks
        // whose parent is the grid.
        mListView.setOnItemClickListener(this);
        mListAdapter = new MddDetailAdapter(this);
        mListView.setAdapter(mListAdapter);
    }

    public void getIntentData() {
        mMddId = getIntent().getIntExtra("MDD_ID", -1);
        mModel = new MddDetailModel();
    }

    public void requestHttpData() {
        if (mMddId != -1) {
            doHttpTask(mMddId, mOffset, mSize);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * <p> Description: 释放 </p>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseObj();
    }

    /**
     * Empties both model lists and drops mModel, so later callbacks see it as null.
     */
    public void releaseObj() {
        if (mModel != null) {
            if(mModel.detailItemModelList!= null){
                mModel.detailItemModelList.clear();
            }
            if(mModel.moduleList != null){
                mModel.moduleList.clear();
            }
            mModel = null;
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onClickFootView() {
        doHttpTask(mMddId, mOffset, mSize);
        Log.d(TAG,"--onClickFootView mOffset="+mOffset);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the header grid is handled; taps on post rows match no case and do nothing.
        switch (parent.getId()){
            case R.id.mdd_header_grid:
                if(mModel != null){
                    if(mModel.moduleList != null && mModel.moduleList.size() > 0){
                        MddDetailModule item = mModel.moduleList.get(position);
                        // A module without a type does nothing when tapped.
                        if(item != null && item.type != null && !TextUtils.isEmpty(item.type)){
                            // Hotel modules open the hotel list for this destination's id and
                            // name. Every other type opens a web page at the module's url, passing
                            // the string that MddTypeUtil maps the type to.
                            if(item.type.equals("hotel")){
                                HotelListActivity.launch(this, ""+mModel.id, mModel.name, null, null, null);
                            }else {
                                String tmp = MddTypeUtil.getInstance().getMddType(item.type);
                                Html5Activity.launch(this, tmp, item.url);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends mdd_id, offset (the page index times size) and size. The task is tagged with TAG so
     * onRequestSuccess can recognise its own responses. This activity is registered as observer
     * for the task's index before the request is queued.
     */
    private void doHttpTask(int mddId, int offset, int size){
       
        Log.d(TAG,"--offset="+offset+"   size="+size);
        showProgress();
        HttpDataTask dataTask = new HttpDataTask();
        dataTask.requestUrl = "http://m.travel.example/mfwapp2/destination/info";
        dataTask.params = new HashMap<String, String>();
        dataTask.params.put("mdd_id", mddId+"");
        dataTask.params.put("offset", offset*size+"");
        dataTask.params.put("size", size+"");
        dataTask.canceler = this;
        dataTask.identify = MddDetailActivity.TAG;
        CommonAuth.auth(dataTask);
        DataObserver.getInstance().addRequestObserver(this,dataTask.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(dataTask);
    }
    @Override
    public void onRequestAdded(DataTask dataTask) {

    }

    @Override
    public void onRequestStart(DataTask dataTask) {

    }

    @Override
    public void onRequestSuccess(DataTask dataTask) {
        // The progress indicator shown by doHttpTask is hidden on success, on failure and on
        // cancel alike.
        hideProgress();
        Log.d(TAG,"--onRequestSuccess");
        if(dataTask.identify.equals(MddDetailActivity.TAG)){
            HttpDataTask mTask = (HttpDataTask) dataTask;
            // The raw response bytes are decoded with the platform's default charset.
            String data = new String(mTask.data);
            if(data != null){
                parseHttpData(data);
                // Only a response that yields posts moves mOffset on. A response without posts
                // sets the footer the same way as one whose has_more is not 1.
                if(mModel != null && mModel.detailItemModelList != null && mModel.detailItemModelList.size() > 0){
                    // parseHttpData replaces the content of detailItemModelList whenever the
                    // response carries a non-empty post list.
                    mListAdapter.refreshData(mModel.detailItemModelList);
                    Log.d(TAG,"--mModel.has_more="+mModel.has_more);
                    if(mModel.has_more == 1){
                        mListView.setFootViewAddMore(true, true, false);
                    }else {
                        mListView.setFootViewAddMore(true, false, false);
                    }
                    mOffset++;
                }else {
                    mListView.setFootViewAddMore(true, false, false);
                }
                // The header and grid are refreshed on every successful response, not only on the
                // first page.
                setHeaderData();
                setHeaderGridData();
            }
        }
    }

    public void setDefaultHeaderImg(){
        // Math.random() is below 1, so the product runs from 0 to just under 5, and the cast gives
        // an index from 0 to 4.
        int position = (int)(Math.random()*5);
        mHeaderImg.setBackgroundResource(resource[position]);
    }

    public void setHeaderData(){
        if(mModel != null){
            mFb.display(mHeaderImg,mModel.image);
            mHeaderCity.setText(mModel.name);
            // A null or empty parent name shows nothing; any other value is shown with a dash in
            // front, for example "- X".
            if(mModel.p_name == null || mModel.p_name.equals("")){
                mHeaderCountry.setText("");
            }else{
                mHeaderCountry.setText("- "+mModel.p_name);
            }
            // For example, lowest 12 and highest 20 are shown as "12~20°C".
            mHeaderTemperature.setText(mModel.weather_tem_lowest+"~"+mModel.weather_tem_highest+"°C");
            mFb.display(mHeaderTempImg, mModel.weather_image);
            // The post count is wrapped in a colored font tag and parsed with Html.fromHtml, so
            // only the number is highlighted.
            String content = "有<font color=#f29406>"+mModel.amount+"</font>篇"+mModel.name+"精彩游记";
            mTripCount.setText(Html.fromHtml(content));
        }
    }

    /**
     * An empty or missing module list leaves the grid showing its earlier data.
     */
    public void setHeaderGridData(){
        if(mModel != null){
            if(mModel.moduleList != null && mModel.moduleList.size() > 0){
                mModuleAdapter.refreshData(mModel.moduleList);
            }
        }
    }

    /**
     * Copies the response's "data" object into mModel one section at a time, and reads each
     * section only when its key is present, so a later page without header fields keeps the
     * earlier values. Any exception is caught and printed, which leaves whatever was parsed before
     * it in place.
     */
    public void parseHttpData(String data){

        try {
            JSONObject jObj = new JSONObject(data);
            if(jObj.has("data")){
                JSONObject dataObj = jObj.optJSONObject("data");
                // The presence of "image" decides whether all five header fields are read.
                if(dataObj.has("image")){
                    if(mModel != null){
                        mModel.summary = dataObj.optString("summary");
                        mModel.id = dataObj.optInt("id");
                        mModel.p_name = dataObj.optString("p_name");
                        mModel.name = dataObj.optString("name");
                        mModel.image = dataObj.optString("image");
                    }
                }
                if(dataObj.has("weather")){
                    JSONObject weatherObj = dataObj.optJSONObject("weather");
                    if(mModel != null){
                        mModel.weather_tem_lowest = weatherObj.optInt("temperature_lowest");
                        mModel.weather_tem_highest = weatherObj.optInt("temperature_highest");
                        mModel.weather_image = weatherObj.optString("image");
                    }
                }
                if(dataObj.has("modules")){
                    JSONArray moduleObj = dataObj.optJSONArray("modules");
                    // Modules are replaced, not appended, on each response that carries them.
                    mModel.moduleList.clear();
                    for(int i=0; i< moduleObj.length(); i++){
                        JSONObject jModule = moduleObj.optJSONObject(i);
                        MddDetailModule module = new MddDetailModule();
                        module.type = jModule.optString("type");
                        module.amount = jModule.optInt("amount");
                        module.url = jModule.optString("url");
                        mModel.moduleList.add(module);
                    }
                    // pad the grid with empty modules to an even count
                    if(mModel.moduleList != null && mModel.moduleList.size() > 0){
                        // A count divided by 2 leaves 0 or 1, so left is always 1 when padding is
                        // needed. For example, 5 modules give reverse 1 and left 1, for 6 in
                        // total.
                        int reverse = mModel.moduleList.size()%2;
                        if(reverse != 0){
                            int left = 2-reverse;
                            for(int i=0; i<left; i++){
                                MddDetailModule module = new MddDetailModule();
                                mModel.moduleList.add(module);
                            }
                        }
                    }
                }
                if(dataObj.has("posts")){
                    JSONObject postObj = dataObj.optJSONObject("posts");
                    mModel.amount = postObj.optInt("amount");
                    // onRequestSuccess reads has_more to choose the footer state.
                    mModel.has_more = postObj.optInt("has_more");
                    if(postObj.has("list")){
                        JSONArray jList = postObj.optJSONArray("list");
                        if(jList != null && jList.length()>0){
                            // Cleared only when the new list is non-empty, so a response with an
                            // empty list keeps the previous posts.
                            mModel.detailItemModelList.clear();
                            for(int i=0;i<jList.length();i++){
                                JSONObject jModel = jList.optJSONObject(i);
                                MddDetailItemModel model = new MddDetailItemModel();
                                model.id = jModel.optInt("id");
                                model.author_avatar = jModel.optString("author_avatar");
                                model.title = jModel.optString("title");
                                model.is_treasure = jModel.optInt("is_treasure");
                                model.image = jModel.optString("image");
                                model.pv = jModel.optInt("pv");
                                model.is_essential = jModel.optInt("is_essential");
                                model.reply_num = jModel.optInt("reply_num");
                                model.author_uid = jModel.optInt("author_uid");
                                mModel.detailItemModelList.add(model);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(DataTask dataTask) {
        // mOffset is not advanced, so a retry asks for the same page.
        hideProgress();
        Log.d(TAG,"--onRequestFailed");
        mListView.setFootViewAddMore(true, true, true);
    }

    @Override
    public void onRequestCanceled(DataTask dataTask) {
        // A cancel only hides progress and leaves the footer in its current state.
        hideProgress();
    }

}
