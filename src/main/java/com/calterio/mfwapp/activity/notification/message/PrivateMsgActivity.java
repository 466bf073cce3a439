/*
 * Shows a private-message conversation with one user and sends new messages to that user. initView
 * reads the user id from the launch extras, binds a PrivteMsgModel to the list wrapper and
 * requests the thread, while the list-wrapper callbacks toggle the progress indicator. sendMsg
 * builds an authorised HTTP task that carries a new PrivateMsgModelItem as userInfo. The
 * DataObserver callbacks then move that item through status 1 (added on start), then 0 on success
 * or -1 on failure or cancel, and redraw the list each time.
 */
package com.calterio.mfwapp.activity.notification.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.notification.message.messageinput.MessageInputLayout;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.CommonUserInfo;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.utility.DateTimeUtility;

import java.util.HashMap;

public class PrivateMsgActivity extends BaseActivity implements ListItemViewListener, ListViewWrapper.LVWDataRequestObserver,
		DataObserver.DataRequestObserver, View.OnClickListener{

	private PrivteMsgModel mListModel;
	private DefaultListViewWrapper mPrtMsgWrp;
	private ListView mListView;
	private String mUserId;
	private MessageInputLayout mMsgInputLayout;
	
	public static final String SEND_MSG_TAG = "SEND_MSG";
	public static final String SEND_REQUEST = "message/send_private_message";
	
	/**
	 * The id and name travel as extras, which initView reads back. triggerModel must be non-null
	 * because it is cloned here, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
	 * screen.
	 */
	public static void launch(Context context, String userId, String userName, ClickTriggerModel triggerModel) {	
		
		Intent intent = new Intent(context, PrivateMsgActivity.class);

		Bundle bundle = new Bundle();
		
		bundle.putString("userId", userId);
		bundle.putString("userName", userName);

		intent.putExtras(bundle);
		intent.putExtra("click_trigger_model", triggerModel.clone());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatemsg_activity);
		
		initView();
	}
	
	protected void initView(){
				
		ImageView btnLeft = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		btnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		btnLeft.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		// With no extras or an empty user id, only the back button is wired; the list, model and
		// send listener stay unset.
		if(bundle != null)
		{
			mUserId = bundle.getString("userId");
			if(TextUtils.isEmpty(mUserId))	return;
			
			TextView text = (TextView)findViewById(R.id.topbar_centertext);
			text.setText(bundle.getString("userName"));
			
			// Built before any send, because each send callback reports to ClickEventController
			// with this trigger.
			trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
			
			mPrtMsgWrp = (DefaultListViewWrapper)findViewById(R.id.privatemsg_wrapper);
			mListView = (ListView)findViewById(R.id.privatemsg_list);
			mListModel = new PrivteMsgModel(mUserId);
			// The activity is passed as the wrapper's listeners, so the onLVWRequest* callbacks
			// below drive the progress indicator for the thread load.
			mPrtMsgWrp.bind(mListModel, mListView, PrivateMsgListItemHolder.class.getName(), this, this, false, false);
			mPrtMsgWrp.requestData(0);
			
			mMsgInputLayout = (MessageInputLayout)findViewById(R.id.bottom_layout);
			mMsgInputLayout.setSendClickListener(mSendClickListener);
			
		}
		
	}
	
	@Override
	public String getPageName()
	{
		return "私信对话";
	}

	@Override
	public void onClickListItem(ModelItem modelItem) {
		
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask requestTask) {
		
	}

	@Override
	public void onLVWRequestStart(HttpDataTask requestTask) {
		showProgress();
	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask requestTask) {
		hideProgress();
		
		// After the thread loads, the list jumps to the position equal to the item count, bringing
		// the last row into view.
		if(mListModel.modelItemList.size() >= 0)
		{
			mListView.setSelection(mListModel.modelItemList.size());
		}
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask requestTask) {
		hideProgress();
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask requestTask) {
		hideProgress();
	}
	
	/**
	 * Receives the text typed in the bottom input layout and hands it to sendMsg.
	 */
	private MessageInputLayout.SendClickListener mSendClickListener = new MessageInputLayout.SendClickListener() {
		
		@Override
		public void onSend(String str) {
			sendMsg(str);
		}
	};
	
	private void sendMsg(String msg)
	{
		// Empty text sends nothing and adds no row.
		if(TextUtils.isEmpty(msg))	return;
		
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 1;
		task.canceler = this;
		task.requestUrl = "https://api.travelapp.example/app2/" + SEND_REQUEST;
		// The send callbacks check this tag to tell send responses apart from other tasks.
		task.identify = SEND_MSG_TAG;
		
		task.params = new HashMap<String, String>();
		task.params.put("user_id", mUserId);
		task.params.put("content", msg);
		
		// The pending item must be attached before the request is issued, since onRequestStart
		// casts userInfo to PrivateMsgModelItem.
		setItem(task, msg);
		
		CommonAuth.auth(task);
		
		// The observer is registered under the task's index before the request runs, so that the
		// start, success, failure and cancel callbacks reach this activity.
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}

	@Override
	public void onRequestAdded(DataTask dataTask) {
		
	}

	@Override
	public void onRequestStart(DataTask dataTask) {
		if(dataTask.identify.equals(SEND_MSG_TAG))
		{
			// The message is shown as soon as the request starts, with status 1 so the row
			// displays the spinning progress image.
			PrivateMsgModelItem item = (PrivateMsgModelItem)dataTask.userInfo;
			mListModel.modelItemList.add(item);
			mPrtMsgWrp.notifyDataSetChanged();
			mListView.setSelection(mListModel.modelItemList.size());
		}
	}

	@Override
	public void onRequestSuccess(DataTask dataTask) {
		if(dataTask.identify.equals(SEND_MSG_TAG))
		{
			((PrivateMsgModelItem)dataTask.userInfo).mStatus = 0;
			mPrtMsgWrp.notifyDataSetChanged();
			mListView.setSelection(mListModel.modelItemList.size());
			ClickEventController.sendPrivateMessage(this, trigger, "1", "");
		}
	}

	@Override
	public void onRequestFailed(DataTask dataTask) {
		if(dataTask.identify.equals(SEND_MSG_TAG))
		{
			((PrivateMsgModelItem)dataTask.userInfo).mStatus = -1;
			mPrtMsgWrp.notifyDataSetChanged();
			mListView.setSelection(mListModel.modelItemList.size());
			ClickEventController.sendPrivateMessage(this, trigger, "-1", "");
		}
	}
	
	@Override
	public void onRequestCanceled(DataTask dataTask) {
		if(dataTask.identify.equals(SEND_MSG_TAG))
		{
			((PrivateMsgModelItem)dataTask.userInfo).mStatus = -1;
			mPrtMsgWrp.notifyDataSetChanged();
			mListView.setSelection(mListModel.modelItemList.size());
			ClickEventController.sendPrivateMessage(this, trigger, "0", "");
		}
	}
	
	/**
	 * Builds the outgoing row from the text, the current time and the logged-in user's id, name
	 * and logo, so the holder shows it on the right side with the user's own avatar.
	 */
	private void setItem(HttpDataTask task, String msg){
		PrivateMsgModelItem item = new PrivateMsgModelItem();
		item.mTime = DateTimeUtility.formatDateTime(System.currentTimeMillis(), 0);
		item.mStatus = 1;
		item.mIsSelf = true;
		item.mContent = msg;
		
		CommonUserInfo user = new CommonUserInfo();
		user.mUid = MfwCommon.LOGIN_USER_INFO.mUid;
		user.mUname = MfwCommon.LOGIN_USER_INFO.mUname;
		user.mUAvatar = MfwCommon.LOGIN_USER_INFO.mUlogo;
		
		item.mUser = user;
		task.userInfo = item;
	}
}
