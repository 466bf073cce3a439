/*
 * Runs a live search as the user types: each non-empty edit sends an HTTP request for the typed
 * word, and each reply is parsed into SearchModel rows for the list. The key field and the row
 * list are shared by the text watcher, the request callbacks, the item click handler and the
 * Handler that updates the list view. A reply whose word differs from the latest key is dropped,
 * so only the newest query fills the list. Tapping a row opens either the full search screen or
 * the row's URL through FoAction, and the cancel control reports to the host activity, which must
 * implement OnActionBarClickListener.
 */
package com.calterio.mfwapp.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.action.FoAction;
import com.calterio.mfwapp.activity.MfwActivity;
import com.calterio.mfwapp.activity.search.SearchActivity;
import com.calterio.mfwapp.adapter.SearchAdapter;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.CommonJsonData;
import com.calterio.mfwapp.view.autocompleteTextView.MyAutoCompleteTextView;
import com.calterio.mfwapp.listener.OnActionBarClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements DataObserver.DataRequestObserver,
		View.OnClickListener {
	public static final String TAG = "SearchFragment";
	private ListView listView;
	private SearchAdapter adapter;
	private MyAutoCompleteTextView mSearchEdit;
	private TextView mCancelText;
	private ImageView mDeleteImg;
	/**
	 * Word of the most recent request; it is set before each request is sent and compared against
	 * every reply in onRequestSuccess.
	 */
	private String key;
	/**
	 * Rows shown by the list view; created once in the constructor, then cleared and refilled for
	 * each search, so item clicks index into it directly.
	 */
	private List<SearchModel> list;
	private OnActionBarClickListener mActionBarClickListener;

	/**
	 * Stores num in the arguments bundle; nothing in this class reads it back.
	 */
	public static SearchFragment newInstance(int num) {
		SearchFragment f = new SearchFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	public SearchFragment() {
		list = new ArrayList<SearchModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_super_search, null);
		getViews(view);
		return view;
	}

	public void getViews(View view) {
		listView = (ListView) view.findViewById(R.id.search_listview);
		mSearchEdit = (MyAutoCompleteTextView) view
				.findViewById(R.id.search_input_edit);
		mCancelText = (TextView) view.findViewById(R.id.home_search_cancel);
		mCancelText.setOnClickListener(this);
		mDeleteImg = (ImageView) view.findViewById(R.id.search_input_delete);
		mDeleteImg.setOnClickListener(this);

		// With a threshold of 1 the auto-complete field reacts from the first typed character.
		mSearchEdit.setThreshold(1);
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
				// Every change, down to a single keystroke, starts a new request; an emptied field
				// starts none, so earlier rows stay until the delete or cancel control hides the
				// list.
				String key = mSearchEdit.getText().toString();

				if (key != null && key.length() > 0) {
					doSearchHttpTask(key);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bound check skips a tap on a position past the current rows, for example
				// just after the list was cleared for a new search.
				if (position < list.size()) {
					SearchModel sm = list.get(position);
					// The other row, built from the others block of a reply, opens the full search
					// screen for the text now in the field instead of a URL.
					if (sm.getType().equals("other")) {
						String name = mSearchEdit.getText().toString();
						if (!TextUtils.isEmpty(name)) {
							SearchActivity.launch(getActivity(), name);
						}
					} else {
						if (!TextUtils.isEmpty(sm.getUrl())) {
							HashMap<String, String> params = new HashMap<String, String>();
							String title = sm.getName();
							// Keeps only the text after the first hyphen, so a name such as
							// Paris-Louvre is sent as the title Louvre; a name without a hyphen is
							// used whole.
							if (title != null && title.contains("-")) {
								title = title.substring(title.indexOf("-") + 1,
										title.length());
							}
							params.put("title", title);
							params.put("type", sm.getType());
							FoAction.getInstance().actionObjectWithUrl(
									getActivity(), sm.getUrl(), params);
						}
					}
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mActionBarClickListener = (OnActionBarClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnActionBarClickListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Records the new key first, then empties the rows and, if a list was shown before, posts
	 * message 1 so the visible list refreshes while the request is pending.
	 */
	private void doSearchHttpTask(String key) {
		this.key = key;
		list.clear();
		if (adapter != null) {
			handler.sendEmptyMessage(1);
		}
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.travelsite.example/mfwapp2/search/search";
		task.httpMethod = 0;
		task.canceler = this;
		task.params = new HashMap<String, String>();
		task.params.put("word", key);
		CommonAuth.auth(task);
		// The observer is registered under the task's index before the request is issued, so the
		// callbacks below receive this task's outcome.
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);

	}

	@Override
	public void onRequestAdded(DataTask task) {
	}

	@Override
	public void onRequestStart(DataTask task) {
	}

	@Override
	public void onRequestSuccess(DataTask task) {
		HttpDataTask mTask = (HttpDataTask) task;
		// Replies for an older word are ignored: typing par then pari sends two requests, and if
		// the par reply arrives after key became pari it is discarded.
		if (key == null || mTask.params == null || !key.equals(mTask.params.get("word"))) {
			return;
		}
		JSONObject obj = CommonJsonData.processCommonData(mTask.data);
		// A malformed reply is caught and printed, leaving the rows cleared or partly filled with
		// no update posted.
		try {
			if (obj.has("data")) {
				JSONObject json = obj.getJSONObject("data");
				list.clear();
				if (json.has("types")) {
					JSONArray jarray = json.optJSONArray("types");
					int count = jarray.length();
					for (int i = 0; i < count; i++) {
						SearchModel sm = new SearchModel();
						JSONObject object = jarray.optJSONObject(i);
						sm.parseJson(object);
						list.add(sm);
					}
				}

				// The others block adds one trailing row whose number is the user count when
				// non-zero and the post count otherwise; for user_num 0 and posts_num 12 the row
				// shows 12.
				if (json.has("others")) {
					JSONObject object = json.optJSONObject("others");
					SearchModel sm = new SearchModel();
					// Uses the key of the latest request, which is the word this reply answers.
					sm.setP_name(key);
					sm.setName("相关的用户/游记");
					sm.setNumber(object.optInt("user_num") != 0 ? ""
							+ object.optInt("user_num") : ""
							+ object.optInt("posts_num"));
					sm.setType("other");
					list.add(sm);
				}
				// Message 0 is posted only when the reply has a data object; without one the list
				// view is left as it was.
				handler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestFailed(DataTask task) {
	}

	@Override
	public void onRequestCanceled(DataTask task) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the text fires afterTextChanged with an empty string, which sends no request,
		// and the list is hidden.
		case R.id.search_input_delete:
			hideInputMethod();
			mSearchEdit.setText("");
			listView.setVisibility(View.GONE);
			break;
		// Clears and hides just like the delete control, then notifies the host with
		// MfwActivity.TAGS[0] and 0.
		case R.id.home_search_cancel:
			hideInputMethod();
			mSearchEdit.setText("");
			listView.setVisibility(View.GONE);
			if (mActionBarClickListener != null) {
				mActionBarClickListener.onActionBarClick(MfwActivity.TAGS[0],
						"0");
			}
			break;
		// Sends the same host notification as the cancel control but leaves the search text and
		// list untouched.
		case R.id.topbar_leftbutton:
			if (mActionBarClickListener != null) {
				mActionBarClickListener.onActionBarClick(MfwActivity.TAGS[0],
						"0");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Needs the fragment to be attached, since the input method service is looked up through
	 * getActivity.
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
	}

	/**
	 * Messages are handled on the looper of the thread that created the fragment, where the list
	 * view may be touched; case 0 binds a fresh SearchAdapter built with the current rows and key,
	 * and case 1 refreshes the existing adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter = new SearchAdapter(list, getActivity(), key);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				break;
			case 1:
				// Message 1 is posted only after an adapter exists, so there is one to notify
				// here.
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
}
