/*
 * Lets the user pick a destination. On creation it fetches selector data (domestic and foreign
 * counts, history, hot list) and fills a horizontal history list and a hot grid. Each text edit
 * sends a suggest request, and the matching response fills the suggest list. The domestic and
 * foreign panels open a masked overlay of two linked lists: picking a row on the left loads its
 * children on the right. A chosen destination is either returned to the caller through
 * setResultBack or opened in MddDetailActivity, depending on keyFromActivity.
 */
package com.calterio.mfwapp.activity.homesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.calterio.mfwapp.view.horizonlistview.HorizontalListView;
import com.calterio.mfwapp.activity.mdd.MddDetilListModel;
import com.calterio.mfwapp.activity.mdd.MddDetilModel;
import com.calterio.mfwapp.activity.mdd.MddListModel;
import com.calterio.mfwapp.activity.mdd.MddModel;
import com.calterio.mfwapp.activity.mdd.MddViewListItemViewHolder;
import com.calterio.mfwapp.activity.mdddetail.MddDetailActivity;
import com.calterio.mfwapp.adapter.AutoHomeSearchAdapter;
import com.calterio.mfwapp.adapter.HomeSearchHotAdapter;
import com.calterio.mfwapp.adapter.TripPlanHotAdapter;
import com.calterio.mfwapp.adapter.model.HotMddModel;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.view.autocompleteTextView.MyAutoCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 目的地搜索
 */
public class HomeSearchActivity extends MfwBaseActivity implements View.OnClickListener, ListViewWrapper.LVWDataRequestObserver,
MddViewListItemViewHolder.MddDetilListItemListener, DataObserver.DataRequestObserver,
AdapterView.OnItemClickListener {

	public static final String TAG = "HomeSearchActivity";
	/**
	 * Used as the extra's key and also as the value compared against keyFromActivity, so
	 * result-return mode only applies when the caller passes this same string.
	 */
	public static final String KEY_INTENT_ACTIVITY = "key_intent_activity";
	public static final String TAG_SUGGEST = "TAG_SUGGEST";
	private DefaultListViewWrapper mMddListViewWrapper;
	private DefaultListViewWrapper mMddDetilListViewWrapper;

	private ImageView mDeleteImg;
	private MyAutoCompleteTextView mSearchEdit;
	private RelativeLayout mGnRel;
	private RelativeLayout mGjRel;
	private ImageView mSearchTitleClose;
	private TextView mSearchTitle;
	private HomeSearchModel mSearchModel;
	private TextView mGnCount;
	private TextView mGjCount;
	private RelativeLayout mMaskRel;
	private LinearLayout mSearchListLiear; // 搜索的列表
	private LinearLayout mSearchCurrentCity; // 当前城市
	private TextView mCurrentText;
	private HorizontalListView mHorizonLv;
	private TripPlanHotAdapter mHistoryAdapter;
	private GridView mGridView;
	private HomeSearchHotAdapter mHotAdapter;

	private MddListModel mddListModel;
	private MddDetilListModel mddDetilModel;
	private MddModel mSelectMdd;
	private TextView cancelText; // 取消
	private View mSeprateView;

	/**
	 * Set only when the extra is non-empty; it stays null otherwise, which selects the
	 * open-details path on every pick.
	 */
	private String keyFromActivity; // 是哪个接口调过来的，看 key_intent_activity
	// 输入时的联想列表
	private ListView mSuggestList;
	// 联想列表适配器
	private AutoHomeSearchAdapter mAutoAdapter;
	// 联想返回的数据
	private List<HotMddModel> mSuggetsModelList;
	/**
	 * Click handler for the left list. It keeps exactly one row highlighted through mClickFlag and
	 * then reloads the right list for the clicked destination.
	 */
	ListItemViewListener listener = new ListItemViewListener() {

		@Override
		public void onClickListItem(ModelItem paraModelItem) {
			MddModel mdd = (MddModel) paraModelItem;
			// mModel is the row onLVWRequestSuccess uses by default, so its flag is dropped once
			// the user picks a row by hand.
			mddListModel.mModel.mClickFlag = false;
			if (mSelectMdd == null) {
				mSelectMdd = mdd;
			} else {
				// Unflag the previous pick before switching, otherwise two rows would stay
				// highlighted.
				mSelectMdd.mClickFlag = false;
				mSelectMdd = mdd;
			}

			mSelectMdd.mClickFlag = true;
			mMddListViewWrapper.notifyDataSetChanged();

			mddDetilModel.setMddSubId(mdd.mddId);
			// Page 0 restarts the right list from its first page for the new parent id.
			mMddDetilListViewWrapper.requestData(0);
		}
	};

	/**
	 * 功能：启动该页面的入口
	 * 
	 * @param activity 代表哪个activity调用
	 */
	public static void launch(Activity act, String activity, int requestCode) {
		Intent intent = new Intent(act, HomeSearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_INTENT_ACTIVITY, activity);
		intent.putExtras(bundle);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		getViews();

		Intent dataIntent = getIntent();
		// A non-empty extra shows the current-city row; tapping its text returns the app's current
		// city name and id at once.
		if (!TextUtils.isEmpty(dataIntent.getStringExtra(KEY_INTENT_ACTIVITY))) {
			keyFromActivity = dataIntent.getStringExtra(KEY_INTENT_ACTIVITY);
			mSearchCurrentCity.setVisibility(View.VISIBLE);
			mCurrentText.setText(MfwApp.getInstance().getCurrentCityName());
			mSeprateView.setVisibility(View.VISIBLE);
		} else {
			mSearchCurrentCity.setVisibility(View.GONE);
			mSeprateView.setVisibility(View.GONE);
		}
		// Loads counts, history and hot lists; the reply is handled under TAG in onRequestSuccess.
		doHttpTask();
	}

	/**
	 * Finds and wires all views. mddListModel starts at type 0 and is switched to 1 or 2 in
	 * onClick before any request.
	 */
	public void getViews() {
		mDeleteImg = (ImageView) findViewById(R.id.search_input_delete);
		mDeleteImg.setOnClickListener(this);
		mSeprateView = findViewById(R.id.search_bar_sep_current);
		mSearchEdit = (MyAutoCompleteTextView) findViewById(R.id.search_input_edit);
		mSearchEdit.clearFocus();// 不获取焦点
		// Threshold 1 lets suggestions start from the first typed character.
		mSearchEdit.setThreshold(1);
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty edit fires its own request, so replies can arrive out of order;
				// onRequestSuccess drops any reply whose word no longer matches the box.
				String key = mSearchEdit.getText().toString();
				if (key != null && key.length() > 0) {
					doSuggestHttpTask(key);
				} else {
					mSuggestList.setVisibility(View.GONE);
				}
			}
		});

		mSuggestList = (ListView) findViewById(R.id.suggest_list);
		mAutoAdapter = new AutoHomeSearchAdapter(HomeSearchActivity.this);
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
		mddListModel = new MddListModel();
		mddListModel.setModelType(0);

		mMddListViewWrapper = (DefaultListViewWrapper) findViewById(R.id.homesearch_mdd_list_wrapper);
		ListView listView = (ListView) findViewById(R.id.homesearch_mdd_list);
		// The left list reports row clicks to the listener field above. The right list is bound
		// with this, so its cells reach onClickMddImage.
		mMddListViewWrapper.bind(mddListModel, listView, HomeSearchListItemViewHolder.class.getName(), listener, this, false, false);

		mddDetilModel = new MddDetilListModel();
		mMddDetilListViewWrapper = (DefaultListViewWrapper) findViewById(R.id.homesearch_mdddetail_list_wrapper);
		ListView detalListView = (ListView) findViewById(R.id.homesearch_mdd_detail_list);
		mMddDetilListViewWrapper.bind(mddDetilModel, detalListView, HomeSearchDetailViewHolder.class.getName(), this, this, false, false);

		mHorizonLv = (HorizontalListView) findViewById(R.id.search_history_lv);
		mHistoryAdapter = new TripPlanHotAdapter(HomeSearchActivity.this);
		mHorizonLv.setAdapter(mHistoryAdapter);
		mHorizonLv.setOnItemClickListener(this);

		mGridView = (GridView) findViewById(R.id.search_gridview);
		mHotAdapter = new HomeSearchHotAdapter(HomeSearchActivity.this);
		mGridView.setAdapter(mHotAdapter);
		mGridView.setOnItemClickListener(this);

		cancelText = (TextView) findViewById(R.id.home_search_cancel);
		cancelText.setOnClickListener(this);
		mGnCount = (TextView) findViewById(R.id.search_gn_count);
		mGjCount = (TextView) findViewById(R.id.search_gj_count);

	}

	/**
	 * Flag 0 gives the domestic title and 1 the foreign title; any other value shows the overlay
	 * but keeps the old title.
	 */
	public void showGnOrGj(int flag) {
		mMaskRel.setVisibility(View.VISIBLE);
		mSearchListLiear.setVisibility(View.VISIBLE);
		switch (flag) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_input_delete:
			// Clearing the text also triggers afterTextChanged with an empty key, which hides the
			// list; the explicit hide covers the case where the list is set.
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
			setResultBack(MfwApp.getInstance().getCurrentCityName(), MfwApp.getInstance().getCurrentCityId());
			break;
		case R.id.search_gn_rel:
			showGnOrGj(0);
			hideInputMethod();

			// Type 1 asks for domestic destinations and type 2 for foreign ones. The left list's
			// success callback then chains the right-list load.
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
	public void onLVWRequestAdded(HttpDataTask paramDataTask) {

	}

	@Override
	public void onLVWRequestStart(HttpDataTask paramDataTask) {
		showProgress();
	}

	/**
	 * A left-list success (MDD_TAG) triggers the right list. It uses mModel's id when present;
	 * otherwise the previously set sub id is kept.
	 */
	@Override
	public void onLVWRequestSuccess(HttpDataTask paramDataTask) {
		hideProgress();
		if (paramDataTask.identify.equals("MDD_TAG")) {
			if (mddListModel.mModel != null) {
				mddDetilModel.setMddSubId(mddListModel.mModel.mddId);
			}
			mMddDetilListViewWrapper.requestData(0);
		}
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask paramDataTask) {
		hideProgress();
		// On failure or cancel the right list is emptied so it never shows children of a stale
		// parent.
		if (paramDataTask.identify.equals("MDD_TAG")) {
			mMddDetilListViewWrapper.getModel().modelItemList.clear();
			mMddDetilListViewWrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask paramDataTask) {
		hideProgress();
		if (paramDataTask.identify.equals("MDD_TAG")) {
			mMddDetilListViewWrapper.getModel().modelItemList.clear();
			mMddDetilListViewWrapper.notifyDataSetChanged();
		}

	}

	@Override
	public void onClickMddImage(ModelItem paraModelItem, int paraPos) {
		MddDetilModel mdd = (MddDetilModel) paraModelItem;
		int mddId = -1;
		String mAddName = "";

		if (paraPos == HomeSearchDetailViewHolder.MDD_LEFT) {
			mddId = mdd.mddId;
			mAddName = mdd.name;
		} else if (paraPos == HomeSearchDetailViewHolder.MDD_RIGHT) {
			mddId = mdd.mddId2;
			mAddName = mdd.name2;
		}
		if (!TextUtils.isEmpty(keyFromActivity) && keyFromActivity.equals(KEY_INTENT_ACTIVITY)) {
			if (mdd != null && mddId != -1) {
				setResultBack(mAddName, mddId + "");
			}
		} else {
			if (mddId != -1) {
				Intent intent = new Intent();
				intent.putExtra("MDD_ID", mddId);
				intent.setClass(this, MddDetailActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClickListItem(ModelItem paraModelItem) {

	}

	@Override
	public void onRequestAdded(DataTask paramDataTask) {

	}

	@Override
	public void onRequestStart(DataTask paramDataTask) {

	}

	@Override
	public void onRequestSuccess(DataTask task) {
		hideProgress();
		if (task.identify.equals(TAG)) {
			HttpDataTask mTask = (HttpDataTask) task;
			String data = new String(mTask.data);
			if (data != null) {
				parseHttpData(data);
			}
			// The refresh calls run even when parsing failed; each one leaves its adapter
			// untouched if its list is missing or empty.
			refreshHistoryList();
			refreshHotList();
			setGnAndGj();
		}else if(task.identify.equals(TAG_SUGGEST)){
			HttpDataTask mTask = (HttpDataTask) task;
			if (!mSearchEdit.getText().toString().equals(mTask.params.get("word"))) {
				return;
			}
			String data = new String(mTask.data);
			if (data != null) {
				parseSuggestData(data);
			}
			refreshSuggestList();
		}

	}
	
	/**
	 * 刷新联想数据
	 */
	public void refreshSuggestList() {
		if (mSuggetsModelList != null && mSuggetsModelList.size() > 0) {
			mSuggestList.setVisibility(View.VISIBLE);
			mAutoAdapter.refreshData(mSuggetsModelList);
		}else if (mSuggetsModelList != null && mSuggetsModelList.size() == 0) {
			mSuggestList.setVisibility(View.GONE);
			mAutoAdapter.refreshData(mSuggetsModelList);
		}
		
		
	}

	public void refreshHistoryList() {
		// An empty or missing history keeps whatever the adapter already shows.
		if (mSearchModel != null && mSearchModel.mHistoryList != null && mSearchModel.mHistoryList.size() > 0) {
			mHistoryAdapter.refreshData(mSearchModel.mHistoryList);

		}
	}

	public void refreshHotList() {
		if (mSearchModel != null && mSearchModel.mHotList != null && mSearchModel.mHotList.size() > 0) {
			mHotAdapter.refreshData(mSearchModel.mHotList);
		}
	}

	/**
	 * Each count is wrapped in a font tag and rendered by Html.fromHtml. For chinaAmount 120 this
	 * shows "120个目的地" with only 120 colored.
	 */
	public void setGnAndGj() {
		if (mSearchModel != null) {
			String mStr = "<font color=#f29406>" + mSearchModel.chinaAmount + "</font>个目的地";
			mGnCount.setText(Html.fromHtml(mStr));
			String gjStr = "<font color=#f29406>" + mSearchModel.foreignAmount + "</font>个目的地";
			mGjCount.setText(Html.fromHtml(gjStr));
		}
	}

	/*
	 * 解析联想返回的值
	 */
	public void parseSuggestData(String data) {
		// Clears the old list first, so a reply without a non-empty data array leaves an empty
		// list and the view is hidden. A non-empty array replaces the list with a new one. Missing
		// fields fall back to optInt 0 and optString "".
		try {
			if (mSuggetsModelList != null) {
				mSuggetsModelList.clear();
			}
			JSONObject jObj = new JSONObject(data);
			if (jObj != null && jObj.has("data")) {
				JSONArray jarry = jObj.optJSONArray("data");
				if (jarry != null && jarry.length() > 0) {
					mSuggetsModelList = new ArrayList<HotMddModel>();
					for (int i  = 0; i < jarry.length(); i++) {
						HotMddModel model = new HotMddModel();
						JSONObject jModel = jarry.optJSONObject(i);
						model.id = jModel.optInt("id");
						model.name = jModel.optString("name");
						model.p_name = jModel.optString("p_name");
						mSuggetsModelList.add(model);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces mSearchModel only when the reply has a data key; otherwise the previous model and
	 * its lists stay. Counts missing from the reply become 0.
	 */
	public void parseHttpData(String data) {
		try {
			JSONObject jObj = new JSONObject(data);
			if (jObj != null && jObj.has("data")) {
				mSearchModel = new HomeSearchModel();
				JSONObject dataObj = jObj.optJSONObject("data");
				mSearchModel.chinaAmount = dataObj.optInt("china_amount");
				mSearchModel.foreignAmount = dataObj.optInt("foreign_amount");
				// History and hot lists are only created for non-empty arrays, so they stay null
				// otherwise and the refresh methods skip them.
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
	public void onRequestFailed(DataTask paramDataTask) {
		hideProgress();
	}

	@Override
	public void onRequestCanceled(DataTask paramDataTask) {
		hideProgress();
	}

	/**
	 * The order matters: auth signs the task, the observer is registered under task.index before
	 * the provider runs it, so the onRequest callbacks reach this activity.
	 */
	public void doHttpTask() {
		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.destinations.example/mfwapp2/destination/selector";
		task.params = new HashMap<String, String>();
		task.canceler = this;
		task.identify = TAG;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
	
	/**
	 * Unlike doHttpTask, it shows no progress, though onRequestSuccess still calls hideProgress.
	 * The word parameter is what the staleness check compares against.
	 */
	public void doSuggestHttpTask(String str) {
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.destinations.example/mfwapp2/destination/suggest";
		task.params = new HashMap<String, String>();
		task.params.put("word", str);
		task.canceler = this;
		task.identify = TAG_SUGGEST;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		HotMddModel mdd = null;
		switch (paramAdapterView.getId()) {
		case R.id.search_history_lv:
			if (mSearchModel != null && mSearchModel.mHistoryList != null && mSearchModel.mHistoryList.size() > 0) {
				mdd = mSearchModel.mHistoryList.get(paramInt);
			}
			break;
		case R.id.search_gridview:
			if (mSearchModel != null && mSearchModel.mHotList != null && mSearchModel.mHotList.size() > 0) {
				mdd = mSearchModel.mHotList.get(paramInt);
			}
			break;
		case R.id.suggest_list:
			Log.d(TAG, "--suggest_list item is click");
			if (mSuggetsModelList != null && mSuggetsModelList.size() > 0) {
				mdd = mSuggetsModelList.get(paramInt);
				Log.d(TAG, "--hotMddModel mDdid=" + mdd.id);
			}
			break;
		}

		// Same decision as onClickMddImage: result-return mode sends the name and the id as a
		// string; otherwise the id opens MddDetailActivity.
		if (!TextUtils.isEmpty(keyFromActivity) && keyFromActivity.equals(KEY_INTENT_ACTIVITY)) {
			if (mdd != null) {
				setResultBack(mdd.name, mdd.id + "");
			}
		} else {
			if (mdd != null) {
				Intent intent = new Intent();
				intent.putExtra("MDD_ID", mdd.id);
				intent.setClass(this, MddDetailActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 功能：隐藏搜索框的键盘
	 */
	private void hideInputMethod() {
		// Uses the search box's window token, so it hides the keyboard opened for that box.
		InputMethodManager imm2 = (InputMethodManager) HomeSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm2.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
	}

	/**
	 * 功能：点击选项之后的操作
	 */
	private void setResultBack(String str_keyName, String str_keyValue) {
		Intent intent = new Intent();

		intent.putExtra("keyName", str_keyName);
		intent.putExtra("keyValue", str_keyValue);
		setResult(RESULT_OK, intent);
		finish();
	}

}
