/*
 * Shows a user's profile header, with avatar, blurred background, name, level and counts, above
 * four switchable child lists: weng, trip, fans and follow. setIniteData must be called with the
 * profile's user id. It decides between the own-profile coin area and the follow/mail buttons,
 * starts the info request and hands the id to each child list. Each request is an HttpDataTask
 * that is authorised, registered with DataObserver under its index and sent through
 * MfwApp.Project_HttpProvider. onRequestSuccess routes each reply by task.identify. The info reply
 * fills the shared user field that the follow and mail clicks read, and the check-in reply feeds
 * money and addMoney to mHandler, which animates the coin count.
 */
package com.calterio.mfwapp.activity.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.fo.export.customviews.webimageview.WebImageView;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.notification.message.PrivateMsgActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.CommonJsonData;
import com.calterio.mfwapp.utility.StackBlurManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNavigator extends LinearLayout implements View.OnClickListener, DataObserver.DataRequestObserver{

	
	/**
	 * Context given to the constructor, used for toasts and for launching the private message
	 * screen.
	 */
	private Context activity;
	private RelativeLayout wengLayout;
	private RelativeLayout tripLayout;
	private RelativeLayout fansLayout;//粉丝
	private RelativeLayout followLayout;//关注
	/**
	 * Stays null until the info reply is parsed. While it is null, the follow button only shows a
	 * toast and the mail button does nothing.
	 */
	public UserModelItem user;
	private RelativeLayout top_info_layout;
	private LinearLayout operateLayout;
	private Button homeFollowBtn;
	private Button homeMailBtn;
	private WebImageView header;
	private WebImageView bg;
	private TextView nameText;
	private TextView levelText;
	private Button wengBtn;
	private Button tripBtn;
	private Button fansBtn;
	private Button followBtn;
	
	private WengNavigator wengNavigator;
	private TripNavigator tripNavigator;
	private ContactNavigator fansNavigator;
	private ContactNavigator followNavigator;
	private LinearLayout moneyLayout;
	private ImageView moneyBtn;
	private TextView moneyText;
	
	/**
	 * These identify values are stamped on each outgoing task so that onRequestSuccess can tell
	 * the replies apart.
	 */
	private static final String HTTP_TAG_HOME = "home_tag";
	private static final String HTTP_TAG_CANCEL = "cancel_tag";
	private static final String HTTP_TAG_FOLLOW = "follow_tag";
	private static final String HTTP_TAG_MONEY = "home_tag_money";
	
	private String userId;//user id
	/**
	 * Coin total currently displayed; it grows step by step while mHandler drains addMoney.
	 */
	private int money;
	private boolean isRegister;
	/**
	 * Coins still to be added by the counting animation, computed as the new total from the
	 * check-in reply minus money.
	 */
	private int addMoney;
	
	public HomeNavigator(Context context) {
		super(context);
		inite(context);
	}
	public HomeNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		inite(context);
	}
	
	/**
	 * Inflates with attachToRoot true, so the layout's views become children of this view and are
	 * looked up through it.
	 */
	private void inite(Context context){
		activity = context;
		View view = LayoutInflater.from(context).inflate(R.layout.mine_home_navigator, this,true);
		
		wengLayout = (RelativeLayout)view.findViewById(R.id.topbar_weng_layout);
		tripLayout = (RelativeLayout)view.findViewById(R.id.topbar_trip_layout);
		fansLayout = (RelativeLayout)view.findViewById(R.id.topbar_fans_layout);
		followLayout = (RelativeLayout)view.findViewById(R.id.topbar_attention_layout);
		top_info_layout = (RelativeLayout)view.findViewById(R.id.top_info_layout);
		
		operateLayout = (LinearLayout)view.findViewById(R.id.home_operate_layout);
		moneyLayout = (LinearLayout)view.findViewById(R.id.home_money_layout);
		moneyText = (TextView)view.findViewById(R.id.home_money_text);
		moneyBtn = (ImageView)view.findViewById(R.id.home_money_btn);
		// Hidden until an info reply reports that the user has not yet checked in.
		moneyBtn.setVisibility(View.GONE);
		
		homeFollowBtn = (Button)view.findViewById(R.id.home_follow_btn);
		homeMailBtn = (Button)view.findViewById(R.id.home_mail_btn);
		header = (WebImageView)view.findViewById(R.id.home_header);
		bg = (WebImageView)view.findViewById(R.id.home_bg);
		
		nameText = (TextView)view.findViewById(R.id.home_name);
		levelText = (TextView)view.findViewById(R.id.home_level);
		wengBtn = (Button)view.findViewById(R.id.topbar_weng_button);
		tripBtn = (Button)view.findViewById(R.id.topbar_trip_button);
		fansBtn = (Button)view.findViewById(R.id.topbar_fans_button);
		followBtn = (Button)view.findViewById(R.id.topbar_attention_button);
		
		wengNavigator = (WengNavigator)view.findViewById(R.id.wengList);
		tripNavigator = (TripNavigator)view.findViewById(R.id.tripList);
		fansNavigator = (ContactNavigator)view.findViewById(R.id.fansList);
		followNavigator = (ContactNavigator)view.findViewById(R.id.followList);
		
		
		wengLayout.setOnClickListener(this);
		tripLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		homeFollowBtn.setOnClickListener(this);
		homeMailBtn.setOnClickListener(this);
		moneyBtn.setOnClickListener(this);
		
		
		
		// When a background image arrives, it is blurred with radius 7 and shown. If blurring
		// throws, the view falls back to the bundled home_bg drawable.
		bg.setWebImageViewListener(new WebImageView.WebImageViewListener() {
			
			@Override
			public void onImageRequestSuccess(String requestUrl, Bitmap newBitmap) {
				if(newBitmap != null){
					try{
						StackBlurManager sbm=new StackBlurManager(newBitmap);
						sbm.process(7);
						bg.setImageBitmap(sbm.returnBlurredImage());
					}catch(Exception e){
						bg.setBackgroundResource(R.drawable.home_bg);
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onImageRequestStart(String requestUrl) {
				
			}
			
			@Override
			public void onImageRequestFailed(String requestUrl) {
				
			}
			
			@Override
			public void onImageRequestCanceled(String requestUrl) {
				
			}
			
			@Override
			public void onImageRequestAdded(String requestUrl) {
				
			}
		});
		
	}
	
	/**
	 * An id equal to Global.LOGIN_USER_INFO.mUid marks the viewer's own profile, which shows the
	 * coin area instead of the follow/mail row. A null or empty id skips both network loads, but
	 * the child lists still receive it. The weng tab is disabled at the end because it is the list
	 * shown first, and disabling marks it as selected.
	 */
	public void setIniteData(String userId){
		this.userId = userId;
		if(userId != null && userId.equals(Global.LOGIN_USER_INFO.mUid)){
			operateLayout.setVisibility(View.GONE);
			moneyLayout.setVisibility(View.VISIBLE);
			
		}else{
			operateLayout.setVisibility(View.VISIBLE);
			moneyLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(userId)){
			requestUserData();
			
		}
		wengNavigator.setIniteDate(userId);
		tripNavigator.setIniteDate(userId);
		fansNavigator.setIniteDate(0,userId);
		followNavigator.setIniteDate(1,userId);
		if(!TextUtils.isEmpty(userId)){
			wengNavigator.requestData();
		}
		
		wengLayout.setEnabled(false);
	}
	/**
	 * Maps 1 to 4 onto the weng, trip, fans and follow tabs by calling onClick directly; any other
	 * value does nothing. The direct call also works on an already-selected tab, which then
	 * reloads its data.
	 */
	public void setNavigator(int sel){
		switch (sel) {
		case 1:
			onClick(wengLayout);
			break;
		case 2:
			onClick(tripLayout);
			break;
		case 3:
			onClick(fansLayout);
			break;
		case 4:
			onClick(followLayout);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_follow_btn:
			if(user == null){
				Toast.makeText(activity, "未获取到该用户信息", 0).show();
				break;
			}
			// Any non-zero is_followed counts as followed, so the click sends the opposite
			// request. The button label is only changed once the reply succeeds.
			boolean isFollow = user.getIs_followed()!=0;
			if(isFollow){//取消关注
				cancelFollow();
			}else{//关注
				follow();
			}
			break;
		case R.id.home_mail_btn:
			if(user != null){
				PrivateMsgActivity.launch(activity, userId, user.getUser_name(), new ClickTriggerModel("我的窝", "我的窝", "", "", null));
			}
			break;
		case R.id.home_money_btn:
			register();
			break;
		// Each tab case shows its own list and hides the other three. It disables its own tab so
		// that taps on the selected tab are not delivered, re-enables the rest, then asks the
		// shown list to load.
		case R.id.topbar_weng_layout:
			wengNavigator.setVisibility(VISIBLE);
			tripNavigator.setVisibility(GONE);
			fansNavigator.setVisibility(GONE);
			followNavigator.setVisibility(GONE);
			wengLayout.setEnabled(false);
			tripLayout.setEnabled(true);
			fansLayout.setEnabled(true);
			followLayout.setEnabled(true);
			wengNavigator.requestData();
			break;
		case R.id.topbar_trip_layout:
			wengNavigator.setVisibility(GONE);
			tripNavigator.setVisibility(VISIBLE);
			fansNavigator.setVisibility(GONE);
			followNavigator.setVisibility(GONE);
			wengLayout.setEnabled(true);
			tripLayout.setEnabled(false);
			fansLayout.setEnabled(true);
			followLayout.setEnabled(true);
			tripNavigator.requestData();
			break;
		case R.id.topbar_fans_layout:
			wengNavigator.setVisibility(GONE);
			tripNavigator.setVisibility(GONE);
			fansNavigator.setVisibility(VISIBLE);
			followNavigator.setVisibility(GONE);
			wengLayout.setEnabled(true);
			tripLayout.setEnabled(true);
			fansLayout.setEnabled(false);
			followLayout.setEnabled(true);
			fansNavigator.requestData();
			break;
		case R.id.topbar_attention_layout:
			wengNavigator.setVisibility(GONE);
			tripNavigator.setVisibility(GONE);
			fansNavigator.setVisibility(GONE);
			followNavigator.setVisibility(VISIBLE);
			wengLayout.setEnabled(true);
			tripLayout.setEnabled(true);
			fansLayout.setEnabled(true);
			followLayout.setEnabled(false);
			followNavigator.requestData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The observer is registered under task.index before the request is sent, so this view
	 * receives the callbacks for it.
	 */
	private void requestUserData(){
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.travel-app.example/mfwapp2/home/info";
		task.canceler =HomeNavigator.this;
		task.identify = HTTP_TAG_HOME;
		task.params = new HashMap<String, String>();
		task.params.put("user_id", userId);
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	@Override
	public void onRequestAdded(DataTask task) {
		
	}

	@Override
	public void onRequestStart(DataTask task) {
		
	}

	@Override
	public void onRequestSuccess(DataTask task) {
		HttpDataTask httpDataTask = (HttpDataTask)task;
		try {
			// 处理通用数据
			JSONObject o = CommonJsonData.processCommonData(httpDataTask.data);
			if (o != null && o.has("data") ) {				
				JSONObject data = o.optJSONObject("data");
				if (data != null) {
					if(HTTP_TAG_HOME.equals(task.identify)){//解析个人信息
						if(data.has("info")){							
							JSONObject obj = data.getJSONObject("info");
							user = new UserModelItem();
							user.parseJson(obj);
							header.loadImageUrl(user.getUser_avatar());
							bg.loadImageUrl(user.getUser_avatar());
							nameText.setText(user.getUser_name()+"  ");
							levelText.setText("LV."+user.getUser_level());
							// Keeps the label before the first newline and replaces whatever
							// follows with the new count. For example, "Label\n12" becomes
							// "Label\n15" when the count is 15, and a label with no newline simply
							// gains the count.
							wengBtn.setText(wengBtn.getText().toString().split("\n")[0]+"\n"+user.getWeng_num());
							tripBtn.setText(tripBtn.getText().toString().split("\n")[0]+"\n"+user.getTravel_notes_num());
							fansBtn.setText(fansBtn.getText().toString().split("\n")[0]+"\n"+user.getFans_num());
							followBtn.setText(followBtn.getText().toString().split("\n")[0]+"\n"+user.getFollow_num());
							money = user.getMoney();
							moneyText.setText("金币："+money);
							isRegister = user.isRegister();
							// A user who has already checked in has the check-in button hidden.
							if(isRegister){
								moneyBtn.setVisibility(View.GONE);
							}else{
								moneyBtn.setVisibility(View.VISIBLE);
							}
							if(user != null){
								boolean isFollow = user.getIs_followed()!=0;
								if(isFollow){
									homeFollowBtn.setText("取消关注");
									homeFollowBtn.setCompoundDrawables(null, null, null, null);
								}else{
									homeFollowBtn.setText("关注");
									homeFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_follow, 0, 0, 0);
								}
							}
						}
					}else if(HTTP_TAG_CANCEL.equals(task.identify)){//取消关注			
						// A missing or zero "success" counts as failure. On success the local
						// is_followed flag is updated so that the next click sends a follow
						// request.
						int success = 0;
						if(data.has("success")){
							success = data.optInt("success");
						}
						if(success == 0){
							Toast.makeText(activity, "取消关注失败", 0).show();
						}else{
							homeFollowBtn.setText("关注");
							homeFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_follow, 0, 0, 0);
							user.setIs_followed(0);
						}
					}else if(HTTP_TAG_FOLLOW.equals(task.identify)){//关注
						int success = 0;
						if(data == null){
							Toast.makeText(activity, "关注失败", 0).show();
						}else{							
							if(data.has("success")){
								success = data.optInt("success");
							}
							if(success == 0){
								Toast.makeText(activity, "关注失败", 0).show();	
							}else{
								homeFollowBtn.setText("取消关注");
								homeFollowBtn.setCompoundDrawables(null, null, null, null);
								user.setIs_followed(1);
							}
						}
					}else if(HTTP_TAG_MONEY.equals(task.identify)){//打卡
						// "coin" is treated as the new total. For example, with money at 250 and
						// coin at 480, addMoney becomes 230 and the handler counts up from 250.
						if(data.has("coin")){
							addMoney = data.optInt("coin");
						}
						addMoney = addMoney - money;
						mHandler.sendEmptyMessage(0);
					}
					

				}

			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	@Override
	public void onRequestFailed(DataTask task) {
		
	}
	@Override
	public void onRequestCanceled(DataTask task) {
		
	}
	
	public interface FollowListener{
		public void follow(UserModelItem user);
	}
	
	/**
	 * Sent with httpMethod 1, unlike the info request, with the profile's user_id as the target.
	 */
	private void cancelFollow(){
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.travel-app.example/mfwapp2/home/cancel_follow";
		task.httpMethod = 1;
		task.canceler =HomeNavigator.this;
		task.params = new HashMap<String, String>();
		task.params.put("user_id", userId);
		task.identify = HTTP_TAG_CANCEL;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
	
	private void follow(){
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.travel-app.example/mfwapp2/home/follow";
		task.httpMethod = 1;
		task.canceler =HomeNavigator.this;
		task.params = new HashMap<String, String>();
		task.params.put("user_id", userId);
		task.identify = HTTP_TAG_FOLLOW;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
	
	/**
	 * Carries no user_id; only the fields set by CommonAuth.auth go with it.
	 */
	private void register(){
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.travel-app.example/mfwapp2/home/daka";
		task.httpMethod = 1;
		task.canceler =HomeNavigator.this;
		task.params = new HashMap<String, String>();
		task.identify = HTTP_TAG_MONEY;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
	// Counts the coin display up in steps of 100
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(addMoney < 100){
				money = money + addMoney;
				addMoney = 0;
			}else{
				addMoney = addMoney -100;
				money = money + 100;
				mHandler.sendEmptyMessageDelayed(0, 50);
			}
			moneyText.setText("金币："+money);
			moneyBtn.setVisibility(View.GONE);
			
			super.handleMessage(msg);
		}
	};
}
