/*
 * Routes a URL tapped in an H5 page to a native action: login, payment result, QQ chat, phone
 * call, tab switches sent as local broadcasts, product, activity, order and payment screens,
 * external app links or a launcher shortcut. handleH5Url tests the URL against the protocol
 * prefixes in a fixed order with substring matching, so the first match wins. When no prefix
 * matches and the WebView reported a hit type, it falls back to sale, OTA and site pages. It
 * returns true when it took the URL over and false when the caller should handle it. Many branches
 * also log click events through ClickEventController with the passed tag values.
 */
package com.calterio.mfwapp.protocol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.activity.payment.OrderConfirmPayActivity;
import com.calterio.mfwapp.activity.payment.OrderPayResultActivity;
import com.calterio.mfwapp.activity.payment.SaleOrderReadyActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.model.Constants;
import com.calterio.mfwapp.utility.AppUtil;
import com.calterio.mfwapp.utility.UrlUtils;
import com.calterio.mfwapp.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

public class H5WebProtocol {
	
	private static H5WebProtocol uniqueInstance = null;
	private H5WebProtocol(){}
	
	/**
	 * Creates the single instance lazily on the first call and returns the same object afterwards;
	 * the class holds no other fields, so every caller shares the same stateless dispatch logic.
	 */
	public static H5WebProtocol getInstance() {
		if(uniqueInstance == null) {
			uniqueInstance = new H5WebProtocol();
		}
		return uniqueInstance;
	}
	
	/**
	 * 处理H5协议/URL
	 * @param mContext 上下文环境
	 * @param url H5协议/URL地址
	 * @return 是否处理
	 */
	public boolean handleH5Url(Context mContext, String url,
			int hitType,
			String webViewTitle,
			ClickTriggerModel trigger,
			String tagMdId, 
			String tagUrl) {
		// Starts false so that a missing context or an unmatched URL reports unhandled; each
		// matched branch sets true even when its parameter is missing and nothing opens, so such
		// URLs still count as consumed.
		boolean boolResult = false;
		// Only the context is null-checked; once it passes, url is dereferenced directly, so a
		// null url throws NullPointerException.
		if(mContext == null) {
			boolResult = false;
		} else if(mContext.getApplicationContext() == null) {
			boolResult = false;
		} else if(url.contains("m.travelsite.example/login.php")
				|| url.contains("mfwapp://page/login")
				|| url.contains("mfwandroid://page/login")
				) {
			//去登陆
			LoginActivity.launch(mContext, trigger);
			boolResult = true;
		} else if(url.contains("mfwapp://page/payres")) {
			//去付款结果页
			Intent intent = new Intent();
			// The trade id is read from the query string; when the URL has no query parameters no
			// page opens, yet the branch still returns true.
			Map<String, String> qmap = UrlUtils.getQueryParams(url);
			if(qmap != null && qmap.size() > 0) {
				intent.putExtra("trade_id", qmap.get("trade_id"));
				intent.setClass(mContext, OrderPayResultActivity.class);
				mContext.startActivity(intent);
			}
			boolResult = true;
		} else if(url.contains("mqqwpa://im/chat?chat_type=wpa&uin=")){
			//去手机QQ
			try{
				// The QQ chat URL is handed to the system as a VIEW intent, and NEW_TASK lets the
				// start succeed from a non-Activity context; if no app accepts it, the exception
				// is caught and a toast asks the user to install QQ.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(mContext.getApplicationContext(), "请安装最新版的手机QQ", Toast.LENGTH_LONG).show();
			}
			boolResult = true;
		} else if(url.contains("tel://") || url.contains("tel:")){
			//拨打电话
			Utils.callProvider(mContext, UrlUtils.parseUrlParamWithKey(url, url.contains("tel://") ? "tel://" : "tel:"), null, trigger);
			boolResult = true;
		} else if(url.contains("mfwapp://page/home")){
			//跳转到首页
			Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tohome");
			// Home, order list, favourites, notifications and coupons are reached by local
			// broadcasts rather than activity starts, so these action strings must match the
			// registered receivers.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
			boolResult = true;
		} else if((url.contains("mfwapp://page/order") || url.contains("mfwapp://page/order?type="))
				&& !url.contains("mfwapp://page/order/detail?id=")){
			//跳转到订单列表页
			Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.toorder");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
			boolResult = true;
		} else if(url.contains("mfwapp://page/order/detail?id=")){
			//订单详情页
			if(!TextUtils.isEmpty(UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/order/detail?id="))){
				Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.toorderdetail");
				// The trade id is parsed twice with the same key: once to test for emptiness and
				// once for the extra.
				broadcastIntent.putExtra("tradeId", UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/order/detail?id="));
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
			}
			boolResult = true;
		} else if(url.contains("mfwapp://page/fav")) {
			//收藏页
			Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tofavorate");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
			boolResult = true;
		} else if(url.contains("mfwapp://page/mynotify") || url.contains("mfwapp://page/notify?type=")) {
			//跳转到最新通知列表
			Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tonotify");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
			boolResult = true;
		} else if(url.contains("mfwapp://page/coupon") || url.contains("mfwapp://page/coupon?type=")) {
			//跳转到我的优惠券列表
			Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tocoupon");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
			// A second broadcast closes the H5 popup window after the switch to the coupon list.
			Intent broadcastIntent2 = new Intent("h5popupwindow_close");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent2); 
			boolResult = true;
		}else if(url.contains("mfwapp://page/product/detail?id=")) {
			//跳转到h5产品页
			final String id = UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/product/detail?id=");
			if(!TextUtils.isEmpty(id)) {
				Html5SaleActivity.launch(mContext, "产品详情", id, url, "", trigger);
				// Two click events are logged for a product page: a sale event carrying the
				// product id, then the default browser event.
				ClickEventController.sendSaleBrowserClick(mContext, trigger,id,tagMdId,tagUrl,"",url);
				ClickEventController.sendDefaultBrowserClick(mContext, trigger,tagMdId,tagUrl,"",url);
			}
			boolResult = true;
		}else if(url.contains("mfwapp://page/product/activity?url=")) {
			//跳转到h5活动页
			final String aUrl = UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/product/activity?url=");
			if(!TextUtils.isEmpty(aUrl)) {
				Html5Activity.launch(mContext, "", aUrl, true,"","", trigger);
				// The choice of analytics event depends on the whole protocol URL containing
				// localdeals, while the page and the logged URL use the extracted aUrl.
				if(url.contains("localdeals")){
					ClickEventController.sendSanyaBrowserClick(mContext.getApplicationContext(), trigger,tagMdId,tagUrl,"",aUrl);
				}else{
					ClickEventController.sendGeneralBrowserClick(mContext.getApplicationContext(), trigger,tagMdId,tagUrl,"",aUrl);
				}
				ClickEventController.sendDefaultBrowserClick(mContext.getApplicationContext(), trigger,tagMdId,tagUrl,"",aUrl);
			}
			boolResult = true;
		}else if(url.contains("mfwapp://page/product/submit?id=")) {
			//跳转到下单页
			final String _id = UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/product/submit?id=");
			if(!TextUtils.isEmpty(_id)) {
				SaleOrderReadyActivity.launch(mContext, _id, trigger);
			}
			boolResult = true;
		}else if(url.contains("mfwapp://page/product/pay?id=")) {
			//跳转到支付页
			final String _id = UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/product/pay?id=");
			if(!TextUtils.isEmpty(_id)) {
				OrderConfirmPayActivity.launch(mContext, _id, trigger);
			}
			boolResult = true;
		}else if(url.contains("mfwapp://outside?url=")) {
			//打开外部App
			final String cUrl = UrlUtils.parseUrlParamWithKey(url, "mfwapp://outside?url=");
			if(!TextUtils.isEmpty(cUrl)) {
				AppUtil.openMFWApp(mContext, cUrl);
			}
			boolResult = true;
		}else if(url.contains("mfwapp://fav/ota?id=")) {
			//收藏并创建快捷方式
			Map<String, String> params = UrlUtils.getQueryParams(url);
			// The shortcut needs id, icon and name; if any of them is absent, nothing is created
			// or logged, and the branch still returns true.
			if(params != null 
					&& params.size() > 0
					&& params.get("id") != null
					&& params.get("icon") != null
					&& params.get("name") != null) {
				createShortcut(mContext, params.get("icon"), params.get("name"),Constants.getOtaUrl(params.get("id")));
				ClickEventController.sendFavoriteOta(mContext.getApplicationContext(), trigger, params.get("id"), params.get("name"));
			}
			boolResult = true;
		} else {
		
			// Ordinary web URLs are claimed only when the WebView reported a hit-test type; with
			// UNKNOWN_TYPE the method returns false and leaves the URL to the caller.
			if(hitType != WebView.HitTestResult.UNKNOWN_TYPE) {
				if(UrlUtils.isSale(url)) {
					 final Map<String, String> queryParams = UrlUtils.getQueryParams(url);
					if(queryParams != null && queryParams.get("id") != null) {
						Html5SaleActivity.launch(mContext, "产品详情", queryParams.get("id"), url, "", trigger);
						ClickEventController.sendSaleBrowserClick(mContext.getApplicationContext(), trigger,queryParams.get("id"),tagMdId,tagUrl,"",url);
						ClickEventController.sendDefaultBrowserClick(mContext.getApplicationContext(), trigger,tagMdId,tagUrl,"",url);
					} else {
						final String id = UrlUtils.getIdByUrl(url);
						if(!TextUtils.isEmpty(id)){
							String saleInfoUrl = String.format("http://m.travelsite.example/sales/info.php?id=%s", id);
							Html5SaleActivity.launch(mContext, "产品详情", id, saleInfoUrl, "", trigger);
							ClickEventController.sendSaleBrowserClick(mContext.getApplicationContext(), trigger,id,tagMdId,tagUrl,"",saleInfoUrl);
							ClickEventController.sendDefaultBrowserClick(mContext.getApplicationContext(), trigger,tagMdId,tagUrl,"",saleInfoUrl);
						}
					}
					boolResult = true;
				} else if(UrlUtils.isOTA(url)) {
					Html5Activity.launch(mContext, webViewTitle, url, true, "", url, trigger);
					boolResult = true;
				} else if(url.contains("travelsite.example")) {
					// Local-deal product pages use the overload that takes a true flag and an
					// empty string, while other site pages use the short overload.
					if(UrlUtils.isLocaldealProduct(url)){
						Html5Activity.launch(mContext, webViewTitle, url, true,"", trigger);
					}else{
						Html5Activity.launch(mContext, webViewTitle, url,trigger);
					}
					final String aUrl = UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/product/activity?url=");
					if(url.contains("localdeals")){
						ClickEventController.sendSanyaBrowserClick(mContext.getApplicationContext(), trigger,tagMdId,tagUrl,"",aUrl);
					}else{
						ClickEventController.sendGeneralBrowserClick(mContext.getApplicationContext(), trigger,tagMdId,tagUrl,"",aUrl);
					}
					ClickEventController.sendDefaultBrowserClick(mContext.getApplicationContext(), trigger,tagMdId,tagUrl,"",aUrl);
					boolResult = true;
				} else {
					// A URL on any other host, with no matching prefix, returns false.
					boolResult = false;
				}
			} else {
				boolResult = false;
			}
		}
		return boolResult;
	}
	
	/**
	 * Builds a launcher shortcut that reopens Html5Activity on url with title strName and sharing
	 * enabled, then loads the icon asynchronously through ImageLoader. The install broadcast is
	 * sent only from onLoadingComplete, so a failed or cancelled load installs nothing and shows
	 * no toast.
	 */
	private void createShortcut(Context context,String icon,String strName,String url) {

		Intent shortcutIntent = new Intent(context, Html5Activity.class);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.putExtra("url", url);
		shortcutIntent.putExtra("title", strName);
		shortcutIntent.putExtra("share", true);
		// installIntent is final because the anonymous listener below reads it after this method
		// has returned; duplicate set to false asks the launcher not to add a second copy.
		final Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		installIntent.putExtra("duplicate", false);
		installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, strName);
		ImageLoader.getInstance().loadImage(icon,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The loaded bitmap is attached as the shortcut icon just before the
						// broadcast, because it exists only once loading has finished.
						installIntent.putExtra(
								Intent.EXTRA_SHORTCUT_ICON,
								loadedImage);
						context.sendBroadcast(installIntent);

						Toast.makeText(
								context,
								"收藏并添加快捷方式成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}
}
