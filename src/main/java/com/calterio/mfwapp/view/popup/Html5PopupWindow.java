/*
 * Shows a web page full screen over an activity, with a close button. The constructor inflates the
 * layout, registers a local broadcast receiver, and hands the URL and click trigger to the web
 * view, which reports back through the listener methods here; only a load error is acted on.
 * Closing by the button or by the close broadcast dismisses the popup and then removes it as the
 * web view's client listener.
 */
package com.calterio.mfwapp.view.popup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.webview.Html5WebViewClient;
import com.calterio.mfwapp.webview.MfwWebView;

public class Html5PopupWindow extends MfwPopupWindow implements View.OnClickListener, Html5WebViewClient.Html5WebViewClientListener {

	private Activity mCtx;
	private String mPopupUrl;
	private MfwWebView mWebView;
	private View mCloseBtn;

	public Html5PopupWindow(Activity mCtx, String popup_url, ClickTriggerModel trigger) {
		super(mCtx);
		this.mCtx = mCtx;
		this.mPopupUrl = popup_url;

		// Must run before initView. The int overload inflates the layout and records it as the
		// content view; without that, the findViewById lookups and the later preshow check would
		// fail.
		setContentView(R.layout.activity_popup);
		initView(trigger);

	}

	private void initView(ClickTriggerModel trigger) {
		addReceiver();
		mWebView = (MfwWebView) getContentView().findViewById(R.id.popup_webview);
		mWebView.initWebView(mCtx, this, mPopupUrl, trigger);
		mCloseBtn = getContentView().findViewById(R.id.popup_webview_close);
		mCloseBtn.setOnClickListener(this);
	}

	/**
	 * Each instance registers for this action, so any local broadcast carrying it closes every
	 * Html5PopupWindow whose receiver is still registered.
	 */
	public static final String ACTION_H5POPUPWINDOW_CLOSE = "h5popupwindow_close";

	public void show(View parent) {
		preshow();
		showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	public void addReceiver() {
		// Reuses an existing receiver so repeated calls do not create a second instance; each call
		// still registers it again. The senders (the two protocols) broadcast locally.
		mReceiver = mReceiver == null ? new Htm5PopupWindowReceiver() : mReceiver;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_H5POPUPWINDOW_CLOSE);
		LocalBroadcastManager.getInstance(mCtx).registerReceiver(mReceiver, filter);
	}

	@Override
	public void dismiss() {
		// The button, the close broadcast and an outside touch all end here, so the receiver goes
		// with the popup and the broadcast manager no longer holds it.
		LocalBroadcastManager.getInstance(mCtx).unregisterReceiver(mReceiver);
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Takes the same two steps as the close broadcast: dismiss, which also unregisters the
		// receiver, then removal of this popup as the web view's client listener.
		dismiss();
		if (mWebView != null) {
			mWebView.removeHtml5WebViewClientListener();
		}
	}

	/**
	 * Created once by addReceiver and unregistered in dismiss; as an inner class it reaches this
	 * popup's dismiss and web view.
	 */
	private Htm5PopupWindowReceiver mReceiver;

	class Htm5PopupWindowReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (foConst.DEBUG) {
				DLog.d("Html5PopupWindow", "--onReceive intent.getAction()=" + intent.getAction());
			}

			// The filter admits only the close action, so this check passes for every delivery it
			// receives.
			if (intent.getAction().equals(ACTION_H5POPUPWINDOW_CLOSE)) {
				dismiss();
				if (mWebView != null) {
					mWebView.removeHtml5WebViewClientListener();
				}
			}
		}
	}

	@Override
	public void onHtml5WebViewIsRefreshing(boolean refreshing) {
	}

	@Override
	public void onHtml5WebViewEnableRefresh(boolean enable) {
	}

	@Override
	public void onHtml5WebViewEnableGoBack(boolean enable) {
	}

	@Override
	public void onHtml5WebViewEnableGoForward(boolean enable) {
	}

	@Override
	public boolean onHtml5WebViewUrlChanged(String url) {
		return false;
	}

	@Override
	public void onPageLoadStart() {
	}

	@Override
	public void onPageLoadFinish(WebView view, String url) {
	}

	@Override
	public void onPageLoadReceivedError() {
		// A failed load is handed to the web view's setupErrorImg along with the hosting activity.
		mWebView.setupErrorImg(mCtx);
	}

	@Override
	public void onPageReceivedTitle(String title) {
	}

	@Override
	public void onPageJSAlert(String message, JsResult result) {
	}

}
