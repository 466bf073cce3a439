/*
 * Sets up one WebView through initWebView, which stores the activity, listener, trigger and
 * starting url, configures settings, installs a chrome client and loads the url. The overrides
 * below only run once the caller also sets this object as the WebView's client, which initWebView
 * does not do. A navigation goes first to the listener and then to H5WebProtocol, which gets the
 * hit type, the last received title and both urls. Anything neither of them claims loads in the
 * WebView. Page start, finish and error become the listener's refreshing, navigation-state and
 * load callbacks.
 */
package com.calterio.mfwapp.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.protocol.H5WebProtocol;

/**
 * 网页浏览的WebViewClient：设置WebView，把页面事件转给监听者，
 * 页面中的App链接交给H5WebProtocol处理。
 */
public class Html5WebViewClient extends WebViewClient {

	/**
	 * 页面事件监听
	 */
	public interface Html5WebViewClientListener {

		void onHtml5WebViewIsRefreshing(boolean isRefreshing);

		void onHtml5WebViewEnableRefresh(boolean enable);

		void onHtml5WebViewEnableGoBack(boolean enable);

		void onHtml5WebViewEnableGoForward(boolean enable);

		/**
		 * 页面要打开新的url
		 * @return true 监听者已处理，WebView不再处理
		 */
		boolean onHtml5WebViewUrlChanged(String url);

		void onPageLoadStart();

		void onPageLoadFinish(WebView view, String url);

		void onPageLoadReceivedError();

		void onPageReceivedTitle(String title);

		void onPageJSAlert(String message, JsResult result);
	}

	private Activity mActivity;
	private Html5WebViewClientListener mListener;
	private ClickTriggerModel mTrigger;
	private String mBaseUrl;
	private String mTitle;

	public void initWebView(WebView webView, Activity activity, Html5WebViewClientListener listener, String url,
			ClickTriggerModel trigger) {
		mActivity = activity;
		mListener = listener;
		mTrigger = trigger;
		mBaseUrl = url;

		WebSettings settings = webView.getSettings();
		// JavaScript and DOM storage are enabled for the pages. Wide viewport with overview mode
		// fits wide pages to the screen width.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The latest title is kept so that shouldOverrideUrlLoading can hand it to
				// H5WebProtocol.
				mTitle = title;
				if (mListener != null) {
					mListener.onPageReceivedTitle(title);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				if (mListener != null) {
					// Returning true tells the WebView the alert is handled, so the listener then
					// owns confirming or cancelling result. With no listener, the default handling
					// runs instead.
					mListener.onPageJSAlert(message, result);
					return true;
				}
				return super.onJsAlert(view, url, message, result);
			}
		});

		// An empty url loads nothing and leaves the WebView blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (TextUtils.isEmpty(url)) {
			// Returning false lets the WebView load the url itself.
			return false;
		}
		if (mListener != null && mListener.onHtml5WebViewUrlChanged(url)) {
			return true;
		}
		// 用户点击的链接才有类型，页面自己的跳转是UNKNOWN_TYPE
		WebView.HitTestResult hit = view.getHitTestResult();
		// A missing hit result is treated the same as a page-driven redirect.
		int hitType = hit == null ? WebView.HitTestResult.UNKNOWN_TYPE : hit.getType();
		// mBaseUrl is the url given to initWebView. view.getUrl() is the page shown now.
		if (H5WebProtocol.getInstance().handleH5Url(mActivity, url, hitType, mTitle, mTrigger, mBaseUrl, view.getUrl())) {
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mListener != null) {
			mListener.onHtml5WebViewIsRefreshing(true);
			mListener.onPageLoadStart();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mListener != null) {
			mListener.onHtml5WebViewIsRefreshing(false);
			// Refresh only becomes enabled after a page finishes. Back and forward are re-read on
			// every finish so that they follow the history.
			mListener.onHtml5WebViewEnableRefresh(true);
			mListener.onHtml5WebViewEnableGoBack(view.canGoBack());
			mListener.onHtml5WebViewEnableGoForward(view.canGoForward());
			mListener.onPageLoadFinish(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (mListener != null) {
			// An error ends the refreshing state but leaves the refresh, back and forward states
			// as they were.
			mListener.onHtml5WebViewIsRefreshing(false);
			mListener.onPageLoadReceivedError();
		}
	}
}
