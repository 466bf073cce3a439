/*
 * Builds the slide-out side menu: it shows the current city, the login state, the unread notice
 * count, the app version and a new-version tip, and it passes taps on its rows to the hosting
 * activity. onAttach takes the activity as the click listener. onCreateView loads user info, binds
 * the views, starts a location lookup when no city name is cached, sends a version-check request
 * and registers a login/logout broadcast receiver. Replies to both HTTP requests reach
 * onRequestSuccess, which tells them apart by their identify string. State is shared through
 * Global and the MfwApp singleton.
 */
package com.calterio.mfwapp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.current.GpsMddModel;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.common.model.CommonJsonData;
import com.calterio.mfwapp.service.location.LocationManager;
import com.calterio.mfwapp.service.location.LocationUpdateListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the click handler for its rows and as the data observer for the two HTTP requests it
 * sends.
 */
public class LeftFragment extends Fragment implements View.OnClickListener,
		DataObserver.DataRequestObserver {

	/**
	 * Broadcast actions that LoginAndRegisterReceiver listens for; either one makes the user
	 * section redraw.
	 */
	public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
	public static final String ACTION_LOGOUT_SUCCESS = "action_logout_success";

	/**
	 * Identify tag that lets onRequestSuccess tell the version-check reply apart from the location
	 * reply.
	 */
	private static final String HTTP_TYPE_UPDATE = "http_update";

	private RelativeLayout mHomeRel;
	private RelativeLayout mNoticeRel;
	private RelativeLayout mSearchRel;
	private RelativeLayout mSettingRel;

	private LinearLayout mLoginLinear;
	private TextView mLoginText;
	private TextView mRegisterText;

	private LinearLayout mNotLoginLinear;

	private FinalBitmap mFb;
	private ImageView mUserIcon;
	private TextView mUserName;
	private TextView mNoticeCount;
	private TextView mVersionText;
	private TextView mNewVersion;

	private TextView mLocation;

	private LoginAndRegisterReceiver mReceiver;

	private TextView mHomeMenu;
	private TextView mSearchMenu;
	private TextView mNoticeMenu;
	private TextView mSettingMenu;

	/**
	 * Package whose installed versionCode is compared with the server's; setVersionInfo instead
	 * reads the activity's own package name.
	 */
	private String packName = "com.calterio.mfwapp";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host activity does not implement OnSlideMenuClickListener, the cast fails here
		// with a clearer message, so the mismatch shows up at attach time.
		try {
			mListener = (OnSlideMenuClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSlideMenuClickListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_left, null);
		// Runs before getViews because setUserInfo, called inside getViews, reads
		// Global.LOGIN_USER_INFO.
		Global.LOGIN_USER_INFO.loadUserInfo();
		getViews(view);
		// The receiver is registered on the activity and released in onDetach.
		addReceiver();
		return view;
	}

	public void getViews(View view) {
		mLocation = (TextView) view.findViewById(R.id.left_location);
		// A city name already cached on the app is reused; otherwise getLocation fetches one and
		// fills mLocation when the reply arrives.
		if (!TextUtils.isEmpty(MfwApp.getInstance().getCurrentCityName())) {
			mLocation.setText(MfwApp.getInstance().getCurrentCityName());
		} else {
			getLocation();
		}
		mUserName = (TextView) view.findViewById(R.id.user_name);
		mHomeMenu = (TextView) view.findViewById(R.id.menu_home);
		mNoticeMenu = (TextView) view.findViewById(R.id.menu_notice);
		mSearchMenu = (TextView) view.findViewById(R.id.menu_search);
		mSettingMenu = (TextView) view.findViewById(R.id.menu_setting);
		// mFb must be created before setUserInfo runs below, since that call uses it to display
		// the avatar.
		mFb = FinalBitmap.create(getActivity());
		mHomeRel = (RelativeLayout) view.findViewById(R.id.nav_home_rel);
		mNoticeRel = (RelativeLayout) view.findViewById(R.id.left_notice_rel);
		mSearchRel = (RelativeLayout) view.findViewById(R.id.left_search_rel);
		mSettingRel = (RelativeLayout) view.findViewById(R.id.left_setting_rel);
		mHomeRel.setOnClickListener(this);
		mNoticeRel.setOnClickListener(this);
		mSearchRel.setOnClickListener(this);
		mSettingRel.setOnClickListener(this);

		mLoginText = (TextView) view.findViewById(R.id.user_login);
		mRegisterText = (TextView) view.findViewById(R.id.user_register);
		mLoginLinear = (LinearLayout) view.findViewById(R.id.linear_login);
		mNotLoginLinear = (LinearLayout) view
				.findViewById(R.id.linear_not_login);
		mNotLoginLinear.setOnClickListener(this);
		mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
		mUserIcon.setOnClickListener(this);
		mNoticeCount = (TextView) view.findViewById(R.id.notice_count);
		// Needs mNoticeCount bound just above; the same holds for mVersionText before
		// setVersionInfo.
		setNoticeCount();
		mVersionText = (TextView) view.findViewById(R.id.left_version);
		setVersionInfo();
		setUserInfo();
		// Bound before checkUpdate sends its request, so setNewVersionTip has a view to change
		// when the reply comes.
		mNewVersion = (TextView) view.findViewById(R.id.new_version);
		checkUpdate();
	}

	public void setNoticeCount() {
		// Adds the four unread counters; for example 2 + 0 + 1 + 0 = 3 shows a badge reading "3",
		// and a total of zero or less hides the badge.
		int count = Global.wengNum + Global.privateNum + Global.sysNum
				+ Global.tripNum;
		if (count > 0) {
			mNoticeCount.setVisibility(View.VISIBLE);
			mNoticeCount.setText("" + count);
		} else {
			mNoticeCount.setVisibility(View.GONE);
		}
	}

	public void setNewVersionTip() {
		// In this class Global.hasNewVersion is only ever set to true, in the version-check reply.
		if (Global.hasNewVersion) {
			mNewVersion.setVisibility(View.VISIBLE);
		} else {
			mNewVersion.setVisibility(View.GONE);
		}
	}

	public void setUserInfo() {
		// When logged in, FinalBitmap loads the avatar from mUlogo and the name is shown;
		// otherwise the login prompt is shown with the default icon.
		if (Global.LOGIN_USER_INFO.isLogin()) {
			mNotLoginLinear.setVisibility(View.GONE);
			mLoginLinear.setVisibility(View.VISIBLE);
			mFb.display(mUserIcon, Global.LOGIN_USER_INFO.mUlogo);
			mUserName.setText(Global.LOGIN_USER_INFO.mUname);
		} else {
			mNotLoginLinear.setVisibility(View.VISIBLE);
			mLoginLinear.setVisibility(View.GONE);
			mUserIcon.setImageResource(R.drawable.user_default_icon);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Null check because mReceiver is only set once addReceiver has run from onCreateView.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case passes its own view id to the activity; the four navigation rows also
		// highlight themselves, after the listener call.
		switch (v.getId()) {
		case R.id.user_icon:
			if (mListener != null) {
				mListener.onSlideMenuClick(R.id.user_icon);
			}
			break;
		case R.id.linear_not_login:
			if (mListener != null) {
				mListener.onSlideMenuClick(R.id.linear_not_login);
			}
			break;
		case R.id.user_login:
			if (mListener != null) {
				mListener.onSlideMenuClick(R.id.user_login);
			}
			break;
		case R.id.user_register:
			if (mListener != null) {
				mListener.onSlideMenuClick(R.id.user_register);
			}
			break;
		case R.id.nav_home_rel:
			if (mListener != null) {
				mListener.onSlideMenuClick(R.id.nav_home_rel);
			}
			setSelectedMenu(R.id.nav_home_rel);
			break;
		case R.id.left_notice_rel:
			if (mListener != null) {
				mListener.onSlideMenuClick(R.id.left_notice_rel);
			}
			setSelectedMenu(R.id.left_notice_rel);
			break;
		case R.id.left_search_rel:
			if (mListener != null) {
				mListener.onSlideMenuClick(R.id.left_search_rel);
			}
			setSelectedMenu(R.id.left_search_rel);
			break;
		case R.id.left_setting_rel:
			if (mListener != null) {
				mListener.onSlideMenuClick(R.id.left_setting_rel);
			}
			setSelectedMenu(R.id.left_setting_rel);
			break;
		default:
			break;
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
		// The cast works for both requests this class sends, since both are HttpDataTask
		// instances.
		HttpDataTask httpDataTask = (HttpDataTask) task;
		if (task.identify.equals("get_gps_mdds")) {
			GpsMddModel model = new GpsMddModel();
			// Stores the parsed city name and id on the app singleton, so a later onCreateView
			// shows the name without another lookup.
			model.parseRequestTask(CommonJsonData
					.processCommonData(httpDataTask.data));
			MfwApp.getInstance().setCurrentCityName(model.mGpsMddName);
			MfwApp.getInstance().setCurrentCityId(model.mGpsMddId);
			mLocation.setText(MfwApp.getInstance().getCurrentCityName());
		} else if (task.identify.equals(HTTP_TYPE_UPDATE)) {
			// code stays 0 if the reply has no "data" or parsing throws; versionCode < 0 is then
			// false for any non-negative installed code, so no tip is shown.
			int code = 0;
			try {
				JSONObject obj = CommonJsonData
						.processCommonData(httpDataTask.data);
				if (obj.has("data")) {
					code = obj.optJSONObject("data").getInt("version_code");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The reply can arrive after the fragment is detached; with no activity there is
				// nothing to update.
				if (getActivity() == null) {
					return;
				}
				PackageManager pm = getActivity().getPackageManager();
				PackageInfo pinfo = pm.getPackageInfo(packName,
						PackageManager.GET_CONFIGURATIONS);
				int versionCode = pinfo.versionCode;
				// For example, installed 45 and server 47 sets the flag and shows the tip; equal
				// or lower codes change nothing.
				if (versionCode < code) {
					Global.hasNewVersion = true;
					setNewVersionTip();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
	}

	@Override
	public void onRequestCanceled(DataTask task) {
	}

	/**
	 * Both actions trigger the same refresh; setUserInfo itself decides what to show from
	 * isLogin().
	 */
	class LoginAndRegisterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_LOGIN_SUCCESS)) {
				setUserInfo();
			} else if (intent.getAction().equals(ACTION_LOGOUT_SUCCESS)) {
				setUserInfo();
			}
		}
	}

	/**
	 * Registered on the activity context, so it must be matched by the unregister call in
	 * onDetach.
	 */
	public void addReceiver() {
		mReceiver = new LoginAndRegisterReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LOGIN_SUCCESS);
		filter.addAction(ACTION_LOGOUT_SUCCESS);
		getActivity().registerReceiver(mReceiver, filter);
	}

	public void setVersionInfo() {
		// A versionName of "3.2", for example, is shown as "V3.2"; if the lookup fails, the label
		// stays as the layout sets it.
		PackageManager packageManager = getActivity().getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			String version = packInfo.versionName;
			mVersionText.setText("V" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets all four labels to the normal 16sp style, then gives only the matching one the
	 * selected color at 18sp; an unknown id leaves all four normal.
	 */
	public void setSelectedMenu(int resourceId) {
		setMenuToDefault();
		switch (resourceId) {
		case R.id.nav_home_rel:
			mHomeMenu.setTextColor(getResources().getColor(
					R.color.menu_select_color));
			mHomeMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case R.id.left_notice_rel:
			mNoticeMenu.setTextColor(getResources().getColor(
					R.color.menu_select_color));
			mNoticeMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case R.id.left_search_rel:
			mSearchMenu.setTextColor(getResources().getColor(
					R.color.menu_select_color));
			mSearchMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case R.id.left_setting_rel:
			mSettingMenu.setTextColor(getResources().getColor(
					R.color.menu_select_color));
			mSettingMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		default:
			break;
		}
	}

	public void setMenuToDefault() {
		mSearchMenu.setTextColor(getResources().getColor(
				R.color.menu_normal_color));
		mSearchMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mHomeMenu.setTextColor(getResources().getColor(
				R.color.menu_normal_color));
		mHomeMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mNoticeMenu.setTextColor(getResources().getColor(
				R.color.menu_normal_color));
		mNoticeMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mSettingMenu.setTextColor(getResources().getColor(
				R.color.menu_normal_color));
		mSettingMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}

	/**
	 * Set in onAttach; onClick still checks it for null before every call.
	 */
	private OnSlideMenuClickListener mListener;

	private void getLocation() {
		// The callback runs later; on success it stores the coordinates on the app and sends the
		// locate request, while a failure is ignored and mLocation keeps its text.
		LocationManager.getInstance().getLocation(new LocationUpdateListener() {
			@Override
			public void OnLocationUpdateSuccess(double lat, double lng) {
				MfwApp.getInstance().setCurrentLat(lat);
				MfwApp.getInstance().setCurrentLng(lng);
				HttpDataTask task = new HttpDataTask();
				task.requestUrl = "http://m.travelsite.example/app2/LBS/locate";
				task.params = new HashMap<String, String>();
				task.params.put("lat", String.valueOf(lat));
				task.params.put("lng", String.valueOf(lng));
				task.identify = "get_gps_mdds";
				// Here the canceler is the anonymous listener object, whereas checkUpdate uses the
				// fragment itself.
				task.canceler = this;
				CommonAuth.auth(task);
				// The fragment is registered for this task's index before the request is sent, so
				// the reply is routed to onRequestSuccess.
				DataObserver.getInstance().addRequestObserver(LeftFragment.this,
						task.index);
				// The return value is discarded; the request goes through the static
				// Project_HttpProvider.
				MfwApp.getApp();
				MfwApp.Project_HttpProvider.request(task);
			}

			@Override
			public void OnLocationFailedWithError(String error) {
			}
		});
	}

	private void checkUpdate() {
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.travelsite.example/app2/assist/version";
		task.httpMethod = 0;
		task.identify = HTTP_TYPE_UPDATE;
		task.canceler = this;
		// The version check sends an empty parameter map, which still goes through CommonAuth.auth
		// before the request is sent.
		task.params = new HashMap<String, String>();
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

}
