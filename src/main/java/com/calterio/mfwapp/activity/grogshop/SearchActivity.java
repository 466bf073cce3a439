/*
 * Lets the user pick a destination and returns it to the calling activity. On create it shows the
 * current city and requests a selector payload with domestic and foreign counts, search history
 * and hot destinations, which fill a horizontal history list, a hot grid and two counters. Typing
 * sends a suggest request on each change, and a reply is dropped if its word no longer matches the
 * box. The domestic and international panels open a mask over a two-level list, where tapping a
 * top-level destination reloads the detail list for its id. A choice of a destination ends in
 * setResultBack, while suggest items of other types open another screen.
 */
package com.calterio.mfwapp.activity.grogshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.grogshop.detail.GropShopDetailActivity;
import com.calterio.mfwapp.activity.homesearch.HomeSearchDetailViewHolder;
import com.calterio.mfwapp.activity.homesearch.HomeSearchListItemViewHolder;
import com.calterio.mfwapp.activity.homesearch.HomeSearchModel;
import com.calterio.mfwapp.view.horizonlistview.HorizontalListView;
import com.calterio.mfwapp.activity.mdd.MddDetilListModel;
import com.calterio.mfwapp.activity.mdd.MddDetilModel;
import com.calterio.mfwapp.activity.mdd.MddListModel;
import com.calterio.mfwapp.activity.mdd.MddModel;
import com.calterio.mfwapp.activity.mdd.MddViewListItemViewHolder;
import com.calterio.mfwapp.adapter.HomeSearchHotAdapter;
import com.calterio.mfwapp.adapter.TripPlanHotAdapter;
import com.calterio.mfwapp.adapter.model.AutoHotelSearchAdapter;
import com.calterio.mfwapp.adapter.model.HotMddModel;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.view.autocompleteTextView.MyAutoCompleteTextView;
import com.calterio.mfwapp.activity.html5.Html5Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends MfwBaseActivity implements
		View.OnClickListener, ListViewWrapper.LVWDataRequestObserver,
		MddViewListItemViewHolder.MddDetilListItemListener,
		DataObserver.DataRequestObserver, AdapterView.OnItemClickListener {

	/**
	 * Suggest items of type "area" append their id and ".html" to this base to open the area page.
	 */
	private static final String HOTEL_AREA_URL = "http://m.mafengwo.cn/hotel/area_map_";

	/**
	 * Identify value for suggest requests, which lets onRequestSuccess tell them apart from the
	 * selector request tagged with TAG.
	 */
	public static final String TAG_SUGGEST = "TAG_SUGGEST";

	private LinearLayout mSearchListLiear;
	private LinearLayout mSearchCurrentCity;
	private TextView mCurrentText;

	private RelativeLayout mMaskRel;
	private TextView mSearchTitle;
	private ImageView mSearchTitleClose;
	private RelativeLayout mGnRel;
	private RelativeLayout mGjRel;
	private TextView mGnCount;
	private TextView mGjCount;

	private HorizontalListView mHorizonLv;

	private TripPlanHotAdapter mHistoryAdapter;
	private AutoHotelSearchAdapter mAutoAdapter;

	private TextView cancelText;

	private DefaultListViewWrapper mMddListViewWrapper;
	private MddListModel mddListModel;
	/**
	 * The top-level destination currently marked as clicked, kept so its mClickFlag can be cleared
	 * when another is tapped.
	 */
	private MddModel mSelectMdd;

	private ListView mSuggestList;

	// in case of case typing,display auto suggest
	private MyAutoCompleteTextView mSearchEdit;
	private ImageView mDeleteImg;

	private DefaultListViewWrapper mMddDetilListViewWrapper;
	private MddDetilListModel mddDetilModel;

	private GridView mGridView;
	private HomeSearchModel mSearchModel;
	/**
	 * Parsed suggest results, read by refreshSuggestList and by the suggest-list branch of
	 * onItemClick.
	 */
	private List<HotMddModel> mSuggetsModelList;

	private HomeSearchHotAdapter mHotAdapter;

	/**
	 * Also used as the identify value of the selector request in doHttpTask.
	 */
	public static final String TAG = "SearchActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		// getViews must run first because it assigns mSearchCurrentCity, mCurrentText and the
		// adapters that doHttpTask's reply later refreshes.
		getViews();
		// 显示当前城市和默认目的地
		mSearchCurrentCity.setVisibility(View.VISIBLE);
		mCurrentText.setText(MfwApp.getInstance().getCurrentCityName());
		doHttpTask();
	}

	/**
	 * 获取view
	 */
	public void getViews() {
		mDeleteImg = (ImageView) findViewById(R.id.search_input_delete);
		mDeleteImg.setOnClickListener(this);
		mSearchEdit = (MyAutoCompleteTextView) findViewById(R.id.search_input_edit);
		// A threshold of 1 lets the autocomplete work from the first typed character.
		mSearchEdit.setThreshold(1);
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs for every edit, including programmatic ones, so the delete button's
				// setText("") also lands in the else branch and hides the suggest list.
				String key = mSearchEdit.getText().toString();
				if (null != key && key.length() > 0) {
					doSuggestHttpTask(key);
				} else {
					mSuggestList.setVisibility(View.GONE);
				}
			}
		});

		// 联想列表
		mSuggestList = (ListView) findViewById(R.id.suggest_list);
		mAutoAdapter = new AutoHotelSearchAdapter(this);

		mSuggestList.setAdapter(mAutoAdapter);
		mSuggestList.setOnItemClickListener(this);

		mGnRel = (RelativeLayout) findViewById(R.id.search_gn_rel);
		mGnRel.setOnClickListener(this);
		mGjRel = (RelativeLayout) findViewById(R.id.search_gj_rel);
		mGjRel.setOnClickListener(this);

		mSearchTitleClose = (ImageView) findViewById(R.id.search_title_close);
		mSearchTitleClose.setOnClickListener(this);
		mSearchTitle = (TextView) findViewById(R.id.search_title);

		mMaskRel = (RelativeLayout) findViewById(R.id.search_mask_rel);
		mMaskRel.setOnClickListener(this);

		mSearchListLiear = (LinearLayout) findViewById(R.id.search_list_linear);

		mSearchCurrentCity = (LinearLayout) findViewById(R.id.search_current_city_layout);
		mCurrentText = (TextView) findViewById(R.id.search_current_city_text);
		mCurrentText.setOnClickListener(this);

		// Type 0 is the state before either panel is opened, and the domestic and international
		// buttons switch it to 1 or 2 before requesting.
		mddListModel = new MddListModel();
		mddListModel.setModelType(0);
		mddListModel
				.setUrl("http://m.mafengwo.cn/mfwapp2/hotel/root_destination_list");
		mMddListViewWrapper = (DefaultListViewWrapper) findViewById(R.id.homesearch_mdd_list_wrapper);

		ListView listView = (ListView) findViewById(R.id.homesearch_mdd_list);
		// Clicks on top-level rows are handed to the listener field, while the detail list gets
		// this activity as its item listener.
		mMddListViewWrapper.bind(mddListModel, listView,
				HomeSearchListItemViewHolder.class.getName(), listener, this,
				false, false);

		// The detail model has no destination id until a top-level item is tapped or a top-level
		// load succeeds.
		mddDetilModel = new MddDetilListModel();
		mddDetilModel
				.setUrl("http://m.mafengwo.cn/mfwapp2/hotel/destination_list");
		mMddDetilListViewWrapper = (DefaultListViewWrapper) findViewById(R.id.homesearch_mdddetail_list_wrapper);

		ListView detalListView = (ListView) findViewById(R.id.homesearch_mdd_detail_list);
		mMddDetilListViewWrapper.bind(mddDetilModel, detalListView,
				HomeSearchDetailViewHolder.class.getName(), this, this, false,
				false);

		// 点击选择
		mHorizonLv = (HorizontalListView) findViewById(R.id.search_history_lv);
		// Both the history list and the hot grid use this activity as item click listener, and
		// onItemClick tells them apart by parent id.
		mHistoryAdapter = new TripPlanHotAdapter(this);
		mHorizonLv.setAdapter(mHistoryAdapter);
		mHorizonLv.setOnItemClickListener(this);

		mGridView = (GridView) findViewById(R.id.search_gridview);
		mHotAdapter = new HomeSearchHotAdapter(this);
		mGridView.setAdapter(mHotAdapter);
		mGridView.setOnItemClickListener(this);

		cancelText = (TextView) findViewById(R.id.home_search_cancel);
		cancelText.setOnClickListener(this);

		mGnCount = (TextView) findViewById(R.id.search_gn_count);
		mGjCount = (TextView) findViewById(R.id.search_gj_count);

	}

	/**
	 * Type 0 titles the panel as domestic and type 1 as international. Any other value still shows
	 * the overlay but leaves the previous title.
	 */
	public void showGnOrGj(int type) {
		mMaskRel.setVisibility(View.VISIBLE);
		mSearchListLiear.setVisibility(View.VISIBLE);

		switch (type) {
		case 0:
			mSearchTitle.setText("国内目的地");
			break;
		case 1:
			mSearchTitle.setText("国际目的地");
			break;
		default:
			break;
		}
	}

	/**
	 * Called from the close button and from the back key while the overlay is shown.
	 */
	public void hideGnOrGj() {
		mMaskRel.setVisibility(View.GONE);
		mSearchListLiear.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	ListItemViewListener listener = new ListItemViewListener() {

		@Override
		public void onClickListItem(ModelItem modelItem) {

			// Clears the flag on the model's mModel entry and on the previous selection so only
			// the tapped row stays marked. It then redraws the rows and requests the detail list
			// for the tapped id.
			MddModel model = (MddModel) modelItem;
			mddListModel.mModel.mClickFlag = false;

			if (null == mSelectMdd) {
				mSelectMdd = model;
			} else {
				mSelectMdd.mClickFlag = false;
				mSelectMdd = model;
			}

			model.mClickFlag = true;
			mMddListViewWrapper.notifyDataSetChanged();

			mddDetilModel.setMddSubId(model.mddId);
			mMddDetilListViewWrapper.requestData(0);
		}

	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.search_input_delete:
			// Clearing the text fires afterTextChanged, which hides the list too.
			mSearchEdit.setText("");
			if (mSuggestList != null) {
				mSuggestList.setVisibility(View.GONE);
			}
			break;
		case R.id.home_search_cancel:
			hideInputMethod();
			finish();
			break;
		case R.id.search_current_city_text:
			// The current city is returned straight from the app's name and id without any
			// request.
			setResultBack(MfwApp.getInstance().getCurrentCityName(),
					MfwApp.getInstance().getCurrentCityId());
			break;
		case R.id.search_gn_rel:
			showGnOrGj(0);
			hideInputMethod();
			// Switches the top-level list to domestic (1) before requesting it again, and the
			// international branch uses 2.
			mddListModel.setModelType(1);
			mMddListViewWrapper.requestData(0);
			break;
		case R.id.search_gj_rel:
			hideInputMethod();
			showGnOrGj(1);
			mddListModel.setModelType(2);
			mMddListViewWrapper.requestData(0);
			break;
		case R.id.search_title_close:
			hideGnOrGj();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask dataTask) {

	}

	@Override
	public void onLVWRequestStart(HttpDataTask dataTask) {
		showProgress();
	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask dataTask) {
		hideProgress();
		// Once the top-level list for tasks identified as MDD_TAG loads, the detail list is
		// requested for mModel's id when that exists, so the panel opens with details filled.
		if (dataTask.identify.equals("MDD_TAG")) {
			if (null != mddListModel.mModel) {
				mddDetilModel.setMddSubId(mddListModel.mModel.mddId);
			}
			mMddDetilListViewWrapper.requestData(0);
		}
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask dataTask) {
		hideProgress();
		// On failure the detail rows are emptied so entries from an earlier selection are not left
		// on screen.
		if (dataTask.identify.equals("MDD_TAG")) {
			mMddDetilListViewWrapper.getModel().modelItemList.clear();
			mMddDetilListViewWrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask dataTask) {
		hideProgress();
		// Cancelling is handled like failure, so the detail list is emptied here too.
		if (dataTask.identify.equals("MDD_TAG")) {
			mMddDetilListViewWrapper.getModel().modelItemList.clear();
			mMddDetilListViewWrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void onClickMddImage(ModelItem mdm, int index) {

		// Index 1 picks the first pair (mddId, name) and index 3 the second (mddId2, name2). Any
		// other index, such as 2, returns setResultBack("", "-1").
		MddDetilModel model = (MddDetilModel) mdm;
		int mddId = -1;
		String name = "";
		if (index == 1) {
			mddId = model.mddId;
			name = model.name;
		} else if (index == 3) {
			mddId = model.mddId2;
			name = model.name2;
		}

		setResultBack(name, mddId + "");
		return;
	}

	/**
	 * Left empty because detail rows report taps through onClickMddImage.
	 */
	@Override
	public void onClickListItem(ModelItem modelItem) {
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
			// The selector reply is parsed, and then history, hot list and counters are refreshed
			// from the new mSearchModel.
			HttpDataTask mTask = (HttpDataTask) dataTask;
			// The response bytes are decoded with the platform default charset.
			String response = new String(mTask.data);
			if (null != response) {
				parseHttpData(response);
			}

			refreshHistoryList();
			refreshHotList();

			setGnAndGj();
			return;
		} else if (dataTask.identify.equals(TAG_SUGGEST)) {
			HttpDataTask mTask = (HttpDataTask) dataTask;
			// Drops stale replies. If "sh" and then "sha" are typed, a late reply for "sh" has
			// word "sh", which no longer equals the box text "sha", so it is ignored.
			if (!mSearchEdit.getText().toString().equals(mTask.params.get("word"))) {
				return;
			}
			String response = new String(mTask.data);
			if (null != response) {
				parseSuggestData(response);
			}
			refreshSuggestList();
		}
	};

	/**
	 * A non-empty list is shown and an empty one is hidden. A null list, before any reply was
	 * parsed, changes nothing.
	 */
	public void refreshSuggestList() {
		if (mSuggetsModelList != null && mSuggetsModelList.size() > 0) {
			mSuggestList.setVisibility(View.VISIBLE);
			mAutoAdapter.refreshData(mSuggetsModelList);
		} else if (mSuggetsModelList != null && mSuggetsModelList.size() == 0) {
			mSuggestList.setVisibility(View.GONE);
			mAutoAdapter.refreshData(mSuggetsModelList);
		}
	}

	public void refreshHistoryList() {
		// An empty or missing history leaves the adapter's current data in place. refreshHotList
		// below follows the same rule.
		if (mSearchModel != null && mSearchModel.mHistoryList != null
				&& mSearchModel.mHistoryList.size() > 0) {
			mHistoryAdapter.refreshData(mSearchModel.mHistoryList);
		}
	}

	public void refreshHotList() {
		if (mSearchModel != null && mSearchModel.mHotList != null
				&& mSearchModel.mHotList.size() > 0) {
			mHotAdapter.refreshData(mSearchModel.mHotList);
		}
	}

	public void setGnAndGj() {
		if (mSearchModel != null) {
			// Each count is wrapped in a font tag to color it, and Html.fromHtml renders it before
			// the fixed suffix. A missing key gives 0 through optInt.
			String gnCount = "<font color=" + "#f29406" + ">"
					+ mSearchModel.chinaAmount + "</font>" + "个目的地";
			mGnCount.setText(Html.fromHtml(gnCount));
			String gjCount = "<font color=" + "#f29406" + ">"
					+ mSearchModel.foreignAmount + "</font>" + "个目的地";
			mGjCount.setText(Html.fromHtml(gjCount));
		}
	}

	public void parseSuggestData(String response) {
		try {
			// The old results are cleared first. A new list is built only for a non-empty "data"
			// array, so a reply with no data or an empty array leaves an empty list that
			// refreshSuggestList hides.
			if (mSuggetsModelList != null)
				mSuggetsModelList.clear();
			JSONObject jObj = new JSONObject(response);
			if (jObj != null && jObj.has("data")) {
				JSONArray jarry = jObj.optJSONArray("data");
				if (jarry != null && jarry.length() > 0) {
					mSuggetsModelList = new ArrayList<HotMddModel>();
					for (int i = 0; i < jarry.length(); i++) {
						HotMddModel model = new HotMddModel();
						JSONObject jModel = jarry.optJSONObject(i);
						// Missing keys fall back to optInt's 0 and optString's empty text. Any
						// exception, including malformed JSON, is printed and keeps whatever was
						// added so far.
						model.id = jModel.optInt("id");
						model.name = jModel.optString("name");
						model.type = jModel.optString("type");
						mSuggetsModelList.add(model);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseHttpData(String response) {
		try {
			JSONObject jObj = new JSONObject(response);
			if (jObj != null && jObj.has("data")) {
				// A new model replaces the old one only when the reply has "data".
				mSearchModel = new HomeSearchModel();

				JSONObject dataObj = jObj.optJSONObject("data");
				mSearchModel.chinaAmount = dataObj.optInt("china_amount");
				mSearchModel.foreignAmount = dataObj.optInt("foreign_amount");

				// The history and hot lists stay null when their arrays are missing or empty,
				// which the refresh methods and onItemClick check for.
				if (dataObj.has("history")) {
					JSONArray hisArray = dataObj.optJSONArray("history");
					if (hisArray != null && hisArray.length() > 0) {
						mSearchModel.mHistoryList = new ArrayList<HotMddModel>();
						for (int i = 0; i < hisArray.length(); i++) {
							HotMddModel item = new HotMddModel();
							JSONObject modelObj = hisArray.optJSONObject(i);
							item.id = modelObj.optInt("id");
							item.name = modelObj.optString("name");
							mSearchModel.mHistoryList.add(item);
						}
					}
				}

				if (dataObj.has("hot")) {
					JSONArray hotArray = dataObj.optJSONArray("hot");
					if (hotArray != null && hotArray.length() > 0) {
						mSearchModel.mHotList = new ArrayList<HotMddModel>();
						for (int i = 0; i < hotArray.length(); i++) {
							HotMddModel item = new HotMddModel();
							JSONObject modelObj = hotArray.optJSONObject(i);
							item.id = modelObj.optInt("id");
							item.name = modelObj.optString("name");
							mSearchModel.mHotList.add(item);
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
		hideProgress();
	}

	@Override
	public void onRequestCanceled(DataTask dataTask) {
		hideProgress();
	}

	public void doHttpTask() {

		// Only the selector request shows progress, and every onRequest* end state except start
		// hides it.
		showProgress();

		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.mafengwo.cn/mfwapp2/hotel/selector";
		task.params = new HashMap<String, String>();
		// The task carries empty params and the TAG identify, and passes through CommonAuth.auth.
		// This activity is registered as observer under task.index before the task goes to the
		// app's HTTP provider.
		task.canceler = this;
		task.identify = TAG;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}

	public void doSuggestHttpTask(String str) {

		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.mafengwo.cn/mfwapp2/hotel/city_suggest";
		task.params = new HashMap<String, String>();
		// The word sent here is read back from the task in onRequestSuccess for the stale-reply
		// check.
		task.params.put("word", str);
		task.canceler = this;
		task.identify = TAG_SUGGEST;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HotMddModel hotMddModel = null;
		// One handler serves three views, picked by the parent's id, and position indexes the same
		// list that was given to each adapter.
		switch (parent.getId()) {
		case R.id.search_history_lv:
			if (mSearchModel != null && mSearchModel.mHistoryList != null
					&& mSearchModel.mHistoryList.size() > 0) {
				hotMddModel = mSearchModel.mHistoryList.get(position);
				setResultBack(hotMddModel.name, hotMddModel.id + "");
			}
			break;
		case R.id.search_gridview:
			if (mSearchModel != null && mSearchModel.mHotList != null
					&& mSearchModel.mHotList.size() > 0) {
				hotMddModel = mSearchModel.mHotList.get(position);
				setResultBack(hotMddModel.name, hotMddModel.id + "");
			}
			break;

		case R.id.suggest_list:
			Log.d("SearchActivity", "--suggest_list item is click");
			if (mSuggetsModelList != null && mSuggetsModelList.size() > 0) {
				hotMddModel = mSuggetsModelList.get(position);

				// Type "city" returns a result, and type "area" opens the area page in
				// Html5Activity with the title 区域. Any other type opens the hotel detail screen
				// with the id, two empty strings and false.
				if ("area".equals(hotMddModel.type)) {
					// For id 42 the page is HOTEL_AREA_URL followed by "42.html".
					String url = HOTEL_AREA_URL + hotMddModel.id + ".html";
					Html5Activity.launch(this, "区域", url);
				} else if ("city".equals(hotMddModel.type)) {
					setResultBack(hotMddModel.name, hotMddModel.id + "");
				} else {
					GropShopDetailActivity.launch(SearchActivity.this, hotMddModel.id+"", "", "", false);
				}

				Log.d("SearchActivity", "--hotMddModel mDdid="
						+ hotMddModel.id + ", type == " + hotMddModel.type);

			}

			break;
		default:
			break;
		}

	}

	/**
	 * 隐藏键盘
	 */
	private void hideInputMethod() {
		// Uses the search box's window token to close the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
	}

	/**
	 * Returns the name under keyName and the id as a string under keyValue with RESULT_OK, then
	 * closes the screen.
	 */
	private void setResultBack(String cityName, String cityId) {
		Intent intent = new Intent();
		intent.putExtra("keyName", cityName); // 目的地名称
		intent.putExtra("keyValue", cityId); // 目的地id
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first, non-repeated back press while the overlay is shown closes the overlay instead
		// of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mMaskRel.isShown()) {
				hideGnOrGj();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Started for a result with an empty extras Bundle, so the choice reaches the caller's
	 * onActivityResult under requestCode.
	 */
	public static void launch(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, SearchActivity.class);

		Bundle data = new Bundle();

		intent.putExtras(data);

		activity.startActivityForResult(intent, requestCode);
	}

}
