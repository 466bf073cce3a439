/*
 * Shows a shop web page in an embedded web view under a top bar, and loads it again when a
 * login-success broadcast arrives. onAttach keeps the host activity as the action-bar listener and
 * registers the broadcast receiver. onCreateView inflates the layout, and initView wires the left
 * button and starts the page load. onDetach undoes both the registration and the web view
 * listener. The web view client's callbacks drive the progress indicator, the error image and
 * alert dialogs, while onResume and onPause bracket analytics page timing.
 */
package com.calterio.mfwapp.fragment.honey;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseNormalFragment;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.webview.Html5WebViewClient;
import com.calterio.mfwapp.webview.MfwWebView;
import com.umeng.analytics.MobclickAgent;

public class HoneyFragment extends BaseNormalFragment implements Html5WebViewClient.Html5WebViewClientListener {

	private MfwWebView mWebview;
	private OnActionBarClickListener mActionBarClickListener;
	private LoginAndRegisterReceiver mReceiver;

	/**
	 * Puts num in the argument bundle under the key "num" so the framework restores it when it
	 * re-creates the fragment.
	 */
	public static HoneyFragment newInstance(int num) {
		HoneyFragment fragment = new HoneyFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The result is kept in the inherited view field, which initView reads for the title as
		// well as its mView parameter; both refer to this same object.
		view = inflater.inflate(R.layout.fragment_honey_shop, null);
		initView(view);
		return view;
	}

	public void initView(View mView) {
		((TextView) view.findViewById(R.id.topbar_centertext)).setText("旅行者商店");
		ImageView btnLeft = (ImageView) mView.findViewById(R.id.topbar_leftbutton_image);
		btnLeft.setBackgroundResource(R.drawable.ic_home_mfw);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click made while no listener is set does nothing; otherwise the activity
				// receives two empty strings.
				if (mActionBarClickListener != null) {
					mActionBarClickListener.onActionBarClick("", "");
				}
			}
		});

		mWebview = (MfwWebView) mView.findViewById(R.id.webview);
		// The page loads only while an activity is attached, because initWebView needs it as a
		// context.
		if (getActivity() != null) {
			mWebview.initWebView(getActivity(), this, "http://m.travel-shop.example/mall/ ", trigger);
		}
	}

	@Override
	public void onDetach() {
		// Unregisters from the same activity that addReceiver used in onAttach, so the receiver is
		// not left registered after the fragment goes away.
		if (mReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		if (mWebview != null) {
			// Stops the web view from calling back into this fragment after detach.
			mWebview.removeHtml5WebViewClientListener();
		}
		super.onDetach();
	}
	
	@Override
	public void onAttach(Activity activity) {
		try {
			// The cast runs before addReceiver, so an activity without the listener interface
			// throws before any receiver is registered.
			mActionBarClickListener = (OnActionBarClickListener) activity;
			addReceiver();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentSwitchListener");
		}
		super.onAttach(activity);
	}

	public void addReceiver() {
		if (getActivity() != null) {
			mReceiver = new LoginAndRegisterReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_login_success");
			getActivity().registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * On a login broadcast, the web view is set up again with the same URL and then reloaded, so
	 * the page is fetched again.
	 */
	class LoginAndRegisterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_login_success") && mWebview != null && getActivity() != null) {
				mWebview.initWebView(getActivity(), HoneyFragment.this, "http://m.travel-shop.example/mall/ ", trigger);
				mWebview.reload();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts and ends under the same key, the class name, so each pair matches.
		MobclickAgent.onPageStart(HoneyFragment.class.getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(HoneyFragment.class.getName());
	}
	
	@Override
	public void onHtml5WebViewIsRefreshing(boolean isRefreshing) {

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
	public void onPageLoadStart() {
		showProgress();
	}

	@Override
	public void onPageLoadFinish(WebView view, String url) {
		hideProgress();
	}

	@Override
	public boolean onHtml5WebViewUrlChanged(String url) {
		// Returns false for every URL.
		return false;
	}

	@Override
	public void onPageLoadReceivedError() {
		// getActivity() is not checked here, unlike in the other callbacks.
		mWebview.setupErrorImg(getActivity());
	}

	@Override
	public void onPageReceivedTitle(String title) {

	}

	@Override
	public void onPageJSAlert(String message, final JsResult result) {
		if (getActivity() == null || TextUtils.isEmpty(message)) {
			return;
		}
		MfwDialog dialog = new MfwDialog(getActivity());
		// The dialog cannot be dismissed, so pressing OK is the only way out. OK confirms the
		// JsResult, which lets the page's blocked alert call return.
		dialog.showUnCancelable("系统提示", message, "OK", new DialogTools.DialogOnClickListener() {
			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
				result.confirm();
			}
		});
	}

	@Override
	public String getPageName() {
		return "蜂蜜商城";
	}
}
