/*
 * Shows a paged list of system notifications fetched over HTTP, keeps each item's read state, and
 * opens a target screen when an item is tapped. onCreate builds the views and adapter, loads
 * locally stored read ids, and requests the first page. Every request registers this activity as
 * observer, and onRequestSuccess routes the reply by its identify tag: first page, next page,
 * single read upload, or mark-all-read. When loadUserInfo() returns false, read ids are kept in
 * the local NotifcationImpl store and merged in by compareHasRead; otherwise each read is posted
 * to the server.
 */
package com.calterio.mfwapp.activity.notification.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.adapter.SysNotificationAdapter;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.database.NotifcationImpl;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.notification.SysNotificationModel;
import com.calterio.mfwapp.model.notification.SysNotificationModelItem;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SysNotificationActivity extends BaseActivity implements XListView.IXListViewListener, DataObserver.DataRequestObserver,
		View.OnClickListener, AdapterView.OnItemClickListener
{
	public static final String TAG = "SysNotificationActivity";

	/**
	 * Identify tag for next-page requests, so onRequestSuccess appends instead of replacing.
	 */
	public static final String TAG_MORE = "SYSNOTIFY_MORE";

	/**
	 * Last parsed page; each page reply replaces it, so it holds only the newest page, not the
	 * whole list.
	 */
	private SysNotificationModel mModel;

	private XListView mListView;

	private SysNotificationAdapter mAdapter;

	private LinearLayout mEmptyView;

	/**
	 * Offset sent with a page request, recomputed from mPage for each next-page request.
	 */
	private int mOffSet;

	/**
	 * Number of non-empty pages received so far; it drives the next offset.
	 */
	private int mPage;

	private int mLimit;

	public static final String TAG_UPLOAD_NOTIFICATION = "tag_upload_notification";

	private TextView topbar_rightbutton_text;

	/**
	 * Identify tag for the mark-all-read request.
	 */
	private final String HTTP_TYPE_IGNORE = "http_type_Ignore";
	
	/**
	 * Notification ids stored locally as read, loaded once in onCreate and used by compareHasRead.
	 */
	private List<String> mItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysnotification);
		// Paired with popSingle in onKeyDown, which removes this activity from the same stack on
		// back.
		MfwActivityManager.getInstance().pushToStack(SysNotificationActivity.this);
		trigger = new ClickTriggerModel(this.getPageName(), this.getPageName(),
				"", "", preTriggerModel);

		// The order matters: initData needs mListView from getViews, and getFromDB must fill
		// mItemList before any reply reaches compareHasRead.
		getViews();
		initData();
		getFromDB();
		requestOrderList(false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public void getViews()
	{
		((TextView) findViewById(R.id.topbar_centertext)).setText("系统消息");
		ImageView btnLeft = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		btnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		btnLeft.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.sysnotification_list);
		// Both pull gestures start off; pull-up is turned on only after a reply reports hasMore.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(SysNotificationActivity.this);
		mEmptyView = (LinearLayout) this.findViewById(R.id.sysnotification_list_empty);

		topbar_rightbutton_text = (TextView) this.findViewById(R.id.topbar_rightbutton_text);
		topbar_rightbutton_text.setText("全部已读");
		// The mark-all button works only when MfwCommon.sysNum counts unread messages; otherwise
		// it is greyed and has no listener.
		if(MfwCommon.sysNum>0){
			topbar_rightbutton_text.setClickable(true);
			topbar_rightbutton_text.setOnClickListener(this);
		}else{
			topbar_rightbutton_text.setClickable(false);
			topbar_rightbutton_text.setOnClickListener(null);
			topbar_rightbutton_text.setTextColor(getResources().getColor(R.color.order_info_title));
		}
	}

	public void initData()
	{
		mOffSet = 0;
        mPage = 0;
        // Page size, used both as the size parameter and as the step for the next offset.
        mLimit = 20;
        
		mAdapter = new SysNotificationAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	public void getFromDB(){
		mItemList = NotifcationImpl.getInstance().getAllNotification();
	}
	
	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
		requestOrderList(true);
	}

	/**
	 * Builds a page request: false fetches from offset 0 and tags it TAG, true fetches the next
	 * page and tags it TAG_MORE.
	 */
	public void requestOrderList(boolean isPullUp)
	{
		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 0;
		task.params = new HashMap<String, String>();
        if (!isPullUp)
        {
            mOffSet = 0;

            task.params.put("offset", "" + mOffSet);
            task.params.put("size", "" + mLimit);
            task.identify = TAG;
        }
        else
        {
        	// For example, after one page with hasMore, mPage is 1 and the offset is 1 * 20 = 20;
        	// after a second page it is 40.
        	mOffSet = mPage * mLimit;
            // 分页加载其它页
            task.params.put("offset", "" + mOffSet);
            task.params.put("size", "" + mLimit);
            task.identify = TAG_MORE;
        }
		task.canceler = this;
		task.requestUrl = "http://m.travelapp.example/mfwapp2/sales/sys_notification";
		// Auth is added before the task is sent, and the observer is registered under task.index
		// so the reply's callbacks reach this activity.
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}

	@Override
	public void onRequestAdded(DataTask task)
	{
	}

	@Override
	public void onRequestStart(DataTask task)
	{
	}

	@Override
	public void onRequestSuccess(DataTask task)
	{
		hideProgress();
		if (task != null)
		{
			if (task.identify.equals(TAG))
			{
				mModel = ParseFactory.getInstance()
						.parseSystemNotification(task);
				// An empty or unparsable page leaves the list, the pull-up state and mPage
				// unchanged.
				if (mModel != null && mModel.mNotifyList != null && mModel.mNotifyList.size() > 0)
				{
					// Read marks from local storage must be applied before the items reach the
					// adapter.
					compareHasRead();
					mAdapter.cleanAndRefreshData(mModel.mNotifyList);
					if (mModel.hasMore)
					{
						mListView.setPullLoadEnable(true);
					}
					else
					{
						mListView.setPullLoadEnable(false);
					}
					// Counts only pages that returned items, so a failed or empty reply does not
					// move the next offset.
					mPage++;
				}
			}
			else if (task.identify.equals(TAG_MORE))
			{
				mModel = ParseFactory.getInstance()
						.parseSystemNotification(task);
				if (mModel != null && mModel.mNotifyList != null && mModel.mNotifyList.size() > 0)
				{
					compareHasRead();
					mAdapter.refreshData(mModel.mNotifyList);
					if (mModel.hasMore)
					{
						mListView.setPullLoadEnable(true);
					}
					else
					{
						mListView.setPullLoadEnable(false);
					}
					mPage++;
				}
			}else if(task.identify.equals(TAG_UPLOAD_NOTIFICATION)){
				// The item was already marked read in onItemClick; this reply is only parsed.
				ParseFactory.getInstance().parseReadedNotify(task);
			}else if(task.identify.equals(HTTP_TYPE_IGNORE)){
				HttpDataTask mTask=(HttpDataTask)task;
				String response = new String(mTask.data);
				if (!TextUtils.isEmpty(response)) {
					JSONObject resultJson;
					try {
						resultJson = new JSONObject(response);
						int status = resultJson.optInt("status");
						// Only status 1 counts as success. The button is then greyed and disabled,
						// and every item in the adapter is marked read, with ids also written
						// locally when loadUserInfo() returns false.
						if (status == 1) {
							topbar_rightbutton_text.setTextColor(getResources().getColor(R.color.order_info_title));
							topbar_rightbutton_text.setClickable(false);
							if(mModel!=null && mModel.mNotifyList!=null){
								for(int i=0;i<mAdapter.getCount();i++){
									SysNotificationModelItem mItem=(SysNotificationModelItem)mAdapter.getItem(i);
									if(!MfwCommon.LOGIN_USER_INFO.loadUserInfo()){
										mItem.hasread = true;
										NotifcationImpl.getInstance().insertNotification(mItem.id);
									}else{
										mItem.hasread	=true;
									}
								}
								mAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Marks items of the current page as read when their id is in the locally stored list; this
	 * applies only when loadUserInfo() returns false. It expects mModel and its list to be
	 * non-null, which both callers check first.
	 */
	public void compareHasRead(){
		if(mItemList != null && mItemList.size()>0 && !MfwCommon.LOGIN_USER_INFO.loadUserInfo()){
			// Compares each page item with each stored id, stopping at the first match for that
			// item.
			for(SysNotificationModelItem mItem :mModel.mNotifyList){
				for(String item :mItemList){
					if(mItem.id.equals(item)){
						mItem.hasread = true;
						break;
					}
				}
			}
		}
	}

	@Override
	public void onRequestFailed(DataTask task)
	{
		hideProgress();
	}

	@Override
	public void onRequestCanceled(DataTask task)
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.topbar_leftbutton_image:
			finish();
			break;
		case R.id.topbar_rightbutton_text:
			ignore_all();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Reads the item through the list's own adapter so that the position lines up with any
		// header views the list adds.
		SysNotificationModelItem mItem = (SysNotificationModelItem) parent.getAdapter()
				.getItem(position);
		if (mItem != null)
		{		
			// The event sends the read state from before this tap, so it reports "0" the first
			// time an unread item is opened.
			ClickEventController.sendMessageStatus(this, trigger, "" + mItem.protocolType, ""
					+ mItem.id, mItem.hasread ? "1" : "0", "1");
			// Guest reads are stored locally; for logged-in users the read is posted to the
			// server. In both cases the row is redrawn as read right away.
			if(!MfwCommon.LOGIN_USER_INFO.loadUserInfo()){
				mItem.hasread = true;
				mAdapter.notifyDataSetChanged();
				NotifcationImpl.getInstance().insertNotification(mItem.id);
			}else{
				mItem.hasread = true;
				mAdapter.notifyDataSetChanged();
				uploadReadedNotification(""+mItem.id);
			}
			// 按协议类型跳转
			if (mItem.protocolType == 101)
			{
				// Type 101 opens a sale page whose URL is built from sale_id; nothing happens when
				// the id is empty.
				String sale_Id = mItem.sale_id;
				if (!TextUtils.isEmpty(sale_Id))
				{
					String url = String.format("http://m.travelapp.example/sales/info.php?id=%s", new Object[] { mItem.sale_id });
					Html5SaleActivity.launch(SysNotificationActivity.this, "产品详情", "" + mItem.sale_id, url, "", trigger);
				}
			}
			else if (mItem.protocolType == 102)
			{
				String url = mItem.url;
				if (!TextUtils.isEmpty(url))
				{
					Html5Activity.launch(SysNotificationActivity.this, null, url, true, null, trigger);
				}
			}
			else if (mItem.protocolType == 103)
			{
				String share_url = mItem.url;
				if (!TextUtils.isEmpty(share_url))
				{
					// Type 103 passes the item's share_url as an extra argument; type 102 opens
					// the url with no share link.
					Html5Activity.launch(SysNotificationActivity.this, null, share_url, true, null,
							mItem.share_url, trigger);
				}
			}else if (mItem.protocolType == 104)
			{
				String trade_id_str=mItem.trade_id;
				// Order detail needs both a trade id and a logged-in user; if either is missing,
				// only a toast is shown.
				if (!TextUtils.isEmpty(trade_id_str)&&MfwCommon.LOGIN_USER_INFO.loadUserInfo())
				{
					String tradeid = trade_id_str;
					Intent intent = new Intent();
					intent.putExtra("tradeId", tradeid);
					intent.setClass(SysNotificationActivity.this, OrderDetailActivity.class);
					intent.putExtra("click_trigger_model", trigger.clone());
					startActivity(intent);
				}else{
					Toast.makeText(SysNotificationActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			}
			else if (mItem.protocolType == 105)
			{
				// Types 105 to 107 do not open a screen here; they send an action broadcast for
				// another screen to handle. Type 105 is also sent as a normal broadcast, while 106
				// and 107 go out locally only.
				Intent intent = new Intent("com.calterio.mfwapp.intent.action.fragment.toorder");
				LocalBroadcastManager.getInstance(SysNotificationActivity.this).sendBroadcast(intent);
				sendBroadcast(intent);
			}
			else if (mItem.protocolType == 106)
			{
				Intent intent = new Intent("com.calterio.mfwapp.intent.action.fragment.tofavorate");
				LocalBroadcastManager.getInstance(SysNotificationActivity.this).sendBroadcast(intent);
			}
			else if (mItem.protocolType == 107)
			{
				Intent intent = new Intent("com.calterio.mfwapp.intent.action.fragment.tocoupon");
				LocalBroadcastManager.getInstance(SysNotificationActivity.this).sendBroadcast(intent);
			}
		}

	}

	/**
	 * Asks the server to mark all messages read; the UI changes only after the HTTP_TYPE_IGNORE
	 * reply returns status 1.
	 */
	private void ignore_all()
	{
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.travelapp.example/mfwapp2/sales/read_all_message";
		task.httpMethod = 1;
		task.identify = HTTP_TYPE_IGNORE;
		task.canceler = this;
		task.params = new HashMap<String, String>();
		task.params.put("type", "1");
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}

	/**
	 * Posts a single read id; the reply is routed through TAG_UPLOAD_NOTIFICATION.
	 */
	public void uploadReadedNotification(String notification_id){
		HttpDataTask task = new HttpDataTask();
		task.httpMethod =  1;
		task.params = new HashMap<String, String>();
		task.params.put("id", notification_id);
		task.identify = TAG_UPLOAD_NOTIFICATION;
		task.canceler = this;
		task.requestUrl = "http://m.travelapp.example/mfwapp2/sales/read_notification";
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to popSingle instead of the default handling, keeping the
		// activity stack in step with pushToStack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MfwActivityManager.getInstance().popSingle(SysNotificationActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageName() {
		return "系统通知";
	}
}
