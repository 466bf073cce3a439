/*
 * Search screen with three result tabs: destinations, trip notes and users, each backed by its own
 * SearchListModel. A query can come from the keyboard's search action, a pick from the dropdown,
 * or a text extra at launch, and every route ends in requestSearch, which configures all three
 * models and starts their loads. The list-wrapper callbacks then dispatch on the task's identify
 * to update that tab's count label and empty-state background. Separately, onCreate sends one
 * history request, whose DataObserver callback fills the input's autocomplete dropdown.
 */
package com.calterio.mfwapp.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.mdd.MddDetilModel;
import com.calterio.mfwapp.activity.mdd.MddListView;
import com.calterio.mfwapp.activity.mdd.MddViewListItemViewHolder;
import com.calterio.mfwapp.activity.mdddetail.MddDetailActivity;
import com.calterio.mfwapp.activity.mine.ContactViewHolder;
import com.calterio.mfwapp.activity.mine.HomeActivity;
import com.calterio.mfwapp.activity.mine.UserModelItem;
import com.calterio.mfwapp.activity.trip.TripListView;
import com.calterio.mfwapp.activity.trip.TripNoteListModel;
import com.calterio.mfwapp.activity.trip.TripNoteListViewHolder;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.utility.ConfigUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends MfwBaseActivity implements ListViewWrapper.LVWDataRequestObserver,
		MddViewListItemViewHolder.MddDetilListItemListener, ListItemViewListener, View.OnClickListener,
		DataObserver.DataRequestObserver, TripNoteListViewHolder.TripNoteListItemViewListener {
	/**
	 * Trip-note ids are appended to this base, followed by ".html", to build the page opened in
	 * Html5Activity.
	 */
	public static final String MDD_DETIL_H5_URL = "http://m.travelapp.example/i/";
	public static final String TAG = "SearchActivity";
	/**
	 * Preference key for a string of past queries, newest first, each followed by a comma.
	 */
	public static final String KEY_SEARCH_HISTORY = "search_history_key";
	private TextView mMdd;
	private TextView mTrip;
	private TextView mUser;
	private AutoCompleteTextView mInput;
	private MddListView mddListView;
	private TripListView mTripView;
	private DefaultListViewWrapper mUserView;
	private SearchListModel mMddModel;
	private SearchListModel mTripModel;
	private SearchListModel mUserModel;
	private TextView mSearchCancel;
	private View mSelect;
	private View mView;
	private List<String> mHistoryList;

	public static void launch(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The text travels under the push_search_key extra, which onCreate reads to prefill the input
	 * and run the search at once.
	 */
	public static void launch(Context con, String text) {
		Intent intent = new Intent(con, SearchActivity.class);
		intent.putExtra("push_search_key", text);
		con.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same enter and exit animations are applied again in finish, so opening and closing
		// the screen look alike.
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
		setContentView(R.layout.search_activity);
		mSelect = findViewById(R.id.search_activity_select);
		mMdd = (TextView) findViewById(R.id.search_activity_mdd);
		mMdd.setOnClickListener(this);
		mTrip = (TextView) findViewById(R.id.search_activity_trip);
		mTrip.setOnClickListener(this);
		mUser = (TextView) findViewById(R.id.search_activity_user);
		mUser.setOnClickListener(this);
		mInput = (AutoCompleteTextView) findViewById(R.id.search_input_edit);
		mInput.setOnEditorActionListener(mOnEditListener);
		mInput.setHint("搜索目的地/游记/好友");
		mInput.setHintTextColor(getResources().getColor(R.color.line_home));
		mInput.setDropDownBackgroundResource(R.color.bg_color);
		// Starts the history request before the dropdown is configured. Its result arrives later
		// in onRequestSuccess, which is where the adapter is finally set.
		doHttpTask();
		mInput.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mInput.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mInput.setDropDownVerticalOffset((int) getResources().getDimension(R.dimen.hight_5dp) - 2);
		mInput.setDropDownHorizontalOffset(-(int) getResources().getDimension(R.dimen.hight_5dp) * 4);
		mInput.setThreshold(0);
		mInput.clearFocus();
		// On gaining focus the dropdown is forced open with showDropDown, whatever has been typed,
		// so stored history appears right away.
		mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				AutoCompleteTextView tv = (AutoCompleteTextView) view;
				if (hasFocus)
					tv.showDropDown();
			}
		});
		mInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// Rows of the simple one-line dropdown layout are TextViews, so the row's text is
				// the picked history entry.
				String str = ((TextView) view).getText().toString();
				if (!TextUtils.isEmpty(str))
					requestSearch(str);

			}
		});
		mSearchCancel = (TextView) findViewById(R.id.search_cancel);
		mSearchCancel.setOnClickListener(this);
		mMddModel = new SearchListModel();
		mTripModel = new SearchListModel();
		mUserModel = new SearchListModel();
		mddListView = (MddListView) findViewById(R.id.mddview_warpper);
		mTripView = (TripListView) findViewById(R.id.trip_view);
		mView = findViewById(R.id.search_activity_layout);
		mUserView = (DefaultListViewWrapper) findViewById(R.id.user_warpper);
		ListView listView = (ListView) findViewById(R.id.user_listview);
		// User results use the generic wrapper, bound to mUserModel with ContactViewHolder rows.
		// This activity serves as both the item-click listener and the request observer.
		mUserView.bind(mUserModel, listView, ContactViewHolder.class.getName(), this, this, false,
				true);

		// Only an intent built by launch(Context, String) carries this extra. The plain launch
		// leaves the screen waiting for input.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("push_search_key") != null) {
				String text = getIntent().getExtras().getString("push_search_key");
				mInput.setText(text);
				requestSearch(text);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Tab clicks colour the chosen label orange and the other two black, and show only the
		// matching list. Cancel clears the input and closes the screen.
		if (view == mMdd) {
			mMdd.setTextColor(getResources().getColor(R.color.orange_bg));
			mTrip.setTextColor(getResources().getColor(R.color.black));
			mUser.setTextColor(getResources().getColor(R.color.black));
			mddListView.setVisibility(View.VISIBLE);
			mTripView.setVisibility(View.GONE);
			mUserView.setVisibility(View.GONE);
		} else if (view == mTrip) {
			mTrip.setTextColor(getResources().getColor(R.color.orange_bg));
			mMdd.setTextColor(getResources().getColor(R.color.black));
			mUser.setTextColor(getResources().getColor(R.color.black));
			mTripView.setVisibility(View.VISIBLE);
			mddListView.setVisibility(View.GONE);
			mUserView.setVisibility(View.GONE);
		} else if (view == mUser) {
			mUser.setTextColor(getResources().getColor(R.color.orange_bg));
			mMdd.setTextColor(getResources().getColor(R.color.black));
			mTrip.setTextColor(getResources().getColor(R.color.black));
			mUserView.setVisibility(View.VISIBLE);
			mddListView.setVisibility(View.GONE);
			mTripView.setVisibility(View.GONE);
		} else if (view == mSearchCancel) {
			mInput.setText("");
			mSearchCancel.setVisibility(View.GONE);
			finish();
		}

	}

	TextView.OnEditorActionListener mOnEditListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts to the IME search action or to a hardware search or enter key. Empty input
			// falls through to return false, leaving the event to default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
				CharSequence string = v.getText();
				if (!TextUtils.isEmpty(string)) {
					String str = string.toString().trim();
					requestSearch(str);
					return true;
				}

			}
			return false;
		}
	};

	/**
	 * Fans one query out to all three models. Each gets its type and word before its list starts
	 * loading, so the three result sets arrive independently through onLVWRequestSuccess, keyed by
	 * the type each model stamps on its task.
	 */
	private void requestSearch(String str) {
		mMddModel.setPar(SearchListModel.SEARCH_MDD, str);
		mddListView.requestData(mMddModel, this, this, 0);
		mTripModel.setPar(SearchListModel.SEARCH_TRAVEL, str);
		mTripView.loadData(false, null, this, mTripModel);
		mUserModel.setPar(SearchListModel.SEARCH_USER, str);
		mUserView.requestData(0);
		mSearchCancel.setVisibility(View.VISIBLE);
		hideInputMethod();

		// add to history
		String historyStr = ConfigUtility.getString(KEY_SEARCH_HISTORY, "");
		// A query is prepended with a trailing comma only when the stored string does not already
		// contain it. For example, stored "paris," plus query "rome" gives "rome,paris,". The test
		// is on substrings, so "par" after "paris," is not stored.
		if (!historyStr.contains(str)) {
			StringBuilder sb = new StringBuilder(historyStr);
			sb.insert(0, str + ",");
			ConfigUtility.putString(KEY_SEARCH_HISTORY, sb.toString());
		}
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask dataTask) {

	}

	@Override
	public void onLVWRequestStart(HttpDataTask dataTask) {
		showProgress();
	}

	/**
	 * Dispatches on the identify the model set on the task. It writes that tab's parsed total into
	 * the label, and uses the empty-result background when the total is 0 or clears it with
	 * resource 0 otherwise. Any success also reveals the tab bar and sets the page background.
	 */
	@Override
	public void onLVWRequestSuccess(HttpDataTask dataTask) {
		DLog.d(TAG, "--onLVWRequestSuccess");
		hideProgress();
		mSelect.setVisibility(View.VISIBLE);
		mView.setBackgroundResource(R.color.bg_color);
		if (dataTask.identify.equals(SearchListModel.SEARCH_MDD)) {
			mMdd.setText("目的地(" + mMddModel.mMddTotal + ")");
			if (mMddModel.mMddTotal == 0) {
				mddListView.setBackgroundResource(R.drawable.search_null_bg);
			} else {
				mddListView.setBackgroundResource(0);
			}
			mddListView.setVisibility(View.VISIBLE);

		} else if (dataTask.identify.equals(SearchListModel.SEARCH_TRAVEL)) {
			mTrip.setText("游记(" + mTripModel.mTripTotal + ")");
			if (mTripModel.mTripTotal == 0) {
				mTripView.setBackgroundResource(R.drawable.search_null_bg);
			} else {
				mTripView.setBackgroundResource(0);
			}
			mTripView.setVisibility(View.VISIBLE);
		} else if (dataTask.identify.equals(SearchListModel.SEARCH_USER)) {
			mUser.setText("用户(" + mUserModel.mUserTotal + ")");
			if (mUserModel.mUserTotal == 0) {
				mUserView.setBackgroundResource(R.drawable.search_null_bg);
			} else {
				mUserView.setBackgroundResource(0);
			}
			mUserView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A failure only resets that tab's count to zero. Lists and backgrounds are left as they were.
	 */
	@Override
	public void onLVWRequestFailed(HttpDataTask dataTask) {
		hideProgress();
		if (dataTask.identify.equals(SearchListModel.SEARCH_MDD)) {
			mMdd.setText("目的地(" + 0 + ")");

		} else if (dataTask.identify.equals(SearchListModel.SEARCH_TRAVEL)) {
			mTrip.setText("游记(" + 0 + ")");

		} else if (dataTask.identify.equals(SearchListModel.SEARCH_USER)) {
			mUser.setText("用户(" + 0 + ")");

		}

	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask dataTask) {
		hideProgress();
	}

	@Override
	public void onClickListItem(ModelItem modelItem) {
		if (modelItem instanceof UserModelItem) {
			UserModelItem model = (UserModelItem) modelItem;
			HomeActivity.launch(this, model.getUser_id(), false);

		} else if (modelItem instanceof TripNoteListModel.TripNoteListModelItem) {
			TripNoteListModel.TripNoteListModelItem model = (TripNoteListModel.TripNoteListModelItem) modelItem;
			Html5Activity.launch(this, "游记详情", MDD_DETIL_H5_URL + model.id + ".html", false,
					model.image);

		}

	}

	@Override
	public void onClickImage(ModelItem modelItem) {

	}

	@Override
	public void onClickName(ModelItem modelItem) {

	}

	/**
	 * hide input method
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
	}

	/**
	 * show input method
	 */
	private void showInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInput, 0);
	}

	@Override
	protected void onDestroy() {
		// Releases the destination list's model and view after the base teardown.
		super.onDestroy();
		mddListView.destroyListModel();
		mddListView.destroyListView();
	}

	@Override
	public void onClickMddImage(ModelItem modelItem, int whichonefour) {
		MddDetilModel model = (MddDetilModel) modelItem;
		int mddId = -1;
		if (whichonefour == 1) {
			mddId = model.mddId;
		} else if (whichonefour == 2) {
			mddId = model.mddId2;
		} else if (whichonefour == 3) {
			mddId = model.mddId3;
		}

		Intent intent = new Intent();
		intent.putExtra("MDD_ID", mddId);
		intent.setClass(this, MddDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}

	// search history
	private void doHttpTask() {
		// Builds an authorised request for the history list tagged "recommend". Its callbacks
		// arrive through the DataObserver methods below, not the list-wrapper ones.
		HttpDataTask resetTask = new HttpDataTask();
		resetTask.requestUrl = "https://m.travelapp.example/app2/destination/history";


		resetTask.params = new HashMap<String, String>();
		resetTask.canceler = this;
		resetTask.identify = "recommend";
		CommonAuth.auth(resetTask);

		// Registration is keyed by the task's index, which ties the onRequest callbacks below to
		// this particular request.
		DataObserver.getInstance().addRequestObserver(this, resetTask.index);

		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(resetTask);
	}

	@Override
	public void onRequestAdded(DataTask dataTask) {

	}

	@Override
	public void onRequestStart(DataTask dataTask) {

	}

	@Override
	public void onRequestSuccess(DataTask dataTask) {
		// Expects a JSON object whose data array holds objects with a name field. Entries without
		// a name are skipped, and the adapter is set only when at least one name was found, so an
		// empty or missing array leaves the dropdown without one. Parse errors are printed and
		// swallowed.
		HttpDataTask mTask = (HttpDataTask) dataTask;
		String response = new String(mTask.data);
		try {
			JSONObject jObject = new JSONObject(response);
			if (jObject.has("data")) {
				JSONArray jArray = jObject.optJSONArray("data");
				int length = jArray.length();
				if (length > 0) {
					mHistoryList = new ArrayList<String>();
					for (int i = 0; i < length; i++) {
						JSONObject jObj = jArray.optJSONObject(i);
						if (jObj.has("name")) {
							String str = jObj.optString("name");
							mHistoryList.add(str);
						}
					}
				}
			}

			Log.i("Search",
					"--mHistoryList.size="
							+ (mHistoryList != null ? mHistoryList.size() : 0));
			if (mHistoryList != null && mHistoryList.size() > 0) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line, mHistoryList);
				mInput.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailed(DataTask dataTask) {

	}

	@Override
	public void onRequestCanceled(DataTask dataTask) {

	}
}
