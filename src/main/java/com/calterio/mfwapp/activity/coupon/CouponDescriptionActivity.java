/*
 * Shows the coupon rules text from string resources under a titled top bar, whose back button
 * finishes the screen.
 */
package com.calterio.mfwapp.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseActivity;

/**
 * The coupon rules page opened from "My coupons": how coupons are added and used.
 */
public class CouponDescriptionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * A null context does nothing; trigger is cloned without a check, so it must not be null.
	 * FLAG_ACTIVITY_NEW_TASK is always added, so any context can start it.
	 */
	public static void launch(Context context, ClickTriggerModel trigger) {
		if (context != null) {
			Intent intent = new Intent(context, CouponDescriptionActivity.class);
			intent.putExtra("click_trigger_model", trigger.clone());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_description);
		// This page's trigger, chained to preTriggerModel.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);

		TextView centerText = (TextView) findViewById(R.id.topbar_centertext);
		centerText.setText(R.string.coupon_description_title);
		ImageView leftBtn = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		leftBtn.setBackgroundResource(R.drawable.btn_back_selector);
		leftBtn.setOnClickListener(this);

		TextView content = (TextView) findViewById(R.id.coupon_description_content);
		content.setText(R.string.coupon_description_content);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view with a click listener here.
		if (v.getId() == R.id.topbar_leftbutton_image) {
			finish();
		}
	}

	@Override
	public String getPageName() {
		return "优惠券使用说明";
	}
}
