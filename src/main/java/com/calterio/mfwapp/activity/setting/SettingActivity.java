/*
 * Settings screen that sends clicks on every row, both checkboxes and the logout button to one
 * handler. It saves the voice and shock toggles through ConfigUtility and starts two HTTP
 * requests, a version check and a logout, through the shared provider. Each request registers this
 * activity as an observer under the task's index, and the results come back through the
 * DataRequestObserver callbacks, which branch on the task's identify tag. The login state shown is
 * refreshed from Global.LOGIN_USER_INFO on every resume and cleared again when the logout request
 * succeeds.
 */
package com.calterio.mfwapp.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.calterio.eventsdk.ClickTriggerModel;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.authorize.Html5Auth;
import com.calterio.mfwapp.common.model.CommonJsonData;
import com.calterio.mfwapp.utility.ConfigUtility;
import com.calterio.uniloginsdk.UniLogin;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingActivity extends MfwBaseActivity implements View.OnClickListener, DataObserver.DataRequestObserver {
	private TextView personalText, commentText, feedbackText, shareText, updateText, aboutText, nameText;
	private CheckBox voiceBox, shockBox;
	private Button logoutBtn;
	/**
	 * version, link and introduce start with defaults and are overwritten field by field when a
	 * version check succeeds; if parsing stops partway, the fields read before the failure keep
	 * their new values and the rest keep the old ones.
	 */
	private String version;
	private String link = "http://www.travelsite.example";
	private String introduce = "新版本需要更新";
	private ProgressDialog progressDlg;
	/**
	 * The same package name builds the store link and is used to look up the installed version
	 * code for the comparison.
	 */
	private String packName = "com.calterio.mfwapp";
	/**
	 * These are the identify tags that onRequestSuccess compares to tell a version-check result
	 * from a logout result.
	 */
	public static final String CHECK_VERSION = "CHECK_VERSION", LOGOUT = "LOGOUT";

	public static final void launch(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, SettingActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		((TextView) findViewById(R.id.topbar_centertext)).setText("设置");

		personalText = (TextView) findViewById(R.id.setting_personal);
		commentText = (TextView) findViewById(R.id.setting_comment);
		feedbackText = (TextView) findViewById(R.id.setting_feedback);
		shareText = (TextView) findViewById(R.id.setting_share);
		updateText = (TextView) findViewById(R.id.setting_update);
		aboutText = (TextView) findViewById(R.id.setting_about);
		voiceBox = (CheckBox) findViewById(R.id.voice_checkBox);
		shockBox = (CheckBox) findViewById(R.id.shock_checkBox);
		logoutBtn = (Button) findViewById(R.id.setting_logout);
		nameText = (TextView)findViewById(R.id.setting_personal_name);

		personalText.setOnClickListener(this);
		commentText.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		updateText.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		voiceBox.setOnClickListener(this);
		shockBox.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);

		// A launch intent carrying a "push_setting_update" extra starts a version check straight
		// away, before the user taps anything.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("push_setting_update") != null) {
				checkUpdate();
			}
		}

		initCheckBox();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the screen reflects a login or logout made in another
		// activity, such as returning from LoginActivity.
		if (Global.LOGIN_USER_INFO.isLogin()) {
			logoutBtn.setVisibility(View.VISIBLE);
			nameText.setText(Global.LOGIN_USER_INFO.mUname);
		} else {
			logoutBtn.setVisibility(View.GONE);
			nameText.setText("");
		}
	}

	private void initCheckBox() {
		voiceBox.setChecked(ConfigUtility.getBoolean("setting_voice"));
		shockBox.setChecked(ConfigUtility.getBoolean("setting_shock"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_personal:
			if (Global.LOGIN_USER_INFO.isLogin()) {
				PersonalActivity.launch(this, new ClickTriggerModel("设置", "设置", "", "", null));
			} else {
				LoginActivity.launch(this);
			}
			break;
		// A CheckBox toggles its checked state before the click listener runs, so isChecked() here
		// already holds the new value that gets saved.
		case R.id.voice_checkBox:
			ConfigUtility.putBoolean("setting_voice", voiceBox.isChecked());
			break;
		case R.id.shock_checkBox:
			ConfigUtility.putBoolean("setting_shock", shockBox.isChecked());
			break;
		case R.id.setting_comment:
			try {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName));
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "请您先安装google play", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_feedback:
			FeedbackActivity.launch(this, new ClickTriggerModel("设置", "设置", "", "", null));
			break;
		case R.id.setting_share:
			// The SMS intent's failure is only logged, so the user gets no feedback when no
			// messaging app responds.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", "给你推荐个NB的应用，旅途宝(android版)");
			it.setType("vnd.android-dir/mms-sms");
			try {
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.setting_update:
			checkUpdate();
			break;
		case R.id.setting_about:
			AboutActivity.launch(this, new ClickTriggerModel("设置", "设置", "", "", null));
			break;
		case R.id.setting_logout:
			// The web session logout message goes out first; local user data is cleared only
			// later, when the LOGOUT request succeeds.
			Html5Auth.getHtml5Auth("http://m.travelsite.example/public/session.php/logout").sendEmptyMessage(0);
			logout();
			break;
		default:
			break;
		}

	}

	private void checkUpdate() {
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.travelsite.example/mfwapp2/assist/version";
		task.params = new HashMap<String, String>();
		task.identify = CHECK_VERSION;
		task.canceler = this;
		CommonAuth.auth(task);
		// The observer is registered under task.index before the request is sent, so that the
		// start and result callbacks reach this activity.
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	@Override
	public void onRequestAdded(DataTask task) {
	}

	@Override
	public void onRequestStart(DataTask task) {
		showProgress();
	}

	@Override
	public void onRequestSuccess(DataTask task) {
		hideProgress();
		HttpDataTask mTask = (HttpDataTask) task;
		// processCommonData can return null, in which case no fields are parsed and code stays 0.
		JSONObject obj = CommonJsonData.processCommonData(mTask.data);

		if (task.identify.equals(CHECK_VERSION)) {
			// code stays 0 when the response is missing or fails to parse before version_code, so
			// no update is offered. For example, installed 35 and server 36 shows the update
			// dialog with introduce, while server 35 shows the up-to-date message.
			int code = 0;
			if (obj != null) {
				JSONObject data;
				try {
					data = obj.optJSONObject("data");
					version = data.getString("version");
					link = data.getString("link");
					introduce = data.getString("introduce");
					code = data.getInt("version_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (progressDlg != null && progressDlg.isShowing()) {
				progressDlg.dismiss();
			}

			PackageManager pm;
			try {
				pm = getPackageManager();
				// If the package lookup throws NameNotFoundException, no dialog appears at all and
				// the exception is only logged.
				PackageInfo pinfo = pm.getPackageInfo(packName, PackageManager.GET_CONFIGURATIONS);
				int versionCode = pinfo.versionCode;

				if (versionCode < code) {
					updateDialog(true, introduce);
				} else {
					updateDialog(false, "已经是最新版本");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else if (task.identify.equals(LOGOUT)) {
			ShareSDK.stopSDK(this);
			Global.LOGIN_USER_INFO.clearUserInfo();
			logoutBtn.setVisibility(View.GONE);
			nameText.setText("");
			UniLogin.logout();
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		hideProgress();
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		hideProgress();
	}

	/**
	 * isUpdate chooses between one Close button and the pair of Update Now and Later buttons; msg
	 * is either the server's introduce text or the up-to-date notice.
	 */
	private void updateDialog(boolean isUpdate, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		if (!isUpdate) {
			builder.setPositiveButton("关闭", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			builder.setPositiveButton("立即更新", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// link is the default URL unless a version response replaced it; an empty link
					// just closes the dialog.
					if (!TextUtils.isEmpty(link)) {
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						startActivity(it);
					}
				}
			});
			builder.setNegativeButton("稍后更新", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		HttpDataTask task = new HttpDataTask();
		// Logout sets httpMethod to 1, whereas checkUpdate leaves the task's default method.
		task.httpMethod = 1;
		task.requestUrl = "http://m.travelsite.example/mfwapp2/account/logout";
		task.params = new HashMap<String, String>();
		task.identify = LOGOUT;
		task.canceler = this;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
}
