/*
 * Manages three tabs (recommend, inland and foreign), each a child navigator inside
 * content_layout. onCreate builds the children, shows tab 0 and sends one HTTP request; a progress
 * dialog appears when the request is added and is dismissed on success, failure or cancel. On
 * success the "foreign", "inland" and "recommend" arrays under the JSON "data" object are parsed,
 * each into its tab's model, and handed to navigator3, navigator2 and navigator. Every leaf
 * StrategyModel is also appended to alldataList, which StrategyActivity searches through
 * getDataList.
 */
package com.calterio.mfwapp.activity.strategy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fo.export.activity.BaseNavigator;
import com.fo.export.activity.BaseSwitchNavigator;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.authorize.CommonAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyMainNavigator extends BaseSwitchNavigator implements
		DataObserver.DataRequestObserver, View.OnClickListener {

	private RelativeLayout recommendLayout;
	private RelativeLayout foreignLayout;
	private RelativeLayout inlandLayout;
	private FrameLayout mContentLayout;
	/**
	 * Their order in the navigators list sets the switchNavigator indices: 0 recommend, 1 inland
	 * (navigator2), 2 foreign (navigator3).
	 */
	private RecommendNavigator navigator;
	private ExpandListNavigator navigator2;
	private ExpandListNavigator navigator3;
	/**
	 * Assigned after doHttpTask is issued; onRequestSuccess appends to it, so the response has to
	 * be delivered after onCreate returns.
	 */
	private List<StrategyModel> alldataList;
	private Activity activity;
	private ProgressDialog progressDlg;

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		setContentView(R.layout.strategy_mainnavigator);
		this.activity = activity;
		mContentLayout = (FrameLayout) findViewById(R.id.content_layout);
		recommendLayout = (RelativeLayout) findViewById(R.id.topbar_recommend_layout);
		foreignLayout = (RelativeLayout) findViewById(R.id.topbar_foreign_layout);
		inlandLayout = (RelativeLayout) findViewById(R.id.topbar_inland_layout);
		recommendLayout.setOnClickListener(this);
		foreignLayout.setOnClickListener(this);
		inlandLayout.setOnClickListener(this);
		navigator = new RecommendNavigator();
		navigator.onCreate(activity, null);
		navigator2 = new ExpandListNavigator();
		navigator2.onCreate(activity, null);
		navigator3 = new ExpandListNavigator();
		navigator3.onCreate(activity, null);
		ArrayList<BaseNavigator> navigators = new ArrayList<BaseNavigator>();
		navigators.add(navigator);
		navigators.add(navigator2);
		navigators.add(navigator3);
		initNavigator(false, mContentLayout, navigators);
		switchNavigator(0);
		// A disabled header marks the current tab; onClick keeps exactly one header disabled.
		recommendLayout.setEnabled(false);
		doHttpTask();
		alldataList = new ArrayList<StrategyModel>();
	}

	/**
	 * 网络数据请求
	 */
	private void doHttpTask() {
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.travelguide.example/mfwapp2/destination/destination_guide_list";
		task.params = new HashMap<String, String>();
		task.canceler = this;
		task.identify = "recommend";
		// Auth is applied before the task is registered and sent. The observer is registered under
		// task.index before the request goes out, so the callbacks below are tied to this task.
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}
	@Override
	public void initNavigator(boolean isControlAlways, ViewGroup contentLayout,
			ArrayList<BaseNavigator> addList) {
		super.initNavigator(isControlAlways, contentLayout, addList);
	}

	@Override
	public void switchNavigator(int index) {
		super.switchNavigator(index);
	}

	@Override
	public void onRequestAdded(DataTask task) {
		// The dialog is created once and reused for any later request.
		if (progressDlg == null) {
			progressDlg = new ProgressDialog(activity);
			progressDlg.setIndeterminate(true);
			progressDlg.setMessage("正在加载...");
		}
		progressDlg.show();
	}

	@Override
	public void onRequestStart(DataTask task) {

	}

	@Override
	public void onRequestSuccess(DataTask task) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
		HttpDataTask mTask = (HttpDataTask) task;
		// new String(byte[]) decodes the body with the platform default charset.
		String result = new String(mTask.data);
		try {
			JSONObject json = new JSONObject(result);
			JSONObject data = null;
			JSONArray array = null;

			// A missing "data" key leaves every tab empty. Any parse error is caught, so sections
			// handled before the failing one keep their data. Entries are appended foreign, then
			// inland, then recommend, so on duplicate names search() finds the foreign one first.
			if (json.has("data")) {
				data = json.optJSONObject("data");
				
				if (data.has("foreign")) {
					array = data.optJSONArray("foreign");
					ExpandListModel fm = new ExpandListModel();
					fm.parseJson(array);
					navigator3.loadData(fm);
					// Flattens two levels: for each child i, its first getChildrenSize() entries
					// of sList are added. For example, children with 3 and 2 entries add 5 models.
					for (int i = 0; i < fm.getChildrenSize(); i++) {
						int count = fm.getChildrenList().get(i)
								.getChildrenSize();
						for (int j = 0; j < count; j++) {
							alldataList.add(fm.getChildrenList().get(i)
									.getsList().get(j));
						}
					}
				}
				
				
				if (data.has("inland")) {
					array = data.optJSONArray("inland");
					ExpandListModel im = new ExpandListModel();
					im.parseJson(array);
					navigator2.loadData(im);
					for (int i = 0; i < im.getChildrenSize(); i++) {
						int count = im.getChildrenList().get(i)
								.getChildrenSize();
						for (int j = 0; j < count; j++) {
							alldataList.add(im.getChildrenList().get(i)
									.getsList().get(j));
						}
					}
				}
				
				
				if (data.has("recommend")) {
					array = data.optJSONArray("recommend");
					RecommendModel rm = new RecommendModel();
					rm.parseJson(array);
					navigator.loadData(rm);
					for (int i = 0; i < rm.getChildrenSize(); i++) {
						int count = rm.getChildrenList().get(i)
								.getChildrenSize();
						for (int j = 0; j < count; j++) {
							alldataList.add(rm.getChildrenList().get(i)
									.getsList().get(j));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
	}
	
	/**
	 * External index 1 means inland and 2 means foreign, matching the header clicks; any other
	 * value shows recommend.
	 */
	public void setNavigator(int index){
		switch (index) {
		case 0:
			onClick(recommendLayout);
			break;
		case 1:
			onClick(inlandLayout);
			break;
		case 2:
			onClick(foreignLayout);
			break;
		default:
			onClick(recommendLayout);
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		// Each case disables the chosen header and enables the other two, so a tab cannot be
		// reselected while shown.
		int id = arg0.getId();
		switch (id) {
		case R.id.topbar_recommend_layout:
			switchNavigator(0);
			recommendLayout.setEnabled(false);
			inlandLayout.setEnabled(true);
			foreignLayout.setEnabled(true);
			break;
		case R.id.topbar_inland_layout:
			recommendLayout.setEnabled(true);
			inlandLayout.setEnabled(false);
			foreignLayout.setEnabled(true);
			switchNavigator(1);
			break;
		case R.id.topbar_foreign_layout:
			recommendLayout.setEnabled(true);
			inlandLayout.setEnabled(true);
			foreignLayout.setEnabled(false);
			switchNavigator(2);
			break;
		}
	}

	/**
	 * Returns the live list, not a copy; StrategyActivity keeps and later clears this same object.
	 */
	public List<StrategyModel> getDataList() {
		return alldataList;
	}
}
