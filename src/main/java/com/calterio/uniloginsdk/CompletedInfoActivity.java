/*
 * onCreate copies the launch extras into fields and registers for the finish action, then init
 * wires the two buttons. Confirm runs checkMail, whose response leads either to bindEmail or to
 * bang. One progress dialog spans both requests. Both response handlers drop results once the page
 * is finishing. onDestroy unregisters the receiver and, on a real finish, releases the pending
 * third-party callback.
 */
package com.calterio.uniloginsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.uniloginsdk.http.LoginSDKHttpController;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;
import com.calterio.uniloginsdk.request.UniLoginBy3rdRequestModel;

import org.json.JSONObject;

/**
 * <p>补全信息页面。</p>
 * A third-party login the server does not know yet: UniLogin.thirdPartyLogin starts it (NEW_TASK)
 * with the extras header, nickname, type, appkey, token, uid, expiresin (long) and unionid. The
 * user gives a nickname and an email; the email is checked (vBangCheckMail). An email that has an
 * account goes on to BindEmailActivity, which binds with that account's password or an emailed
 * code; a new email gets a new account bound to the platform account (vBang with email, name,
 * logo). A bind logs in as BindEmailActivity does: UniLogin.doLoginSuccess, a copy of the message
 * to UniLogin.thirdPartLoginCallback, the broadcast "com.calterio.unilogin.finish", finish. Leaving
 * the page without a bind clears thirdPartLoginCallback, so later third-party logins are taken.
 */
public class CompletedInfoActivity extends Activity {

	/**
	 * This page sends it after a bind here and also receives it through its own receiver.
	 */
	public static final String ACTION_FINISH = "com.calterio.unilogin.finish";

	private View uniloginBackBtn;
	private TextView uniloginTitleText, uniloginRightText;
	private EditText nicknameEdit, emailEdit;
	private ProgressDialog mProgressDialog;

	/**
	 * 第三方登陆数据。
	 */
	private String mHeader;
	private String mNickname;
	private String mType;
	private String mAppKey;
	private String mToken;
	private String mUid;
	private String unionId;
	/**
	 * 0 when the launching intent has no expiresin extra.
	 */
	private long expiresIn;

	/** Closes this page when BindEmailActivity has bound the account. */
	private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unilogin_completed_info_layout);
		Intent intent = getIntent();
		mHeader = intent.getStringExtra("header");
		mNickname = intent.getStringExtra("nickname");
		mType = intent.getStringExtra("type");
		mAppKey = intent.getStringExtra("appkey");
		mToken = intent.getStringExtra("token");
		mUid = intent.getStringExtra("uid");
		unionId = intent.getStringExtra("unionid");
		expiresIn = intent.getLongExtra("expiresin", 0);

		// Registered once per created instance; the matching unregister is in onDestroy.
		registerReceiver(mFinishReceiver, new IntentFilter(ACTION_FINISH));
		init();
	}

	private void init() {
		uniloginBackBtn = findViewById(R.id.uniloginBackBtn);
		uniloginTitleText = (TextView) findViewById(R.id.uniloginTitleText);
		uniloginRightText = (TextView) findViewById(R.id.uniloginRightText);
		nicknameEdit = (EditText) findViewById(R.id.nicknameEdit);
		emailEdit = (EditText) findViewById(R.id.emailEdit);

		uniloginTitleText.setText("完善信息");
		uniloginRightText.setText("确定");
		// The platform nickname is only a prefill, and the user may change it before confirming.
		if (!TextUtils.isEmpty(mNickname)) {
			nicknameEdit.setText(mNickname);
		}

		uniloginBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uniloginRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname = nicknameEdit.getText().toString().trim();
				String email = emailEdit.getText().toString().trim();
				// Both fields are trimmed, so whitespace-only input counts as empty. The nickname
				// is checked first, so only one message shows.
				if (TextUtils.isEmpty(nickname)) {
					Toast.makeText(CompletedInfoActivity.this, "昵称不能为空。", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(email)) {
					Toast.makeText(CompletedInfoActivity.this, "邮箱不能为空。", Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
					checkMail(nickname, email);
				}
			}
		});
	}

	/**
	 * 检查邮箱是否已注册：已注册的去绑定（BindEmailActivity），未注册的直接注册并绑定。
	 */
	private void checkMail(final String nickname, final String email) {
		// Built from the platform credentials, the expiry and the email only. Header, nickname and
		// unionid are added later with the bang request.
		UniLoginBy3rdRequestModel model = new UniLoginBy3rdRequestModel(mType, mAppKey, mToken, mUid,
				UniLoginBy3rdRequestModel.ACTION_CHECK_MAIL, expiresIn);
		model.setEmail(email);
		showProgress();
		LoginSDKHttpController.getInstance().requestData(model.makeRequestTask(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A response that arrives after the page started finishing is dropped, so no
				// dialog or toast touches a closing activity.
				if (isFinishing()) {
					return;
				}
				LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
				UniLoginBy3rdRequestModel requestModel = (UniLoginBy3rdRequestModel) task.getModel();
				switch (msg.what) {
				case LoginSDKHttpController.REQUEST_SUCCESS:
					// hasError is read after this parse, so it reflects the response body.
					JSONObject data = requestModel.getJSONObjectData(new String(task.getResponse()));
					if (requestModel.hasError()) {
						dismissProgress();
						Toast.makeText(CompletedInfoActivity.this, requestModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
					} else if (data != null && data.optInt("exist") == 1) {
						dismissProgress();
						bindEmail(email);
					} else {
						// The progress dialog stays up here, because bang's handler dismisses it
						// when that second request ends.
						bang(nickname, email);
					}
					break;
				case LoginSDKHttpController.REQUEST_FAILURE:
					dismissProgress();
					showException(task);
					break;
				}
			}
		});
	}

	/**
	 * Passes the email and the platform credentials but not header or nickname. This page stays
	 * open underneath until the finish broadcast arrives.
	 */
	private void bindEmail(String email) {
		Intent intent = new Intent(this, BindEmailActivity.class);
		intent.putExtra("email", email);
		intent.putExtra("type", mType);
		intent.putExtra("appkey", mAppKey);
		intent.putExtra("token", mToken);
		intent.putExtra("uid", mUid);
		intent.putExtra("unionid", unionId);
		intent.putExtra("expiresin", expiresIn);
		startActivity(intent);
	}

	/**
	 * 用新邮箱注册并绑定第三方帐号。
	 */
	private void bang(String nickname, String email) {
		// The longer constructor adds header as the logo, the chosen nickname and unionid.
		UniLoginBy3rdRequestModel model = new UniLoginBy3rdRequestModel(mType, mAppKey, mToken, mUid,
				UniLoginBy3rdRequestModel.ACTION_BANG, mHeader, nickname, expiresIn, unionId);
		model.setEmail(email);
		LoginSDKHttpController.getInstance().requestData(model.makeRequestTask(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isFinishing()) {
					return;
				}
				LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
				UniLoginBy3rdRequestModel requestModel = (UniLoginBy3rdRequestModel) task.getModel();
				switch (msg.what) {
				case LoginSDKHttpController.REQUEST_SUCCESS:
					dismissProgress();
					// hasError is checked before the account, so an error body shows its message
					// even if an account was parsed.
					requestModel.parseJson(new String(task.getResponse()), task);
					UniLoginAccountModelItem account = requestModel.getAccountModelItem();
					if (requestModel.hasError()) {
						Toast.makeText(CompletedInfoActivity.this, requestModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
					} else if (account != null && account.isBang()) {
						UniLogin.doLoginSuccess(account, true);
						if (UniLogin.thirdPartLoginCallback != null) {
							Message s = new Message();
							// The callback gets a copy of this response message with the same what
							// and obj. It is cleared right after, so it fires once.
							s.copyFrom(msg);
							UniLogin.thirdPartLoginCallback.dispatchMessage(s);
							UniLogin.thirdPartLoginCallback = null;
						}
						// This page receives the broadcast too, but it finishes itself directly as
						// well.
						sendBroadcast(new Intent(ACTION_FINISH));
						finish();
					}
					break;
				case LoginSDKHttpController.REQUEST_FAILURE:
					dismissProgress();
					showException(task);
					break;
				}
			}
		});
	}

	private void showException(LoginSDKRequestTask task) {
		// A failure with no exception, or with an empty message, falls back to the default text.
		String error = task.getException() == null ? null : task.getException().getMessage();
		if (TextUtils.isEmpty(error)) {
			error = "发送失败。";
		}
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

	private void showProgress() {
		// Each call creates a new dialog and overwrites the field, so dismissProgress reaches only
		// the latest one.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.show();
	}

	private void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mFinishReceiver);
		dismissProgress();
		// A destroy for a configuration change keeps the callback, and after a bind it is already
		// null.
		if (isFinishing()) {
			// 没有绑定就离开时，放弃这次第三方登录，以后的第三方登录才能继续
			UniLogin.thirdPartLoginCallback = null;
		}
		super.onDestroy();
	}
}
