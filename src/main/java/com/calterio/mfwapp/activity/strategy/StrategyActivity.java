/*
 * Hosts StrategyMainNavigator as its only navigator and adds a search bar that looks up a
 * destination by exact name in the entries that navigator has loaded. setupNavigator builds and
 * shows the navigator, and can jump straight to a tab given by the "push_guide_index" extra. The
 * top-bar button opens the bar, and back or an empty search closes and resets it. Each search
 * rebuilds a one-row result list, and tapping the row opens that entry's id in Html5Activity.
 */
package com.calterio.mfwapp.activity.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.activity.BaseNavigator;
import com.fo.export.activity.BaseSwitchActivity;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;

import java.util.ArrayList;
import java.util.List;

public class StrategyActivity extends BaseSwitchActivity implements
		View.OnClickListener {

	/**
	 * A null context is ignored. FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a
	 * context that is not an Activity.
	 */
	public static final void launch(Context c) {
		if (c != null) {
			Intent in = new Intent(c, StrategyActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(in);
		}
	}

	private Animation animation;
	// 切换布局
	private RelativeLayout mContentLayout;
	// 搜索框布局
	private LinearLayout search_layout;
	// 搜索框输入框
	private EditText search_input_edit;
	// 取消按钮
	private TextView search_cancel;
	// 搜索结果列表
	private ListView search_listView;
	// 标识搜索框是否显示
	private boolean isSearchShow = false;
	/**
	 * The same list object that StrategyMainNavigator.getDataList returns, fetched on demand in
	 * search(); clearing it in onDestroy also empties the navigator's list.
	 */
	private List<StrategyModel> dataList;
	private TextAdapter adapter;
	/**
	 * Backs the current TextAdapter and the result click handler; after a search it holds exactly
	 * one entry.
	 */
	private List<StrategyModel> searchList;
	private StrategyMainNavigator mainNavigator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_activity);
		Button btnRight = (Button) findViewById(R.id.topbar_rightbutton);
		btnRight.setBackgroundResource(R.drawable.search);
		btnRight.setOnClickListener(this);
		TextView centertext = (TextView) findViewById(R.id.topbar_centertext);
		centertext.setText("旅游攻略");
		mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		search_input_edit = (EditText) findViewById(R.id.search_input_edit);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_cancel.setOnClickListener(this);
		search_listView = (ListView) findViewById(R.id.search_listview);
		// Must run after mContentLayout is looked up, because that layout is the container passed
		// to initNavigator.
		setupNavigator();
		search_input_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty input gives the button one label and any text the other. Either way a tap
				// goes to search(), which closes the bar when the input is empty.
				String key = search_input_edit.getText().toString();
				if (key == null || key.equals("")) {
					search_cancel.setText("取消");
				} else {
					search_cancel.setText("搜索");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		search_input_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Accepts the keyboard's search action or a hardware search or enter key;
						// event is null for plain IME actions, hence the check. Empty text returns
						// false, so nothing is searched and the editor's default handling
						// continues.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
								|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							CharSequence text = v.getText();
							if (!TextUtils.isEmpty(text)) {
								search();
								return true;
							}
						}

						return false;
					}
				});

		search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 indexes searchList. The placeholder "no result" entry has id "-1", and that
				// id is appended to the page path like any other.
				Html5Activity.launch(StrategyActivity.this, "旅游攻略",
						"http://m.travelguide.example/mdd/"+searchList.get(arg2).getId(), true, "");
			}
		});
	}

	private void setupNavigator() {
		// navigatorList is inherited; the navigator set is built only when it does not already
		// exist.
		if (navigatorList == null) {
			mainNavigator = new StrategyMainNavigator();
			mainNavigator.onCreate(this, null);
			ArrayList<BaseNavigator> navigators = new ArrayList<BaseNavigator>();
			navigators.add(mainNavigator);
			initNavigator(mContentLayout, navigators);
		}

		// 如果是推送进来的，解出推送数据
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("push_guide_index") != null) {
				String index = getIntent().getExtras().getString(
						"push_guide_index");
				// A non-numeric extra makes Integer.valueOf throw NumberFormatException. The main
				// navigator is shown before its tab is chosen, and setNavigator sends any index
				// other than 0, 1 or 2 to the recommend tab.
				int set = Integer.valueOf(index);
				switchNavigator(0);
				mainNavigator.setNavigator(set);
			} else {
				switchNavigator(0);
			}
		} else {
			switchNavigator(0);
		}
	}

	private void showSearchBar() {
		isSearchShow = true;
		// Moves the bar from its laid-out position down by its own height over 100 ms; with no
		// fill-after set, it snaps back to its laid-out position when the animation ends.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(100);
		search_layout.setVisibility(View.VISIBLE);
		search_layout.startAnimation(animation);
		showSoftKeyBorad();
		search_input_edit.requestFocus();
	}

	/**
	 * Clearing the input fires onTextChanged, which resets the button label. The adapter still
	 * holds the cleared list, so notifying it empties the visible results even though searchList
	 * is dropped first.
	 */
	private void defultShow() {
		isSearchShow = false;
		search_layout.setVisibility(View.GONE);
		search_input_edit.setText("");
		if (search_listView != null) {
			if (searchList != null) {
				searchList.clear();
				searchList = null;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the search bar is shown, back only closes it; otherwise the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearchShow) {
			defultShow();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 搜索
	 */
	private void search() {
		// The empty check runs before trim, so whitespace-only input searches for "" instead of
		// closing the bar. The match is exact and case-sensitive, and the first hit wins. Example:
		// names ["A","B"] and input " B " trims to "B"; it matches at i=1, i becomes 2 and then 3,
		// and the loop ends with B as the single result.
		String key = search_input_edit.getText().toString();
		if (key == null || key.equals("")) {
			defultShow();
		} else {
			key = key.trim();
			StrategyModel sm = new StrategyModel();
			// Takes the navigator's list whenever none is held yet or it is still empty, so
			// results loaded after an earlier search are picked up.
			if (dataList == null || dataList.size() < 1) {
				dataList = mainNavigator.getDataList();
			}
			if (searchList == null) {
				searchList = new ArrayList<StrategyModel>();
			}
			searchList.clear();
			boolean hasOne = false;
			if (dataList != null && dataList.size() >= 1) {
				int i = 0;
				int count = dataList.size();
				while (i < count) {
					if (dataList.get(i).getName().equals(key)) {
						hasOne = true;
						sm.setName(dataList.get(i).getName());
						sm.setId(dataList.get(i).getId());
						// Setting i to count followed by i++ ends the loop right after the first
						// match.
						i = count;
					}
					i++;
				}
				if (!hasOne) {
					sm.setName("没有相关结果");
					sm.setId("-1");
				}
			} else {
				sm.setName("没有相关结果");
				sm.setId("-1");
			}
			searchList.add(sm);
			// A new adapter is built on every search rather than refreshing the old one.
			adapter = new TextAdapter(searchList);
			search_listView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.topbar_rightbutton:
			showSearchBar();
			break;
		case R.id.search_cancel:
			search();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
		if (searchList != null) {
			searchList.clear();
			searchList = null;
		}
	}

	/**
	 * SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
	 */
	private void showSoftKeyBorad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * One row per model, showing only its name; the ViewHolder kept in each row's tag saves
	 * repeated findViewById calls.
	 */
	class TextAdapter extends BaseAdapter {

		private List<StrategyModel> list;
		LayoutInflater mInflater;

		public TextAdapter(List<StrategyModel> list) {
			this.list = list;
			mInflater = LayoutInflater.from(StrategyActivity.this);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			StrategyModel sm = list.get(index);
			if (convertView == null) {
				holder = new ViewHolder();
				// Passing the parent with attach false applies the parent's layout params without
				// adding the row, which the list does itself.
				convertView = mInflater.inflate(R.layout.tripsearchlist_item,
						parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.trip_search_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(sm.getName());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView title;
	}
}
