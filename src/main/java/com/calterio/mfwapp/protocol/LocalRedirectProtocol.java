/*
 * Dispatches in-app redirect protocol URLs to native screens or local broadcasts, in the same way
 * as H5WebProtocol, and adds search, destination, browser, sale list, store, family and setting
 * targets. handleH5Url first requires a non-empty url and a context with an application context.
 * It then walks the prefixes in order, taking the first match, and otherwise opens sale, OTA or
 * site pages. No click analytics are sent here, and productType and destination reach only the
 * sale product page.
 */
package com.calterio.mfwapp.protocol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.activity.mdd.SaleMddActivity;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.activity.payment.OrderConfirmPayActivity;
import com.calterio.mfwapp.activity.payment.SaleOrderReadyActivity;
import com.calterio.mfwapp.activity.sales.SaleListActivity;
import com.calterio.mfwapp.activity.search.SaleSearchActivity;
import com.calterio.mfwapp.utility.AppUtil;
import com.calterio.mfwapp.utility.UrlUtils;
import com.calterio.mfwapp.utility.Utils;

import java.util.Map;

public class LocalRedirectProtocol {
	
	public final String TAG = "LocalRedirectProtocol";
	private static LocalRedirectProtocol uniqueInstance = null;
	private LocalRedirectProtocol(){}
	
	/**
	 * Lazily creates the single shared instance on the first call and returns it on every later
	 * call.
	 */
	public static LocalRedirectProtocol getInstance() {
		if(uniqueInstance == null) {
			uniqueInstance = new LocalRedirectProtocol();
		}
		return uniqueInstance;
	}
	
	/**
	 * Convenience form without a product type or destination; those values are used only in the
	 * sale fallback, which then receives nulls.
	 */
	public boolean handleH5Url(Context context, String url, ClickTriggerModel trigger) {
		return handleH5Url(context,url,trigger,null,null);
	}
	/**
	 * 处理本地跳转协议
	 * @param context 上下文环境
	 * @param url 跳转协议
	 * @return 是否处理
	 */
	public boolean handleH5Url(Context context, String url, ClickTriggerModel trigger,String productType,String destination) {
		// handled starts true, so each matched branch reports handled even when its id is empty
		// and nothing opens. It becomes false for an empty url, a missing context, a browser link
		// without url, a site page, or an unmatched URL.
		boolean handled = true;
		if(!TextUtils.isEmpty(url)) {
			if(context != null 
					&& context.getApplicationContext() != null) {
				if(url.contains("mfwapp://page/order/detail?id=")){
					//订单详情页
					if(!TextUtils.isEmpty(UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/order/detail?id="))){
						Intent intent = new Intent(context,OrderDetailActivity.class);
						intent.putExtra("tradeId", UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/order/detail?id="));
						// The trigger is cloned into the extra, so a null trigger throws here and
						// in the other branches that clone it.
						intent.putExtra("click_trigger_model", trigger.clone());
						context.startActivity(intent);
					}
				} else if(url.contains("mfwapp://page/product/detail?id=")) {
					//跳转到h5产品页
					final String id = UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/product/detail?id=");
					if(!TextUtils.isEmpty(id)) {
						Html5SaleActivity.launch(context, "产品详情", id, url, "", "",trigger);
					}
				}else if(url.contains("mfwapp://page/product/activity?url=")) {
					//跳转到h5活动页
					final String aUrl = UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/product/activity?url=");
					if(!TextUtils.isEmpty(aUrl)) {
						Html5Activity.launch(context, "", aUrl, true,"","", trigger);
					}
				} else if(url.contains("mfwapp://page/searchresult?")){
					// The whole protocol URL is passed on unparsed, query included.
					SaleSearchActivity.launch(context, url, trigger);
				} else if(url.contains("mfwapp://page/destination")){
					Intent intent = new Intent(context, SaleMddActivity.class);
					intent.putExtra("click_trigger_model", trigger.clone());
					context.startActivity(intent);
				} else if(url.contains("mfwapp://page/browser")){
					// A browser link needs a url parameter. With share_url, the page opens with
					// the flag true and that share address; otherwise it opens with false and the
					// full protocol URL as the sixth argument. Without url, the result is false.
					final Map<String, String> hashMap = UrlUtils.getQueryParams(url);
					if(hashMap != null && hashMap.containsKey("url")) {
						if(hashMap.containsKey("share_url")){
							Html5Activity.launch(context, "", hashMap.get("url"), true, "",hashMap.get("share_url"),  trigger);
						}else{
							Html5Activity.launch(context, "", hashMap.get("url"),false,"",url, trigger);
						}
					} else {
						handled = false;
					}
				} else if(url.contains("mfwapp://page/saleslist")) {
					Intent intent = new Intent();
					intent.setClass(context, SaleListActivity.class);
					// The sale list receives the raw protocol string under the protocol extra.
					intent.putExtra("protocol", url);
					intent.putExtra("click_trigger_model", trigger.clone());
					context.startActivity(intent);
				} else if(url.contains("mfwapp://page/product/submit?id=")) {
					//跳转到下单页
					final String _id = UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/product/submit?id=");
					if(!TextUtils.isEmpty(_id)) {
						SaleOrderReadyActivity.launch(context, _id, trigger);
					}
				}else if(url.contains("mfwapp://page/product/pay?id=")) {
					//跳转到支付页
					final String _id = UrlUtils.parseUrlParamWithKey(url, "mfwapp://page/product/pay?id=");
					if(!TextUtils.isEmpty(_id)) {
						OrderConfirmPayActivity.launch(context, _id, trigger);
					}
				}else if(url.contains("m.travelsite.example/login.php")
						|| url.contains("mfwapp://page/login")
						|| url.contains("mfwandroid://page/login")) {
					//跳转统一登录页
					LoginActivity.launch(context, trigger);
				} else if(url.contains("mfwapp://outside?url=")){
					final String outUrl = UrlUtils.parseUrlParamWithKey(url, "mfwapp://outside?url=");
					if(!TextUtils.isEmpty(outUrl)) {
						AppUtil.openMFWApp(context, outUrl);
					}
				} else if(url.contains("mqqwpa://im/chat?chat_type=wpa&uin=")){
					try{
						// Opens QQ chat through a VIEW intent with NEW_TASK; a failure is caught
						// and shown as a toast on the given context.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(context, "请安装最新版的手机QQ", Toast.LENGTH_LONG).show();
					}
				}else if(url.contains("tel://") 
						|| url.contains("tel:")){
					//拨打电话
					Utils.callProvider(context, UrlUtils.parseUrlParamWithKey(url, url.contains("tel://") ? "tel://" : "tel:"), null, trigger);
				} else if(url.contains("mfwapp://page/home")){
					//跳转到首页
					Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tohome");
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
				} else if(url.contains("mfwapp://page/order") || url.contains("mfwapp://page/order?type=")){
					//跳转到订单列表页
					Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.toorder");
					// No detail exclusion is needed here, because detail URLs were already taken
					// by the first branch.
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
				} else if(url.contains("mfwapp://page/fav")) {
					//收藏页
					Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tofavorate");
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
				} else if(url.contains("mfwapp://page/mynotify") || url.contains("mfwapp://page/notify?type=")) {
					//跳转到最新通知列表
					Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tonotify");
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
				} else if(url.contains("mfwapp://page/coupon") || url.contains("mfwapp://page/coupon?type=")) {
					//跳转到我的优惠券列表
					Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tocoupon");
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
					Intent broadcastIntent2 = new Intent("h5popupwindow_close");
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent2); 
				} else if(url.startsWith("mfwapp://page/honeystore")) {
					//跳转到蜂蜜商城-首页
					Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tohoneystore");
					// Honey store, family and setting use startsWith, so the prefix must begin the
					// URL, whereas the earlier branches match it anywhere.
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
				} else if(url.startsWith("mfwapp://page/mafengwofamily")) {
					//跳转到家族页面
					Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tomfwfamily");
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
				} else if(url.startsWith("mfwapp://page/setting")) {
					//跳转到设置
					Intent broadcastIntent = new Intent("com.calterio.mfwapp.intent.action.fragment.tosetting");
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
				} else {
					// Unlike the H5 dispatcher, this fallback has no hit-type check, so any sale,
					// OTA or site URL is opened.
					if(UrlUtils.isSale(url)) {
						 final Map<String, String> queryParams = UrlUtils.getQueryParams(url);
						if(queryParams != null && queryParams.get("id") != null) {
							Html5SaleActivity.launch(context, "产品详情", queryParams.get("id"), url, productType, destination,trigger);
						} else {
							final String id = UrlUtils.getIdByUrl(url);
							if(id != null && !id.equals("")) {
								String saleInfoUrl = String.format("http://m.travelsite.example/sales/info.php?id=%s", id);
								Html5SaleActivity.launch(context, "产品详情", id, saleInfoUrl, productType, destination, trigger);
							}
						}
						
					} else if(UrlUtils.isOTA(url)) {
						Html5Activity.launch(context, "", url, true, "", url, trigger);
					} else if(url.contains("travelsite.example")) {
						if(UrlUtils.isLocaldealProduct(url)){
							Html5Activity.launch(context, "", url, true,"",trigger);
						}else{
							Html5Activity.launch(context, "", url,trigger);
						}
						// 页面已打开，但仍返回未处理
						handled = false;
					} else {
						// Any URL on another host, with no matching prefix, is left unhandled.
						handled = false;
					}
				}
			}  else {
				// A null context, or one without an application context, opens nothing.
				handled = false;
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
}
