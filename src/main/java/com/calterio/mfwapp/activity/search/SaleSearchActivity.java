/*
 * Runs a sale search screen that switches between a panel of hot and history keywords
 * (SearchSaleView) and a results list (SearchSaleResultView), and registers itself as the
 * SearchListener of both. A search can start from a URL parsed by launch, from the keyboard action
 * on the input box, or from a keyword delivered through onSearch. The keyboard and keyword paths
 * save the keyword to history, persist it through SharedPreferencesUtil, show the result view and
 * request the first page; the intent path in getViews only requests results. getViews must run
 * first because it assigns every view field, and mHistoryList is the history state shared by
 * getHistoryInfo and saveSearchKey.
 */
package com.calterio.mfwapp.activity.search;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.fragment.search.SearchSaleResultView;
import com.calterio.mfwapp.fragment.search.SearchSaleView;
import com.calterio.mfwapp.model.mdd.SaleMddItemModel;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;
import com.calterio.mfwapp.utility.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaleSearchActivity extends BaseActivity implements
		View.OnClickListener, SearchListener {
	private TextView mCancelText;
	private ImageView mClearImg;
	private ImageView mLeftImg;
	public EditText mSearchInput;
	public TextView mTitle;
	private ImageView topbar_centerbutton_image;
	/**
	 * Newest-first keyword history; saveSearchKey creates an empty list if it is still null when
	 * the first keyword is saved.
	 */
	private List<String> mHistoryList;
	private RelativeLayout sale_search_layout;
	private LinearLayout title_search_layout;
	private View title_bar;
	/**
	 * Read from the intent in getViews: 1 shows the keyword as a fixed title with the input
	 * hidden, and any other value keeps the editable search box.
	 */
	private int hide_search = 0;

	private SearchSaleView mSearchView;
	private SearchSaleResultView mResultView;
	private View titleView;

	/**
	 * Builds the intent from the URL query: keyword becomes the item name, key the item key, and
	 * hide_search is passed as an int, defaulting to 0; for example "?keyword=Tokyo&hide_search=1"
	 * gives name Tokyo in title mode. Nothing starts if mContext is null or the URL has no query
	 * parameters, and a non-numeric hide_search makes parseInt throw, so the catch leaves the
	 * activity unlaunched.
	 */
	public static void launch(Context mContext, String url,
			ClickTriggerModel trigger) {
		if (mContext != null) {
			try {
				Map<String, String> map = UrlUtils.getQueryParams(url);
				if (map != null && map.size() > 0) {
					SaleMddItemModel mddItem = new SaleMddItemModel();
					Intent intent = new Intent(mContext,
							SaleSearchActivity.class);
					if (map.containsKey("keyword")) {
						mddItem.name = map.get("keyword");
					}
					if (map.containsKey("key")) {
						mddItem.key = map.get("key");
					}
					if (map.containsKey("hide_search")) {
						intent.putExtra("hide_search",
								Integer.parseInt(map.get("hide_search")));
					} else {
						intent.putExtra("hide_search", 0);
					}
					intent.putExtra("mdditem", mddItem);
					intent.putExtra("click_trigger_model",
							trigger.clone());
					// Needed so startActivity works when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_search);
		// Built before getViews, which hands this trigger to both child views.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "",
				preTriggerModel);
		getViews();

		// Must follow getViews, which assigns mSearchView.
		mSearchView.requestHotInfo("Search_hot");

		getHistoryInfo();

	}

	public void getHistoryInfo() {
		mHistoryList = SharedPreferencesUtil.getInstance(SaleSearchActivity.this).getHistoryList();
		mSearchView.setHistoryData(mHistoryList);
	}

	public void getViews() {
		sale_search_layout = (RelativeLayout)findViewById(R.id.sale_search_layout);
		title_search_layout = (LinearLayout)findViewById(R.id.search_layout);
		title_search_layout.setVisibility(View.GONE);
		
		title_bar = findViewById(R.id.title_bar);
		mLeftImg = (ImageView)findViewById(R.id.topbar_leftbutton_image);
		mLeftImg.setImageResource(R.drawable.btn_back_selector);
		mLeftImg.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.topbar_centertext);
		topbar_centerbutton_image = (ImageView)findViewById(R.id.topbar_centerbutton_image);
		topbar_centerbutton_image.setVisibility(View.GONE);

		mCancelText = (TextView)findViewById(R.id.sale_search_cancel);
		mClearImg = (ImageView)findViewById(R.id.sale_search_clear);
		mClearImg.setVisibility(View.GONE);
		
		// Assigns mSearchInput, which the intent handling below and hideInputMethod depend on.
		setEditTextAction();
		
		mClearImg.setOnClickListener(this);
		mCancelText.setOnClickListener(this);

		mSearchView = (SearchSaleView)findViewById(R.id.view_search);
		mSearchView.setSearchListener(this);
		mSearchView.setTrigger(trigger);
		mResultView = (SearchSaleResultView)findViewById(R.id.view_search_result);
		mResultView.setSearchListener(this);
		mResultView.setTrigger(trigger);

		SaleMddItemModel saleMdd = (SaleMddItemModel) getIntent()
				.getSerializableExtra("mdditem");

		// Runs only when the intent carries an item; launch always puts one.
		if (saleMdd != null) {
			hide_search = getIntent().getIntExtra("hide_search", 0);
			String lastKey = saleMdd.name;
			
			// the "all" entry is searched by its search_name
			if("全部".equals(lastKey)){
				lastKey=saleMdd.search_name;
			}

			// Example: hide_search 1 with keyword "Tokyo" hides the input and shows "Tokyo" as the
			// title; 0 puts "Tokyo" in the box with the cursor at its end.
			if (hide_search == 1) {
				showTitleResultView(lastKey);
			} else {
				mSearchInput.setText(lastKey);

				if (!TextUtils.isEmpty(lastKey)) {
					mSearchInput.setSelection(lastKey.length());
				}
				
				hideTitleResultView();
			}

			// Unlike beginSearch, this search is not saved to history, and it passes the item key
			// along with the keyword.
			if (!TextUtils.isEmpty(lastKey)) {
				showResultView();
				mResultView.requestSearchResult(saleMdd.key, lastKey, "0",
						"tag_pulldown");
			}
		}
	}
	
	/**
	 * Uses INVISIBLE for the search bar so it keeps its layout space while the title bar is shown.
	 */
	public void showTitleResultView(String str) {
		sale_search_layout.setVisibility(View.INVISIBLE);
		mSearchInput.setVisibility(View.INVISIBLE);
		title_bar.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(str);
	}


	public void hideTitleResultView() {
		sale_search_layout.setVisibility(View.VISIBLE);
		mSearchInput.setVisibility(View.VISIBLE);
		title_bar.setVisibility(View.GONE);
		mTitle.setVisibility(View.INVISIBLE);
		mTitle.setText("");
	}

	public void setEditTextAction() {
		mSearchInput = (EditText) findViewById(R.id.sale_search_input);

		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isConsumed = false;
				// GO, SEARCH and DONE all start a search and consume the event; any other action
				// returns false and gets default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					beginSearch();
					isConsumed = true;
				} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					beginSearch();
					isConsumed = true;
				} else if (actionId == EditorInfo.IME_ACTION_DONE) {
					beginSearch();
					isConsumed = true;
				}
				
				return isConsumed;
			}
		});
		
		mSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {


			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Reads the box text, not s; once the text is empty the clear icon hides, results
				// are reset and the hot/history panel returns.
				String search_str = mSearchInput.getText().toString();
				if (search_str.length() <= 0) {
					mClearImg.setVisibility(View.GONE);
					mResultView.resetListView();
					showSearchView();
				} else {
					mClearImg.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		

		// A tap on the box drops the results and shows the panel even when the box still holds
		// text.
		mSearchInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mResultView.resetListView();
				showSearchView();
			}
		});
		
		
		
	}
	
	
	/**
	 * Trims first, so input of only spaces counts as empty: the box is cleared, which through
	 * onTextChanged also shows the panel, and a toast asks for input.
	 */
	public void beginSearch() {
		String search_str = mSearchInput.getText().toString();
		search_str = search_str.trim();
		if (!TextUtils.isEmpty(search_str)) {
			hideInputMethod();
			saveSearchKey(search_str);
			showResultView();
			mResultView.resetSaleFiterView();
			// Keyboard searches pass no item key, only the typed keyword.
			mResultView.requestSearchResult(null, search_str, "0",
					"tag_pulldown");
		} else {
			mSearchInput.setText("");
			Toast.makeText(SaleSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	
	/**
	 * No trim or empty check here; the caller's keyword is used as given.
	 */
	public void searchByHotOrHistroy(String search_key) {
		saveSearchKey(search_key);
		showResultView();
		mResultView.resetSaleFiterView();
		mResultView.requestSearchResult(null, search_key, "0",
				"tag_pulldown");
	}

	public void saveSearchKey(String search_key) {
		if (mHistoryList == null) {
			mHistoryList = new ArrayList<String>();
		}

		// New keys go to the front and duplicates are neither re-added nor moved: [b, a] plus a
		// stays [b, a], while plus c gives [c, b, a].
		if (!mHistoryList.contains(search_key)) {
			mHistoryList.add(0, search_key);
		}
		// Cleared and refilled so the panel shows the updated list, then the whole list is
		// persisted.
		mSearchView.removeHistoryData();
		mSearchView.setHistoryData(mHistoryList);
		SharedPreferencesUtil.getInstance(SaleSearchActivity.this).saveHistoryList(mHistoryList);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sale_search_cancel:
			cancelSearch();
			break;
		case R.id.sale_search_clear:
			clearSearchInfo();
			break;
		case R.id.topbar_leftbutton_image:
			finish();
			break;
		default:
			break;
		}
	}

	public void clearSearchInfo() {

		// Results are reset and the panel shown before the text is cleared; clearing it then fires
		// onTextChanged, which repeats both steps.
		mResultView.resetListView();
		showSearchView();
		hideInputMethod();
		if (mSearchInput != null) {
			mSearchInput.setText("");
		}
	}

	public void cancelSearch() {
		hideInputMethod();
		mResultView.resetSaleFiterView();
		finish();

	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the input box's window token, so mSearchInput must already be assigned.
		imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
	}


	public void showResultView() {
		if (mResultView != null && mResultView.getVisibility() == View.GONE) {
			mResultView.setVisibility(View.VISIBLE);
		}

		if (mSearchView != null) {
			mSearchView.setVisibility(View.GONE);
		}
	}

	public void showSearchView() {
		if (mResultView != null) {
			mResultView.setVisibility(View.GONE);
		}

		if (mSearchView != null && mSearchView.getVisibility() == View.GONE) {
			mSearchView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows progress; endSearch hides it.
	 */
	@Override
	public void startSearch() {
		showProgress();
	}

	@Override
	public void endSearch() {
		hideProgress();
	}

	/**
	 * Puts the keyword in the box with the cursor at its end, hides the keyboard, sends a search
	 * analytics event and then runs the same search as a hot or history tap.
	 */
	@Override
	public void onSearch(String str) {
		mSearchInput.setText(str);
		if (!TextUtils.isEmpty(str)) {
			mSearchInput.setSelection(str.length());
		}
		hideInputMethod();
		ClickEventController.sendSearch(this, trigger, str);
		searchByHotOrHistroy(str);
	}

	@Override
	public String getPageName() {
		return "自由行搜索";
	}

}
