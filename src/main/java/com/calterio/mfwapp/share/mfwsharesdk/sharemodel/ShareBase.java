/*
 * Fields shared by every share payload: QQ/WeChat and Weibo content, link, trigger, and the
 * Context used for toasts.
 */
package com.calterio.mfwapp.share.mfwsharesdk.sharemodel;

import android.content.Context;

import com.calterio.eventsdk.ClickTriggerModel;

public class ShareBase {

	public String share_url;
	public String qq_title;
	public String qq_content;
	public String qq_pic;
	
	public String weibo_title;
	public String weibo_url;
	public String weibo_pic;
	
	public ClickTriggerModel trigger;
	public Context context;
	
}
