/*
 * Shows a user's home page, either the signed-in user's own or another user's. The launch methods
 * put the user id and an is_myself flag into the intent. onCreate reads them, chooses the title
 * and click trigger by comparing that id with the signed-in uid, and passes the id and trigger to
 * the HomeNavigator and its four child navigators. For one's own page, onResume and onPause share
 * isReload: a missing login first opens the login page, and on return the page either reloads with
 * the new uid or closes.
 */
package com.calterio.mfwapp.activity.personalinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.MfwCommon;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	public final static String KEY_MYSELF = "myself";
	// 是否查看自己的页面（需要登录态）
	private static boolean mIsMyself = true;

	private HomeNavigator homeNavigator;
	private boolean isReload = false;
	private String userId;
	private boolean isMyself = true;

	/**
	 * Opens another user's page. is_myself is always false here, so onResume skips its login
	 * handling for this page.
	 */
	public static void launch(Context context, String userId, ClickTriggerModel trigger) {
		if (context != null) {
			Intent intent = new Intent(context, PersonalInfoActivity.class);
			intent.putExtra("is_myself", false);
			intent.putExtra("click_trigger_model", trigger);
			intent.putExtra(KEY_MYSELF, userId);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳转到这个页面,
	 * <p/>
	 * isMyself == true, 你自己看的自己的页面, 进入时使用登录用户的user_id
	 * <p/>
	 * isMyself == false, 你看别人的页面，userId传别人的user_id
	 *
	 * @param isMyself 是否是我自己看的
	 */
	public static void launch(Context context, String userId, boolean isMyself, ClickTriggerModel trigger) {
		if (context != null) {
			// The flag travels in the intent, so each page keeps its own; the other launch overload
			// passes false, as it opens the page of the user id it is given.
			mIsMyself = isMyself;
			Intent intent = new Intent(context, PersonalInfoActivity.class);
			intent.putExtra("is_myself", isMyself);
			intent.putExtra("click_trigger_model", trigger);
			intent.putExtra(KEY_MYSELF, userId);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_personalinfo);
		userId = getIntent().getStringExtra(KEY_MYSELF);
		// When the extra is absent the page counts as the user's own, so onResume will ask for a
		// login if there is none.
		isMyself = getIntent().getBooleanExtra("is_myself", true);

		ImageView leftImg = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		leftImg.setImageResource(R.drawable.btn_back_selector);
		leftImg.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.topbar_centertext);
		titleText.setText("我的窝");
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel).setTriggerPoint("我的");

		// Only a non-empty id that differs from a non-empty signed-in uid counts as another user.
		// For example, userId "123" with uid "456" gives "TA的窝", while an empty userId or no login
		// keeps "我的窝". getPageName applies the same test.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(MfwCommon.LOGIN_USER_INFO.mUid) &&
		                        !MfwCommon.LOGIN_USER_INFO.mUid.equals(userId)) {
			titleText.setText("TA的窝");
			trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel).setTriggerPoint("他人主页");
		}

		homeNavigator = (HomeNavigator) findViewById(R.id.content_layout);
		homeNavigator.setTrigger(trigger);
		homeNavigator.setIniteData(userId);
		homeNavigator.getFansNavigator().setTrigger(trigger);
		homeNavigator.getFollowNavigator().setTrigger(trigger);
		homeNavigator.getWengNavigator().setTrigger(trigger);
		homeNavigator.getTripNavigator().setTrigger(trigger);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isMyself) {
			// Trace with no login: the first resume launches LoginActivity. onPause then sets
			// isReload because userId is empty. On the next resume a new uid reloads the navigator
			// with it, and a still-empty uid closes the page instead.
			if (this.isReload && !TextUtils.isEmpty(MfwCommon.LOGIN_USER_INFO.mUid)) {
				homeNavigator.setIniteData(MfwCommon.LOGIN_USER_INFO.mUid);
			}
			// userId follows the signed-in uid on each resume, and onPause and getPageName then
			// read it.
			userId = MfwCommon.LOGIN_USER_INFO.mUid;
			if (TextUtils.isEmpty(userId)) {
				if (this.isReload) {
					finish();
				} else {
					isReload = false;
					LoginActivity.launch(this, trigger);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only an empty userId marks the page for reload, as in the pause when the login page
		// opens while nobody is signed in.
		if (TextUtils.isEmpty(userId)) {
			isReload = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the static flag to its default value.
		mIsMyself = true;
		super.onDestroy();
		if (homeNavigator != null) {
			homeNavigator.cancleRequest();
		}
	}

	@Override
	public String getPageName() {
		return (TextUtils.isEmpty(userId) || TextUtils.isEmpty(MfwCommon.LOGIN_USER_INFO.mUid) ||
		                        MfwCommon.LOGIN_USER_INFO.mUid.equals(userId)) ? "我的" : "他人主页";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbutton_image:
			finish();
			break;
		default:
			break;
		}
	}

}
