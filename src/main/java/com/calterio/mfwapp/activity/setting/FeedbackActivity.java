/*
 * Feedback screen: text from MessageInputLayout is posted as a "content" parameter through the
 * app's shared HTTP provider, and this activity observes the request through DataObserver. On
 * success the JSON reply becomes one PrivateMsgModelItem appended to mFeedbackListModel, and the
 * whole accumulated list is pushed into the adapter and scrolled to its last row. Nothing is
 * loaded at start and the list lives only in memory, so it shows just the replies received during
 * this visit.
 */
package com.calterio.mfwapp.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.notification.message.PrivateMsgModelItem;
import com.calterio.mfwapp.activity.notification.message.messageinput.MessageInputLayout;
import com.calterio.mfwapp.adapter.FeedbackListAdapter;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements
		MessageInputLayout.SendClickListener, DataObserver.DataRequestObserver {

	/**
	 * Also set as each request's identify, so onRequestSuccess can pick out this screen's tasks.
	 */
	public static final String TAG = "FeedbackActivity";
	private MessageInputLayout mMsgInputLayout;

	private ListView mFeedbackList;
	private FeedbackListAdapter mFeedbackListAdpater;
	private ArrayList<PrivateMsgModelItem> mFeedbackListModel;

	/**
	 * Sends the analytics event after starting the activity; no NEW_TASK flag is added here.
	 */
	public static void launch(Context context,ClickTriggerModel trigger) {
		if(context != null){
			Intent feedbackActivity = new Intent(context, FeedbackActivity.class);
			feedbackActivity.putExtra("click_trigger_model", trigger.clone());
			context.startActivity(feedbackActivity);
			ClickEventController.sendPageMoreClick(context, trigger, "反馈");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		trigger = new ClickTriggerModel(getPageName(), getPageName(),
				"", "", preTriggerModel);
		initView();

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.topbar_centertext);
		title.setText("意见反馈");
		mFeedbackList = (ListView) findViewById(R.id.feedback_msg_list);
		// Keeps the list scrolled to the bottom when the adapter data changes.
		mFeedbackList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mFeedbackListAdpater = new FeedbackListAdapter(this);
		mFeedbackList.setAdapter(mFeedbackListAdpater);

		mFeedbackListModel = new ArrayList<PrivateMsgModelItem>();
		
		mMsgInputLayout = (MessageInputLayout) findViewById(R.id.feedback_input_layout);
		mMsgInputLayout.setSendClickListener(this);

		ImageView backImg = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		backImg.setImageResource(R.drawable.btn_back_selector);
		// Hides the keyboard through the input layout's window token before finishing.
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						mMsgInputLayout.getWindowToken(), 0);
				FeedbackActivity.this.finish();
			}
		});
	}

	@Override
	public void onSend(String context) {
		if ( !TextUtils.isEmpty(context) ){
			HttpDataTask task = new HttpDataTask();
			// 1 = POST
			task.httpMethod = 1;
			task.canceler = this;
			task.requestUrl = "https://m.api.example/app2/assist/report_suggestion";
			task.identify = TAG;
			task.params = new HashMap<String, String>();
			task.params.put("content", context);
			CommonAuth.auth(task);
			DataObserver.getInstance().addRequestObserver(
					this, task.index);
			MfwApp.getApp();
			MfwApp.Project_HttpProvider.request(task);
		}
	}

	/**
	 * Maps status 1 to 0 and keeps any other value, so a missing status also gives 0. For example
	 * {"status":1,"data":{"response":{"create_time":"t","content":"c"}}} adds an item with status
	 * 0, time "t" and content "c". Any parsed reply adds an item, even one without data, while
	 * null or malformed JSON adds nothing.
	 */
	private void parseFeedbackModel(String json){

		try {
			if (json != null) {
				JSONObject jo = new JSONObject(json);

				if ( mFeedbackListModel == null ){
					mFeedbackListModel = new ArrayList<PrivateMsgModelItem>();
				}
				PrivateMsgModelItem modelItem = new PrivateMsgModelItem();
				modelItem.mStatus = jo.optInt("status") == 1 ? 0 : jo.optInt("status");
				if ( jo.has("data") ){
					JSONObject dataObj = jo.optJSONObject("data");
					// If "data" exists but is not an object, dataObj is null and no reply is read.
					if ( dataObj != null && dataObj.has("response") ){
						JSONObject respJObj = dataObj.optJSONObject("response");
						modelItem.mTime = respJObj.optString("create_time");
						modelItem.mContent = respJObj.optString("content");
					}
				}
				mFeedbackListModel.add(modelItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestAdded(DataTask task) {
		// do nothing
	}

	@Override
	public void onRequestStart(DataTask task) {
		// do nothing
	}

	@Override
	public void onRequestSuccess(DataTask task) {
		// Filters out tasks from other screens; the response bytes are decoded with the platform's
		// default charset.
		if ( task.identify.equals(TAG) ){
			HttpDataTask mTask = (HttpDataTask) task;
			String response = new String(mTask.data);
			parseFeedbackModel(response);
			if ( mFeedbackListModel != null && mFeedbackListModel.size() > 0 ){
				// The adapter gets the full accumulated list, then the last row is selected so the
				// newest reply is visible.
				mFeedbackListAdpater.cleanAndRefreshData(mFeedbackListModel);
				mFeedbackList.setSelection(mFeedbackListAdpater.getCount()-1);
			}
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		// do nothing
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		// do nothing
	}

	@Override
	public String getPageName() {
		return "意见反馈";
	}


}
