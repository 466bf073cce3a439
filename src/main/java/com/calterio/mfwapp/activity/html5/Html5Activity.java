/*
 * Shows one web page in a screen with a title bar (back, title, share) and an optional bottom bar
 * with back, forward and refresh buttons. Every launch overload ends in start, which attaches a
 * clone of the click trigger and adds NEW_TASK when the context is not an Activity. onCreate reads
 * the extras into fields before it calls initView, sendLoadEvent and mWebView.initWebView, because
 * those steps use the fields. After that, the web view reports loading, history, title, error and
 * JS alert events through the Html5WebViewClientListener methods at the end of the class.
 * Subclasses replace the layout, view setup, load event, click handling and share model through
 * the protected methods.
 */
package com.calterio.mfwapp.activity.html5;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.share.MfwShare;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareBase;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareGeneralBrowser;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.webview.Html5WebViewClient;
import com.calterio.mfwapp.webview.MfwWebView;

/**
 * 通用网页浏览页：标题栏（返回、标题、分享），网页，底部的后退/前进/刷新栏。
 * Extras: title, url, share(boolean), shareImg, shareUrl, click_trigger_model
 */
public class Html5Activity extends BaseActivity implements View.OnClickListener,
		Html5WebViewClient.Html5WebViewClientListener {

	/**
	 * Extra keys, also used by subclasses when they build their own intents for this screen.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";
	public static final String KEY_SHARE = "share";
	public static final String KEY_SHARE_IMG = "shareImg";
	public static final String KEY_SHARE_URL = "shareUrl";

	/**
	 * Filled from the launch intent in onCreate. mTitle keeps the value as given, so when it is
	 * empty the page's own title can take over the header.
	 */
	protected String mTitle;
	protected String mUrl;
	protected boolean mShare;
	protected String mShareImg;
	protected String mShareUrl;

	/**
	 * Bound in initView. The navigator buttons can be null when a layout has no bottom bar, so the
	 * listener callbacks check for null before using them.
	 */
	protected MfwWebView mWebView;
	protected TextView mTitleText;
	protected TextView mShareBtn;
	protected ProgressBar mLoadingBar;
	protected TextView mGoBackBtn;
	protected TextView mGoForwardBtn;
	protected TextView mRefreshBtn;

	/**
	 * The shorter overloads pass false for share, empty strings for the share image and share url,
	 * and a null trigger where none is given. Only the last overload builds the intent.
	 */
	public static void launch(Context context, String title, String url) {
		launch(context, title, url, false, "", "", null);
	}

	public static void launch(Context context, String title, String url, ClickTriggerModel trigger) {
		launch(context, title, url, false, "", "", trigger);
	}

	public static void launch(Context context, String title, String url, boolean share, String shareImg) {
		launch(context, title, url, share, shareImg, "", null);
	}

	public static void launch(Context context, String title, String url, boolean share, String shareImg,
			ClickTriggerModel trigger) {
		launch(context, title, url, share, shareImg, "", trigger);
	}

	public static void launch(Context context, String title, String url, boolean share, String shareImg,
			String shareUrl, ClickTriggerModel trigger) {
		// A null context starts nothing and gives no error.
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, Html5Activity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_SHARE, share);
		intent.putExtra(KEY_SHARE_IMG, shareImg);
		intent.putExtra(KEY_SHARE_URL, shareUrl);
		start(context, intent, trigger);
	}

	/**
	 * 带上点击链，非Activity的context需要NEW_TASK
	 */
	static void start(Context context, Intent intent, ClickTriggerModel trigger) {
		// The new screen receives a clone, not the caller's trigger instance. A null trigger
		// simply leaves the extra out.
		if (trigger != null) {
			intent.putExtra(ClickTriggerModel.TAG, trigger.clone());
		}
		// Starting an activity from an Application or Service context without this flag makes the
		// platform throw.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayoutId is overridable, so a subclass can supply a layout that has more views. It
		// must run before initView, which looks those views up.
		setContentView(getLayoutId());
		// The trigger has to exist before sendLoadEvent, initWebView and any share, because all of
		// them read it.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
		MfwActivityManager.getInstance().pushToStack(this);

		Intent intent = getIntent();
		// The extras are read only here. A subclass can rewrite the intent before calling
		// super.onCreate, and the values it writes are the ones read here.
		mTitle = intent.getStringExtra(KEY_TITLE);
		mUrl = intent.getStringExtra(KEY_URL);
		mShare = intent.getBooleanExtra(KEY_SHARE, false);
		mShareImg = intent.getStringExtra(KEY_SHARE_IMG);
		mShareUrl = intent.getStringExtra(KEY_SHARE_URL);

		initView();
		sendLoadEvent();
		// The url given at launch is loaded from here on. The web view then calls back into the
		// listener methods of this activity.
		mWebView.initWebView(this, this, mUrl, trigger);
	}

	protected int getLayoutId() {
		return R.layout.activity_html5;
	}

	protected void initView() {
		ImageView backBtn = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		backBtn.setBackgroundResource(R.drawable.btn_back_selector);
		backBtn.setOnClickListener(this);
		mTitleText = (TextView) findViewById(R.id.topbar_centertext);
		mTitleText.setText(mTitle);
		mShareBtn = (TextView) findViewById(R.id.topbar_righttext);
		// The share button appears only when the launch set share to true.
		mShareBtn.setVisibility(mShare ? View.VISIBLE : View.GONE);
		mShareBtn.setOnClickListener(this);
		mLoadingBar = (ProgressBar) findViewById(R.id.html5_loading);
		mWebView = (MfwWebView) findViewById(R.id.webview);

		mGoBackBtn = (TextView) findViewById(R.id.navigator_goback);
		mGoForwardBtn = (TextView) findViewById(R.id.navigator_goforward);
		mRefreshBtn = (TextView) findViewById(R.id.navigator_refresh);
		// The three navigator buttons are treated as present or absent together. Back and forward
		// start disabled until the web view reports that it has history.
		if (mGoBackBtn != null) {
			mGoBackBtn.setOnClickListener(this);
			mGoForwardBtn.setOnClickListener(this);
			mRefreshBtn.setOnClickListener(this);
			mGoBackBtn.setEnabled(false);
			mGoForwardBtn.setEnabled(false);
		}
	}

	protected void sendLoadEvent() {
		ClickEventController.sendGenerallBrowserLoad(this, trigger, mUrl);
	}

	@Override
	public String getPageName() {
		return "通用浏览页";
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here do nothing. Subclasses handle their own ids first and pass the rest
		// to this method.
		switch (v.getId()) {
		case R.id.topbar_leftbutton_image:
			finishPage();
			break;
		case R.id.topbar_righttext:
			doShare();
			break;
		case R.id.navigator_goback:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
		case R.id.navigator_goforward:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
			break;
		case R.id.navigator_refresh:
			mWebView.reload();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享当前页：分享链接优先用shareUrl，没有就用当前页面地址
	 */
	protected void doShare() {
		ShareGeneralBrowser shareModel = new ShareGeneralBrowser();
		fillShareModel(shareModel, mTitle, mShareImg);
		MfwShare.doMfwOneKeyShare(shareModel);
	}

	protected void fillShareModel(ShareBase shareModel, String title, String img) {
		// Share url order: shareUrl, then the web view's current address, then the launch url. For
		// example, with an empty shareUrl after the user has navigated to another page, that
		// page's address is shared. Before any page has loaded, getUrl is empty and mUrl is used.
		String shareUrl = !TextUtils.isEmpty(mShareUrl) ? mShareUrl
				: (!TextUtils.isEmpty(mWebView.getUrl()) ? mWebView.getUrl() : mUrl);
		// With an empty title, the header text is used instead. That text may be the page title
		// set by onPageReceivedTitle.
		String shareTitle = !TextUtils.isEmpty(title) ? title : mTitleText.getText().toString();
		shareModel.share_url = shareUrl;
		shareModel.qq_title = shareTitle;
		shareModel.qq_content = shareTitle;
		shareModel.qq_pic = img;
		shareModel.weibo_title = shareTitle;
		shareModel.weibo_url = shareUrl;
		shareModel.weibo_pic = img;
		shareModel.trigger = trigger;
		shareModel.context = this;
	}

	/**
	 * 返回：网页能后退就后退，否则关闭
	 */
	@Override
	public void onBackPressed() {
		// Back walks the page history first. The screen closes only when the web view has no
		// earlier page.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finishPage();
		}
	}

	protected void finishPage() {
		// finish runs only if nothing has finished the activity yet. This makes a repeated call,
		// or a call after popSingle has closed the screen, do nothing extra.
		MfwActivityManager.getInstance().popSingle(this);
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The listener is removed before loading stops, so late page events no longer reach
			// this activity's views.
			mWebView.removeHtml5WebViewClientListener();
			mWebView.stopLoading();
		}
		super.onDestroy();
	}

	@Override
	public void onHtml5WebViewIsRefreshing(boolean isRefreshing) {
		// The loading bar is visible only while the web view reports that it is refreshing.
		mLoadingBar.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onHtml5WebViewEnableRefresh(boolean enable) {
		if (mRefreshBtn != null) {
			mRefreshBtn.setEnabled(enable);
		}
	}

	@Override
	public void onHtml5WebViewEnableGoBack(boolean enable) {
		if (mGoBackBtn != null) {
			mGoBackBtn.setEnabled(enable);
		}
	}

	@Override
	public void onHtml5WebViewEnableGoForward(boolean enable) {
		if (mGoForwardBtn != null) {
			mGoForwardBtn.setEnabled(enable);
		}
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
		// When a page load fails, the web view shows its error image in place of the page.
		mWebView.setupErrorImg(this);
	}

	/**
	 * 没有给标题时用网页的标题
	 */
	@Override
	public void onPageReceivedTitle(String title) {
		// A page title replaces the header only if the launch gave no title, and an empty page
		// title never clears it.
		if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
			mTitleText.setText(title);
		}
	}

	@Override
	public void onPageJSAlert(String message, final JsResult result) {
		// A JS alert blocks the page until its JsResult is confirmed or cancelled. With no dialog
		// to show, it is confirmed at once.
		if (isFinishing() || TextUtils.isEmpty(message)) {
			result.confirm();
			return;
		}
		MfwDialog dialog = new MfwDialog(this);
		// The dialog cannot be cancelled, so its OK button is the only way out, and pressing it
		// releases the page.
		dialog.showUnCancelable("系统提示", message, "OK", new DialogTools.DialogOnClickListener() {
			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
				result.confirm();
			}
		});
	}
}
