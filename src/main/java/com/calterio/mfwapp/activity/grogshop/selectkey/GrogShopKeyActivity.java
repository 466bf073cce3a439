/*
 * Lets the user pick a hotel keyword for a city and hands the choice back to the calling activity
 * as its result. Two list models share the city id: the suggestion list is requested as soon as
 * the screen is created, and the search list is filled only after a search action in the input
 * box. Both wrappers report to this activity, so request callbacks are told apart by the task's
 * identify tag and swap which list is visible. Tapping a selectable row returns its name and value
 * with RESULT_OK and closes the screen.
 */
package com.calterio.mfwapp.activity.grogshop.selectkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;

public class GrogShopKeyActivity extends MfwBaseActivity implements
		ListViewWrapper.LVWDataRequestObserver, ListItemViewListener, View.OnClickListener {

	private GropshopKeyListModel mListModel;
	private GropshopKeyListModel mSearchModel;
	private DefaultListViewWrapper mGrogShopKeyWapper;
	private DefaultListViewWrapper mGrogShopKeySearchWapper;
	private EditText mEditText;
	private TextView mCancel;
	private ImageView mSelectKey;
	private View mTitleSelect;
	/**
	 * Callers receive the chosen keyword in onActivityResult under the same requestCode; the
	 * "cityId" key must match the one read in onCreate.
	 */
	public static void launch(Activity activity, int requestCode, String cityId) {

		Intent intent = new Intent(activity, GrogShopKeyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("cityId", cityId);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grogshop_key);

		Bundle bundle = getIntent().getExtras();
		String cityId = bundle.getString("cityId");

		TextView toptitle = (TextView) findViewById(R.id.topbar_centertext);
		toptitle.setText("关键词");
		// The tag strings must equal LISTTAG and SEARCHTAG, because buildLVWRequestTask picks the
		// endpoint by comparing against them; lat and lng are sent as empty strings.
		mListModel = new GropshopKeyListModel("suggest_list",cityId,"","");
		mSearchModel = new GropshopKeyListModel("search_key",cityId,"","");
		mSelectKey = (ImageView) findViewById(R.id.grogshop_select_key);
		mTitleSelect = findViewById(R.id.grogshop_title_select);
		mTitleSelect.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.search_input_edit);
		mCancel = (TextView) findViewById(R.id.search_cancel);
		mCancel.setOnClickListener(this);
		mEditText.setHint("搜索酒店名、位置");
		mEditText.setHintTextColor(getResources().getColor(R.color.orange_bg));
		mEditText.setOnEditorActionListener(mOnEditListener);
		mGrogShopKeyWapper = (DefaultListViewWrapper) findViewById(R.id.grogshop_key_wrapper);
		ListView listView = (ListView) findViewById(R.id.grogshop_key_list);
		
		mGrogShopKeySearchWapper = (DefaultListViewWrapper) findViewById(R.id.grogshop_keyearch_wrapper);
		ListView listSearchView = (ListView) findViewById(R.id.grogshop_keysearch_list);
		
		// Both wrappers get this activity as data observer and item listener, so clicks and
		// request callbacks from either list arrive in the same methods.
		mGrogShopKeyWapper.bind(mListModel, listView,
				GropshopKeyListItemHolder.class.getName(), this, this, false,
				false);
		mGrogShopKeySearchWapper.bind(mSearchModel, listSearchView,
				GropshopKeySearchListItemHolder.class.getName(), this, this, false,
				false);
		// Only the suggestion list loads at start; the search list waits until a keyword has been
		// set.
		mGrogShopKeyWapper.requestData(0);
	}

	@Override
	public void onClickListItem(ModelItem modelItem) {
		if (modelItem != null) {
			GropshopListItem item = (GropshopListItem) modelItem;
			// Type 0 rows are category headers and ignore taps; only type 1 rows end the screen
			// with a result.
			if (item.mType != 0) {
				Intent intent = new Intent();
				intent.putExtra("keyName", item.mName);
				intent.putExtra("keyValue", item.mValue);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask task) {
	}

	@Override
	public void onLVWRequestStart(HttpDataTask task) {

		showProgress();
	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask task) {
		hideProgress();
		// The identify values are set by the model when it builds the task, so a reply shows its
		// own list and hides the other, along with the title row for search replies.
		if (task.identify.equals(GropshopKeyListModel.LISTTAG)) {
			mGrogShopKeyWapper.setVisibility(View.VISIBLE);
			mGrogShopKeySearchWapper.setVisibility(View.GONE);
			mTitleSelect.setVisibility(View.VISIBLE);
		} else if (task.identify.equals(GropshopKeyListModel.SEARCHTAG)) {
			mGrogShopKeySearchWapper.setVisibility(View.VISIBLE);
			mGrogShopKeyWapper.setVisibility(View.GONE);
			mTitleSelect.setVisibility(View.GONE);
		}

	}

	@Override
	public void onLVWRequestFailed(HttpDataTask task) {
		hideProgress();
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask task) {
		hideProgress();
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * Handles the keyboard search key, the hardware search key and enter the same way.
	 */
	TextView.OnEditorActionListener mOnEditListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// soft keyboard actions other than search pass a null event
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				CharSequence editText = v.getText();
				// With empty input the method returns false, so the editor keeps its default
				// handling and no request is made.
				if (!TextUtils.isEmpty(editText)) {
					String keyword = editText.toString().trim();
					// The keyword has to be stored before requestData, since the model reads it
					// while building the request task.
					mSearchModel.setKeyWord(keyword);
					hideInputMethod();
					mGrogShopKeyWapper.setVisibility(View.GONE);
					mTitleSelect.setVisibility(View.GONE);
					mCancel.setVisibility(View.VISIBLE);
					mGrogShopKeySearchWapper.setVisibility(View.VISIBLE);
					mGrogShopKeySearchWapper.requestData(0);
					return true;
				}
			}

			return false;
		}

	};

	@Override
	public void onClick(View v) {

		// Cancel only switches views back; the suggestion list keeps its loaded rows and is not
		// requested again.
		if (v == mCancel) {
			mGrogShopKeySearchWapper.setVisibility(View.GONE);
			mGrogShopKeyWapper.setVisibility(View.VISIBLE);
			mEditText.setText("");
			mCancel.setVisibility(View.GONE);
			mTitleSelect.setVisibility(View.VISIBLE);
		}else if(v == mTitleSelect){
			mSelectKey.setVisibility(View.VISIBLE);
			finish();
			
		}
		
		

	}
}
