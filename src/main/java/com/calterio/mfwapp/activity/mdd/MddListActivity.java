/*
 * Drives the destination screen. A tab row switches between a recommended panel, filled by the
 * guide_recommend request, and a two-level list in which the root list (MddListModel, type 0, 1 or
 * 2) picks the sub id that the detail list (MddDetilListModel) loads. Root-list results come back
 * through the onLVWRequest callbacks, which pass the first root item or a pushed id to the detail
 * list. The recommend and history requests come back through onRequestSuccess and are told apart
 * by their identify string. A search box offers history names as suggestions and sends a suggest
 * request to MddListView, which replaces the tabbed views until cancel restores them. Launch
 * extras may preselect a tab and a destination.
 */
package com.calterio.mfwapp.activity.mdd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.mdddetail.MddDetailActivity;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MddListActivity extends MfwBaseActivity implements View.OnClickListener,
		MddViewListItemViewHolder.MddDetilListItemListener, ListViewWrapper.LVWDataRequestObserver,
		DataObserver.DataRequestObserver {
	public static final String TAG = "MddListActivity";
	public static final String MDD_DETIL_H5_URL = "http://m.destguide.example/mdd/";
	private TextView mInText;
	private TextView mOutText;
	private TextView mInputCancel;
	private TextView mRecommend;
	private MddListModel mddListModel;
	private DefaultListViewWrapper mMddListViewWrapper;
	private MddDetilListModel mddDetilModel;
	private DefaultListViewWrapper mMddDetilListViewWrapper;
	private AutoCompleteTextView mInput;
	private MddListView mMddListView;
	/**
	 * Root item the user last tapped. Together with mddListModel.mModel it lets `listener` keep a
	 * single highlighted root row, because the previous pick's flag is cleared when another row is
	 * tapped.
	 */
	private MddModel mSelectMdd;
	private View mddSelect;
	private MyListView mRecomendLv;
	private RecomendAdapter mRecomendAdapter;
	private List<RecomendModel> mRecomendList;
	private LinearLayout mRecomendLayout;
	/**
	 * Names from the history request. The list is replaced on each non-empty response and handed
	 * to mInput's dropdown adapter.
	 */
	private List<String> mHistoryList;
	private String key;
	/**
	 * Destination id from the launch extras, kept only when the extras also chose tab 1 or 2. The
	 * next root-list success uses it once in place of the first item and then resets it to null.
	 */
	private Long mPushMddId;

	/**
	 * Starts the screen with no extras, so no tab or destination is preselected.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, MddListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
		setContentView(R.layout.mdd_list_activity);
		TextView tvTopTitle = (TextView) findViewById(R.id.topbar_centertext);
		tvTopTitle.setText("目的地");
		mRecomendLv=(MyListView) findViewById(R.id.recommendlv);
		mRecomendAdapter=new RecomendAdapter(this);
		mRecomendLv.setAdapter(mRecomendAdapter);
		mRecomendLayout=(LinearLayout) findViewById(R.id.mdd_recomend_content);
		// The recommend response writes to mRecomendAdapter and mRecomendLayout, so both are
		// assigned before these requests start.
		doHistoryHttpTask();
		doHttpTask();
		// The type is set before bind, so a request built from this model carries type 0, and the
		// first tap on either other tab passes the type check in onClick.
		mddListModel = new MddListModel();
		// 0: recommended, 1: domestic, 2: abroad
		mddListModel.setModelType(0);
		mMddListViewWrapper = (DefaultListViewWrapper) findViewById(R.id.mdd_list_view);
		ListView lv = (ListView) findViewById(R.id.list_view);
		// The root list gets the `listener` field, which moves the highlight. The detail list
		// below gets this activity as its item listener, which moves no highlight.
		mMddListViewWrapper.bind(mddListModel, lv,
				MddListItemViewHolder.class.getName(), listener, this, false,
				false);
		mddDetilModel = new MddDetilListModel();
		mMddDetilListViewWrapper = (DefaultListViewWrapper) findViewById(R.id.mdd_list_detil_view);
		ListView listVw = (ListView) findViewById(R.id.list_detal_view);
		mMddDetilListViewWrapper.bind(mddDetilModel, listVw,
				MddDetialListItemViewHolder.class.getName(), this, this, false,
				false);
		mInText = (TextView) findViewById(R.id.mdd_inter);
		mInText.setOnClickListener(this);
		mOutText = (TextView) findViewById(R.id.mdd_out);
		mOutText.setOnClickListener(this);
		mRecommend=(TextView) findViewById(R.id.mdd_recommend);
		mRecommend.setOnClickListener(this);
		mInput = (AutoCompleteTextView) findViewById(R.id.search_input_edit);
		mInput.setOnEditorActionListener(mOnEditListener);
		mInput.setHintTextColor(getResources().getColor(R.color.line_home));
		mInput.setDropDownBackgroundResource(R.color.bg_color);
		mInput.setDropDownWidth(LayoutParams.MATCH_PARENT);
		mInput.setDropDownHeight(LayoutParams.MATCH_PARENT);
		// If hight_5dp resolved to 10 px, the dropdown would sit 8 px lower (10 - 2) and 40 px
		// further left (-10 * 4) than the field. The int cast truncates the dimension before the
		// multiplication.
		mInput.setDropDownVerticalOffset((int) getResources().getDimension(
				R.dimen.hight_5dp) - 2);
		mInput.setDropDownHorizontalOffset(-(int) getResources().getDimension(
				R.dimen.hight_5dp) * 4);
		// Threshold 0, together with the focus listener below, makes the history dropdown appear
		// as soon as the field gains focus, before any character is typed.
		mInput.setThreshold(0);
		mInput.clearFocus();
		mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView textView = (AutoCompleteTextView) v;
				if (hasFocus) {
					textView.showDropDown();
				}

			}
		});
		mInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dropdown rows come from android.R.layout.simple_dropdown_item_1line, whose root
				// view is a TextView, so the cast holds for the history adapter.
				TextView t = (TextView) view ;
				String text=t.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					mMddListView.requestData(buildHttpTask(text), null,
							MddListActivity.this, 0);
					hideMddList();
				}
			}

		});
		mInputCancel = (TextView) findViewById(R.id.search_cancel);
		mInputCancel.setOnClickListener(this);
		mMddListView = (MddListView) findViewById(R.id.mddview_warpper);
		// push_dest_index picks a tab by simulating a tap: 1 gives domestic, 2 gives abroad, and
		// any other number leaves the recommend tab. Integer.valueOf throws NumberFormatException
		// on a non-numeric value, and nothing here catches it.
		if(getIntent().getExtras() !=null && getIntent().getExtras().getString("push_dest_index") != null){
			String flasString = getIntent().getExtras().getString("push_dest_index");
		int flag = Integer.valueOf(flasString);
		switch (flag) {
		case 1:
			onClick(mInText);
			break;
		case 2:
			onClick(mOutText);
			break;

		default:
			break;
		}
		// With push_dest_id, the detail list loads that id at once. For example, with index 2 and
		// id 123, the abroad tab's root request also starts, and mPushMddId makes its success load
		// 123 again instead of the first root item.
		if(getIntent().getExtras().getString("push_dest_id") != null){
			String destId = getIntent().getExtras().getString("push_dest_id");
			long mddid = Long.valueOf(destId);
			if (flag == 1 || flag == 2) {
				mPushMddId = mddid;
			}
			mMddListViewWrapper.notifyDataSetChanged();
			mddDetilModel.setMddSubId(mddid);
			mMddDetilListViewWrapper.requestData(0);
		}
		}
		checkNav(0);
	}
	
	/**
	 * Only flag 0 has a branch. It paints the recommend tab as selected and the other two as
	 * unselected; any other value changes nothing.
	 */
	public void checkNav(int flag) {
		switch (flag) {
		case 0:
			mRecommend.setBackgroundColor(getResources()
					.getColor(R.color.orange_bg));
			mRecommend.setTextColor(getResources().getColor(R.color.white));
			mInText.setBackgroundColor(getResources().getColor(
					R.color.gray_bg));
			mInText.setTextColor(getResources()
					.getColor(R.color.font_blank));
			mOutText.setBackgroundColor(getResources().getColor(
					R.color.gray_bg));
			mOutText.setTextColor(getResources().getColor(R.color.font_blank));
			break;

		default:
			break;
		}
	}

	/**
	 * Accepts the keyboard's search action or a hardware Search or Enter key. event is null for
	 * IME actions, hence the null check. An empty field returns false, so the event is not
	 * consumed and no search starts.
	 */
	TextView.OnEditorActionListener mOnEditListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
				CharSequence c = v.getText();
				if (!TextUtils.isEmpty(c)) {
					String text = c.toString();
					mMddListView.requestData(buildHttpTask(text), null,
							MddListActivity.this, 0);
					hideMddList();
					result = true;
				}
			}
			return result;
		}
	};

	@Override
	public void onClick(View v) {
		// Each domestic or abroad branch first compares the model type, so tapping the already
		// active tab sends no request. The recommend branch has no such check and asks for
		// recommendations again on every tap.
		if (v == mInputCancel) {
			visibleMddList();
		} else if (v == mInText) {
			if (mddListModel.getModelType() != 1) {
				mRecomendLayout.setVisibility(View.GONE);
				findViewById(R.id.mdd_list_content).setVisibility(View.VISIBLE);
				mddListModel.setModelType(1);
				mInText.setBackgroundColor(getResources().getColor(
						R.color.orange_bg));
				mInText.setTextColor(getResources().getColor(R.color.white));
				mOutText.setBackgroundColor(getResources().getColor(
						R.color.gray_bg));
				mOutText.setTextColor(getResources().getColor(
						R.color.font_blank));
				mRecommend.setBackgroundColor(getResources().getColor(
						R.color.gray_bg));
				mRecommend.setTextColor(getResources().getColor(
						R.color.font_blank));
				mMddListViewWrapper.requestData(0);
			}
		} else if (v == mOutText) {
			if (mddListModel.getModelType() != 2) {
				mRecomendLayout.setVisibility(View.GONE);
				findViewById(R.id.mdd_list_content).setVisibility(View.VISIBLE);
				mddListModel.setModelType(2);
				mOutText.setBackgroundColor(getResources().getColor(
						R.color.orange_bg));
				mInText.setBackgroundColor(getResources().getColor(
						R.color.gray_bg));
				mOutText.setTextColor(getResources().getColor(R.color.white));
				mMddListViewWrapper.requestData(0);
				mInText.setTextColor(getResources().getColor(R.color.font_blank));
				mRecommend.setBackgroundColor(getResources().getColor(
						R.color.gray_bg));
				mRecommend.setTextColor(getResources().getColor(
						R.color.font_blank));
			}
		}else if (v == mRecommend) {
			if (mddListModel != null) {
				mddListModel.setModelType(0);
			}
			mRecomendLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.mdd_list_content).setVisibility(View.GONE);
			mRecommend.setBackgroundColor(getResources().getColor(
					R.color.orange_bg));
			mRecommend.setTextColor(getResources().getColor(R.color.white));
			mInText.setBackgroundColor(getResources().getColor(
					R.color.gray_bg));
			mInText.setTextColor(getResources()
					.getColor(R.color.font_blank));
			mOutText.setBackgroundColor(getResources().getColor(
					R.color.gray_bg));
			mOutText.setTextColor(getResources().getColor(R.color.font_blank));
			 doHttpTask();
		}
	}

	/**
	 * MddListModel flags the first root item when the list loads, so that flag is cleared here
	 * before the tapped item is flagged, and the earlier pick is cleared through mSelectMdd.
	 * notifyDataSetChanged makes the row holders repaint from the flags, then the detail list
	 * reloads for the tapped mddId.
	 */
	ListItemViewListener listener = new ListItemViewListener() {

		@Override
		public void onClickListItem(ModelItem mItem) {
			MddModel detailModel = (MddModel) mItem;
			mddListModel.mModel.mClickFlag = false;
			if (mSelectMdd == null) {
				mSelectMdd = detailModel;
			} else {
				mSelectMdd.mClickFlag = false;
				mSelectMdd = detailModel;
			}
			detailModel.mClickFlag = true;
			mMddListViewWrapper.notifyDataSetChanged();

			mddDetilModel.setMddSubId(detailModel.mddId);
			mMddDetilListViewWrapper.requestData(0);
		}

	};

	@Override
	public void onClickMddImage(ModelItem mItem, int flag) {
		 MddDetilModel mdd = (MddDetilModel) mItem;
		// Flag 1 opens the first destination of the row and flag 3 (the right cell of a search
		// result row) the third. Any other flag opens the second one, and only if name2 is
		// present, since a row may hold just one.
		if (flag == 1) {
			Intent intent = new Intent();
			intent.putExtra("MDD_ID", mdd.mddId);
			intent.setClass(this, MddDetailActivity.class);
			startActivity(intent);
		} else {
			if (mdd.name2 != null) {
				Intent intent = new Intent();
				intent.putExtra("MDD_ID", flag == 3 ? mdd.mddId3 : mdd.mddId2);
				intent.setClass(this, MddDetailActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Receives item clicks from lists given this activity as listener, such as the detail list
	 * bound in onCreate. It reloads the detail list for the item's mddId without changing any
	 * highlight flag.
	 */
	@Override
	public void onClickListItem(ModelItem mItem) {
	
		MddModel detailModel = (MddModel) mItem;
		mddDetilModel.setMddSubId(detailModel.mddId);
		mMddDetilListViewWrapper.requestData(0);
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask task) {

	}

	@Override
	public void onLVWRequestStart(HttpDataTask task) {
		// Both list wrappers were bound with this activity as request observer, so root and detail
		// requests both show progress here and hide it on success, failure or cancel.
		showProgress();

	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask task) {
		hideProgress();
		// Once the root list has loaded, its first item, already flagged by MddListModel, fills
		// the detail list, unless a pushed destination id is still pending. If that list was
		// empty the detail list reloads with the previous sub id.
		if (task.identify.equals(MddListModel.REQUEST_MDD_TAG)) {
			if (mPushMddId != null) {
				mddDetilModel.setMddSubId(mPushMddId);
				mPushMddId = null;
			} else if (mddListModel.mModel != null) {
				mddDetilModel.setMddSubId(mddListModel.mModel.mddId);
			}
			mMddDetilListViewWrapper.requestData(0);
		}
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask task) {
		hideProgress();
		// Only a failed root-list request empties the detail list and redraws it; a failed detail
		// request changes no rows here.
		if (task.identify.equals(MddListModel.REQUEST_MDD_TAG)) {
			mMddDetilListViewWrapper.getModel().modelItemList.clear();
			mMddDetilListViewWrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask task) {
		hideProgress();
		// Cancellation is handled the same way as failure above.
		if (task.identify.equals(MddListModel.REQUEST_MDD_TAG)) {
			mMddDetilListViewWrapper.getModel().modelItemList.clear();
			mMddDetilListViewWrapper.notifyDataSetChanged();
		}
	}

	/**
	 * Enters search mode, which lasts until the cancel button calls visibleMddList.
	 */
	private void hideMddList() {
		findViewById(R.id.mdd_title_select).setVisibility(View.GONE);
		findViewById(R.id.mdd_list_content).setVisibility(View.GONE);
		mRecomendLayout.setVisibility(View.GONE);
		mInputCancel.setVisibility(View.VISIBLE);
		mMddListView.setVisibility(View.VISIBLE);
		hideInputMethod();
	}

	/**
	 * Leaves search mode and brings back the panel for the tab chosen before the search: the
	 * recommend panel for type 0, the root and detail lists otherwise. Focus is cleared, so the
	 * next tap on the field gains focus again and reopens the history dropdown.
	 */
	private void visibleMddList() {
		findViewById(R.id.mdd_title_select).setVisibility(View.VISIBLE);
		if(mddListModel.getModelType() ==0){
			mRecomendLayout.setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.mdd_list_content).setVisibility(View.VISIBLE);
		}
		mInputCancel.setVisibility(View.GONE);
		mMddListView.setVisibility(View.GONE);
		mInput.setText("");
		mInput.clearFocus();
		hideInputMethod();
	}

	/**
	 * Builds the suggest request for one search word, sent as the only param. The editor action
	 * and the history dropdown click both use it.
	 */
	public HttpDataTask buildHttpTask(String mWord) {
		HttpDataTask mTask = new HttpDataTask();
		mTask.canceler = this;
		mTask.requestUrl = "http://m.destguide.example/mfwapp2/destination/suggest";
		mTask.params = new HashMap<String, String>();
		mTask.params.put("word", mWord);
		return mTask;
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
		onDestroy();
	}

	/**
	 * The observer is registered under task.index before the request is sent, and onRequestSuccess
	 * tells this reply from the history one by the identify "recommend". It runs at start and on
	 * every tap of the recommend tab.
	 */
	private void doHttpTask() {
		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.destguide.example/mfwapp2/destination/guide_recommend";
		task.params = new HashMap<String, String>();
		task.canceler=this;
		task.identify="recommend";
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.Project_HttpProvider.request(task);

	}
	
	/**
	 * Follows the same registration order as doHttpTask, with identify "history".
	 */
	private void doHistoryHttpTask() {
		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.destguide.example/mfwapp2/destination/history";
		task.params = new HashMap<String, String>();
		task.canceler=this;
		task.identify="history";
		CommonAuth.auth(task);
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
		Log.d(TAG, "--onRequestSuccess");
		// The recommend response is read as data[{name, icon, summary, children[{name, id,
		// thumbnail, desc}]}]. The opt getters turn a missing string into an empty one and a
		// missing id into 0.
		if (task.identify.equals("recommend")) {
			hideProgress();
			HttpDataTask mTask = (HttpDataTask) task;
			String json = new String(mTask.data);
			try {
				JSONObject jSon = new JSONObject(json);
				if (jSon.has("data")) {
					JSONArray jArray = jSon.optJSONArray("data");
					if (mRecomendList != null) {
						mRecomendList.clear();
					}
					mRecomendList = new ArrayList<RecomendModel>();
					int length = jArray.length();

					for (int i = 0; i < length; i++) {
						RecomendModel rModel = new RecomendModel();
						JSONObject jObj = jArray.optJSONObject(i);
						rModel.name = jObj.optString("name");
						rModel.icon=jObj.optString("icon");
						rModel.introduce=jObj.optString("summary");
						// A group without a children array makes optJSONArray return null and the
						// length call throw. The catch below then ends parsing, leaving
						// mRecomendList partly filled and the adapter not refreshed.
						JSONArray jChildArray = jObj.optJSONArray("children");
						int mLength = jChildArray.length();
						List<RecomendChildModel> mChildList = new ArrayList<RecomendChildModel>();
						for (int j = 0; j < mLength; j++) {
							JSONObject jChildObj = jChildArray.optJSONObject(j);
							RecomendChildModel childModel = new RecomendChildModel();
							childModel.name = jChildObj.optString("name");
							childModel.id=jChildObj.optInt("id");
							childModel.thumbnail = jChildObj
									.optString("thumbnail");
							childModel.desc = jChildObj
									.optString("desc");
							mChildList.add(childModel);
						}
						rModel.mChildList = mChildList;
						mRecomendList.add(rModel);
					}
				}
				// The panel is shown only for a non-empty result, and it replaces mdd_list_content
				// whatever tab is active. An empty or missing data array leaves the screen as it
				// was.
				if (mRecomendList != null && mRecomendList.size() > 0) {
					Log.d(TAG, "--onRequestSuccess mRecomendList.size="
							+ mRecomendList.size());
					mRecomendAdapter.refreshData(mRecomendList);
					mRecomendLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.mdd_list_content).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (task.identify.equals("history")) {
			// Each data element's name becomes one suggestion, and elements without a name are
			// skipped. An empty array keeps any earlier mHistoryList.
			HttpDataTask mTask = (HttpDataTask) task;
			String json = new String(mTask.data);
			try {
				JSONObject jSon = new JSONObject(json);
				if (jSon.has("data")) {
					JSONArray jArray = jSon.optJSONArray("data"); 
					int length=jArray.length();
					if(length>0){
						mHistoryList=new ArrayList<String>();
						for(int i=0;i<length;i++){
							JSONObject jObj=jArray.optJSONObject(i);
							if(jObj.has("name")){
								mHistoryList.add(jObj.optString("name"));
							}
						}
					}
				}
				Log.i("Search", "--mHistoryList.size="+(mHistoryList!=null?mHistoryList.size():0));
				// The adapter is replaced only for a non-empty list, so mInput otherwise keeps its
				// previous suggestions.
				if(mHistoryList != null && mHistoryList.size() > 0){
					 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				               android.R.layout.simple_dropdown_item_1line,mHistoryList);
				         mInput.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}

	@Override
	public void onRequestFailed(DataTask task) {
		// Hides progress when either the recommend or the history request fails.
		hideProgress();
	}

	@Override
	public void onRequestCanceled(DataTask task) {

	}
}
