/*
 * A WebView that installs an Html5WebViewClient set up with the hosting activity, listener, URL
 * and click trigger. It remembers that URL so a full-size error image laid over the page can
 * reload it. initWebView must run before the image can retry anything; until then the stored URL
 * is null and tapping the image only hides it.
 */
package com.calterio.mfwapp.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;

public class MfwWebView extends WebView {

	public MfwWebView(Context context) {
		super(context);
	}

	public MfwWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MfwWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private Html5WebViewClient.Html5WebViewClientListener clientListener;
	ImageView mErrorImg;
	String mUrl;

	public void initWebView(final Activity context,
			Html5WebViewClient.Html5WebViewClientListener listener, final String url,
			ClickTriggerModel trigger) {
		Html5WebViewClient mClient = new Html5WebViewClient();
		this.clientListener = listener;
		mClient.initWebView(this, context, listener, url, trigger);

		this.setWebViewClient(mClient);

		// Kept for the error image's click handler, which reloads this URL.
		mUrl = url;

	}

	public void removeHtml5WebViewClientListener() {
		clientListener = null;
	}

	public void setupErrorImg(Context context) {

		if (context != null) {

			// The image is created and added once; later calls only make the existing one visible
			// again.
			if (mErrorImg == null) {

				mErrorImg = new ImageView(context);
				mErrorImg.setImageResource(R.drawable.re_load);

				mErrorImg.setScaleType(ImageView.ScaleType.CENTER);
				mErrorImg.setBackgroundColor(Color.WHITE);

				addView(mErrorImg,
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT));

				mErrorImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// A null or empty URL skips the reload, but the image is still hidden.
						if (mUrl != null && !mUrl.isEmpty())
							loadUrl(mUrl);

						mErrorImg.setVisibility(View.GONE);

					}
				});

			}
			mErrorImg.setVisibility(View.VISIBLE);
		}
	}

}
