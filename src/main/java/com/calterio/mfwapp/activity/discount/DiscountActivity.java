/*
 * Lets the user pick one discount privilege from a list fetched from the server, or clear the
 * choice, and hands that choice back to the calling activity as a result. onCreate reads the
 * previously chosen index, builds the views and sends one request. onRequestSuccess copies the
 * parsed discounts into a new adapter, restores that index and wires up row taps. A row tap, the
 * top-bar back image and the hardware back key all end in setData, which packs the selection into
 * the result intent and finishes.
 */
package com.calterio.mfwapp.activity.discount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.DiscountListAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.order.DiscountWrapperModel;
import com.calterio.mfwapp.model.orderdetail.OrderDetailModel;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.view.dialog.MfwDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscountActivity extends BaseActivity implements View.OnClickListener,DataObserver.DataRequestObserver{

    private ListView mListView;
    private  DiscountListAdapter mAdapter;
    private TextView mTitleTextView;
    private ImageView mBtnLeft;
    /**
     * Query values are sent as strings: at most 20 rows from offset 0 (mOffSet is never assigned
     * here), with status taken from mType, which also stays 0.
     */
    private int mLimit = 20;
    private int mOffSet;
    private int mType = 0;
    /**
     * Index carried in and out under the "discountIndex" extra, where -1 means nothing was chosen;
     * it only seeds the adapter's selection once the list arrives.
     */
    private int position = -1 ;
    private DiscountWrapperModel mDiscountWrapperModer;

    /**
     * Sent as discount_value when the user leaves with no row selected.
     */
    public static final String DISCOUNT_NOT_SELECTED = "-1";
    /**
     * Set as the task identify so onRequestSuccess can recognise this request's response.
     */
    public static final String TAG_GET_DISCOUNT_INFO = "get_discount_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        position = getIntent().getIntExtra("discountIndex", -1);// 上次选择的特权的索引
        trigger=new ClickTriggerModel(getPageName(), getPageName(), "",   "",  super.preTriggerModel);
        MfwActivityManager.getInstance().pushToStack(this);
        initView();
        // Runs after initView because onRequestSuccess writes into mListView.
        requestDiscountInfo();
    }

    private void initView(){
        mListView = (ListView) findViewById(R.id.comment_listview);
        mTitleTextView = (TextView) findViewById(R.id.topbar_centertext);
        mBtnLeft = (ImageView) findViewById(R.id.topbar_leftbutton_image);
        mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
        mBtnLeft.setOnClickListener(this);
        mTitleTextView.setText("折扣特权");

    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case  R.id.topbar_leftbutton_image:
                setData();
                break;
        }
    }

    /**
     * Shows the progress indicator, which the success, failed and canceled callbacks each hide
     * again, then registers this activity for the task's index before handing the task to the
     * shared HTTP provider.
     */
    public void requestDiscountInfo(){
        showProgress();
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.params = new HashMap<String, String>();
        task.params.put("status", mType + "");
        task.params.put("offset", mOffSet + "");
        task.params.put("limit", mLimit + "");
        task.identify = TAG_GET_DISCOUNT_INFO;
        task.canceler = this;
        task.requestUrl = "https://m.travelapp.example/app2/sales/listdiscount";
        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);

        MfwApp.getApp().Project_HttpProvider.request(task);

    }

    @Override
    public String getPageName() {
        return "折扣特权";
    }


    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {

    }

    @Override
    public void onRequestSuccess(DataTask task) {
        hideProgress();
        String typeString = task.identify;
        if (typeString.equals(TAG_GET_DISCOUNT_INFO)){
            mDiscountWrapperModer = ParseFactory.getInstance().parseOrderDiscountModel(task);
            // A response that cannot be parsed leaves no adapter, so a later setData simply
            // finishes with no result.
            if (mDiscountWrapperModer==null) {
                return;
            }
            if (mDiscountWrapperModer.status == 1) {
                // Each server item is copied field by field into the order-detail model the
                // adapter takes; a null or empty discountList yields an empty list and so an
                // adapter with no rows.
                List<OrderDetailModel.DiscountModel> discountModelList = new ArrayList<OrderDetailModel.DiscountModel>();
                if (mDiscountWrapperModer.discountList!=null && mDiscountWrapperModer.discountList.size()>0){
                    for (int i=0;i<mDiscountWrapperModer.discountList.size();i++){
                        OrderDetailModel.DiscountModel model = new OrderDetailModel.DiscountModel();
                        model.id = mDiscountWrapperModer.discountList.get(i).id;
                        model.name = mDiscountWrapperModer.discountList.get(i).name;
                        model.type = mDiscountWrapperModer.discountList.get(i).type;
                        model.value = mDiscountWrapperModer.discountList.get(i).value;
                        model.used = mDiscountWrapperModer.discountList.get(i).used;
                        discountModelList.add(model);
                    }
                }

                mAdapter = new DiscountListAdapter(this,discountModelList);
                // Restores the caller's earlier choice; -1 leaves every row unselected.
                mAdapter.setSelectPosition(position);
                mListView.setAdapter(mAdapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mAdapter.getCount() > 0) {
                                // Tapping the selected row clears it and tapping any other row
                                // selects it: with row 2 selected, tapping 2 sets -1 and the
                                // result carries discount_value "-1", while tapping 3 returns
                                // discountIndex 3.
                                if (mAdapter.getSelectPosition() == position) {
                                    mAdapter.setSelectPosition(-1);
                                } else {
                                    mAdapter.setSelectPosition(position);
                                }
                                mAdapter.notifyDataSetChanged();
                                // Every tap ends the page at once through setData.
                                setData();
                            }
                    }
                });
            } else {
                // A failed status with no info text shows nothing.
                if (!TextUtils.isEmpty(mDiscountWrapperModer.info)) {
                    MfwDialog.showDialog(this, mDiscountWrapperModer.info);
                }
            }
        }
    }

    @Override
    public void onRequestFailed(DataTask task) {
        hideProgress();
    }

    @Override
    public void onRequestCanceled(DataTask task) {
        hideProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean on = false;
        // Back is consumed here and super is not called, so finishing is left to setData.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setData();
           on = true;
        } else {
          on = super.onKeyDown(keyCode, event);
        }

        return on;
    }

    /**
     * Without a loaded, non-empty list it finishes without setResult, so the caller receives the
     * platform's RESULT_CANCELED.
     */
    public void setData() {
        if(mAdapter!=null && mAdapter.getCount() > 0) {
            int position = mAdapter.getSelectPosition();
            String name = null;
            String value = null;
            String discountId = null;
            int type = 0;
            if (position >= 0) {
               value = ((OrderDetailModel.DiscountModel) ((List) mAdapter.getItem(mAdapter.getSelectPosition())).get(position)).value;
               discountId = ((OrderDetailModel.DiscountModel) ((List) mAdapter.getItem(mAdapter.getSelectPosition())).get(position)).id;
               name = ((OrderDetailModel.DiscountModel) ((List) mAdapter.getItem(mAdapter.getSelectPosition())).get(position)).name;
               type = ((OrderDetailModel.DiscountModel) ((List) mAdapter.getItem(mAdapter.getSelectPosition())).get(position)).type;
            } else { // 不选择折扣特权
                value = DISCOUNT_NOT_SELECTED;// 用 -1 声明未选择折扣特权
            }
            // discount_type (0 without a selection) and discountIndex (-1 without one) are always
            // added; name and id only come with a selection, and value is "-1" when nothing is
            // selected.
            Intent intent = new Intent();
            intent.putExtra("discount_type", type);
            intent.putExtra("discountIndex", mAdapter.getSelectPosition());
            if(name != null) intent.putExtra("discount_name", name);
            if(value != null) intent.putExtra("discount_value", value);
            if(discountId != null) intent.putExtra("discount_id", discountId);
            setResult(RESULT_OK, intent);
            this.finish();
        } else {
            this.finish();
        }
    }
}
