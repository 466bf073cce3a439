package com.calterio.mfwapp.fragment.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.notification.NotificationDetailActivity;
import com.calterio.mfwapp.activity.notification.message.SysNotificationActivity;
import com.calterio.mfwapp.base.BaseNormalFragment;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.database.NotifcationImpl;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Message center listing trip, system and private counts; the host activity must implement
 * OnActionBarClickListener or attach fails.
 */
public class NotificationFragment extends BaseNormalFragment 
												implements View.OnClickListener,
													DataObserver.DataRequestObserver{

	private View mTripLayout,mSystemLayout,mPrivateLayout;
	private TextView rightText,mTripNumView,mPrivatNumView,mSysNumView;
	private ImageView mSysLine,mPrivateLine,mArticleLine;
	private LoginAndRegisterReceiver mReceiver;
	private OnActionBarClickListener mActionBarClickListener;
	private static final String  HTTP_TYPE_IGNORE = "http_ignore";
	
	public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
	public static final String ACTION_LOGOUT_SUCCESS = "action_logout_success";
	public static final int WENG_TYPE = 0;
	public static final int SYSTEM_TYPE = 1;
	public static final int PRIVATE_TYPE = 2;
	public static final int TRIP_TYPE = 3;
	
	/**
	 * The value is stored under "num" but nothing in this class reads it back.
	 */
	public static NotificationFragment newInstance(int something){
		NotificationFragment mFragment = new NotificationFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("num", something);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	
	/**
	 * 类的生命周期
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, 
				ViewGroup container,
				Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.activity_notification, null);
		
		
		
		TextView title =(TextView) view.findViewById(R.id.topbar_centertext);
		title.setText("通知");
	
		ImageView btnLeft = (ImageView)view.findViewById(R.id.topbar_leftbutton_image);
		btnLeft.setBackgroundResource(R.drawable.ic_home_mfw);
		btnLeft.setOnClickListener(this);
		
		mSysLine = (ImageView)view.findViewById(R.id.sysmsg_line);
		mPrivateLine = (ImageView)view.findViewById(R.id.privatemsg_line);
		mArticleLine = (ImageView)view.findViewById(R.id.article_line);
		
		mTripLayout = view.findViewById(R.id.trip_msg_layout);
		mTripLayout.setOnClickListener(this);
		
		mSystemLayout = view.findViewById(R.id.system_msg_layout);
		mSystemLayout.setOnClickListener(this);
		
		mPrivateLayout = view.findViewById(R.id.private_msg_layout);
		mPrivateLayout.setOnClickListener(this);
		
		mTripNumView = (TextView)view.findViewById(R.id.not_trip_num);
		mPrivatNumView = (TextView)view.findViewById(R.id.not_private_num);
		mSysNumView = (TextView)view.findViewById(R.id.not_sys_num);
		
		rightText = (TextView)view.findViewById(R.id.topbar_rightbutton_text);
		rightText.setText("忽略");
		rightText.setVisibility(View.GONE);
		rightText.setOnClickListener(this);
		
		if(getActivity() != null ){
			if(getActivity().getIntent().getExtras() != null ){
			// A push can open a section directly: "0" trip, "1" system, "2" private; any other
			// number is ignored, and a non-numeric string throws NumberFormatException.
			if( getActivity().getIntent().getExtras().getString("push_notification_index") != null ){
				String t = getActivity().getIntent().getExtras().getString("push_notification_index");
				int index = Integer.valueOf(t);
				switch(index){
					// These clicks run before addReceiver and setInvalidData, so a section opens
					// whatever the login state.
					case 0: onClick(mTripLayout); break;
					case 1: onClick(mSystemLayout); break;
					case 2:  onClick(mPrivateLayout); break;
				}
			}
		  }
		}
		
		// Registered on the activity, so it is unregistered in onDetach rather than when the view
		// is destroyed.
		addReceiver();
		setInvalidData();
		return view;
	}
	
	/**
	 * Trip and private rows show only when logged in; mSysLine is shown on login but never hidden
	 * again on logout.
	 */
	public void setInvalidData(){
				
		if(MfwCommon.LOGIN_USER_INFO.isLogin()){
			mTripLayout.setVisibility(View.VISIBLE);
			mPrivateLayout.setVisibility(View.VISIBLE);
			mSysLine.setVisibility(View.VISIBLE);
			mPrivateLine.setVisibility(View.VISIBLE);
			mArticleLine.setVisibility(View.VISIBLE);
		}else{
						
			mTripLayout.setVisibility(View.GONE);
			mPrivateLayout.setVisibility(View.GONE);
			mPrivateLine.setVisibility(View.GONE);
			mArticleLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// Fails fast at attach so the top-left button always has a listener to call.
			mActionBarClickListener = (OnActionBarClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnActionBarClickListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// Guarded because addReceiver may have failed and left mReceiver registered nowhere.
		if( mReceiver != null && getActivity() != null){
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onRequestAdded(DataTask task) {
		
	}

	@Override
	public void onRequestStart(DataTask task) {
		
	}

	@Override
	public void onRequestSuccess(DataTask task) {
		cleanMsg();
	}

	@Override
	public void onRequestFailed(DataTask task) {
		
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		
	}
	
	/**
	 * The top-bar button is matched by id, not by reference, because no field holds it.
	 */
	@Override
	public void onClick(View v) {
		
		if(v == mTripLayout){
			if(getActivity() != null){
				NotificationDetailActivity.launch(getActivity(), TRIP_TYPE ,"文章消息", trigger);		
			}
			
		}else if(v == mSystemLayout){
			if(getActivity() != null){
				
				Intent intent = new Intent();
				intent.setClass(getActivity(), SysNotificationActivity.class);
				// A clone is passed so the started activity cannot change this fragment's trigger.
				intent.putExtra("click_trigger_model", trigger.clone());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}else if(v == mPrivateLayout){
			if(getActivity() != null){
				NotificationDetailActivity.launch(getActivity(), PRIVATE_TYPE ,"私信消息", trigger);
			}
			
		}
		else if(v == rightText){
			ignore_all();
		}else if( v.getId() == R.id.topbar_leftbutton_image){
			
			
			if(mActionBarClickListener!=null){
				mActionBarClickListener.onActionBarClick("","0");
			}
		}
	}
	
	/**
	 * Marks all messages ignored on the server; the counters are cleared only when
	 * onRequestSuccess fires.
	 */
	private void ignore_all(){
		HttpDataTask task=new HttpDataTask();
		task.requestUrl="http://m.travel.example/mfwapp2/message/ignore_all";
		task.identify=HTTP_TYPE_IGNORE;
		task.canceler=this;
		task.params=new HashMap<String, String>();	
		CommonAuth.auth(task);	
		// The observer must be added before the request is sent so no callback is missed.
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}
	
	/**
	 * Counts come from shared static fields; zero or negative hides the badge.
	 */
	public void setMsgNum(){
		
		if(MfwCommon.privateNum > 0){
			mPrivatNumView.setVisibility(View.VISIBLE);
			mPrivatNumView.setText("" + MfwCommon.privateNum);
		}else{
			mPrivatNumView.setVisibility(View.GONE);
		}
		// When user info cannot be loaded, locally stored notifications are subtracted from
		// sysNum, e.g. 5 unread minus 2 stored shows 3. The shared value stays as the server sent
		// it, so a second call shows the same number.
		int sysNum = MfwCommon.sysNum;
		if(!MfwCommon.LOGIN_USER_INFO.loadUserInfo()){
			List<String> mItemList = NotifcationImpl.getInstance().getAllNotification();
			if(mItemList != null && mItemList.size()>0 ){
				sysNum -= mItemList.size();
			}
		}
		
		if(sysNum > 0){
			mSysNumView.setVisibility(View.VISIBLE);
			mSysNumView.setText("" + sysNum);
		}else{
			mSysNumView.setVisibility(View.GONE);
		}
		
		if(MfwCommon.tripNum > 0){
			mTripNumView.setVisibility(View.VISIBLE);
			mTripNumView.setText("" + MfwCommon.tripNum);
		}else{
			mTripNumView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Resets all four counters, including wengNum which has no badge here, then redraws.
	 */
	private void cleanMsg(){
		MfwCommon.privateNum = 0;
		MfwCommon.sysNum = 0;
		MfwCommon.tripNum = 0;
		MfwCommon.wengNum = 0;	
		setMsgNum();
	}
	
	public void addReceiver() {

		mReceiver = new LoginAndRegisterReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(NotificationFragment.ACTION_LOGIN_SUCCESS);
		intentFilter.addAction(NotificationFragment.ACTION_LOGOUT_SUCCESS);
		// Registration errors are only logged; mReceiver stays non-null either way.
		try {
			getActivity().registerReceiver(mReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class LoginAndRegisterReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(NotificationFragment.ACTION_LOGIN_SUCCESS)){
				/* 登录成功 */
				setInvalidData();
				
				
			}else if(intent.getAction().equals(NotificationFragment.ACTION_LOGOUT_SUCCESS)){
				/*退出成功*/
				setInvalidData();
				
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Counts are refreshed every time the page returns to the foreground, since other screens
		// may change them.
		setMsgNum();
		MobclickAgent.onPageStart(NotificationFragment.class.getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NotificationFragment.class.getName());
	}

	@Override
	public String getPageName() {
		return "消息中心";
	}
	
}
