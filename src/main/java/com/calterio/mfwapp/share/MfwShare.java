/*
 * Opens the ShareSDK one-key share panel and fills in per-platform content from a ShareBase model.
 * Both entry points build an OnekeyShare, install a content callback that picks title, text, image
 * and link fields by platform name, and install a result listener that shows a toast and reports
 * the outcome through ClickEventController. doShareBargain first copies a server bargain model
 * into a ShareBargainOrder. It then hides every mapped platform whose channel code the server did
 * not list. Renren is always hidden, and exceptions during setup are only printed.
 */
package com.calterio.mfwapp.share;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.model.bargain.ShareBargainModel;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareBargainOrder;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MfwShare {
	/**
	 * Outcome codes passed to sendShareEvent together with the platform name.
	 */
	public static final String STATUS_FAILED = "-1";
	public static final String STATUS_CANCELED = "0";
	public static final String STATUS_SUCCEED = "1";
	/**
	 * Maps the channel codes the server sends to ShareSDK platform names; doShareBargain looks up
	 * these keys and removes the matched values from its hidden list.
	 */
	public static final HashMap<String, String> PLANTFORMS = new HashMap<String, String>() {
		{
			put("1", WechatMoments.NAME);
			put("2", Wechat.NAME);
			put("3", QQ.NAME);
			put("4", SinaWeibo.NAME);
		}
	};

	// mfw onekey share
	public static void doMfwOneKeyShare(final ShareBase shareModel) {
		try {
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			// Runs once for the platform the user picks. Both WeChat targets share as a webpage
			// with the qq_* fields. QQ gets its link through setTitleUrl. Sina Weibo gets no title
			// or link field, so the link is appended to the text after a space.
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					if (platform.getName().equals(Wechat.NAME) || platform.getName().equals(WechatMoments.NAME)) {
						paramsToShare.setTitle(shareModel.qq_title);
						paramsToShare.setText(shareModel.qq_content);
						paramsToShare.setImageUrl(shareModel.qq_pic);
						paramsToShare.setUrl(shareModel.share_url);
						paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					} else if (platform.getName().equals(QQ.NAME)) {
						paramsToShare.setTitle(shareModel.qq_title);
						paramsToShare.setText(shareModel.qq_content);
						paramsToShare.setImageUrl(shareModel.qq_pic);
						paramsToShare.setTitleUrl(shareModel.share_url);
					} else if (platform.getName().equals(SinaWeibo.NAME)) {
						paramsToShare.setText(shareModel.weibo_title + " " + shareModel.weibo_url);
						paramsToShare.setImageUrl(shareModel.weibo_pic);
					}
				}
			});
			// Every outcome shows a toast and then reports the platform name and status; errors
			// pass the throwable's message, and cancels pass a fixed label.
			oks.setCallback(new PlatformActionListener() {
				public void onError(Platform platform, int action, Throwable t) {
					Toast.makeText(shareModel.context, "分享失败", Toast.LENGTH_SHORT).show();
					ClickEventController.sendShareEvent(shareModel,platform.getName(), STATUS_FAILED ,t.getMessage());
				}

				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					Toast.makeText(shareModel.context, "分享成功", Toast.LENGTH_SHORT).show();
					ClickEventController.sendShareEvent(shareModel,platform.getName(), STATUS_SUCCEED,"");
				}

				public void onCancel(Platform platform, int action) {
					Toast.makeText(shareModel.context, "取消分享", Toast.LENGTH_SHORT).show();
					ClickEventController.sendShareEvent(shareModel,platform.getName(), STATUS_CANCELED,"取消");
				}
			});
			oks.setSilent(true);
			// Renren never appears in the panel, whatever the model holds.
			oks.addHiddenPlatform(Renren.NAME);
			oks.show(shareModel.context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// mfw share for bargainorder
	public static void doShareBargain(final Context context,
			ShareBargainModel.Share shareBargainModel,
			ClickTriggerModel trigger, String trade_id) {
		// A null model gets only a toast, and no panel opens.
		if (shareBargainModel == null) {
			Toast.makeText(context, "分享内容不能为空，请重试", Toast.LENGTH_SHORT).show();
		} else {
			// The same img feeds both the QQ/WeChat and the Weibo picture, and url serves as both
			// share_url and weibo_url.
			final ShareBargainOrder shareModel = new ShareBargainOrder();
			shareModel.qq_title = shareBargainModel.qq_title;
			shareModel.qq_content = shareBargainModel.content;
			shareModel.qq_pic = shareBargainModel.img;
			shareModel.weibo_title = shareBargainModel.weibo_title;
			shareModel.weibo_pic = shareBargainModel.img;
			shareModel.weibo_url = shareBargainModel.url;
			shareModel.context = context;
			shareModel.bargainString = shareBargainModel.share_des;
			shareModel.share_url = shareBargainModel.url;
			shareModel.trade_id = trade_id;
			shareModel.trigger = trigger;// 点击事件Model
			// When channels is null or empty, the method returns without showing anything or
			// telling the user.
			if (shareBargainModel.channels != null
					&& shareBargainModel.channels.size() > 0) {
				// All codes are joined into one string and each key is tested with contains. For
				// example, channels ["2","3"] give "23", so Wechat and QQ are removed, and
				// WechatMoments and SinaWeibo stay hidden.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < shareBargainModel.channels.size(); i++) {
					sb.append(shareBargainModel.channels.get(i));
				}
				String showString = sb.toString();
				List<String> keys = new ArrayList<String>(PLANTFORMS.keySet());
				List<String> hidenChannels = new ArrayList<String>(
						PLANTFORMS.values());

				for (String key : keys) {
					if (showString.contains(key)) {
						String hidenChanel = PLANTFORMS.get(key);
						hidenChannels.remove(hidenChanel);
					}
				}

				// Size 4 means no code matched. In that case no panel is shown and no message
				// appears.
				if (hidenChannels.size() < 4) {
					try {
						shareModel.hidenChannels = hidenChannels;
						OnekeyShare oks = new OnekeyShare();
						oks.setSilent(true);
						oks.disableSSOWhenAuthorize();
						oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
							public void onShare(Platform platform,
									Platform.ShareParams paramsToShare) {
								if (platform.getName().equals(Wechat.NAME)
										|| platform.getName().equals(
												WechatMoments.NAME)) {
									paramsToShare.setTitle(shareModel.qq_title);
									paramsToShare
											.setText(shareModel.qq_content);
									paramsToShare
											.setImageUrl(shareModel.qq_pic);
									paramsToShare.setUrl(shareModel.share_url);
								} else if (platform.getName().equals(QQ.NAME)) {
									paramsToShare.setTitle(shareModel.qq_title);
									paramsToShare
											.setText(shareModel.qq_content);
									paramsToShare
											.setImageUrl(shareModel.qq_pic);
									paramsToShare
											.setTitleUrl(shareModel.share_url);
								} else if (platform.getName().equals(
										SinaWeibo.NAME)) {
									paramsToShare
											.setText(shareModel.weibo_title
													+ " "
													+ shareModel.weibo_url);
									paramsToShare
											.setImageUrl(shareModel.weibo_pic);
								}
							}

						});

						// Hides each platform the server did not enable; Renren is added
						// separately below.
						for (String plant : hidenChannels) {
							oks.addHiddenPlatform(plant);
						}

						oks.setCallback(new PlatformActionListener() {
							public void onError(Platform platform, int action,
									Throwable t) {
								Toast.makeText(context, "分享失败",
										Toast.LENGTH_SHORT).show();
								ClickEventController.sendShareEvent(shareModel,platform.getName(), STATUS_FAILED, t.getMessage());
							}

							public void onComplete(Platform platform,
									int action, HashMap<String, Object> res) {
								Toast.makeText(context, "分享成功",
										Toast.LENGTH_SHORT).show();
								ClickEventController.sendShareEvent(shareModel,platform.getName(), STATUS_SUCCEED, "");
							}

							public void onCancel(Platform platform, int action) {
								Toast.makeText(context, "取消分享",
										Toast.LENGTH_SHORT).show();
								ClickEventController.sendShareEvent(shareModel,platform.getName(), STATUS_CANCELED, "取消");
							}
						});
						// Hands the bargain description text to the panel.
						oks.setBargainString(shareModel.bargainString);
						// Both casts require the context to implement these PlatformPage listener
						// interfaces; otherwise the ClassCastException is caught below and no
						// panel appears.
						oks.setOnShareButtonClickListener((PlatformPage.OnShareButtonClickListener)context);
						oks.setOnShareCanceledListener((PlatformPage.OnShareCanceledListener)context);
						oks.addHiddenPlatform(Renren.NAME);
						oks.show(shareModel.context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

}
