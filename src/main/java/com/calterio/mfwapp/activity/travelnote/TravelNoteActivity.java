/*
 * Shows a pull-to-refresh list of travel notes for one fixed destination id, fetched page by page
 * over HTTP. onCreate builds the list and requests the first page tagged TAG, and pulling up at
 * the bottom requests the next page tagged TAG_PULLUP. Each request registers this activity as its
 * observer, and onRequestSuccess branches on the tag the request was sent with, parses the reply,
 * hands the items to the adapter and advances mOffset. A pull-down refresh fetches nothing and
 * only resets the list header.
 */
package com.calterio.mfwapp.activity.travelnote;

import android.os.Bundle;
import android.util.Log;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.TripNoteAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.MddDetailModel;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.HashMap;

public class TravelNoteActivity extends BaseActivity implements DataObserver.DataRequestObserver,
		XListView.IXListViewListener {

	private XListView mListView;
	private TripNoteAdapter mAdapter;
	private MddDetailModel mModel;

	/**
	 * Index of the next page to fetch, not an item count. It rises by one after each reply that
	 * contains items, so an empty or unparsable reply leaves it unchanged and the next pull-up
	 * asks for the same page again.
	 */
	private int mOffset = 0;
	private int mSize = 20;

	public final static String TAG = "TravelNoteActivity";
	public final static String TAG_PULLUP = "PULLUP";
	public final static String TAG_PULLDOWN = "TAG_PULLDOWN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travelnote);
		getViews();
		doHttpTask("10156", mOffset, mSize, TAG);
	}

	public void getViews() {
		mListView = (XListView) findViewById(R.id.list_travelnote);
		// Loading more stays off until a reply reports has_more equal to 1.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);

		mAdapter = new TripNoteAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);

	}

	private void doHttpTask(String type, int offset, int size, String flag) {
		Log.d(TAG, "--offset=" + offset + "   size=" + size);
		showProgress();
		HttpDataTask mDataTask = new HttpDataTask();
		mDataTask.httpMethod = 0;
		mDataTask.params = new HashMap<String, String>();
		mDataTask.requestUrl = "http://m.travelsite.example/mfwapp2/" + "/destination/posts";
		mDataTask.params.put("mdd_id", type);
		// offset counts pages, the server expects an item offset
		mDataTask.params.put("offset", "" + offset * size);
		mDataTask.params.put("size", "" + size);
		mDataTask.canceler = this;
		// The tag travels with the task so onRequestSuccess can tell the first load from a pull-up
		// load.
		mDataTask.identify = flag;
		CommonAuth.auth(mDataTask);
		// The observer is registered under the task's index before the request is sent, so the
		// reply callbacks reach this activity.
		DataObserver.getInstance().addRequestObserver(this, mDataTask.index);

		MfwApp.getApp().Project_HttpProvider.request(mDataTask);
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
	public void onRequestAdded(DataTask dataTask) {

	}

	@Override
	public void onRequestStart(DataTask dataTask) {

	}

	@Override
	public void onRequestSuccess(DataTask dataTask) {
		hideProgress();
		if (dataTask.identify.equals(TAG)) {
			mModel = ParseFactory.getInstance().parseMddDetailModel(dataTask);
			if (mModel != null && mModel.detailItemModelList.size() > 0) {
				mAdapter.refreshData(mModel.detailItemModelList);
				// A has_more of 1 keeps pull-up loading on, and any other value turns it off so no
				// further page is requested.
				if (mModel.has_more == 1) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mOffset++;
			}
		} else if (dataTask.identify.equals(TAG_PULLUP)) {
			mModel = ParseFactory.getInstance().parseMddDetailModel(dataTask);
			if (mModel != null && mModel.detailItemModelList.size() > 0) {
				mAdapter.refreshData(mModel.detailItemModelList);
				if (mModel.has_more == 1) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mOffset++;
				// Only the pull-up branch resets the footer's loading state.
				onLoadComplete();
			}
		} else if (dataTask.identify.equals(TAG_PULLDOWN)) {

		}

	}

	@Override
	public void onRequestFailed(DataTask dataTask) {

	}

	@Override
	public void onRequestCanceled(DataTask dataTask) {

	}

	@Override
	public void onRefresh() {
		// A pull-down sends no request; it only stops the header animation and sets a fixed
		// refresh-time label.
		onLoadComplete();
	}

	@Override
	public void onLoadMore() {
		doHttpTask("10156", mOffset, mSize, TAG_PULLUP);
	}

	private void onLoadComplete() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

}
