/*
 * Shows the user's coupons in three tabs keyed by status 0, 1 and 2, loads them over HTTP in pages
 * of 20, and lets the user add a coupon by code. Views are set up in onCreateView, and a delayed
 * login check then shows either a not-logged-in panel or the list, starting the first request. Tab
 * changes, pull-to-refresh and load-more all go through requestCouponList. onRequestSuccess sends
 * each response down one of three paths by its identify tag: replace the list, append to it, or
 * report an add-coupon result. mType, mPage and mOffSet carry state from one request to its
 * response and to the next request.
 */
package com.calterio.mfwapp.fragment.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.coupon.CouponDescriptionActivity;
import com.calterio.mfwapp.adapter.CouponAdapter;
import com.calterio.mfwapp.base.BaseNormalFragment;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.coupon.CouponModel;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.view.ordernavigation.OnTabNavigationChangeListener;
import com.calterio.mfwapp.view.ordernavigation.TabNavigationView;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.HashMap;

import org.json.JSONObject;

public class CouponFragment extends BaseNormalFragment implements DataObserver.DataRequestObserver,OnTabNavigationChangeListener,XListView.IXListViewListener,AdapterView.OnItemClickListener,View.OnClickListener{
	public static final String TAG = "CouponFragment";
	public static final String TAG_ADD_COUPON = "add_coupon";
	public static final String TAG_MORE = "coupon_more";
	/**
	 * Offset sent with the latest list request; a fresh load sets it to 0, and a load-more sets it
	 * to mPage * mLimit.
	 */
	private int mOffSet;
	private int mLimit;
	private int mType = 0;			//优惠券类型  （0 未使用   1已使用   2已过期）
	/**
	 * Number of pages already loaded. A fresh load resets it to 0, and each successful response
	 * that reports hasMore adds one.
	 */
	private int mPage = 0;				//刷新的页码
	
	private CouponAdapter mAdapter;
	private CouponModel mModel;
	private LinearLayout mCouponContainer;
	private RelativeLayout mNotLoginLayout;
	private RelativeLayout mEmptyView;
	private TabNavigationView mNavigationView;
	private XListView mListView;
	private TextView mEmptyText;
	private TextView rightTextView;
	private ImageView mLoginImg;
	private Button mDesBtn;
	private OnActionBarClickListener mActionBarClickListener;
	/**
	 * Label of the current tab, passed to trigger when the tab changes.
	 */
	private String mTriggerPoint = "";
	
	/** 实例化静态方法**/
	public static CouponFragment newInstance(int num) {
		CouponFragment fragment = new CouponFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching to an activity that cannot receive action-bar clicks fails here with a
			// ClassCastException.
			mActionBarClickListener = (OnActionBarClickListener) activity; 
		} catch (ClassCastException e) {
			// Activity 没有实现接口反馈错误信息
			throw new ClassCastException(activity.toString() + " must implement OnSlideMenuClickListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_coupon, null);
		if(view != null){
			mLimit = 20; //默认每页显示20条数据
			
			//优惠券头部导航tab
			mNavigationView = (TabNavigationView)view.findViewById(R.id.coupon_navigation);
			mNavigationView.setmNavigationListener(this);
			mNavigationView.setNavName("可使用", "已使用", "已过期");
			
			//顶部标题
			TextView titleView = (TextView)view.findViewById(R.id.topbar_centertext);
			titleView.setText("我的优惠券");
			rightTextView = (TextView)view.findViewById(R.id.topbar_rightbutton_text);
			rightTextView.setText("添加");
			rightTextView.setOnClickListener(this);
			ImageView btnLeft = (ImageView) view.findViewById(R.id.topbar_leftbutton_image);
			btnLeft.setBackgroundResource(R.drawable.ic_home_mfw);
			btnLeft.setOnClickListener(this);
			
			//优惠券列表
			mListView = (XListView)view.findViewById(R.id.coupon_list);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(true);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(this);
			try {
				mAdapter = new CouponAdapter(getActivity());
				mListView.setAdapter(mAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mCouponContainer = (LinearLayout)view.findViewById(R.id.coupon_container);
			mEmptyView = (RelativeLayout)view.findViewById(R.id.coupon_list_empty);
			mEmptyText = (TextView)view.findViewById(R.id.coupon_list_empty_text);
			mNotLoginLayout = (RelativeLayout)view.findViewById(R.id.rel_not_login_coupon);
			mLoginImg = (ImageView)view.findViewById(R.id.image_not_login);
			mLoginImg.setOnClickListener(this);
			mDesBtn = (Button)view.findViewById(R.id.coupon_description);
			mDesBtn.setOnClickListener(this);
			// The login check is posted on the description button to run about 200 ms later on the
			// UI thread, after onCreateView has returned the view.
			mDesBtn.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isLogin();
				}
			}, 200);
		}
		return view;
	}
	
	@Override
	public void onTabNavigationChange(int position) {
		switch (position) {
		case 0:
			mType = 0;
			mTriggerPoint = "可使用";
			break;
		case 1:
			mType = 1;
			mTriggerPoint = "已使用";
			break;
		case 2:
			mType = 2;
			mTriggerPoint = "已过期";
			break;

		default:
			break;
		}
		mPage = 0;
		// A tab switch always reloads the first page, from offset 0, for the newly chosen mType.
		requestCouponList(false);
		trigger.setTriggerPoint(mTriggerPoint);
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the first page of the current tab and replaces the list.
		requestCouponList(false);
	}
	
	@Override
	public void onLoadMore() {
		// Load-more requests the next page at the offset derived from mPage.
		requestCouponList(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.coupon_description:
			if (getActivity() != null) {
				CouponDescriptionActivity.launch(getActivity(), trigger);
			}
			break;
		case R.id.image_not_login:
			if (getActivity() != null) {
				LoginActivity.launch(getActivity(), trigger);
			}
			break;
		case R.id.topbar_leftbutton_image:
			//Home键
			if(mActionBarClickListener != null){
				// The home button is forwarded to the host activity with two empty strings.
				mActionBarClickListener.onActionBarClick("", "");
			}
			break;
		case R.id.topbar_rightbutton_text:
			getCouponCode();
			break;

		default:
			break;
		}
	}
	
	public void isLogin(){
		// When the user is logged in, the add button and the list are shown and the first page is
		// requested; otherwise only the login panel is shown.
		if(MfwCommon.LOGIN_USER_INFO.loadUserInfo()){
			rightTextView.setVisibility(View.VISIBLE);
			mNotLoginLayout.setVisibility(View.GONE);
			mCouponContainer.setVisibility(View.VISIBLE);
			showProgress();
			requestCouponList(false);
		}else{
			rightTextView.setVisibility(View.GONE);
			mNotLoginLayout.setVisibility(View.VISIBLE);
			mCouponContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 请求优惠券列表
	 * @param more:false   第一次加载数据（刷新代理掉该接口）
	 * @param more:true    上拉方式加载数据
	 */
	public void requestCouponList(boolean more){
		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 0;
		task.params = new HashMap<String, String>();
		task.params.put("coupon_status", mType+"");
		
		if(!more){
			mOffSet = 0;
			mPage = 0;
			task.params.put("offset", mOffSet+"");
			task.params.put("limit", mLimit+"");
			// Each identify tag selects the branch in onRequestSuccess that handles the response.
			task.identify = TAG;
		}else{
			// After a first page with hasMore, mPage is 1, so offset = 1 * 20 = 20; after the
			// second such page, mPage is 2 and the offset is 40.
			mOffSet = mPage * mLimit;
			task.params.put("offset", mOffSet+"");
			task.params.put("limit", mLimit+"");
			task.identify = TAG_MORE;
		}
		
		task.canceler = this;
		task.requestUrl = "http://m.example/mfwapp2/sales/listcoupons";
		CommonAuth.auth(task);
		// The fragment is registered as observer for this task's index before the request is sent,
		// so the task's callbacks reach this fragment.
		DataObserver.getInstance().addRequestObserver(CouponFragment.this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}
	
	/**
	 * 添加优惠券接口
	 */
	public void requestAddCoupon(String couponCode){
		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 1;
		task.params = new HashMap<String, String>();
		task.params.put("coupon_code", couponCode);
		task.identify = TAG_ADD_COUPON;
		task.canceler = this;
		task.requestUrl = "http://m.example/mfwapp2/sales/addcoupon";
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(CouponFragment.this, task.index);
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
		onLoadComplete();
		if(task.identify.equals(TAG)){
			//第一次加载数据(刷新代理)
			if(task != null){
				// The previous model is dropped, and the fresh parse decides between showing the
				// list and showing the empty view.
				mModel = null;
				mModel = ParseFactory.getInstance().parseCouponInfo(task);
				if(mModel != null && mModel.list != null && mModel.list.size() > 0){
					mEmptyView.setVisibility(View.GONE);
					mAdapter.cleanAndRefreshData(mModel.list);
					// With no more data, load-more is disabled. Otherwise mPage is advanced, so
					// the next load-more asks for the following offset.
					if(!mModel.hasMore){
						mListView.setPullLoadEnable(false);
					}else{
						mPage++;
						mListView.setPullLoadEnable(true);
					}
					
					if(mModel.list.size() > 1){
						// When more than one coupon came back, the list is positioned at index 1.
						mListView.setSelection(1);
					}
					
				}else{
					
					// An empty or unparsed first page clears the adapter, turns off load-more and
					// shows the empty text for the current tab.
					mAdapter.reset();
					mListView.setPullLoadEnable(false);
					mEmptyView.setVisibility(View.VISIBLE);
					
					switch (mType) {
					case 0:
						mEmptyText.setText("你还没有优惠券");
						break;
					case 1:
						mEmptyText.setText("你还没有已使用优惠券");
						break;
					case 2:
						mEmptyText.setText("你还没有已过期优惠券");
						break;

					default:
						break;
					}
					
				}
			}
			
		}else if(task.identify.equals(TAG_MORE)){
			//上拉加载更多
			if(task != null){
				mModel = ParseFactory.getInstance().parseCouponInfo(task);
				if(mModel != null && mModel.list != null && mModel.list.size() > 0){
					// A load-more page is appended to the list. An empty or unparsed page leaves
					// both the list and the load-more setting unchanged.
					mAdapter.refreshData(mModel.list);
					if(!mModel.hasMore){
						mListView.setPullLoadEnable(false);
					}else{
						mPage++;
						mListView.setPullLoadEnable(true);
					}
				}
			}
		}else if(task.identify.equals(TAG_ADD_COUPON)){
			HttpDataTask mTask = (HttpDataTask)task;
			// The raw response bytes are decoded with the platform default charset before being
			// parsed as JSON.
			String response = new String(mTask.data);
			if(response != null && !response.equals("")){
				try {
					JSONObject jObj = new JSONObject(response);
					int status = jObj.optInt("status");
					// Status 1 means the coupon was added, and the first tab is then selected. Any
					// other status shows the server's "info" text as a toast.
					if (status == 1) {
						if(getActivity() != null){
							Toast.makeText(getActivity(), "优惠券添加成功", Toast.LENGTH_SHORT).show(); 
						}
						mNavigationView.setSelection(0);
						
					}else {
						String errorInfo = jObj.optString("info");
						if(getActivity() != null){
							Toast.makeText(getActivity(),errorInfo, Toast.LENGTH_SHORT).show(); 
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		// A failed request only stops the spinners; the list and the paging state stay as they
		// were.
		onLoadComplete();
		hideProgress();
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		// A cancelled request stops the list's refresh and load-more indicators only.
		onLoadComplete();
	}
	
	private void getCouponCode(){
		if(getActivity() != null){
			// An EditText replaces the dialog's content view to collect the coupon code.
			final MfwDialog dialog = new MfwDialog(getActivity());
			final EditText couponCode = new EditText(getActivity());
			dialog.replaceContentView(couponCode);
			dialog.show("请输入优惠码", "优惠码", "取消", "确定", new DialogTools.DialogOnClickListener() {
				
				@Override
				public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
					switch (whichButton) {
					case 1:
					{
						String code = couponCode.getText().toString();
						// On button 1, a non-empty code hides the keyboard, sends the add request
						// and closes the dialog. An empty code leaves the dialog open.
						if(code != null && !"".equals(code)){
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(couponCode.getWindowToken(), 0);
							requestAddCoupon(code);
							dialog.dismiss();
						}
						break;
					}
					case 0:
						// Button 0 closes the dialog without sending anything.
						dialog.dismiss();
						break;
					}
				}
			});
		}
		
	}
	
	@Override
	public String getPageName() {
		return "我的优惠券";
	}
	
	/**
	 * 停止刷新操作
	 */
	private void onLoadComplete(){
		// Both indicators are stopped whichever request finished, and the refresh time label is
		// set to now.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
		
	
}
