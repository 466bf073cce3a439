/*
 * Logs in with account and password through UniLogin, whose reply arrives at mHandler as message
 * 2, 3 or 4. getAccount pulls the account only from a successful reply without error, and
 * onLoginSuccess stores it in MfwCommon.LOGIN_USER_INFO and broadcasts ACTION_LOGIN_SUCCESS both
 * on the local bus and to the app's own package. RegisterActivity reuses the message codes,
 * getAccount, getErrorMsg and onLoginSuccess, and the local broadcast closes this screen when a
 * registration started here succeeds.
 */
package com.calterio.mfwapp.activity.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.SysConfig;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.api.MfwApi;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.LoginUserInfo;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.uniloginsdk.UniLogin;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;
import com.calterio.uniloginsdk.request.UniLoginSDKBaseRequestModel;

/**
 * 登录页：邮箱/手机号和密码通过UniLogin登录，成功后写入MfwCommon.LOGIN_USER_INFO，
 * 并在本地和全局广播action_login_success。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action of both broadcasts sent by onLoginSuccess; this screen's own receiver listens for it
	 * on the local bus only.
	 */
	public static final String ACTION_LOGIN_SUCCESS = "action_login_success";

	/** UniLogin转给调用方的消息：2成功 3失败 4取消 */
	static final int MSG_SUCCESS = 2;
	static final int MSG_FAILED = 3;
	static final int MSG_CANCELED = 4;

	private EditText mAccountEdit;
	private EditText mPasswordEdit;
	private BroadcastReceiver mLoginReceiver;

	public static void launch(Context context) {
		launch(context, null);
	}

	/**
	 * A null context does nothing; a context that is not an Activity, such as the application,
	 * needs FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	public static void launch(Context context, ClickTriggerModel trigger) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		if (trigger != null) {
			intent.putExtra(ClickTriggerModel.TAG, trigger.clone());
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// This page's trigger, chained to preTriggerModel; it goes with the register,
		// forget-password and login events sent from here.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);

		ImageView backBtn = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		backBtn.setBackgroundResource(R.drawable.btn_back_selector);
		backBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_centertext)).setText(R.string.web_login_title);
		findViewById(R.id.topbar_righttext).setOnClickListener(this);
		mAccountEdit = (EditText) findViewById(R.id.login_account);
		mPasswordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_forget_password).setOnClickListener(this);

		// 从这里去注册并登录成功后，登录页也关闭
		mLoginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// Registered with LocalBroadcastManager, so only the local broadcast reaches it; the
		// package-wide one sent by onLoginSuccess does not.
		LocalBroadcastManager.getInstance(this).registerReceiver(mLoginReceiver,
				new IntentFilter(ACTION_LOGIN_SUCCESS));
	}

	@Override
	protected void onDestroy() {
		// The local manager keeps the receiver until it is unregistered here, so this must stay
		// paired with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver);
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "登录";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbutton_image:
			finish();
			break;
		// RegisterActivity gets a clone of this page's trigger; its successful registration sends
		// the local broadcast that also finishes this screen.
		case R.id.topbar_righttext: {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra(ClickTriggerModel.TAG, trigger.clone());
			startActivity(intent);
			break;
		}
		case R.id.login_btn:
			login();
			break;
		case R.id.login_forget_password: {
			String account = mAccountEdit.getText().toString().trim();
			// Records whether an account was typed ("1") or the field was empty ("0"), with the
			// account itself, before the forget-password web page opens.
			ClickEventController.sendForgetPassword(this, trigger, TextUtils.isEmpty(account) ? "0" : "1", account);
			Html5Activity.launch(this, getString(R.string.web_login_forget), MfwApi.FORGET_PWD, trigger);
			break;
		}
		default:
			break;
		}
	}

	private void login() {
		String account = mAccountEdit.getText().toString().trim();
		// The account is trimmed but the password is not, so spaces in a password are kept; either
		// field empty shows its hint and returns before any progress is shown.
		String password = mPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, R.string.web_login_account_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.web_login_password_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress stays until mHandler receives one of the three result codes.
		showProgress();
		UniLogin.login(account, password, mHandler);
	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, the main
	 * thread; its callbacks may touch views and call finish.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other code is ignored, leaving the progress shown.
			if (msg.what != MSG_SUCCESS && msg.what != MSG_FAILED && msg.what != MSG_CANCELED) {
				return;
			}
			hideProgress();
			UniLoginAccountModelItem account = getAccount(msg);
			// Success: the account is stored and broadcast, an SDK login event with status "1" and
			// source "mfw" is sent, then the screen closes.
			if (account != null) {
				onLoginSuccess(LoginActivity.this, account, trigger, false);
				ClickEventController.sendMfwSDKLogin(LoginActivity.this, trigger, "1", "mfw", account.getUid(),
						account.getUname(), "");
				finish();
			} else {
				// 网络失败时UniLogin自己提示
				String error = getErrorMsg(msg);
				// Only a MSG_SUCCESS reply whose model reports an error is shown here, and not
				// while the activity is finishing; failed and canceled replies are left to
				// UniLogin, and every failure still sends status "0" with the error text.
				if (msg.what == MSG_SUCCESS && !isFinishing()) {
					Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
				}
				ClickEventController.sendMfwSDKLogin(LoginActivity.this, trigger, "0", "mfw", "", "", error);
			}
		}
	};

	/**
	 * 成功且没有错误时返回帐号
	 */
	static UniLoginAccountModelItem getAccount(Message msg) {
		// Example: MSG_FAILED gives null even when obj is a task, and MSG_SUCCESS gives null when
		// the model is missing, of another type, or has an error.
		if (msg.what != MSG_SUCCESS || !(msg.obj instanceof LoginSDKRequestTask)) {
			return null;
		}
		Object model = ((LoginSDKRequestTask) msg.obj).getModel();
		if (!(model instanceof UniLoginSDKBaseRequestModel)) {
			return null;
		}
		UniLoginSDKBaseRequestModel requestModel = (UniLoginSDKBaseRequestModel) model;
		if (requestModel.hasError()) {
			return null;
		}
		return requestModel.getAccountModelItem();
	}

	static String getErrorMsg(Message msg) {
		// Returns "" when obj is not a LoginSDKRequestTask; a success reply with a request model
		// gives the model's error message, any other the task exception's message, or "" without
		// one.
		if (!(msg.obj instanceof LoginSDKRequestTask)) {
			return "";
		}
		LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
		if (msg.what == MSG_SUCCESS && task.getModel() instanceof UniLoginSDKBaseRequestModel) {
			return ((UniLoginSDKBaseRequestModel) task.getModel()).getErrorMsg();
		}
		return task.getException() != null ? task.getException().getMessage() : "";
	}

	/**
	 * 登录（或注册）成功：保存用户，通知本地和全局的接收者
	 */
	static void onLoginSuccess(Context context, UniLoginAccountModelItem account, ClickTriggerModel trigger,
			boolean register) {
		// Writes into the one shared LOGIN_USER_INFO instance and saves it; RegisterActivity calls
		// this with register true, which only changes the last event's flag.
		LoginUserInfo userInfo = MfwCommon.LOGIN_USER_INFO;
		userInfo.mUid = account.getUid();
		userInfo.mUname = account.getUname();
		userInfo.mUlogo = account.getHeader();
		userInfo.mUGender = account.getGender();
		userInfo.mAccessToken = account.getToken();
		userInfo.mTokenSecret = account.getTokenSecret();
		userInfo.saveLoginInfo(userInfo);
		// Cleared so a later need-login broadcast can open the login screen again.
		SysConfig.isSkipLogin = false;

		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
		Intent global = new Intent(ACTION_LOGIN_SUCCESS);
		// setPackage limits the global broadcast to receivers in this app's package.
		global.setPackage(context.getPackageName());
		context.sendBroadcast(global);
		// Login event with status "1" and "1" for a registration or "0" for a login.
		ClickEventController.sendLogin(context, trigger, "1", register ? "1" : "0");
	}
}
