/*
 * Shows a floating overlay window above other apps, but only while a home-screen app is in the
 * foreground. show() starts a timer that checks the foreground task every 500 ms on a background
 * thread. Each check posts a show or hide message to a Handler, which adds or removes the view;
 * mViewAdded records whether the view is currently attached. The play button sends a check-in
 * request when a user id is loaded, and a response with status 1 updates the title and closes the
 * window 2 s later. close() detaches the view, clears mView and tells PunchCardService to close.
 */
package com.calterio.mfwapp.punchcard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PunchCardView extends LinearLayout implements View.OnClickListener,
		DataObserver.DataRequestObserver {
	public static final String TAG = "MaturityRemindView";

	public static final int MSG_SHOW_VIEW = 0x1001;
	public static final int MSG_HIDE_VIEW = 0x1002;
	public static final int MSG_REMOVE_VIEW = 0x1003;
	public static final int MSG_NETWORK_ERROR = 0x1004;

	private Context mContext = null;
	private boolean mViewAdded = false;
	private boolean isRunning = false;

	private WindowManager windowManager;
	private WindowManager.LayoutParams mParams;

	/**
	 * Static, taken from the inflated layout's root params, so every instance shares the last
	 * values read.
	 */
	public static int viewWidth;
	public static int viewHeight;

	/**
	 * Static cache filled on first use by getStatusBarHeight(); 0 means not yet resolved.
	 */
	private static int statusBarHeight;
	private float xInView;
	private float yInView;
	private float xInScreen;
	private float yInScreen;
	private float xDownInScreen;
	private float yDownInScreen;

	private View mView = null;
	private ImageView mCloseImg = null;
	private ImageView mPlayImg = null;
	private ImageView mLeftImg = null;
	private TextView mTitle = null;

	// 唯一的标识
	public static final String HTTP_TAG_MONEY = "httpForDaka";

	public static final String REMINDDATA = "reminddata";

	private Timer timer;

	private Handler mHandler;

	public PunchCardView(Context context) {
		super(context);
		mContext = context;
		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// With a root given, inflate attaches the layout to this view and returns the root, so
		// mView is this PunchCardView itself.
		mView = (View) LayoutInflater.from(mContext).inflate(
				R.layout.float_window_remind, this);
		View view = (View) mView.findViewById(R.id.float_window_layout);
		viewHeight = view.getLayoutParams().height;
		viewWidth = view.getLayoutParams().width;

		if (foConst.DEBUG)
			DLog.d(TAG, "--viewHeight=" + viewHeight + "    viewWidth="
					+ viewWidth);

		mCloseImg = (ImageView) mView.findViewById(R.id.remind_close);
		mCloseImg.setOnClickListener(this);
		mPlayImg = (ImageView) mView.findViewById(R.id.remind_play);
		mPlayImg.setOnClickListener(this);
		mLeftImg = (ImageView) mView.findViewById(R.id.remind_leftimg);

		mTitle = (TextView) mView.findViewById(R.id.remind_title);

		// The no-argument Handler binds to the constructing thread's Looper, so construction must
		// happen on a thread that has one; all window add/remove calls then run there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHOW_VIEW:
					show();
					break;
				case MSG_HIDE_VIEW:
					hide();
					break;
				case MSG_REMOVE_VIEW:
					close();
					break;
				case MSG_NETWORK_ERROR:
					Toast.makeText(mContext,
							mContext.getString(R.string.net_error),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	public void open() {
		if (foConst.DEBUG)
			DLog.d(TAG, "--open activity");
		Intent i = new Intent();
	}

	/**
	 * Only detaches from the window; mView is kept so a later show() can attach it again.
	 */
	public void hide() {
		if (mViewAdded && mView != null) {
			windowManager.removeView(mView);
			mViewAdded = false;
		}
	}

	/**
	 * Sets mView to null, so later show() calls add nothing, and stops the timer.
	 */
	public void close() {
		if (foConst.DEBUG)
			DLog.d(TAG, "--mCurrentView close");
		hide();
		mView = null;
		isRunning = false;
		// Cancelled but kept, so a show() still queued does not start a new timer.
		if (timer != null) {
			timer.cancel();
		}
		Intent i = new Intent(mContext, PunchCardService.class);
		i.setAction(PunchCardService.ACTION_CLOSE);
		mContext.startService(i);
	}

	public void show() {
		setListenerTask();
		if (!mViewAdded) {
			// isRunning set means mParams already exists, so the view is re-added at its previous
			// position.
			if (isRunning) {
				if (foConst.DEBUG)
					DLog.d(TAG, "--show isRunning");
				if (mView != null) {
					windowManager.addView(mView, mParams);
					mViewAdded = true;
					isRunning = true;
				}
			} else {
				if (foConst.DEBUG)
					DLog.d(TAG, "--show not isRunning");

				int screenWidth = windowManager.getDefaultDisplay().getWidth();
				int screenHeight = windowManager.getDefaultDisplay().getHeight();
				if (mView != null) {
					if (mParams == null) {
						mParams = new WindowManager.LayoutParams();
						mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
						mParams.format = PixelFormat.RGBA_8888;
						// NOT_TOUCH_MODAL passes touches outside the window to the windows behind
						// it, and NOT_FOCUSABLE keeps key input away from the overlay.
						mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
						mParams.gravity = Gravity.LEFT | Gravity.TOP;
						mParams.width = viewWidth;
						mParams.height = viewHeight;
						// Centres the window, e.g. a 1080x1920 screen and a 600x400 view give x =
						// 240 and y = 760.
						mParams.x = (screenWidth - viewWidth) / 2;
						mParams.y = (screenHeight - viewHeight) / 2;
					}
					windowManager.addView(mView, mParams);
					mViewAdded = true;
					isRunning = true;
				}
			}

		}
	}

	public void setListenerTask() {
		// The timer is created once per instance; the first check runs immediately and then every
		// 500 ms.
		if (timer == null) {
			if (foConst.DEBUG)
				DLog.d(TAG, "--timer satrt");
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts messages instead of touching views; repeated show
	 * or hide messages do nothing when mViewAdded already matches.
	 */
	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			if (isHome()) {
				Message msg = new Message();
				msg.what = MSG_SHOW_VIEW;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = MSG_HIDE_VIEW;
				mHandler.sendMessage(msg);
			}
		}

	}

	@Override
	public void onRequestAdded(DataTask _task) {

	}

	@Override
	public void onRequestStart(DataTask _task) {

	}

	@Override
	public void onRequestSuccess(DataTask _task) {
		// Ignores responses for other requests by matching the identify tag set in daka().
		if ((_task == null) || !(_task.identify.equals(HTTP_TAG_MONEY))) {
			return;
		}
		HttpDataTask mTask = (HttpDataTask) _task;
		// The raw response bytes are decoded with the platform default charset.
		String response = new String(mTask.data);
		if (response == null) {
			return;
		}
		if (foConst.DEBUG)
			DLog.d("poll", "--response=" + response);

		try {
			JSONObject jObj = new JSONObject(response);

			// A response without a status field is dropped silently; parse errors are caught and
			// printed below.
			if (jObj == null || !jObj.has("status")) {
				return;
			}

			int status = jObj.optInt("status");

			//获取该接口的值有了
			if (status == 1) {
				mTitle.setText("恭喜，有又1000大洋入账");
				Message msg = new Message();
				msg.what = MSG_REMOVE_VIEW;
				// Delays the close for 2000 ms so the new title stays visible before
				// MSG_REMOVE_VIEW runs close().
				mHandler.sendMessageDelayed(msg, 2000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestFailed(DataTask _task) {
		Toast.makeText(mContext, mContext.getString(R.string.net_error),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestCanceled(DataTask _task) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_close:
			close();
			break;
		case R.id.remind_play:
			setRemindHttpData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The whole view tracks the pointer in screen coordinates, with y shifted up by the status
		// bar height.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_UP:
			// 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，则视为触发了单击事件。
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {

				openDetailActivity();
			}
			break;
		default:
			break;
		}
		// Returning true consumes every touch event, so the gesture keeps reaching this view.
		return true;
	}

	/**
	 * 点击悬浮窗时回调这里，目前不做任何处理。
	 */
	public void openDetailActivity() {

	}

	public void setRemindHttpData() {
		// User info is reloaded before each press, so a login made since the last press is picked
		// up.
		MfwCommon.LOGIN_USER_INFO.loadUserInfo();
		if(!TextUtils.isEmpty(MfwCommon.LOGIN_USER_INFO.mUid)){
			daka();
		}else{
			Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			mTitle.setText("亲，不要着急，先去登录了再来玩");
		}

	}

	private void daka() {
		HttpDataTask mTask = new HttpDataTask();
		mTask.requestUrl = "https://m.travel-shop.example/app2/home/daka";

		mTask.httpMethod = 1;
		mTask.canceler = PunchCardView.this;
		mTask.params = new HashMap<String, String>();

		// This tag lets onRequestSuccess tell this response apart, and the observer is registered
		// by task index before the request is sent so that callbacks reach this view.
		mTask.identify = HTTP_TAG_MONEY;
		CommonAuth.auth(mTask);
		DataObserver.getInstance().addRequestObserver(PunchCardView.this,
				mTask.index);

		// 请求网络
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(mTask);
	}
	
	private void updateViewPosition() {
		if (mParams != null) {
			mParams.x = (int) (xInScreen - xInView);
			mParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, mParams);
		}
	}

	/**
	 * Reads the internal dimen resource id by reflection and converts it to pixels. If the lookup
	 * fails the value stays 0, so it is tried again on the next call and y coordinates are left
	 * uncorrected.
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * True until close() clears mView, whether or not the view is currently attached to the
	 * window.
	 */
	public boolean isAddedView() {
		if (mView == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Uses only the top running task; an empty list counts as not home.
	 */
	private boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the single topmost running task.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		if (rti.isEmpty()) {
			return false;
		}
		return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * Collects the package of every activity that handles MAIN with the HOME category; it is
	 * recomputed on every timer tick.
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}
}
