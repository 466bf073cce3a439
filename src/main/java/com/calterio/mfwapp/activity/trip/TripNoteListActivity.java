/*
 * Shows the trip note list with a TripHeaderWidget on top, plus an overlay search bar with its own
 * result list. onCreate binds a TripNoteListModel to the main list and requests data. This
 * activity observes every request: it shows one progress dialog and fills the header when a
 * TRIP_TAG request succeeds. The top-right button opens the search bar, and a search or enter
 * action binds a new TripSearchListModel to the result list; cancel or back hides it again,
 * tracked by isSearchShow. Row taps open note detail pages or a user's home page.
 */
package com.calterio.mfwapp.activity.trip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.model.ModelItem;
import com.fo.export.util.DLog;
import com.fo.export.util.Utility;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.mine.HomeActivity;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.activity.html5.Html5Activity;

public class TripNoteListActivity extends MfwBaseActivity implements View.OnClickListener, ListViewWrapper.LVWDataRequestObserver,TripNoteListViewHolder.TripNoteListItemViewListener,TripSearchListItemViewHolder.TripSearchListItemViewListener {

	private TripNoteListModel listModel;
	private TripHeaderWidget header;
	private ListView listView;
	private DefaultListViewWrapper listViewWrapper;

	private LinearLayout search_input_layout;
	private EditText search_input_edit;
	private TextView search_cancel;
	private DefaultListViewWrapper search_listViewWrapper;
	private ListView search_listView;
	
	private TripSearchListModel searchListModel;

	private ProgressDialog progressDlg;
	public static final String MDD_DETIL_H5_URL = "http://m.travelnotes.example/i/";

	/**
	 * A null context is ignored; FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a
	 * context that is not an activity.
	 */
	public static final void launch(Context context) {
		if (null == context) {
			return;
		}
		Intent intent = new Intent(context, TripNoteListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tripnotelist_activity);
		

		Button btnRight = (Button) findViewById(R.id.topbar_rightbutton);
		btnRight.setBackgroundResource(R.drawable.search);
		btnRight.setOnClickListener(this);
		
		TextView centerTextView = (TextView) findViewById(R.id.topbar_centertext);

		centerTextView.setText("游记");

		listModel = new TripNoteListModel(0);

		search_input_layout = (LinearLayout) findViewById(R.id.search_inputh);
		search_input_edit = (EditText) findViewById(R.id.search_input_edit);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_cancel.setOnClickListener(this);

		search_listViewWrapper = (DefaultListViewWrapper) findViewById(R.id.search_listviewwrapper);
		search_listView = (ListView) findViewById(R.id.search_listview);

		listViewWrapper = (DefaultListViewWrapper) findViewById(R.id.listviewwrapper);
		listView = (ListView) findViewById(R.id.listview);
		// The header is inflated without a parent and stays empty until a TRIP_TAG response
		// supplies its notes, because init needs that data.
		header = (TripHeaderWidget) getLayoutInflater().inflate(R.layout.trip_header, null);
		listView.addHeaderView(header);
		// The activity is both the row listener and the request observer, so the callbacks below
		// handle this list's requests.
		listViewWrapper.bind(listModel, listView, TripNoteListViewHolder.class.getName(), this, this, false, true);
		listViewWrapper.requestData(0);
		
		
		search_input_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = search_input_edit.getText().toString();

				if (str != null && !str.equals("")) {
					search_cancel.setText("取消");

				} else {
					search_cancel.setText("取消");

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		search_input_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions may arrive with a null event, so key codes are checked only when one
				// exists. Empty text falls through to false, which leaves the action to the
				// default handling.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
						|| (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) {
					CharSequence searchStrObj = v.getText();
					if (!TextUtils.isEmpty(searchStrObj)) {
						// 搜索;
						search();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_rightbutton:
			showSearchBar();
			break;
		case R.id.search_cancel:// 当处于搜索状态时候,点击取消触发的事件
			defultShow();
			break;
		}
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask task) {
		if (progressDlg == null) {
			progressDlg = new ProgressDialog(this);
			progressDlg.setIndeterminate(true);
			progressDlg.setMessage("正在加载...");
		}

		progressDlg.show();
	}

	@Override
	public void onLVWRequestStart(HttpDataTask task) {
	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask task) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}

		// Search requests and other non-header requests only dismiss the dialog. The header is
		// initialised from the model again each time a TRIP_TAG request succeeds.
		if (task.identify.equals("TRIP_TAG")) { // header数据内容

			if (header != null && listModel.tripNoteList != null) {
				header.init(listModel.tripNoteList, listModel.tripNoteAd);
			}
		}
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask task) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
		// Failures without an exception close the dialog without any message.
		if (task.taskException != null) {
			Utility.showAlert(this, task.taskException.getMessage());
		}
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask task) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
	}

	@Override
	public void onClickListItem(ModelItem modelItem) {
		TripNoteListModel.TripNoteListModelItem note = (TripNoteListModel.TripNoteListModelItem) modelItem;
		Html5Activity.launch(this, "游记详情", MDD_DETIL_H5_URL + note.id + ".html", false, note.image);
	}

	@Override
	public void onClickImage(ModelItem modelItem) {
		TripNoteListModel.TripNoteListModelItem note = (TripNoteListModel.TripNoteListModelItem) modelItem;
		Html5Activity.launch(this, "游记详情", MDD_DETIL_H5_URL + note.id + ".html", false, note.image);
	}

	@Override
	public void onClickName(ModelItem modelItem) {
		TripNoteListModel.TripNoteListModelItem note = (TripNoteListModel.TripNoteListModelItem) modelItem;
		UserInfo uInfo=note.userInfo;
		HomeActivity.launch(this, uInfo.user_id, false);
	}

	/**
	 * True while the search bar is shown, so onKeyDown knows whether back should close it.
	 */
	private boolean isSearchShow = false;

	/**
	 * The bar slides down by its own height over 100 ms. Cancel stays hidden until a search runs,
	 * and focus and the keyboard go to the input.
	 */
	private void showSearchBar() {
		isSearchShow = true;

		animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
				0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
		animation.setDuration(100);

		search_input_layout.setVisibility(View.VISIBLE);
		search_listViewWrapper.setVisibility(View.VISIBLE);

		search_input_layout.startAnimation(animation);

		search_input_edit.requestFocus();
		search_cancel.setVisibility(View.GONE);
		showSoftKeyBorad();
	}

	/**
	 * Each search trims the key, replaces the search model and rebinds the result list before
	 * requesting data; empty text closes the search view instead.
	 */
	private void search() {
		DLog.d("TRIP", "--search");
		search_cancel.setVisibility(View.VISIBLE);
		String key = search_input_edit.getText().toString();
		if(key!=null && !key.equals("")){
			key=key.trim();
			searchListModel=new TripSearchListModel(0,key);
			search_listViewWrapper.bind(searchListModel, search_listView, TripSearchListItemViewHolder.class.getName(), this,
					this, false, true);
			search_listViewWrapper.requestData(0);
			
		}else{
			defultShow();
		}
	}
	/**
	 * Hides the search bar and its results and clears isSearchShow, which returns the screen to
	 * the plain list.
	 */
	private void defultShow(){
		isSearchShow = false;
		search_input_layout.setVisibility(View.GONE);
		search_listViewWrapper.setVisibility(View.GONE);
	}

	private Animation animation;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, back closes the search view and is consumed; otherwise the normal back
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearchShow) {// 当处于搜索状态时候，点取消键，或者按back键都要返回到上一层，及显示搜索按钮
			defultShow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * toggleSoftInput flips the keyboard's current state, so it opens the keyboard only if it is
	 * hidden.
	 */
	private void showSoftKeyBorad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void onClickSearchName(ModelItem modelItem) {
		TripSearchListModel.TripSearchListModelItem note = (TripSearchListModel.TripSearchListModelItem) modelItem;
		Html5Activity.launch(this, "游记详情", MDD_DETIL_H5_URL + note.id + ".html", false,"");
	}
	
	
}
