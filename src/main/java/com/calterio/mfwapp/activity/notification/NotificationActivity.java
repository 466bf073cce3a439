package com.calterio.mfwapp.activity.notification;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.fragment.notification.NotificationFragment;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.utility.MfwActivityManager;

/**
 * The message centre as a screen of its own (NotificationFragment), for a start from outside the
 * home page. The fragment reads this screen's extra push_notification_index ("0" article, "1"
 * system, "2" private messages) to open that section at once. Its top-left button and Back close
 * the screen.
 */
public class NotificationActivity extends BaseActivity implements OnActionBarClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_center);
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
		MfwActivityManager.getInstance().pushToStack(this);

		// Only on a fresh start; after recreation the FragmentManager restores the fragment, and
		// adding it again would stack a second one.
		if (savedInstanceState == null) {
			NotificationFragment fragment = NotificationFragment.newInstance(0);
			// The fragment gets this screen's trigger and a child trigger whose trigger point is
			// "消息中心".
			fragment.updatePreTrigger(trigger, new ClickTriggerModel("消息中心", "消息中心", "", "",
					trigger.clone().setTriggerPoint("消息中心")));
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.notification_container, fragment);
			transaction.commit();
		}
	}

	@Override
	public void onActionBarClick(String title, String url) {
		// Closes through the activity stack, as the Back key does below.
		MfwActivityManager.getInstance().popSingle(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the activity stack, not the default handling, closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MfwActivityManager.getInstance().popSingle(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageName() {
		return "消息中心";
	}
}
