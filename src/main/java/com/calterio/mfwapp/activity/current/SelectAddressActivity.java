/*
 * Screen where the user picks a destination, either from places near their position or from a text
 * search. On create it asks LocationManager for a position, drops a marker on the map and posts
 * the position to the locate endpoint. That response fills the current-location label and rows of
 * nearby and hot destinations. Typing sends a suggestion request and swaps the map and GPS area
 * for a result list; cancel swaps them back. Each pick sets the result, sends a switch request and
 * finishes. Every request registers this activity as observer, and onRequestSuccess routes the
 * responses by task.identify.
 */
package com.calterio.mfwapp.activity.current;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.CommonJsonData;
import com.calterio.mfwapp.service.location.LocationManager;
import com.calterio.mfwapp.service.location.LocationUpdateListener;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.view.GAMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SelectAddressActivity extends MfwBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DataObserver.DataRequestObserver {
	/**
	 * Chooses the endpoint in requestMyLocation: switch_location when true, which is the default,
	 * and switch_wish when false.
	 */
	private boolean isMyLocation = true;
	private EditText mSearchEdit;
	private View mSearchCancelBtn;
	private View mSearchLayout;

	private LayoutInflater mInflater;

	private View mGpsMddLayout;
	private TextView mMdd_Gps;
	public ViewGroup mMapContainer;

	private MddListAdapter mSearchAdapter;

	/**
	 * Collects the mNearList entries of each locate response; entries are appended and never
	 * removed.
	 */
	private ArrayList<GpsMddModel.MddItem> mMddList;
	private ListView mSearchListView;

	/** 纬度 */
	private Double mCurLat;

	/** 经度 */
	private Double mCurLng;
	/**
	 * Every map lifecycle call is guarded by isAddMap, so a layout without the map view does not
	 * crash here.
	 */
	private GAMapView mGaMap;

	/**
	 * setResult passes Global.REQUEST_ADDRESS_CODE as the result code, so the caller finds it in
	 * onActivityResult's resultCode, not its requestCode.
	 */
	public static void launchForResult(Activity activity, int RequestCode) {
		Intent intent = new Intent(activity,SelectAddressActivity.class);
		activity.startActivityForResult(intent, RequestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_mdd_page);

		Button local_left_btn = (Button) findViewById(R.id.topbar_leftbutton);
		local_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectAddressActivity.this.finish();
			}
		});

		TextView title_centertext = (TextView) findViewById(R.id.topbar_centertext);
		title_centertext.setText("我在");
		findViewById(R.id.title_line).setVisibility(View.GONE);

		mMddList = new ArrayList<GpsMddModel.MddItem>();
		mInflater = getLayoutInflater();

		// Must run during onCreate so the map receives the saved state before the forwarded
		// onResume and the other lifecycle calls.
		addMapView(savedInstanceState);
		mMapContainer = (ViewGroup) findViewById(R.id.mapview_container);

		mSearchAdapter = new MddListAdapter();

		mSearchCancelBtn = findViewById(R.id.search_cancel);
		mSearchCancelBtn.setOnClickListener(this);

		mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
		mSearchEdit.setOnEditorActionListener(mOnEditListener);
		mSearchLayout = findViewById(R.id.search_edit_linearlayout);

		mSearchListView = (ListView) findViewById(R.id.search_mdd_listview);
		mSearchListView.setAdapter(mSearchAdapter);
		mSearchListView.setOnItemClickListener(this);

		mGpsMddLayout = findViewById(R.id.gpsmdd_layout);

		getLocation();

		// 延迟收起输入法
		mHandler.sendEmptyMessageDelayed(0, 100);

		// Each non-empty edit starts a new suggest request. Clearing the text to empty does
		// nothing, so the result list stays shown until cancel is pressed.
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String query = mSearchEdit.getText().toString();

				if(!TextUtils.isEmpty(query))
				{
					// Whitespace-only input trims to an empty string. The layouts still switch,
					// but updateSearchList then sends nothing.
					query = query.trim();
					
						mSearchLayout.setVisibility(View.VISIBLE);
						mGpsMddLayout.setVisibility(View.GONE);
						mSearchCancelBtn.setVisibility(View.VISIBLE);
						if(mGaMap != null)
						{
						mGaMap.setVisibility(View.GONE);
						}
						updateSearchList(query);
					
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void setMyLocation(boolean isMyLocation) {
		this.isMyLocation = isMyLocation;
	}

	// 增加地图的地方
	public void addMapView(Bundle savedInstanceState) {
		mGaMap = (GAMapView) findViewById(R.id.gamap);
		mGaMap.onCreate(savedInstanceState);
	}

	private boolean isAddMap() {
		return mGaMap != null;
	}

	/**
	 * Nothing is requested until a position arrives. On success the marker is placed at zoom 16,
	 * then the locate request is sent with the coordinates.
	 */
	public void getLocation() {
		LocationManager.getInstance().getLocation(new LocationUpdateListener() {
			@Override
			public void OnLocationUpdateSuccess(double latitude,
					double longitude) {
				mCurLat = latitude;
				mCurLng = longitude;

				// 判断是否添加地图

				if (isAddMap()) {
					BaseMarker marker = new BaseMarker(mCurLat, mCurLng);
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.guide_spin);
					marker.setIcon(bmp);

					mGaMap.addMarker(marker, null, 16);
				}

				HttpDataTask task = new HttpDataTask();
				task.requestUrl = getRequestUrl();
				task.params = new HashMap<String, String>();
				task.params.put("lat", String.valueOf(mCurLat));
				task.params.put("lng", String.valueOf(mCurLng));
				task.identify = GpsMddModel.CATEGORY;
				// Here this is the anonymous LocationUpdateListener, not the activity.
				task.canceler = this;
				CommonAuth.auth(task);
				// The observer is registered under task.index before the request is sent, so the
				// response reaches onRequestSuccess.
				DataObserver.getInstance().addRequestObserver(
						SelectAddressActivity.this, task.index);
				MfwApp app = MfwApp.getApp();
				app.Project_HttpProvider.request(task);
			}

			// On failure only a dialog is shown and no locate request is sent, so the GPS label
			// and the destination rows stay empty.
			@Override
			public void OnLocationFailedWithError(String error) {
				new AlertDialog.Builder(SelectAddressActivity.this)
						.setTitle(R.string.hint)
						.setPositiveButton(getString(R.string.confirm), null)
						.setMessage(error).create().show();
			}
		});
	}

	public String getRequestUrl() {
		return "https://m.travel.example/mfwapp2/LBS/locate";
	}

	@Override
	public void onClick(View target) {
		// Clearing getList() empties the parsed model's own list, because the adapter holds that
		// list itself. setText("") then fires the watcher with empty text, which sends no request.
		if (target == mSearchCancelBtn) {
			mSearchCancelBtn.setVisibility(View.GONE);
			mSearchLayout.setVisibility(View.GONE);
			if(mSearchAdapter!= null && mSearchAdapter.getList() != null)
			{
				mSearchAdapter.getList().clear();
			}
			mSearchEdit.setText("");
			mSearchAdapter.setList(null);
			if(mGaMap != null)
			{
			mGaMap.setVisibility(View.VISIBLE);
			}
			mGpsMddLayout.setVisibility(View.VISIBLE);
			
			hideInputMethod();
		}
	}

	/**
	 * The item comes from the view tag set in getView, not from the adapter position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchMddModel.MddItem info = (SearchMddModel.MddItem) view.getTag();

		Intent mIntent = new Intent();
		mIntent.putExtra("addressName", info.mName);
		mIntent.putExtra("addressId", info.mId);
		setResult(Global.REQUEST_ADDRESS_CODE, mIntent);
		requestMyLocation(isMyLocation, info.mId);
		finish();
	}

	/**
	 * Sends only mdd_id. The endpoint is picked by isMyLoc, and the task is registered with this
	 * activity like the other requests.
	 */
	private void requestMyLocation(boolean isMyLoc, String mddid) {
		HttpDataTask task = new HttpDataTask();
		if (isMyLoc) {
			task.requestUrl = "https://m.travel.example/mfwapp2/LBS/switch_location";
		} else {
			task.requestUrl = "https://m.travel.example/mfwapp2/LBS/switch_wish";
		}
		task.httpMethod = 1;
		task.canceler = this;
		task.params = new HashMap<String, String>();
		task.params.put("mdd_id", mddid);
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp app = MfwApp.getApp();
		app.Project_HttpProvider.request(task);
	}

	/**
	 * Besides forwarding the pause to the map, this hides the soft keyboard so it does not stay
	 * open over the next screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		hideInputMethod();
		if(isAddMap()){
		mGaMap.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isAddMap()){
		mGaMap.onDestroy();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(isAddMap()){
		mGaMap.onLowMemory();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(isAddMap()){
		mGaMap.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isAddMap()){
		mGaMap.onResume();
		}
	}

	/**
	 * Each call starts a new request, and nothing cancels earlier ones; a response for a query
	 * that is no longer the typed text is ignored.
	 */
	private void updateSearchList(String query) {
		// Empty queries are dropped here as well, so both callers may pass untrimmed or empty
		// text.
		if (!TextUtils.isEmpty(query)) {
			HttpDataTask task = new HttpDataTask();
			task.requestUrl = "https://m.travel.example/mfwapp2/destination/suggest";
			task.params = new HashMap<String, String>();
			task.params.put("word", query);
			task.identify = SearchMddModel.SEARCH_MDD_TAG;
			task.canceler = this;
			CommonAuth.auth(task);
			DataObserver.getInstance().addRequestObserver(this, task.index);
			MfwApp app = MfwApp.getApp();
			app.Project_HttpProvider.request(task);
		}
	}

	// 隐藏输入栏
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so it works whichever view has focus.
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
	}

	/**
	 * Any message hides the keyboard; onCreate posts one 100 ms after setup.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideInputMethod();
		}
	};

	/**
	 * Shows only the destination names. mList is the parsed model's list itself, not a copy.
	 */
	private class MddListAdapter extends BaseAdapter {
		private ArrayList<ModelItem> mList;

		public void setList(ArrayList<ModelItem> list) {
			this.mList = list;
		}

		public ArrayList<ModelItem> getList() {
			return mList;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			// When mList is null this returns the boxed Integer 0, not an item.
			return mList == null ? 0 : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.select_mdd_list_item,
						null);
			}
			// The cast requires every element to be a SearchMddModel.MddItem, which holds for
			// lists from SearchMddModel.parseRequestTask.
			SearchMddModel.MddItem info = (SearchMddModel.MddItem) mList
					.get(position);
			convertView.setTag(info);
			TextView nameText = (TextView) convertView
					.findViewById(R.id.mdd_item_name);
			nameText.setText(info.mName);
			return convertView;
		}

	}

	TextView.OnEditorActionListener mOnEditListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handledFlag = false;
			// Handles the keyboard's search action and hardware search or enter keys. It returns
			// true only when text is present, so an empty field lets default handling run.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// search goes here
				CharSequence query = v.getText();
				if (TextUtils.isEmpty(query) == false) {
					// Sends the text untrimmed and leaves the map visible, unlike the TextWatcher
					// path.
					updateSearchList(query.toString());
					mSearchLayout.setVisibility(View.VISIBLE);
					mGpsMddLayout.setVisibility(View.GONE);
					hideInputMethod();
					mSearchCancelBtn.setVisibility(View.VISIBLE);
					handledFlag = true;
				}
			}
			return handledFlag;
		}
	};

	@Override
	public void onRequestAdded(DataTask task) {

	}

	@Override
	public void onRequestStart(DataTask task) {

	}

	@Override
	public void onRequestSuccess(DataTask task) {
		HttpDataTask mHttpTask = (HttpDataTask) task;
		if (task.identify.equals(GpsMddModel.CATEGORY)) {
			GpsMddModel model = new GpsMddModel();
			model.parseRequestTask(CommonJsonData
					.processCommonData(mHttpTask.data));

			ArrayList<GpsMddModel.MddItem> list;
			list = model.mNearList;
			// The first near item is the location entry, so it gets the device coordinates the
			// request was built from.
			if (!model.mNearList.isEmpty()) {
				model.mNearList.get(0).mLat = mCurLat;
				model.mNearList.get(0).mLng = mCurLng;
			}
			if (list != null && list.size() > 0) {
				Iterator<GpsMddModel.MddItem> iter = list.iterator();

				while (iter.hasNext()) {
					ModelItem content = (GpsMddModel.MddItem) iter.next();
					mMddList.add((GpsMddModel.MddItem) content);

				}
			}
			setupMddView(model);
		} else if (task.identify.equals(SearchMddModel.SEARCH_MDD_TAG)) {
			String typed = mSearchEdit.getText().toString();
			// Drops stale suggestion responses. The typed text, or the typed text trimmed, must
			// match the word that was sent. Example: typed "ab " was sent as "ab" and passes on
			// the trimmed compare; once the text becomes "abc", a late "ab" response returns here.
			if (!typed.equals(mHttpTask.params.get("word")) && !typed.trim().equals(mHttpTask.params.get("word"))) {
				return;
			}
			SearchMddModel model = new SearchMddModel();
			model.parseRequestTask(CommonJsonData
					.processCommonData(mHttpTask.data));
			// The adapter now holds model.mddItemList, so cancel's clear() empties this same list.
			mSearchAdapter.setList(model.mddItemList);
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {

	}

	@Override
	public void onRequestCanceled(DataTask task) {

	}

	/**
	 * Fills the current-location label, then appends the nearby section and the hot section to
	 * mMapContainer. Each locate response appends again rather than replacing.
	 */
	private void setupMddView(GpsMddModel mGpsMdds) {
		mMdd_Gps = (TextView) findViewById(R.id.mdd_gps);

		mMdd_Gps.setText(mGpsMdds.mGpsMddName);
		mMdd_Gps.setOnClickListener(new LocationClickCallback(
				mGpsMdds.mGpsMddName, mGpsMdds.mGpsMddId));

		// Row height is 40 density-independent pixels, e.g. density 2 gives 80 px. The 15 margins
		// are raw pixels.
		int duce = (int) (40 * Global.DENSITY);
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, duce);
		tvlp.setMargins(0, 15, 0, 15);

		TextView line = new TextView(this);
		line.setBackgroundResource(R.drawable.line_gps_mdd);
		
		// The nearby list is labeled with R.string.nearly and the hot list with
		// R.string.recommend.
		addList(mGpsMdds.mRecommendList,tvlp,R.string.nearly);
		addList(mGpsMdds.mHotList,tvlp,R.string.recommend);
	}

	// 每行最多显示三个目的地
	private void addList(ArrayList<GpsMddModel.MddItem> mMddList,
			LinearLayout.LayoutParams tvlp, int StrId)
	{
		// Adds a header row, then one row for every three entries, built only at indexes 0, 3, 6
		// and so on. Example: 7 items give rows at i = 0, 3 and 6 holding 3, 3 and 1 names. Slots
		// past the end keep the layout's own visibility. The parameter hides the field of the same
		// name.
		if (mMddList.size() > 0) {
			View nearly = mInflater.inflate(R.layout.mddname_layout, null);
			TextView nearly_text = (TextView) nearly.findViewById(R.id.pre_text);
			
			// The separator shows when local_layout is visible, and always for the hot list.
			if(findViewById(R.id.local_layout).getVisibility() == View.VISIBLE)
			{
				nearly.findViewById(R.id.mdd_seq_linge).setVisibility(View.VISIBLE);
			}
			if(StrId == R.string.recommend)
			{
				nearly.findViewById(R.id.mdd_seq_linge).setVisibility(View.VISIBLE);
			}
			nearly_text.setText(StrId);
			nearly_text.setVisibility(View.VISIBLE);
			mMapContainer.addView(nearly, tvlp);
			
			int listNum = mMddList.size();
			for(int i = 0 ;i < listNum;i++)
			{
				if(i%3 == 0)
				{
					View row = mInflater.inflate(R.layout.mddname_layout, null);
					TextView mdd1 = (TextView) row.findViewById(R.id.mdd1);
					if(i < listNum)
					{
						mdd1.setText(mMddList.get(i).mMddName);
						mdd1.setVisibility(View.VISIBLE);
						mdd1.setOnClickListener(new LocationClickCallback(mMddList.get(i).mMddName, mMddList.get(i).mMddId));
					}
					TextView mdd2 = (TextView) row.findViewById(R.id.mdd2);
					if(i+1 < listNum)
					{
						mdd2.setText(mMddList.get(i+1).mMddName);
						mdd2.setVisibility(View.VISIBLE);
						mdd2.setOnClickListener(new LocationClickCallback(mMddList.get(i+1).mMddName, mMddList.get(i+1).mMddId));
					}
					TextView mdd3 = (TextView) row.findViewById(R.id.mdd3);
					if(i+2 < listNum)
					{
						mdd3.setText(mMddList.get(i+2).mMddName);
						mdd3.setVisibility(View.VISIBLE);
						mdd3.setOnClickListener(new LocationClickCallback(mMddList.get(i+2).mMddName, mMddList.get(i+2).mMddId));
					}
					mMapContainer.addView(row, tvlp);
				}
			}
		}
	}
	
	/**
	 * Both the label and the grid names use this listener. It follows the same result,
	 * switch-request and finish path as a pick from the search list.
	 */
	public class LocationClickCallback implements View.OnClickListener {

		String mddid;
		String mddname;

		public LocationClickCallback(String mddName, String mddId) {
			mddid = mddId;
			mddname = mddName;
		}

		@Override
		public void onClick(View pushButton) {
			// 传回到主程序上

			Intent mIntent = new Intent();
			mIntent.putExtra("addressName", mddname);
			mIntent.putExtra("addressId", mddid);
			setResult(Global.REQUEST_ADDRESS_CODE, mIntent);
			requestMyLocation(isMyLocation, mddid);
			finish();

		}
	}

}
