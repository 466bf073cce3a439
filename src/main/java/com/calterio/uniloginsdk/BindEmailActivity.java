/*
 * Lets a user who signed in through a third party bind an email, proving ownership either by
 * password or by a code mailed to that address. The third-party data and the email arrive as
 * intent extras in onCreate, and init wires the two tabs and the confirm button. commit then sends
 * a bind request; on success it logs in, notifies the pending callback, broadcasts a finish action
 * and closes the page. isPasswordMode is the shared state that decides which field the confirm
 * button reads and whether commit sets a password or a captcha.
 */
package com.calterio.uniloginsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.uniloginsdk.http.LoginSDKHttpController;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;
import com.calterio.uniloginsdk.request.UniLoginBy3rdRequestModel;

/**
 * <p>绑定邮箱页面。</p>
 */
public class BindEmailActivity extends Activity {

	private View uniloginBackBtn;
	private TextView uniloginTitleText, uniloginRightText;
	private View uniloginPasswordCheckPage, uniloginVerificationCodePage;
	
	/**
	 * 密码验证页面。
	 */
	private TextView accountName;

	private View verificationCodeClear, passwordClear;
	private EditText verificationCodeEdit, passwordEdit;

	/**
	 * 验证码登录页面。
	 */
	private TextView uniloginEmailText;
	private Button passwordBtn, emailCodeBtn;
	private Button refreshCodeBtn;

	/**
	 * Guards initEmailTab so the first switch to the code tab sends one code; later codes are sent
	 * only by the refresh button.
	 */
	private boolean initEmailTab = false;
	private boolean isPasswordMode = true;
	private String email;
	
	/**
	 * 第三方登陆数据。
	 */
	private String mType;
	private String mAppKey;
	private String mToken;
	private String mUid;
	private String unionId;
    private long expiresIn;
    private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unilogin_bind_email_layout);
		email = getIntent().getStringExtra("email");
		mType = getIntent().getStringExtra("type");
		mAppKey = getIntent().getStringExtra("appkey");
		mToken = getIntent().getStringExtra("token");
		mUid = getIntent().getStringExtra("uid");
		unionId = getIntent().getStringExtra("unionid");
		// A missing expiresin extra gives 0.
		expiresIn = getIntent().getLongExtra("expiresin", 0);
		
		init();
	}

	private void init() {
		uniloginBackBtn = findViewById(R.id.uniloginBackBtn);
		uniloginTitleText = (TextView) findViewById(R.id.uniloginTitleText);
		uniloginRightText = (TextView) findViewById(R.id.uniloginRightText);
		uniloginPasswordCheckPage = findViewById(R.id.uniloginPasswordCheckPage);
		uniloginVerificationCodePage = findViewById(R.id.uniloginVerificationCodePage);

		accountName = (TextView) findViewById(R.id.accountName);

		verificationCodeClear = findViewById(R.id.verificationCodeClear);
		passwordClear = findViewById(R.id.passwordClear);
		
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		verificationCodeEdit = (EditText) findViewById(R.id.verificationCodeEdit);
		uniloginEmailText = (TextView) findViewById(R.id.uniloginEmailText);

		passwordBtn = (Button) findViewById(R.id.passwordBtn);
		emailCodeBtn = (Button) findViewById(R.id.emailCodeBtn);

		refreshCodeBtn = (Button) findViewById(R.id.refreshCodeBtn);

		refreshCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmailCode();
			}
		});

		// This listener also runs once at the end of init through performClick, which is why the
		// page opens on the password tab with matching button states.
		passwordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPasswordMode = true;
				
				// Only the inactive tab's button stays enabled, so tapping the current tab does
				// nothing.
				passwordBtn.setEnabled(false);
				emailCodeBtn.setEnabled(true);
				
				uniloginPasswordCheckPage.setVisibility(View.VISIBLE);
				uniloginVerificationCodePage.setVisibility(View.GONE);
			}
		});

		emailCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPasswordMode = false;
				
				passwordBtn.setEnabled(true);
				emailCodeBtn.setEnabled(false);
				
				uniloginPasswordCheckPage.setVisibility(View.GONE);
				uniloginVerificationCodePage.setVisibility(View.VISIBLE);
				
				if (!initEmailTab) {
					initEmailTab = true;
					initEmailTab();
				}
			}
		});
		
		uniloginTitleText.setText("绑定邮箱");
		uniloginRightText.setText("确定");
		uniloginRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentText;
				String emptyTips;
				View focused;
				if (isPasswordMode) {
					focused = passwordEdit;
					currentText = passwordEdit.getText().toString().trim();
					emptyTips = "密码不能为空。";
				} else {
					focused = verificationCodeEdit;
					currentText = verificationCodeEdit.getText().toString().trim();
					emptyTips = "验证码不能为空。";
				}
				
				// The text is trimmed first, so input of only spaces counts as empty and sends no
				// request.
				if (TextUtils.isEmpty(currentText)) {
					Toast.makeText(BindEmailActivity.this, emptyTips, Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden using the window token of the field for the current
					// mode, before the request starts.
					imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
					commit(currentText);
				}
			}
		});
		uniloginBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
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
				// The clear button shows only while the password field has text.
				passwordClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE
						: View.VISIBLE);
			}
		});

		passwordClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordEdit.setText("");
			}
		});

		accountName.setText(email);
		
		// 显示输入密码页面
		passwordBtn.performClick();
	}
	
	private void initEmailTab() {
		sendEmailCode();

		String hotText = "已向 " + email;

		SpannableString s = new SpannableString(hotText);

		// Only the prefix, characters 0 to 2 of "已向 ", gets the grey color; the email after it
		// keeps the view's default color.
		s.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.unilogin_cA4A4A4)), 0, "已向 ".length(),
				SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

		uniloginEmailText.setText(s);
	}
	
	/**
	 * 提交密码或验证码绑定信息。
	 */
	private void commit(String key) {
		// Each commit builds a fresh bind request from the third-party data with action "vBang".
		// The email is always set, and the key goes to exactly one of password or captcha.
		UniLoginBy3rdRequestModel model = new UniLoginBy3rdRequestModel(mType, mAppKey, mToken, mUid, "vBang", null, null, expiresIn, unionId);
		model.setEmail(email);
		if (isPasswordMode) {
			model.setPassword(key);
		} else {
			model.setCaptcha(key);
		}
		
		// A new dialog is created for each commit and dismissed in either response branch.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.show();
		LoginSDKRequestTask task = model.makeRequestTask();
		LoginSDKHttpController.getInstance().requestData(task, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Responses that arrive after the page has begun finishing are dropped, so no
				// toast or callback runs.
				if (isFinishing()) {
					return;
				}
				LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
				UniLoginBy3rdRequestModel requestModel = (UniLoginBy3rdRequestModel) task.getModel();
				switch (msg.what) {
				// Case 2 carries a response body that is parsed into the request model; case 3
				// carries the task's exception.
				case 2:
					mProgressDialog.dismiss();
					requestModel.parseJson(new String(task.getResponse()), task);
					if (requestModel.hasError()) {
						Toast.makeText(BindEmailActivity.this, requestModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
					} else {
						UniLoginAccountModelItem account =  requestModel.getAccountModelItem();
						// Only a non-null account with isBang true completes the bind; otherwise
						// the dialog is gone and the page stays open with no message.
						if (account != null) {
							if (account.isBang()) {
								UniLogin.doLoginSuccess(account, true);
								
								if (UniLogin.thirdPartLoginCallback != null) {
									// The callback gets its own copy of this message, with the
									// same what and obj, and is cleared afterwards so this path
									// fires it only once.
									Message s = new Message();
									s.copyFrom(msg);
									UniLogin.thirdPartLoginCallback.dispatchMessage(s);
									UniLogin.thirdPartLoginCallback = null;
								}
								
								// Broadcast so other login pages listening for
								// "com.calterio.unilogin.finish" can close as well.
								BindEmailActivity.this.sendBroadcast(new Intent("com.calterio.unilogin.finish"));
								BindEmailActivity.this.finish();
							}
						}
					}
					break;
				case 3:
					mProgressDialog.dismiss();
					String error = task.getException().getMessage();
					// An exception with a null or empty message falls back to a fixed text.
					if (TextUtils.isEmpty(error)) {
						error = "发送失败。";
					}
					Toast.makeText(BindEmailActivity.this, error, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	private void sendEmailCode() {
		// The refresh button stays disabled until a response comes back in either branch, which
		// prevents a second send while one is pending.
		refreshCodeBtn.setEnabled(false);
		// This request uses the shorter constructor with action "vCheckMailSend" and adds only the
		// email; no password or captcha is set.
		UniLoginBy3rdRequestModel model = new UniLoginBy3rdRequestModel(mType, mAppKey, mToken, mUid, "vCheckMailSend", expiresIn);
		model.setEmail(email);
		LoginSDKRequestTask task = model.makeRequestTask();
		LoginSDKHttpController.getInstance().requestData(task, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isFinishing()) {
					return;
				}
				LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
				UniLoginBy3rdRequestModel requestModel = (UniLoginBy3rdRequestModel) task.getModel();
                String error;
				switch (msg.what) {
				case 2:
					refreshCodeBtn.setEnabled(true);
					requestModel.parseJson(new String(task.getResponse()), task);
					if (requestModel.hasError()) {
						Toast.makeText(BindEmailActivity.this, requestModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BindEmailActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					error = task.getException().getMessage();
					if (TextUtils.isEmpty(error)) {
						error = "发送失败。";
					}
					refreshCodeBtn.setEnabled(true);
					Toast.makeText(BindEmailActivity.this, error, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
}
