/*
 * Lets the user edit booker contact details (name, phone, email, WeChat) and save them to the
 * server, optionally proving the phone number with an SMS code. initData prefills the form from
 * the caller's extras; when there are none, the code area is shown at once. On save, the visible
 * code area selects a full check and a save that includes the captcha; without it, only name and
 * email are checked and the save omits the captcha. Replies for every request come back through
 * the DataRequestObserver callbacks and are told apart by task.identify. On success the form
 * values are returned with RESULT_OK and the page finishes. The send button's label doubles as its
 * state and is reset by the countdown handler or on failure.
 */
package com.calterio.mfwapp.activity.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.bookerinfo.UpdateBookerInfoModel;
import com.calterio.mfwapp.utility.CountDownUtil;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the observer of each request it sends, so all request kinds arrive at the
 * same callbacks.
 */
public class OrderUserEditActivity extends BaseActivity implements
		View.OnClickListener, DataObserver.DataRequestObserver {

	public static final String TAG = "OrderUserEditActivity";
	public static final String HTTP_TYPE_TOKEN = "http_token";
	/**
	 * Identify tags for the code request and for the save request; both save variants share the
	 * save tag, so reply handling cannot tell them apart.
	 */
	public static final String TAG_CHECK_CODE = "check_code";
	public static final String TAG_UPDATE_BOOKER_INFO = "update_booker_info";

	private EditText mUsernameText, mPhoneText, mCheckText, mMailText;
	private EditText mWechatText;
	private TextView mHasAccount, mSendCheckBtn;
	private String mName, mPhone, mMail, mWechat;
	/**
	 * Shared by both reply kinds: the code reply and the save reply each overwrite these, and the
	 * failure block at the end of onRequestSuccess reports whichever was set last.
	 */
	private int mStatus; // 状态码
	private String mInfo; // 错误信息

	private UpdateBookerInfoModel mUpdateBookerInfoModel;

	/**
	 * Created on the first send and reused afterwards; it is given mHandler, which restores the
	 * send label.
	 */
	private CountDownUtil mCountDownUtil;
	private View check_code_divider;
	private TextView topbar_rightbutton_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_user_edit);
		// Analytics trigger for this page, passed to the login screen and to every submit event
		// below.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "",
				preTriggerModel);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.topbar_centertext))
				.setText(R.string.sale_order_userinfo_edit);
		ImageView topbar_leftbutton_image = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		topbar_leftbutton_image.setImageResource(R.drawable.btn_back_selector);
		topbar_leftbutton_image.setOnClickListener(this);

		topbar_rightbutton_text = (TextView) findViewById(R.id.topbar_rightbutton_text);

		topbar_rightbutton_text.setText("保存");
		topbar_rightbutton_text.setOnClickListener(this);

		mUsernameText = (EditText) findViewById(R.id.username_edittext);
		mPhoneText = (EditText) findViewById(R.id.phone_edittext);
		// Touching the phone field reveals the code area, so changing a prefilled number forces
		// the captcha path on save; returning false still lets the field take focus and place the
		// cursor.
		mPhoneText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showYzmArea();
				return false;
			}
		});
		mCheckText = (EditText) findViewById(R.id.check_code_edittext);
		mMailText = (EditText) findViewById(R.id.mail_edittext);
		mWechatText = (EditText) findViewById(R.id.wechat_edittext);
		mHasAccount = (TextView) findViewById(R.id.has_booker_account);
		// The login link is offered only to users who are not logged in.
		if (MfwCommon.LOGIN_USER_INFO.isLogin()) {
			mHasAccount.setVisibility(View.GONE);
		} else {
			mHasAccount.setVisibility(View.VISIBLE);
		}
		mHasAccount.setOnClickListener(this);
		mSendCheckBtn = (TextView) findViewById(R.id.tv_send_check_msg);
		mSendCheckBtn.setOnClickListener(this);

		check_code_divider = findViewById(R.id.check_code_divider);
		initData();
	}

	private void initData() {

		// With extras the form is prefilled from the same keys that the success path returns;
		// without them, the code area is shown right away and mPhone starts empty.
		if (getIntent().getExtras() != null) {
			mName = getIntent().getExtras().getString("name");
			mPhone = getIntent().getExtras().getString("phone");
			mMail = getIntent().getExtras().getString("mail");
			mWechat = getIntent().getExtras().getString("wechat");

			mUsernameText.setText(mName);
			mPhoneText.setText(mPhone);
			mMailText.setText(mMail);
			mWechatText.setText(mWechat);
		} else {
			showYzmArea();
			mPhone = null;
		}

	}

	private boolean isValidateMail(String mailString) {
		Pattern regex = Pattern
				.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
		Matcher matcher = regex.matcher(mailString);
		return matcher.matches();
	}

	/**
	 * Accepts exactly 11 digits starting with 13, 15, 17 or 18, e.g. 13812345678; callers trim
	 * first because the pattern is anchored at both ends.
	 */
	private boolean isValidatePhone(String phoneString) {
		Pattern regex = Pattern
				.compile("^((17[0-9])|(13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
		Matcher matcher = regex.matcher(phoneString);
		return matcher.matches();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbar_leftbutton_image:
			hideInputMethod();
			finish();
			break;
		case R.id.tv_send_check_msg:
			// Format is checked first, and any number that passes is 11 characters long, so the
			// label decides which branch runs below.
			if (!isValidatePhone(mPhoneText.getText().toString().trim())) {
				MfwDialog.showDialog(this, "请输入正确的手机号");
			} else {
				// Only the idle label sends a code. mPhone keeps the untrimmed number that was
				// sent, and requestCheckCode reads it.
				if (mPhoneText.getText().toString().trim().length() > 3
						&& mSendCheckBtn.getText().equals("发送验证码")) {
					mPhone = mPhoneText.getText().toString();
					mSendCheckBtn.setText("已发送");
					if (mCountDownUtil == null) {
						mCountDownUtil = new CountDownUtil(mHandler);
					}
					mCountDownUtil.cancelTimer();
					mCountDownUtil.startCountDown(60);
					requestCheckCode();
				} else if (mPhoneText.getText().toString().trim().length() > 3
						&& mSendCheckBtn.getText().equals("已发送")) {
					MfwDialog.showDialog(this, "已经发送，请耐心等待");
				} else {
					MfwDialog.showDialog(this, "请输入正确的手机号");
				}
			}
			break;
		case R.id.has_booker_account:
			LoginActivity.launch(this, trigger);
			break;
		case R.id.topbar_rightbutton_text:
			hideInputMethod();
			// A visible code field means the phone may have changed, so the captcha path runs;
			// otherwise only name and email are checked and the phone is sent as it is.
			if (mCheckText.getVisibility() == View.VISIBLE) {
				validateAndUpdateBooker();
			} else {
				if (TextUtils.isEmpty(mUsernameText.getText().toString())) {
					MfwDialog.showDialog(this, "请填写姓名");
				} else if (!isValidateMail(mMailText.getText().toString())) {
					MfwDialog.showDialog(this, "请填写正确邮箱");
				} else {
					postUpdateCommonBookerInfo();
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure, showing a single dialog. Here the phone
	 * must only be at least 3 characters once trimmed, not match the pattern, and the code must be
	 * exactly 6 characters untrimmed.
	 */
	public void validateAndUpdateBooker() {
		if (TextUtils.isEmpty(mUsernameText.getText().toString())) {
			MfwDialog.showDialog(this, "请填写姓名");
		} else if (mPhoneText.getText().toString().trim().length() < 3) {
			MfwDialog.showDialog(this, "请填写正确电话号码");
		} else if (mCheckText.getText().toString().length() != 6) {
			MfwDialog.showDialog(this, "请填写收到的验证码");
		} else if (!isValidateMail(mMailText.getText().toString())) {
			MfwDialog.showDialog(this, "请填写正确邮箱");
		} else {
			postUpdateBookerInfo();
		}
	}

	// Restores the send button label once the countdown reaches zero
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what <= 0) {
				mSendCheckBtn.setText("发送验证码");
			}
		}
	};

	/**
	 * A request carrying only tel_number. The observer is registered under task.index before
	 * request() so that the reply, tagged TAG_CHECK_CODE, reaches this activity's callbacks.
	 */
	private void requestCheckCode() {
		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 0;
		task.params = new HashMap<String, String>();
		task.requestUrl = "https://m.travel.example/mfwapp2/sales/validatecode";
		task.params.put("tel_number", mPhone);
		task.canceler = this;
		task.identify = OrderUserEditActivity.TAG_CHECK_CODE;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	/**
	 * Save without a captcha, used when the code area is hidden; every field is sent untrimmed,
	 * straight from its input.
	 */
	public void postUpdateCommonBookerInfo() {

		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 1;
		task.params = new HashMap<String, String>();
		task.requestUrl = "https://m.travel.example/mfwapp2/sales/update_booker_info";
		task.params.put("name", mUsernameText.getText().toString());
		task.params.put("tel", mPhoneText.getText().toString());
		task.params.put("email", mMailText.getText().toString());

		task.params.put("wechat", mWechatText.getText().toString());

		task.canceler = this;
		task.identify = OrderUserEditActivity.TAG_UPDATE_BOOKER_INFO;

		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	/**
	 * Same save as postUpdateCommonBookerInfo plus the captcha field, under the same identify tag.
	 */
	private void postUpdateBookerInfo() {

		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 1;
		task.params = new HashMap<String, String>();
		task.requestUrl = "https://m.travel.example/mfwapp2/sales/update_booker_info";
		task.params.put("name", mUsernameText.getText().toString());
		task.params.put("tel", mPhoneText.getText().toString());
		task.params.put("captcha", mCheckText.getText().toString());
		task.params.put("email", mMailText.getText().toString());

		task.params.put("wechat", mWechatText.getText().toString());

		task.canceler = this;
		task.identify = OrderUserEditActivity.TAG_UPDATE_BOOKER_INFO;

		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	/**
	 * Required by DataRequestObserver; nothing happens until a result arrives.
	 */
	@Override
	public void onRequestAdded(DataTask task) {

	}

	@Override
	public void onRequestStart(DataTask task) {

	}

	/**
	 * For a code reply it only records status and info. For a save reply, status -1 with a message
	 * shows an uncancelable dialog and returns early, while status 1 hands the fields back and
	 * finishes. Any other outcome for either tag reaches the shared failure block at the end.
	 */
	@Override
	public void onRequestSuccess(DataTask task) {
		hideProgress();
		if (task.identify.equals(TAG_CHECK_CODE)) {
			HttpDataTask mTask = (HttpDataTask) task;
			// Bytes are decoded with the platform default charset.
			String s = new String(mTask.data);
			if (s != null) {
				JSONObject jObj;
				try {
					jObj = new JSONObject(s);
					// optInt and optString return 0 and an empty string for missing keys, so a
					// reply without status counts as a failure below.
					mStatus = jObj.optInt("status");
					mInfo = jObj.optString("info");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// Captured before the user-info update below, for the analytics flag: "0" if logged in,
		// "1" if not.
		boolean isLogin = MfwCommon.LOGIN_USER_INFO.isLogin();

		if (task.identify.equals(TAG_UPDATE_BOOKER_INFO)) {
			mUpdateBookerInfoModel = ParseFactory.getInstance()
					.parseUpdateBookerInfoModel(task);
			if (mUpdateBookerInfoModel != null) {

				// Status -1 with a message ends handling here. Dialog button 1 finishes the page,
				// and the shared failure block is skipped.
				if (mUpdateBookerInfoModel.status == -1
						&& !TextUtils.isEmpty(mUpdateBookerInfoModel.info)) {
					MfwDialog dialog = new MfwDialog(this);
					dialog.showUnCancelable("温馨提示",
							mUpdateBookerInfoModel.info, "确定",
							new DialogTools.DialogOnClickListener() {

								@Override
								public void onDialogClick(DialogInterface dialog,
										int whichButton, int source) {
									switch (whichButton) {
									case 1:
										finish();
										break;
									default:
										break;
									}
								}
							});
					return;
				}
				mStatus = mUpdateBookerInfoModel.status;
				mInfo = mUpdateBookerInfoModel.info;
				// The edited values go back as extras under the same keys initData reads, so
				// reopening the page with them prefills the form.
				if (mStatus == 1) {
					Toast.makeText(this, "编辑预订人信息成功", Toast.LENGTH_SHORT).show();
					String bookerName = mUsernameText.getText().toString();
					String bookerPhone = mPhoneText.getText().toString();
					String bookerEmail = mMailText.getText().toString();
					String bookerWechat = mWechatText.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("name", bookerName);
					intent.putExtra("phone", bookerPhone);
					intent.putExtra("mail", bookerEmail);
					intent.putExtra("wechat", bookerWechat);
					setResult(RESULT_OK, intent);

					// If no stored user info loads, the save reply is registered and then saved as
					// the login info.
					if (!MfwCommon.LOGIN_USER_INFO.loadUserInfo()) {
						MfwCommon.LOGIN_USER_INFO
								.registerUserInfo(mUpdateBookerInfoModel);
						MfwCommon.LOGIN_USER_INFO
								.saveLoginInfo(MfwCommon.LOGIN_USER_INFO);
					}
					// finish() only schedules teardown, so the analytics call after it still runs.
					finish();
					ClickEventController.sendSubmitBooker(this, trigger, mStatus
							+ "", "", isLogin ? "0" : "1");
					return;
				}
			}
		}

		// Failure path for both tags: it resets the send label so a new code can be requested and
		// shows the server's info text.
		if (mStatus != 1) {
			mSendCheckBtn.setText("发送验证码");
			MfwDialog.showDialog(this, "请求失败，失败原因：" + mInfo);
			ClickEventController.sendSubmitBooker(this, trigger, mStatus + "",
					mInfo, isLogin ? "0" : "1");
		}

	}

	/**
	 * Network failure for any tag. Only a code request resets the send label; analytics gets
	 * status -1 and whatever mInfo holds from an earlier reply.
	 */
	@Override
	public void onRequestFailed(DataTask task) {
		hideProgress();
		boolean isLogin = MfwCommon.LOGIN_USER_INFO.isLogin();
		if (task.identify.equals(TAG_CHECK_CODE)) {
			mSendCheckBtn.setText("发送验证码");
		}
		Toast.makeText(OrderUserEditActivity.this, "网络有点问题，请确认网络正常之后重试",
				Toast.LENGTH_LONG).show();
		ClickEventController.sendSubmitBooker(this, trigger, "-1", mInfo, isLogin ? "0"
				: "1");
	}

	/**
	 * Cancellation is only reported to analytics, with status 0.
	 */
	@Override
	public void onRequestCanceled(DataTask task) {
		boolean isLogin = MfwCommon.LOGIN_USER_INFO.isLogin();
		ClickEventController.sendSubmitBooker(this, trigger, "0", "", isLogin ? "0"
				: "1");
	}

	/**
	 * Shows the code input, its send button and divider. Nothing here hides them again, so once
	 * shown, save always goes through validateAndUpdateBooker.
	 */
	public void showYzmArea() {
		mSendCheckBtn.setVisibility(View.VISIBLE);
		mCheckText.setVisibility(View.VISIBLE);
		check_code_divider.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks the input method to close for each of the five fields, covering whichever one has
	 * focus.
	 */
	private void hideInputMethod() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mUsernameText.getWindowToken(), 0);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mPhoneText.getWindowToken(), 0);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mMailText.getWindowToken(), 0);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mWechatText.getWindowToken(), 0);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mCheckText.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also runs when the page closes by a path other than the back button, so no keyboard
		// stays open.
		hideInputMethod();
	}

	@Override
	public String getPageName() {
		return "预定人信息";
	}

	/**
	 * Posts MfwCommon.DEVICE_ID tagged HTTP_TYPE_TOKEN, with the same auth and observer steps as
	 * the other requests.
	 */
	private void requestUpdateToken() {
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.travel.example/mfwapp2/assist/update_token";
		task.httpMethod = 1;
		task.identify = HTTP_TYPE_TOKEN;
		task.canceler = this;
		task.params = new HashMap<String, String>();
		task.params.put("device_id", MfwCommon.DEVICE_ID);
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
}
