/*
 * Lists the coupons usable for a product and returns the chosen one to the caller as the activity
 * result. The presence of a "bargainModel" extra picks the mode: bargain requests send the sale id
 * and list, regular ones send trade_id. Every request is an HttpDataTask with an identify tag,
 * registered with DataObserver, and onRequestSuccess dispatches on that tag. A first load replaces
 * the list, TAG_MORE appends a page, and a successful add-coupon response reloads from page 0.
 * mCode preselects the coupon matching the code passed in, and the back key, the top-left button
 * and item taps all finish through setData.
 */
package com.calterio.mfwapp.activity.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.CouponValidAdapter;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.bargain.BargainModel;
import com.calterio.mfwapp.model.coupon.CouponModel;
import com.calterio.mfwapp.model.coupon.CouponModelItem;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品可用的优惠卷
 */
public class CouponValidActivity extends BaseActivity implements View.OnClickListener, DataObserver.DataRequestObserver, XListView.IXListViewListener,AdapterView.OnItemClickListener{

	public static final String TAG = "CouponValidActivity";
	
	/**
	 * onRequestSuccess switches on these identify tags, so each request must set one of them to
	 * have its response handled.
	 */
	public static final String TAG_GET_VALIDE = "get_valide_coupon";
	public static final String TAG_GET_BARGAIN_VALIDE = "get_bargain_valide_coupon";
	public static final String TAG_MORE = "tag_more";
	public static final String TAG_ADD_VALIDE = "add_valide_coupon";
	public static final String TAG_ADD_BARGAIN_VALIDE = "add_bargain_valide_coupon";
	
	private XListView mListView;
	private LinearLayout mEmptyView;
	private TextView mEmptyText;
	private CouponValidAdapter mAdapter;
	private CouponModel mModel;
	private LinearLayout mAddCouponLinear;
	
	/**
	 * Counts the pages loaded so far; the next-page offset is mPage * mLimit. For example, after a
	 * first page of 20 with hasMore set, mPage is 1 and the next offset is 20.
	 */
	private int mPage = 0;
	private int mOffSet;
	private int mLimit;
	
	/** 产品id */
	private String mTradeId;
	
	/** 选择的优惠卷code */
	private String mCode;
	
	/** 特价产品model */
	private BargainModel bargainModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_validcoupon);
		
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);

		getViews();
		
		// A non-null bargainModel selects bargain mode for both the list request and any later
		// add-coupon request.
		bargainModel = (BargainModel) getIntent().getSerializableExtra("bargainModel");
		if (bargainModel != null){
			mCode = getIntent().getStringExtra("coupon_code");
			requestBarGainValidList(false, bargainModel);
		} else {
			mTradeId = getIntent().getStringExtra("trade_id");
			mCode = getIntent().getStringExtra("coupon_code");
			requestValidList(false, mTradeId);
		}
			
	}

	public void getViews() {
		
		// The page size must be set here, because onCreate calls getViews before the first request
		// reads mLimit.
		mLimit = 20;
		
	    TextView centerText = (TextView) findViewById(R.id.topbar_centertext);
	    centerText.setText("可用优惠券");
	    
	    ImageView btnLeft = (ImageView) findViewById(R.id.topbar_leftbutton_image);
	    btnLeft.setBackgroundResource(R.drawable.btn_back_selector);
	    btnLeft.setOnClickListener(this);
	    
	    mListView = (XListView) findViewById(R.id.coupon_valid_list);
	    // Load-more stays off until a response reports hasMore.
	    mListView.setPullLoadEnable(false);
	    mListView.setPullRefreshEnable(false);
	    mListView.setXListViewListener(this);
	    mListView.setOnItemClickListener(this);
	    
	    mAdapter = new CouponValidAdapter(this);
	    mListView.setAdapter(mAdapter);

	    mEmptyView = (LinearLayout) findViewById(R.id.coupon_valid_empty);
	    mEmptyText = (TextView)findViewById(R.id.coupon_list_empty_text);
	    mAddCouponLinear =(LinearLayout)findViewById(R.id.coupon_add_linear);
	    mAddCouponLinear.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_add_linear:
			getCouponCode();
			break;
		case R.id.topbar_leftbutton_image:
			setData();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 用于获取特价产品可用优惠卷
	 * 
	 * @param isRefresh true 加载下一页，false 从第一页重新请求
	 */
	public void requestBarGainValidList(boolean isRefresh, BargainModel bargainModel) {
		
		showProgress();
		
		HttpDataTask task = new HttpDataTask();
		// List requests use httpMethod 0, while the add-coupon requests below use 1.
		task.httpMethod = 0;
		task.params = new HashMap<>();
		task.params.put("sales_id", bargainModel.sale_id);
		task.params.put("list", bargainModel.list);
		// A non-refresh request resets mOffSet and mPage to 0 and is tagged as a first load, so
		// its response replaces the list rather than appending to it.
		if (!isRefresh) {
			mOffSet = 0;
			mPage = 0;
			task.params.put("offset", "" + mOffSet);
			task.params.put("limit", "" + mLimit);
			task.identify = TAG_GET_BARGAIN_VALIDE;
		} else {
			mOffSet = mPage * mLimit;
			task.params.put("offset", "" + mOffSet);
			task.params.put("limit", "" + mLimit);
			task.identify = TAG_MORE;
		}
		task.canceler = CouponValidActivity.this;
		task.requestUrl = "http://m.tripapp.example/mfwapp2/fit/bargainvalidcoupon";
		// The observer is registered under task.index before the request is sent, so this task's
		// callbacks reach this activity.
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(CouponValidActivity.this,
				task.index);
		MfwApp.getApp().Project_HttpProvider
				.request(task);
	}
	
	/**
	 * 用于获取常规产品可用的优惠卷
	 * 
	 * @param isRefresh true 加载下一页，false 从第一页重新请求
	 */
	public void requestValidList(boolean isRefresh, String trade_id) {
		
		showProgress();
		
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 0;
		task.params = new HashMap<>();
		task.params.put("trade_id", trade_id);
		
		if (!isRefresh) {
			mOffSet = 0;
			mPage = 0;
			task.params.put("offset", "" + mOffSet);
			task.params.put("limit", "" + mLimit);
			task.identify = TAG_GET_VALIDE;
		} else {
			mOffSet = mPage * mLimit;
			task.params.put("offset", "" + mOffSet);
			task.params.put("limit", "" + mLimit);
			task.identify = TAG_MORE;
		}
		task.canceler = CouponValidActivity.this;
		task.requestUrl = "http://m.tripapp.example/mfwapp2/sales/validcoupon";
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(CouponValidActivity.this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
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
		
		switch (task.identify) {
		case TAG_GET_BARGAIN_VALIDE:
		case TAG_GET_VALIDE:
			
			// If parsing returns null, nothing on screen changes and only the progress indicator
			// is hidden.
			mModel = null;
			mModel = ParseFactory.getInstance().parseValidCouponInfo(task);
			
			if (mModel != null) {
				
				if (mModel.status == 1) {
					if (mModel.list != null && mModel.list.size() > 0) {
						mEmptyView.setVisibility(View.GONE);
						mAdapter.cleanAndRefreshData(mModel.list);
						// Reapplies the selection for the code passed in, because
						// cleanAndRefreshData replaced the adapter's items.
						setSelectCoupon(mAdapter.getmList());
						
						// mPage advances only when the server reports more data, which keeps the
						// next offset aligned with what is loaded.
						if (!mModel.hasMore) {
							mListView.setPullLoadEnable(false);
				    	} else {
							mPage++;
							mListView.setPullLoadEnable(true);
				    	}
						
						if (mModel.list.size() > 1) {
							mListView.setSelection(1);
						}
						
					} else { // 数据为空
						// An empty successful result clears the adapter and shows the empty view
						// with its message.
						mAdapter.reset();
						mListView.setPullLoadEnable(false);
						mEmptyView.setVisibility(View.VISIBLE);
						
						mEmptyText.setText("没有可用优惠券");
						
					}
				} else {
					
					// A status other than 1 shows the server's info text in a dialog, but only
					// when that text is non-empty.
					if (!TextUtils.isEmpty(mModel.info)) {
						MfwDialog.showDialog(CouponValidActivity.this, mModel.info);
					}
					
				}
				
			}
			
			break;
			
		case TAG_MORE:
			
			// Later pages are parsed with parseCouponInfo and appended by refreshData; mModel now
			// holds only this page, and that is what setData returns when nothing is selected.
			mModel = ParseFactory.getInstance().parseCouponInfo(task);
			
			if (mModel != null && mModel.status == 1 && mModel.list != null && mModel.list.size() > 0) {
				mAdapter.refreshData(mModel.list);
				setSelectCoupon(mAdapter.getmList());
				
				if (!mModel.hasMore) {
					mListView.setPullLoadEnable(false);
		    	} else {
					mPage++;
					mListView.setPullLoadEnable(true);
		    	}
			}
			break;
		case TAG_ADD_VALIDE:
		case TAG_ADD_BARGAIN_VALIDE:
			
			HttpDataTask mTask = (HttpDataTask) task;
			// The raw response bytes are parsed as JSON here; a parse error is only printed, so no
			// toast or reload follows.
			String response = new String(mTask.data);
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jObj = new JSONObject(response);
					int status = jObj.optInt("status");
					// On status 1 the analytics event reports "1" and the list is reloaded from
					// the first page so the new coupon appears. Any other status reports "-1" with
					// the server's info text, which is also shown in a toast.
					if (status == 1) {
						Toast.makeText(CouponValidActivity.this, "优惠券添加成功", Toast.LENGTH_SHORT).show();
						ClickEventController.sendAddCoupon(this, trigger, "1", "",
								mTradeId);
						if(bargainModel != null)
							requestBarGainValidList(false, bargainModel);
						else
						    requestValidList(false, mTradeId);
					} else {
						String errorInfo = jObj.optString("info");
						ClickEventController.sendAddCoupon(this, trigger, "-1", errorInfo,
								mTradeId);
						Toast.makeText(CouponValidActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
		}
		
		
	}

	@Override
	public void onRequestFailed(DataTask task) {
		// Every failed request, whatever its tag, hides the progress indicator and shows the same
		// toast.
		hideProgress();
		Toast.makeText(CouponValidActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		// Only a cancelled regular add request reports "0" to analytics; other cancellations are
		// ignored.
		if (task.identify.equals(TAG_ADD_VALIDE)) {
			ClickEventController.sendAddCoupon(this, trigger, "0", "",
					mTradeId);
		}
		
	}
	
	// 下拉刷新
	@Override
	public void onRefresh() {
		
	}
    
	// 加载更多
	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		
		if(foConst.DEBUG)
			DLog.d("Coupon", "--position="+position);
		// The adapter index is position - 1. Tapping the row that is already selected clears the
		// selection to -1, otherwise the tapped row is selected. For example, list position 3
		// selects adapter item 2.
		if(mAdapter.getCount()>0)
        {
			// 列表头部占一个位置，适配器下标为 position-1
			if(position-1 == mAdapter.getSelectPosition())
				mAdapter.setSelectPosition(-1);
			else{
	            mAdapter.setSelectPosition(position-1);
			}
        
	        mAdapter.notifyDataSetChanged();
	        // Every tap ends the screen at once through setData, so the choice is returned
	        // immediately.
	        setData();
        }
	}
	
	private void getCouponCode(){
		MfwDialog dialog = new MfwDialog(this);
		final EditText couponCode = new EditText(this);
		dialog.replaceContentView(couponCode);
		dialog.show("请输入优惠码", "优惠码","取消","确定",new DialogTools.DialogOnClickListener() {
			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton,int source) {
				switch (whichButton) {
				case 0:// 第一个按钮
					dialog.dismiss();
					break;
				case 1:// 第二个按钮
					String code = couponCode.getText().toString();
					// Blank or whitespace-only input leaves the dialog open; a non-blank code is
					// sent untrimmed.
					if(code != null && !code.trim().equals("")){
						 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					     imm.hideSoftInputFromWindow(couponCode.getWindowToken(), 0);
					     if(bargainModel != null)
							 requestAddBargainCoupon(code, bargainModel);
					     else
					    	 requestAddCoupon(code,mTradeId);
						dialog.dismiss();
					}
					
					break;
				}

			}

		});
	}
	
	/**
	 * Its TAG_ADD_VALIDE response is handled in onRequestSuccess, which reloads the list on
	 * success.
	 */
	public void requestAddCoupon(String couponCode,String tradeId){
		
		showProgress();
		
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 1;
		task.params = new HashMap<>();
		task.params.put("coupon_code", couponCode);
		task.params.put("trade_id", tradeId);
		task.identify = TAG_ADD_VALIDE;
		task.canceler = CouponValidActivity.this;
		task.requestUrl = "http://m.tripapp.example/mfwapp2/sales/addvalidcoupon";
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(CouponValidActivity.this,
				task.index);
		MfwApp.getApp().Project_HttpProvider
				.request(task);
	}
	
	public void requestAddBargainCoupon(String couponCode, BargainModel bargainModel){
		
		showProgress();
		
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 1;
		task.params = new HashMap<>();
		task.params.put("coupon_code", couponCode);
		task.params.put("list", bargainModel.list);
		task.params.put("sales_id", bargainModel.sale_id);
		task.identify = TAG_ADD_BARGAIN_VALIDE;
		task.canceler = CouponValidActivity.this;
		task.requestUrl = "http://m.tripapp.example/mfwapp2/fit/addbargainvalidcoupon";
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(CouponValidActivity.this,
				task.index);
		MfwApp.getApp().Project_HttpProvider
				.request(task);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through setData so a result is always set; returning true keeps the default
        // finish from running without one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	setData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * With a selection, returns that item; without one, returns a null item plus mModel, which may
	 * be null or only the last loaded page. Both branches set RESULT_OK and finish.
	 */
	public void setData() {
		if (mAdapter != null) {
			int position = mAdapter.getSelectPosition();
			if (position != -1) {
				CouponModelItem item = (CouponModelItem) mAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("couponModelItem", item);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				CouponModelItem item = null;
				Intent intent = new Intent();
				intent.putExtra("couponModelItem", item);
				intent.putExtra("couponModel", mModel);
				setResult(RESULT_OK, intent);
				finish();
			}
		
		}
        
	}
	
	/**
	 * Selects the first item whose coupon_code equals mCode. If nothing matches, or mCode is
	 * empty, the adapter's current selection is left unchanged.
	 */
	public void setSelectCoupon(List<CouponModelItem> list){
		if(mCode != null && !mCode.equals("") && list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i ++){
				if(list.get(i).coupon_code.equals(mCode)){
					mAdapter.setSelectPosition(i);
					return;
				}
			}
		}
	}
	@Override
    public String getPageName(){
		return "可用优惠券";
    }
}
