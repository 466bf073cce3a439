/*
 * Shows the logged-in user's orders in a pull-to-refresh list filtered by three tabs, and lets the
 * user open an order, start payment or delete an order with a long press. Every network call is an
 * HttpDataTask that is signed by CommonAuth, registered with DataObserver under its index and then
 * sent. Its response comes back to onRequestSuccess or onRequestFailed, which branch on the task's
 * identify string. Shared fields carry state between steps: mType holds the chosen tab, mTradeId
 * and mSalesId are set by the pay button for the payment handler, and mRemoveOrderModel is set by
 * a long press for the delete response. The login check, and with it the first load, runs 200 ms
 * after the view is created.
 */
package com.calterio.mfwapp.fragment.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.activity.payment.AliPayUtil;
import com.calterio.mfwapp.activity.payment.OrderConfirmPayActivity;
import com.calterio.mfwapp.activity.payment.OrderPayResultActivity;
import com.calterio.mfwapp.adapter.OrderAdapter;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseNormalFragment;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.model.ErrorModel;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.order.AliPaymentParamsModel;
import com.calterio.mfwapp.model.order.OrderModel;
import com.calterio.mfwapp.model.order.OrderWrapperModel;
import com.calterio.mfwapp.model.order.WxPaymentParamsModel;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.view.ordernavigation.OnTabNavigationChangeListener;
import com.calterio.mfwapp.view.ordernavigation.TabNavigationView;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Receives tab changes, clicks, list refresh and load-more, row taps, request callbacks, pay
 * button clicks and long presses, all of which end up in the request and response methods below.
 */
public class OrderFragment extends BaseNormalFragment implements
		OnTabNavigationChangeListener, View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		DataObserver.DataRequestObserver,
		OnPayButtonClickListener, OrderAdapter.OnOrderLongClickListener {
	/**
	 * Order filter sent as the "type" parameter: tab 0 sets 0, tab 1 sets 1, tab 2 sets 2. It also
	 * picks the empty-list message.
	 */
	private int mType = 0;
	public static final String TAG = "order_list_tag";
	public static final String TAG_MORE = "order_more_tag";
	/**
	 * A response with this identity is parsed as Alipay parameters and starts the payment thread.
	 */
	public static final String TAG_PAY = "tag_ali_pay";
	private static final String TAG_DELETE_ORDER = "delete_order";
	
	/**
	 * Last parsed page. Its total is compared with the adapter count to decide whether load-more
	 * stays enabled.
	 */
	private OrderWrapperModel mModel;
	private List<OrderModel> mList;

	private OnActionBarClickListener mActionBarClickListener;

	private TabNavigationView mNavigationView;
	private LinearLayout mEmptyView;
	private TextView mEmptyText;
	private OrderAdapter mAdapter;

	/**
	 * Offset sent with each page request. It is 0 for a fresh load and the adapter row count for
	 * load-more.
	 */
	private int mOffSet;
	private int mLimit;

	private String mTriggerPoint="";
	
	
	private int mPage = 0;
	
	
	/**
	 * Set by onPayButtonClick. The 9000 branch of mHandler does nothing while this is null or
	 * empty.
	 */
	private String mTradeId=null;
	private String mSalesId=null;
	private Handler mHandler;


	private ImageView mLoginImg;
	private FrameLayout mOrderContainer;
	private RelativeLayout mNotLoginLayout;
	private XListView mListView;


	private WxPaymentParamsModel mWxPaymentParamsModel;

	private AliPaymentParamsModel mAliPaymentParamsModel;

	/**
	 * Row chosen by the last long press. The delete response removes this exact object from the
	 * adapter's list.
	 */
	private OrderModel mRemoveOrderModel;

	/**
	 * Factory that stores num in the arguments bundle under "num".
	 */
	public static OrderFragment newInstance(int num) {
		OrderFragment f = new OrderFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_order, null);
		// Without an activity the bare view is returned, so no listeners, adapter or handler are
		// set up.
		if (view == null || getActivity()==null) {
			return view;
		}
		
		// 9000 and 4000 are the Alipay result codes for success and failure
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					case 9000:{
						if(mTradeId==null){
							break;
						}
						if(mTradeId.equals("")){
							break;
						}
						Intent intent=new Intent();
						intent.setClass(getActivity(), OrderPayResultActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("trade_id", mTradeId);
						bundle.putString("sale_id", mSalesId);
						bundle.putString("extra_info", (String)msg.obj);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}break;
					case 4000:{
						Toast.makeText(getActivity(), "支付失败，请重试", Toast.LENGTH_SHORT).show();
					}break;
				}
			}
		};


		// Page size. Every list request asks for 20 rows.
		mLimit = 20;

		mOrderContainer = (FrameLayout) view.findViewById(R.id.order_container);
		TextView textView = (TextView) view
				.findViewById(R.id.topbar_centertext);
		textView.setText("我的订单");
		ImageView btnLeft = (ImageView) view
				.findViewById(R.id.topbar_leftbutton_image);
		btnLeft.setBackgroundResource(R.drawable.ic_home_mfw);
		btnLeft.setOnClickListener(this);

		mNavigationView = (TabNavigationView) view
				.findViewById(R.id.order_navigation);
		mNavigationView.setmNavigationListener(this);

		mListView = (XListView) view.findViewById(R.id.order_list);
		// Load-more starts disabled and is turned on only after a page arrives with fewer rows
		// shown than the server total.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mEmptyView = (LinearLayout) view.findViewById(R.id.order_list_empty);
		mEmptyText = (TextView) view.findViewById(R.id.order_list_empty_text);

		mNotLoginLayout = (RelativeLayout) view
				.findViewById(R.id.rel_not_login_order);
		mLoginImg = (ImageView) view.findViewById(R.id.image_not_login);
		mLoginImg.setOnClickListener(this);
		mAdapter = new OrderAdapter(getActivity(), trigger);
		mAdapter.setmOnPayButtonClickListener(this);
		mAdapter.setOrderLongClickListener(this);
		mListView.setAdapter(mAdapter);
		// Deferred so that the login check and the first request run after this method has
		// returned the view.
		mListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				isLogin();
			}
		}, 200L);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement OnActionBarClickListener. If it does not, a
		// ClassCastException is thrown at attach time.
		super.onAttach(activity);
		try {
			mActionBarClickListener = (OnActionBarClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSlideMenuClickListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}



	@Override
	public void onTabNavigationChange(int position) {
		switch (position) {
		case 0:
			mType = 0;
			mTriggerPoint="全部订单";
			break;
		case 1:
			mType = 1;
			mTriggerPoint="未付款订单";
			break;
		case 2:
			mType = 2;
			mTriggerPoint="成功订单";
			break;

		default:
			break;
		}
		mPage = 0;
		showProgress();
		requestOrderList(false);
		trigger.setTriggerPoint(mTriggerPoint);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_not_login:
			if (getActivity() != null) {
				LoginActivity.launch(getActivity(), trigger);
			}
			break;
		case R.id.topbar_leftbutton_image:
			if (mActionBarClickListener != null) {
				mActionBarClickListener.onActionBarClick("", "");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When user info loads, the order container is shown and the first page is requested.
	 * Otherwise only the not-logged-in layout is shown and no request is made.
	 */
	public void isLogin() {
		if (MfwCommon.LOGIN_USER_INFO.loadUserInfo()) {
			mNotLoginLayout.setVisibility(View.GONE);
			mOrderContainer.setVisibility(View.VISIBLE);
			if (foConst.DEBUG) {
				DLog.d(TAG, "--isLogin requestOrderList");
			}
			showProgress();
			requestOrderList(false);

		} else {
			mNotLoginLayout.setVisibility(View.VISIBLE);
			mOrderContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		requestOrderList(false);
	}

	@Override
	public void onLoadMore() {
		requestOrderList(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (foConst.DEBUG) {
			DLog.d("Order", "--onItemClick");
		}
		OrderModel model = (OrderModel) parent.getAdapter().getItem(position);
		if (model == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		final String tradeId = model.trade_id;
		Intent intent = new Intent();
		intent.putExtra("tradeId", tradeId);
		intent.putExtra("click_trigger_model", trigger.clone());
		intent.setClass(getActivity(), OrderDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Example: a fresh load sends offset 0 and limit 20 under identity TAG. With 20 rows in the
	 * adapter, load-more sends offset 20 and limit 20 under TAG_MORE.
	 */
	public void requestOrderList(boolean isLoadMore) {
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 0;
		task.params = new HashMap<String, String>();
		task.params.put("type", mType + "");

		if (!isLoadMore) {
			mOffSet = 0;
			mPage = 0;
			task.params.put("offset", mOffSet + "");
			task.params.put("limit", mLimit + "");
			task.identify = TAG;
		} else {
			// Load-more offset is the number of rows the adapter holds, so rows removed
			// locally do not make the server skip orders.
			mOffSet = mAdapter.getCount();
			task.params.put("offset", mOffSet + "");
			task.params.put("limit", mLimit + "");
			task.identify = TAG_MORE;
		}

		task.canceler = this;
		task.requestUrl = "https://m.travelapp.example/mfwapp2/sales/order_list";
		// Signing happens before the observer is registered and the task is sent, so the task goes
		// out authorized.
		CommonAuth.auth(task);

		// Registering by task.index before the request is sent is what routes this task's
		// callbacks back to this fragment.
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.Project_HttpProvider.request(task);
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
		// A fresh page replaces the adapter contents. Example: total 45 with 20 rows shown enables
		// load-more. After 40 and then 45 rows, it is disabled.
		if (task.identify.equals(TAG)) {
			if (task != null) {
				mModel = null;
				mModel = ParseFactory.getInstance().parseOrderListModel(task);
				if (mModel != null && mModel.mOrderList != null
						&& mModel.mOrderList.size() > 0) {
					mListView.setPullRefreshEnable(true);
					mEmptyView.setVisibility(View.GONE);
					mAdapter.cleanAndRefreshData(mModel.mOrderList);
					if (mAdapter.getCount() >= mModel.total) {
						mListView.setPullLoadEnable(false);
					} else {
						mPage++;
						mListView.setPullLoadEnable(true);
					}
					
					// Selection moves to index 1 only when the page has more than one order.
					if (mModel.mOrderList.size()>1) {
						mListView.setSelection(1);
					} 
				} else {
					// An empty result clears the adapter and disables both pull gestures. A reload
					// then comes only from a tab change or another login check.
					mAdapter.reset();
					mListView.setPullRefreshEnable(false);
					mListView.setPullLoadEnable(false);
					mEmptyView.setVisibility(View.VISIBLE);
					switch (mType) {
					case 0:
						mEmptyText.setText("你还没有任何订单");
						break;
					case 1:
						mEmptyText.setText("你还没有未付款订单");
						break;
					case 2:
						mEmptyText.setText("你还没有成功订单");
						break;
					default:
						break;

					}
				}
			}
		} else if (task.identify.equals(TAG_MORE)) {
			if (task != null) {
				mModel = ParseFactory.getInstance().parseOrderListModel(task);
				if (mModel != null && mModel.mOrderList != null
						&& mModel.mOrderList.size() > 0) {
					mAdapter.refreshData(mModel.mOrderList);
					if (mAdapter.getCount() >= mModel.total) {
						mListView.setPullLoadEnable(false);
					} else {
						mPage++;
						mListView.setPullLoadEnable(true);
					}
				}
			}
		} else if (task.identify.equals(TAG_PAY)) {
			// The payment thread starts only when the composed order info is non-null and an
			// activity is attached. Its result arrives as a message on mHandler.
			if (task != null) {
				mAliPaymentParamsModel = ParseFactory.getInstance()
						.parseAliPaymentParamsModel(task);
				if (mAliPaymentParamsModel != null) {
					String orderInfo = AliPayUtil.getInstance()
							.composeOpenAliPayInfo(mAliPaymentParamsModel);
					if (orderInfo==null||getActivity()==null) {
						return ;
					}
					AliPayUtil.getInstance().startAliPayThread(getActivity(),
							mHandler, orderInfo);
				}
			}
		}else if(task.identify.equals(TAG_DELETE_ORDER)){
			
			// The delete response is read as raw JSON. A parse failure shows nothing. Status 1
			// removes the stored row from the adapter's own list and redraws. Any other status
			// shows the server's info text.
			String jsonData = new String(((HttpDataTask) task).data);
			JSONObject json = null;
			try {
				json = new JSONObject(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json!=null) {
				int status = json.optInt("status");
				String info = json.optString("info");
				if (status == 1) {
					Toast.makeText(getActivity(), "成功删除订单。", Toast.LENGTH_SHORT).show();
					List<OrderModel> list = mAdapter.getmList();
					if (mRemoveOrderModel != null) {
						list.remove(mRemoveOrderModel);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getActivity(), "删除订单失败，" + info,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		hideProgress();
		onLoadComplete();
		if (task.identify.equals(TAG_MORE)) {
			mListView.setPullLoadEnable(true);
		} else if(task.identify.equals(TAG)) {
			ErrorModel model=ParseFactory.getInstance().parseErrorInfo(task);
			if (model==null||getActivity()==null) {
				return ;
			}
			// Status -1 with a message shows a dialog that cannot be cancelled, and its button 1
			// finishes the host activity. Any other failure is reported through
			// ClickEventController with the message and the current type.
			if (model.status==-1&&TextUtils.isEmpty(model.info)==false) {
				MfwDialog dialog=new MfwDialog(getActivity());
				dialog.showUnCancelable("温馨提示", model.info, "确定", new DialogTools.DialogOnClickListener() {
					
					@Override
					public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
						switch(whichButton)
						{
						case 1:
							getActivity().finish();
							break;
						}
					}
				});
			}else {
				ClickEventController.sendEmptyMyOrder(getActivity(), trigger, model.info, mType+"");
			}
		}
	}

	@Override
	public void onRequestCanceled(DataTask task) {

	}

	@Override
	public void onPayButtonClick(String tradeId, String sid) {
		if (tradeId == null || sid == null) {
			return;
		}
		this.mTradeId = tradeId;
		this.mSalesId = sid;
		if (getActivity() != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), OrderConfirmPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("trade_id", mTradeId);
			bundle.putString("sale_id", mSalesId);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
		}
	}

	@Override
	public String getPageName() {
		return "我的订单";
	}

	/**
	 * Stops both list animations and sets the refresh-time label.
	 */
	private void onLoadComplete() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void orderLongClicked(OrderModel lastelement) {
		mRemoveOrderModel = lastelement;
		MfwDialog mfwDialog = new MfwDialog(getActivity());
		mfwDialog.showC2B("确定删除订单？", "取消", "确定",
				new DialogTools.DialogOnClickListener() {

					@Override
					public void onDialogClick(DialogInterface dialog,
							int whichButton, int source) {
						switch (whichButton) {

						case 0:
							dialog.dismiss();
							break;

						case 1:

							HttpDataTask task = new HttpDataTask();
							task.requestUrl = "https://m.travelapp.example/mfwapp2/sales/del_order";
							task.httpMethod = 1;
							task.params = new HashMap<String, String>();
							task.params.put("trade_id", mRemoveOrderModel.trade_id);
							task.identify = TAG_DELETE_ORDER;
							task.canceler = OrderFragment.this;
							CommonAuth.auth(task);
							DataObserver.getInstance().addRequestObserver(
									OrderFragment.this, task.index);
							MfwApp.Project_HttpProvider.request(task);

							break;
						}

					}
				});
	}
}
