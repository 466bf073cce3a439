/*
 * Registers with nickname, email and password through UniLogin and treats a successful
 * registration as a login: it reuses LoginActivity's message codes, getAccount and getErrorMsg,
 * and calls onLoginSuccess with register set to true. That call's local broadcast also finishes a
 * LoginActivity that opened this screen.
 */
package com.calterio.mfwapp.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.uniloginsdk.UniLogin;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

/**
 * 注册页：昵称、邮箱、密码通过UniLogin注册，注册成功即登录（同LoginActivity）。
 * Extra: click_trigger_model
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNameEdit;
	private EditText mEmailEdit;
	private EditText mPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// This page's trigger, chained to preTriggerModel and passed with the register and login
		// events.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);

		ImageView backBtn = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		backBtn.setBackgroundResource(R.drawable.btn_back_selector);
		backBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_centertext)).setText(R.string.web_register);
		mNameEdit = (EditText) findViewById(R.id.register_name);
		mEmailEdit = (EditText) findViewById(R.id.register_email);
		mPasswordEdit = (EditText) findViewById(R.id.register_password);
		findViewById(R.id.register_btn).setOnClickListener(this);
	}

	@Override
	public String getPageName() {
		return "注册";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbutton_image:
			finish();
			break;
		case R.id.register_btn:
			register();
			break;
		default:
			break;
		}
	}

	private void register() {
		String name = mNameEdit.getText().toString().trim();
		String email = mEmailEdit.getText().toString().trim();
		// Name and email are trimmed but the password is not; the fields are checked in order
		// name, email, password, and the first empty one shows its hint and stops.
		String password = mPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, R.string.web_register_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(this, R.string.web_register_email_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.web_login_password_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		// The progress is hidden only when mHandler receives one of LoginActivity's three result
		// codes.
		UniLogin.register(name, email, password, mHandler);
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other code is ignored and the progress stays.
			if (msg.what != LoginActivity.MSG_SUCCESS && msg.what != LoginActivity.MSG_FAILED
					&& msg.what != LoginActivity.MSG_CANCELED) {
				return;
			}
			hideProgress();
			UniLoginAccountModelItem account = LoginActivity.getAccount(msg);
			if (account != null) {
				// register true makes onLoginSuccess mark its login event as a registration; the
				// SDK register event then reports status "1" before the screen closes.
				LoginActivity.onLoginSuccess(RegisterActivity.this, account, trigger, true);
				ClickEventController.sendMfwSDKRegister(RegisterActivity.this, trigger, "1", account.getUid(),
						account.getUname(), "");
				finish();
			} else {
				String error = LoginActivity.getErrorMsg(msg);
				// As in LoginActivity, only a MSG_SUCCESS reply carrying a model error is shown,
				// and not while finishing; every failure sends status "0" with the error text.
				if (msg.what == LoginActivity.MSG_SUCCESS && !isFinishing()) {
					Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
				}
				ClickEventController.sendMfwSDKRegister(RegisterActivity.this, trigger, "0", "", "", error);
			}
		}
	};
}
