/*
 * Shows up to three weng pictures side by side and opens the matching weng when one is tapped.
 * setDate loads each present picture with Universal Image Loader and wires its click to
 * lunchActivity. An absent model or an empty image makes that slot invisible. lunchActivity first
 * tries a named activity of a separate app with the weng id, and falls back to an in-app web page
 * if that throws. Whenever CommonTrigger holds a trigger, it sends a click event whose last
 * argument is "1" or "0" for the path taken.
 */
package com.calterio.mfwapp.activity.personalinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WengItemView extends LinearLayout {
	private ImageView pic1;
	private ImageView pic2;
	private ImageView pic3;
	private Context context;

	public WengItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public WengItemView(Context context) {
		super(context);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_weng_pic_item, this, true);
		pic1 = (ImageView) view.findViewById(R.id.pic1);
		pic2 = (ImageView) view.findViewById(R.id.pic2);
		pic3 = (ImageView) view.findViewById(R.id.pic3);
	}

	public void setDate(WengPicModel wm1, WengPicModel wm2, WengPicModel wm3) {

		if (wm1 != null && !TextUtils.isEmpty(wm1.getImage())) {
			ImageLoader.getInstance().displayImage(wm1.getImage(), pic1);
			pic1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lunchActivity(wm1.getWeng_id(), "嗡嗡");
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the slot's space, so the remaining pictures stay in
			// their columns.
			pic1.setVisibility(INVISIBLE);
		}

		if (wm2 != null && !TextUtils.isEmpty(wm2.getImage())) {
			ImageLoader.getInstance().displayImage(wm2.getImage(), pic2);
			pic2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lunchActivity(wm2.getWeng_id(), "嗡嗡");

				}
			});
		} else {
			pic2.setVisibility(INVISIBLE);

		}

		if (wm3 != null && !TextUtils.isEmpty(wm3.getImage())) {
			ImageLoader.getInstance().displayImage(wm3.getImage(), pic3);
			pic3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lunchActivity(wm3.getWeng_id(), "嗡嗡");
				}
			});
		} else {
			pic3.setVisibility(INVISIBLE);
		}

	}

	private void lunchActivity(String id, String name) {
		try {
			Intent wengIntent = new Intent();
			ComponentName com = new ComponentName("com.calterio.wengweng", "com.calterio.wengweng.activity.WengDetailActivity");
			wengIntent.setComponent(com);
			Bundle bundle = new Bundle();
			// Long.valueOf throws NumberFormatException for a null or non-numeric id, which also
			// leads to the web fallback below.
			bundle.putLong("key_intent_wengid", Long.valueOf(id));
			bundle.putInt("key_intent_lanuch_mode", 1);
			wengIntent.putExtras(bundle);
			wengIntent.setAction("com.calterio.wengweng.action.wnw");
			// Needed because context may not be an Activity, and starting an activity from a
			// non-Activity context requires a new task.
			wengIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If no installed app provides that component, startActivity throws and the catch
			// block takes over.
			context.startActivity(wengIntent);

			if (CommonTrigger.getInstance().getTrigger() != null) {
				ClickEventController.sendClickWengweng(context, CommonTrigger.getInstance().getTrigger(), "1");
			}

		} catch (Exception e) {
			// 无法打开嗡嗡客户端时改用网页
			Html5Activity.launch(context, name, "http://m.mafengwo.cn/weng/detail.php?id=" + id, true, "", CommonTrigger.getInstance().getTrigger());
			if (CommonTrigger.getInstance().getTrigger() != null) {
				ClickEventController.sendClickWengweng(context, CommonTrigger.getInstance().getTrigger(), "0");
			}
			e.printStackTrace();
		}
	}
}
