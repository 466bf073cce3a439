/*
 * Shows a paged list of sale items that the user can pull down to refresh, pull up to extend, and
 * tap to open. onCreate finds the views, reads extra query parameters and an optional title from
 * the launching intent's protocol string, then requests the first page. Every request goes through
 * requestSaleList, which keeps the offset in mOffset, and DataObserver delivers results to the
 * onRequest callbacks, where the tag stored in task.identify decides whether the adapter is
 * replaced or appended to. Item taps hand the row's url to LocalRedirectProtocol.
 */
package com.calterio.mfwapp.activity.sales;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.search.SaleSearchActivity;
import com.calterio.mfwapp.adapter.SaleListAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.model.sale.SaleSearchResultModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;
import com.calterio.mfwapp.utility.UrlUtils;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.view.quickreturn.QuickReturnListViewOnScrollListener;
import com.calterio.mfwapp.view.quickreturn.QuickReturnType;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 自由行列表页
 */

public class SaleListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, DataObserver.DataRequestObserver, AdapterView.OnItemClickListener {

	public static final String TAG = "SaleListActivity";
	public static final String TAG_PULLDOWN = "TAG_PULLDOWN";
	public static final String TAG_PULLUP = "TAG_PULL_UP";
	//搜索输入框
	private LinearLayout mSearchLayout;
	//中间图标
	private ImageView mSearchImg;
	//左边图标
	private ImageView mLeftImg;
	//标题
	private TextView mTitle;
	//自由行列表
	private XListView mSaleListView;
	private SaleListAdapter mSaleListAdapter;
	//返回顶部ICON
	private ImageView mSaleGoTop;
	//返回结果
	private SaleSearchResultModel mModel;
	//每页显示的列表数
	private int mOffset = 0;
	/**
	 * Page size; pull-up advances mOffset by this amount and a failed pull-up takes it back.
	 */
	private int mLimit = 10;
	/**
	 * Query parameters parsed from the intent's protocol; they are copied into every request after
	 * offset and limit, so same-named keys here override those two.
	 */
	private Map<String, String> paramsMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_list);
		// The trigger built here is passed to LocalRedirectProtocol on each item tap.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
		this.getViews();
		this.getIntentData();
		this.showProgress();
		this.requestSaleList(TAG_PULLDOWN);
	}

	public void getViews() {
		mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
		mSearchLayout.setOnClickListener(this);
		mSearchImg = (ImageView) findViewById(R.id.topbar_centerbutton_image);
		mTitle = (TextView) findViewById(R.id.topbar_centertext);
		mLeftImg = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		mLeftImg.setImageResource(R.drawable.btn_back_selector);
		mLeftImg.setOnClickListener(this);
		mSaleListView = (XListView) findViewById(R.id.sale_list);
		mSaleListView.setPullLoadEnable(false);
		mSaleListView.setPullRefreshEnable(true);
		mSaleListView.setOnItemClickListener(this);
		// setOverScrollMode exists only from API level 9, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 9){
			mSaleListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		mSaleListAdapter = new SaleListAdapter(this);
		mSaleListView.setAdapter(mSaleListAdapter);
		mSaleListView.setXListViewListener(this);
		mSaleGoTop = (ImageView) findViewById(R.id.sale_goto_top);
		mSaleGoTop.setOnClickListener(this);
		int saleGoToTopHeight = getResources().getDimensionPixelSize(R.dimen.sale_goto_top_height);
		QuickReturnListViewOnScrollListener quickReturnListViewOnScrollListener = new QuickReturnListViewOnScrollListener(
				QuickReturnType.FOOTER, null, 0, mSaleGoTop, saleGoToTopHeight);
		mSaleListView.setOnScrollListener(quickReturnListViewOnScrollListener);
		
	}

	@SuppressWarnings("unchecked")
	public void getIntentData() {
		String protocol = getIntent().getStringExtra("protocol");
		paramsMap = UrlUtils.getQueryParams(protocol);
		// A title key switches the top bar to a fixed title and hides both search entry points.
		if (paramsMap != null && paramsMap.size() > 0
				&& paramsMap.containsKey("title")) {
			mSearchLayout.setVisibility(View.GONE);
			mSearchImg.setVisibility(View.GONE);
			mTitle.setText(paramsMap.get("title"));
		}
	}

	public void requestSaleList(String tag_action) {
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 0;
		task.params = new HashMap<String, String>();
		task.requestUrl = "https://m.travelsite.example/mfwapp2/fit/sales_list";
		//增量
		if (tag_action.equals(TAG_PULLUP)) {
			mOffset += mLimit;
		}
		//刷新
		if (tag_action.equals(TAG_PULLDOWN)) {
			mOffset = 0;
		}
		task.params.put("offset", String.valueOf(mOffset));
		task.params.put("limit", String.valueOf(mLimit));
		if (paramsMap != null && paramsMap.size() > 0) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				task.params.put(entry.getKey(), entry.getValue());
			}
		}
		// The tag travels with the task so onRequestSuccess and onRequestFailed know whether this
		// was a refresh or a load-more.
		task.identify = tag_action;
		task.canceler = this;
		CommonAuth.auth(task);
		// Registers this activity for the task's index before the request is sent, so callbacks
		// for it reach this observer.
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.sale_goto_top:
			mSaleGoTop.setVisibility(View.INVISIBLE);
			mSaleListView.requestPositionToScreen(1, true);
			break;
		case R.id.topbar_leftbutton_image:
			finish();
			break;
		case R.id.search_layout:
			Intent searchIntent = new Intent();
			searchIntent.setClass(SaleListActivity.this, SaleSearchActivity.class);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		this.requestSaleList(TAG_PULLDOWN);

	}

	@Override
	public void onLoadMore() {
		this.requestSaleList(TAG_PULLUP);

	}

	@Override
	public void onRequestAdded(DataTask task) {

	}

	@Override
	public void onRequestStart(DataTask task) {

	}

	@Override
	public void onRequestSuccess(DataTask task) {
		// Progress and the pull indicators are stopped first, so they end even when the response
		// is empty or unparsable.
		this.hideProgress();
		this.onLoadComplete();
		HttpDataTask httpDataTask = (HttpDataTask) task;
		String response = new String(httpDataTask.data);
		mModel = ParseFactory.getInstance()
				.parseSaleSearchResult(response);
		// An empty or missing list leaves the adapter and pull-up state untouched, so earlier rows
		// stay on screen.
		if (mModel != null && mModel.mSaleList != null
				&& mModel.mSaleList.size() > 0) {
			// Status -1 with an info message shows an uncancelable dialog; pressing button 1
			// closes the page, and the list is not updated.
			if (mModel.status == -1 && !TextUtils.isEmpty(mModel.info)) {
				MfwDialog dialog = new MfwDialog(SaleListActivity.this);
				dialog.showUnCancelable("温馨提示", mModel.info, "确定",
						new DialogTools.DialogOnClickListener() {

							@Override
							public void onDialogClick(DialogInterface dialog,
									int whichButton, int source) {
								switch (whichButton) {
								case 1:
									SaleListActivity.this.finish();
									break;
								default:
									break;
								}
							}
						});
			} else {
				if (task.identify.equals(TAG_PULLDOWN)) {
					mSaleListAdapter.cleanAndRefreshData(mModel.mSaleList);
				} else if (task.identify.equals(TAG_PULLUP)) {
					mSaleListAdapter.refreshData(mModel.mSaleList);
				}
				// Load-more stays enabled only while fewer rows are held than the server's total:
				// 20 rows of 35 keep it on, 40 rows of 35 turn it off.
				if (mSaleListAdapter.getmList().size() >= mModel.total) {
					mSaleListView.setPullLoadEnable(false);
				} else {
					mSaleListView.setPullLoadEnable(true);
				}

			}
		}
	}

	private void onLoadComplete() {
		mSaleListView.stopRefresh();
		mSaleListView.stopLoadMore();
		mSaleListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRequestFailed(DataTask task) {
		this.hideProgress();
		mSaleListView.stopRefresh();
		mSaleListView.stopLoadMore();
		// Undoes the advance made in requestSaleList for a failed pull-up so a retry asks for the
		// same page; Math.max keeps it from dropping below 0. Example: offset 20 becomes 10.
		if (TAG_PULLUP.equals(task.identify)) {
			mOffset = Math.max(0, mOffset - mLimit);
		}

	}

	@Override
	public void onRequestCanceled(DataTask task) {
		this.hideProgress();

	}

	@Override
	public String getPageName() {
		return "自由行列表页";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tap positions count one row ahead of the adapter list, so position 1 maps to index 0;
		// position 0 and positions past the list are ignored.
		position = position - 1;
		if (position >= 0 && position < mSaleListAdapter.getmList().size()) {
			SaleListItemModel saleListItemModel = (SaleListItemModel) mSaleListAdapter.getmList().get(position);
			if (saleListItemModel != null){
				LocalRedirectProtocol redirectProtocol = LocalRedirectProtocol.getInstance();
				redirectProtocol.handleH5Url(this, saleListItemModel.url, trigger, saleListItemModel.tag_name, saleListItemModel.destination);
				
			}
		}
		
	}
}
