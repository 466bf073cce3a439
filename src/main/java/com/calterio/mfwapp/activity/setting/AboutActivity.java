/*
 * Shows the about page: a title built from the app name, the installed version name read from
 * PackageManager, and two rows that each open a companion app when it is installed or otherwise
 * open a download page. Each row tap also sends a click-app analytics event with trigger, which
 * onCreate builds from the page name and the previous trigger.
 */
package com.calterio.mfwapp.activity.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;

import java.util.Collections;
import java.util.List;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout fanyi_layout,travelguide_layout;
	private TextView versionText;
	/**
	 * Package names checked by isAppInstalled and matched as substrings in openApp.
	 */
	private static final String MFW_APP_ROADBOOK = "com.calterio.roadbook";
	private static final String MFW_APP_VOICEGUIDE = "com.calterio.voiceguide";

	public static final void launch(Context context,ClickTriggerModel trigger) {
		if (context != null) {
			Intent intent = new Intent(context, AboutActivity.class);
			intent.putExtra("click_trigger_model", trigger.clone());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		trigger = new ClickTriggerModel(getPageName(), getPageName(),
				"", "", preTriggerModel);
		ImageView leftButton = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		leftButton.setImageResource(R.drawable.btn_back_selector);
		leftButton.setOnClickListener(this);
		
		TextView titleText = (TextView) findViewById(R.id.topbar_centertext);
		titleText.setText("关于" + getString(R.string.app_name));

		fanyi_layout = (RelativeLayout) findViewById(R.id.fanyi_layout);
		travelguide_layout = (RelativeLayout) findViewById(R.id.travelguide_layout);
		versionText = (TextView) findViewById(R.id.app_version);

		fanyi_layout.setOnClickListener(this);
		travelguide_layout.setOnClickListener(this);

		// Looks up this app's own package; if the lookup fails, versionText keeps its layout text.
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo packInfo = manager.getPackageInfo(this.getPackageName(), 0);
			String version = packInfo.versionName;
			versionText.setText(version);
		} catch (Exception e) {
			e.printStackTrace();	
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanyi_layout:
			// The install check picks opening or downloading; the analytics event below is sent in
			// both cases.
			if ( isAppInstalled(MFW_APP_VOICEGUIDE)) {
				openApp( MFW_APP_VOICEGUIDE );
			} else {
				downloadApp("http://download.example/app/intro/download.php?app=1");
			}
			ClickEventController.sendClickApp(AboutActivity.this,trigger,"旅行翻译官");
			break;
		case R.id.travelguide_layout:
			if ( isAppInstalled(MFW_APP_ROADBOOK)) {
				openApp( MFW_APP_ROADBOOK );
			} else {
				downloadApp("http://download.example/app/intro/download.php?app=2");
			}
			ClickEventController.sendClickApp(AboutActivity.this,trigger,"旅游攻略");
			break;
		case R.id.topbar_leftbutton_image:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when getPackageInfo finds the package; NameNotFoundException gives false,
	 * and other exceptions are not caught here.
	 */
	private boolean isAppInstalled(String strPkgName){
		boolean boolRet = false;
		try{
			this.getPackageManager().getPackageInfo(strPkgName,
					PackageManager.GET_ACTIVITIES);
			boolRet = true;
		}catch(PackageManager.NameNotFoundException e){
			boolRet = false;
		}
		return boolRet;
	}

	/**
	 * Queries every launcher activity, sorts them by display label and starts each one whose
	 * package name contains appName as a substring; if none matches, nothing happens.
	 */
	private void openApp(String appName) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager mPackageManager = getPackageManager();
		List<ResolveInfo> mAllApps = mPackageManager.queryIntentActivities(
				intent, 0);
		// The sort sets the order in which matching entries are started.
		Collections.sort(mAllApps,
				new ResolveInfo.DisplayNameComparator(mPackageManager));

		for (ResolveInfo res : mAllApps) {
			String activity = res.activityInfo.packageName;
			String className = res.activityInfo.name;
			if (activity.contains(appName)) {
				ComponentName componet = new ComponentName(activity, className);
				Intent i = new Intent();
				i.setComponent(componet);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
	}

	/**
	 * Opens the URL with ACTION_VIEW, letting whatever app handles web links show the download
	 * page.
	 */
	private void downloadApp(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it); 
	}

	@Override
	protected void onResume() {

		super.onResume();
	}



	@Override
	protected void onPause() {

		super.onPause();
	}


	@Override
	public String getPageName() {
		return "关于";
	}


}
