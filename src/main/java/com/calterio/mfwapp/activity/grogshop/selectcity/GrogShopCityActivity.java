/*
 * Lets the user pick a hotel city from a two-tab city list (inland and foreign), or from search
 * results, and returns the choice to the caller. One model loads the full list once at start. Its
 * inland and foreign lists are swapped into the displayed list when a tab is tapped. A second
 * model and wrapper hold search results. Typing fetches server suggestions, while the keyboard's
 * search action filters the loaded lists locally. Tapping a selectable item ends the screen with
 * the item's name and value as the result.
 */
package com.calterio.mfwapp.activity.grogshop.selectcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.grogshop.selectkey.GropshopKeyListItemHolder;
import com.calterio.mfwapp.activity.grogshop.selectkey.GropshopKeySearchListItemHolder;
import com.calterio.mfwapp.activity.grogshop.selectkey.GropshopListItem;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;

import java.util.HashMap;

public class GrogShopCityActivity extends MfwBaseActivity implements ListViewWrapper.LVWDataRequestObserver,	ListItemViewListener,
																	 View.OnClickListener{
		
	private EditText mEditText;
	
	private TextView mCancel;
	
	private View mSelectTitle;

	private GrogShopCityListModel mListModel;
	
	private DefaultListViewWrapper mGrogShopCityWapper;
	
	private DefaultListViewWrapper mGrogShopCitySearchWapper;
	
	private GrogShopCityListModel mSearchModel;
	

	
	private TextView mInText;
	
	private TextView mOutText;
	
	/**
	 * Starts this screen for a result with an empty extras bundle; the selection comes back to the
	 * caller's onActivityResult under requestCode.
	 */
	public static void launch(Activity activity,int requestCode)
	{
		Intent intent = new Intent(activity, GrogShopCityActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grogshop_city);
		TextView centerText = (TextView) findViewById(R.id.topbar_centertext);
		centerText.setText("选择城市");
		
		// The two models differ only by tag, which decides the request URL, its parameters and how
		// the response is parsed.
		mListModel = new GrogShopCityListModel(GrogShopCityListModel.LISTTAG);
		
		mSearchModel = new GrogShopCityListModel(GrogShopCityListModel.SEARCHTAG);
		
		mSelectTitle = findViewById(R.id.mdd_title_select);
		mInText = (TextView)findViewById(R.id.mdd_inter);
		mInText.setOnClickListener(this);
		mOutText = (TextView)findViewById(R.id.mdd_out);
		mOutText.setOnClickListener(this);
		
		mEditText = (EditText)findViewById(R.id.search_input_edit);
		mCancel = (TextView)findViewById(R.id.search_cancel);
		mCancel.setOnClickListener(this);
		mEditText.setHint("中文/拼音/首字母/英文");
		mEditText.setHintTextColor(getResources().getColor(R.color.orange_bg));
		mEditText.setOnEditorActionListener(mOnEditListener);
		
		mGrogShopCityWapper=(DefaultListViewWrapper)findViewById(R.id.grogshop_city_wrapper);
		ListView grogShopCityList = (ListView)findViewById(R.id.grogshop_city_list);
		mGrogShopCitySearchWapper=(DefaultListViewWrapper)findViewById(R.id.grogshop_citysearch_wrapper);
		ListView grogShopCitySearchList = (ListView)findViewById(R.id.grogshop_citysearch_list);
		
		// Both wrappers report requests and item clicks to this activity, so the callbacks below
		// must tell the city list and search list apart, by task identify or by the clicked view.
		mGrogShopCityWapper.bind(mListModel, grogShopCityList,GropshopKeyListItemHolder.class.getName() , this, this, false, false);
		mGrogShopCitySearchWapper.bind(mSearchModel, grogShopCitySearchList,GropshopKeySearchListItemHolder.class.getName() , this, this, false, false);
		
		// Only the city list is loaded here; the search list loads only after a keyword is set.
		mGrogShopCityWapper.requestData(0);
		
		mEditText.addTextChangedListener(new TextWatcher() {
			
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
	            // Empty text is ignored, so clearing the field from the cancel button does not
	            // start a search.
	            CharSequence name = mEditText.getText().toString();
	            if (!TextUtils.isEmpty(name)) {
	            	String key = name.toString().trim();
	            	// The old results are cleared and the keyword is stored before requestData,
	            	// because the search model's request reads the keyword when it is built.
	            	mSearchModel.modelItemList.clear();
	            	mSearchModel.setKeyWord(key);
	            	mSelectTitle.setVisibility(View.GONE);
	    			mGrogShopCityWapper.setVisibility(View.GONE);
	    			mCancel.setVisibility(View.VISIBLE);
	    			mGrogShopCitySearchWapper.notifyDataSetChanged();
	    			mGrogShopCitySearchWapper.setVisibility(View.VISIBLE);
	    			mGrogShopCitySearchWapper.requestData(0);
	            }
			}
		});
	}
	
	
	/**
	 * Fires on the IME search action or a hardware search or enter key; event is null for plain
	 * IME actions, hence the null check. Unlike typing, this path filters the loaded lists locally
	 * instead of asking the server.
	 */
	TextView.OnEditorActionListener mOnEditListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (   (actionId == EditorInfo.IME_ACTION_SEARCH ) || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) )) {
				CharSequence name = v.getText();
				if (!TextUtils.isEmpty(name)) {
					String key = name.toString().trim();
					// Cleared first so the local matches replace earlier results rather than
					// adding to them.
					mSearchModel.modelItemList.clear();
					searchItem(key);
					hideInputMethod();
					mSelectTitle.setVisibility(View.GONE);
					mGrogShopCityWapper.setVisibility(View.GONE);
					mCancel.setVisibility(View.VISIBLE);
					mGrogShopCitySearchWapper.notifyDataSetChanged();
					mGrogShopCitySearchWapper.setVisibility(View.VISIBLE);
					// True consumes the action; false leaves it to the default editor handling.
					return true;
				}
			}
			return false;
		}
	};

	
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
		if(task.identify.equals(GrogShopCityListModel.LISTTAG))
		{
			if(mListModel.mInland.size() > 0)
			{
				mListModel.modelItemList.addAll(mListModel.mInland);
				mGrogShopCityWapper.notifyDataSetChanged();

			}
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

	@Override
	public void onClickListItem(ModelItem modelItem) {
		if(null != modelItem)
		{
			// Items in either list are assumed to be GropshopListItem; the cast fails for any
			// other ModelItem.
			GropshopListItem gItem = (GropshopListItem)modelItem;
			// type 0 items are category headers and cannot be selected
			if(gItem.mType != 0)
			{
				Intent intent = new Intent();
				intent.putExtra("keyName", gItem.mName);
				intent.putExtra("keyValue", gItem.mValue);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
	
		// Cancel restores the tab bar and full list and hides itself. Clearing the text runs
		// afterTextChanged with empty text, which does nothing.
		if(v == mCancel)
		{
			mGrogShopCitySearchWapper.setVisibility(View.GONE);
			mGrogShopCityWapper.setVisibility(View.VISIBLE);
			mEditText.setText("");
			mSelectTitle.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
		}
		else if( v == mInText)
		{
			mInText.setBackgroundColor(getResources().getColor(R.color.orange_bg));
			mInText.setTextColor(getResources().getColor(R.color.white));
			mOutText.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			mOutText.setTextColor(getResources().getColor(R.color.font_blank));
			// If the chosen list is empty, for example before the load finishes, the displayed
			// list keeps its old content while the tab colours still switch.
			if(mListModel.mInland.size() > 0)
			{
				mListModel.modelItemList.clear();
				mListModel.modelItemList.addAll(mListModel.mInland);
				mGrogShopCityWapper.notifyDataSetChanged();
			}
		}
		else if(v == mOutText)
		{
			mOutText.setBackgroundColor(getResources().getColor(R.color.orange_bg));
			mInText.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			mOutText.setTextColor(getResources().getColor(R.color.white));
			mInText.setTextColor(getResources().getColor(R.color.font_blank));
			if(mListModel.mForeign.size() > 0)
			{
				mListModel.modelItemList.clear();
				mListModel.modelItemList.addAll(mListModel.mForeign);
				mGrogShopCityWapper.notifyDataSetChanged();
			}
		}
	}

	private void hideInputMethod() {
		InputMethodManager inputmgr = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmgr.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
	
	/**
	 * Local prefix match over both loaded lists, including header rows. Keying the map by name
	 * means that if "Beijing" is in both lists, the inland item, put second, replaces the foreign
	 * one. With key "Be", both "Beijing" and "Berlin" match. Results come out in HashMap order,
	 * not list order.
	 */
	private void searchItem(String key)
	{
		HashMap<String,ModelItem> map = new HashMap<String, ModelItem>();
		
		
		if(null != mListModel.mForeign && mListModel.mForeign.size() > 0)
		{
			for(int i =0;i < mListModel.mForeign.size();i++)
			{
				GropshopListItem gItem = (GropshopListItem)mListModel.mForeign.get(i);
				if(gItem.mName.startsWith(key))
				{
					map.put(gItem.mName, gItem);
				}
			}
		}
		if(null != mListModel.mInland && mListModel.mInland.size() > 0)
		{
			for(int i =0;i < mListModel.mInland.size();i++)
			{
				GropshopListItem gItem = (GropshopListItem)mListModel.mInland.get(i);
				if(gItem.mName.startsWith(key))
				{
					map.put(gItem.mName, gItem);
				}
			}
		}
		
		// Adds to the search list without notifying; the caller calls notifyDataSetChanged
		// afterwards.
		mSearchModel.modelItemList.addAll(map.values());
	}
	
}
