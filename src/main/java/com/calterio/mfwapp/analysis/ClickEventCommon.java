/*
 * Central set of analytics names that the app uses when it reports events through the event SDK.
 * The class implements EventsBaseInterface: it supplies the logged-in user's id from
 * MfwCommon.LOGIN_USER_INFO and names itself as the class that declares event keys. Static String
 * fields marked with EventFieldsAnnotation are parameter keys whose value is the field's own name,
 * each flagged public or not. Unmarked lowercase constants are event names that also equal their
 * field names, while the PAGE_ constants hold Chinese display text for screens. All values are
 * compile-time constants, so callers use them without creating an instance.
 */
package com.calterio.mfwapp.analysis;

import com.calterio.eventsdk.EventFieldsAnnotation;
import com.calterio.eventsdk.EventsBaseInterface;
import com.calterio.mfwapp.common.MfwCommon;

/**
 * An instance holds no state: each interface method answers from static data or does nothing, so
 * every instance behaves the same.
 */
public class ClickEventCommon implements EventsBaseInterface {

	public ClickEventCommon() {
		super();
	}

	@Override
	public String getUid() {
		// Reads the shared static login info on each call, so the id reported is that of whichever
		// user is logged in at that moment; if LOGIN_USER_INFO is null, the field access throws
		// NullPointerException.
		return MfwCommon.LOGIN_USER_INFO.mUid;
	}

	/**
	 * Ignores all three arguments, so no cookies move between the web side and the app through
	 * this implementation.
	 */
	@Override
	public void sycCookies(String baseUrl, String webCookie,
						   String appCookie) {
	}

	@Override
	public Class getKeyDeclareClass() {
		// Returns this class literal rather than getClass(), so even a subclass would point the
		// SDK at the annotated static fields declared here.
		return ClickEventCommon.class;
	}

	/**
	 * Each annotated key's string equals its field name, so renaming a field without changing its
	 * string, or the reverse, changes the key sent with events. isPublic is the only attribute
	 * that differs between these annotations across the class.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String base_url = "base_url";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String click = "click";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String result = "result";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String act = "act";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String a_code = "a_code";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String c_code = "c_code";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String title_prefix = "title_prefix";
	/**
	 * title is non-public although the neighbouring title_prefix and name are public, so each
	 * key's flag has to be checked on its own.
	 */
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String title = "title";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String name = "name";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String url = "url";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String num = "num";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String total = "total";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String ext = "ext";

	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String index = "index";

	/**
	 * The search and location keys keyword, lng and lat are all non-public, as is id after them.
	 */
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String keyword = "keyword";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String lng = "lng";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String lat = "lat";

	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String id = "id";

	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String button = "button";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String msg_id = "msg_id";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String msg_type = "msg_type";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String alert = "alert";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String alert_url = "alert_url";

	/**
	 * Paired keys split the same way throughout: the display-name side is public and the key side
	 * is not, as with sale_type and sale_type_key, main_dept_name and main_dept_key, sub_type_name
	 * and sub_type_key, and s_dept_time_name and s_dept_time_key.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String sale_type = "sale_type";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String sale_id = "sale_id";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String sale_type_key = "sale_type_key";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String main_dept_name = "main_dept_name";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String main_dept_key = "main_dept_key";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String sub_type_name = "sub_type_name";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String sub_type_key = "sub_type_key";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String s_dept_time_name = "s_dept_time_name";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String s_dept_time_key = "s_dept_time_key";

	/**
	 * trade_id and order_id are non-public, while uid, uname and installed just below them are
	 * public.
	 */
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String trade_id = "trade_id";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String order_id = "order_id";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String uid = "uid";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String uname = "uname";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String installed = "installed";

	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String total_price = "total_price";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String pay_method = "pay_method";

	/**
	 * Among the error keys, error_code, payload and request_url are non-public, while type, error
	 * and error_step are public.
	 */
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String error_code = "error_code";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String payload = "payload";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String type = "type";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String request_url = "request_url";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String error = "error";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String error_step = "error_step";

	/**
	 * current_url and to_url are public even though url above is not.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String current_title = "current_title";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String current_url = "current_url";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public static final String to_url = "to_url";

	/**
	 * Both coin keys are non-public.
	 */
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String coin_total = "coin_total";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public static final String coin_get = "coin_get";

	/**
	 * 启动页
	 */
	public final static String PAGE_LOADING = "启动页";
	/**
	 * These names carry no EventFieldsAnnotation, unlike the keys above; their values again match
	 * the field names exactly.
	 */
	public final static String login = "login";
	public final static String mfwsdk_msg = "mfwsdk_msg";
	public final static String mfwsdk_push = "mfwsdk_push";
	public final static String mfwsdk_reg = "mfwsdk_reg";
	public final static String mfwsdk_login = "mfwsdk_login";


	/**
	 * 推送
	 */
	public final static String PAGE_PUSH = "推送";
	/*
	 * 用户注册:
	 * 用户登录:
	 */
	public final static String PAGE_USER_REGISTER = "用户注册";
	/**
	 * reg is annotated as a public key even though it sits among unannotated user-flow names;
	 * has_username and username after it carry no annotation.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String reg = "reg";
	public final static String has_username = "has_username";
	public final static String username = "username";

	/**
	 * A PAGE_ value is the display text itself, not an identifier, so editing that text changes
	 * the page name reported by every screen that uses the constant.
	 */
	public final static String PAGE_USER_LOGIN = "用户登录";
	public final static String forget_password = "forget_password";

	public final static String PAGE_LLPAY = "连连支付";
	public final static String pay = "pay";

	/*
	 * "首页": 幻灯片 广告位 独立app下载 tab点击 返回顶部 更多
	 */

	public final static String PAGE_HOME = "首页";
	/* 广告位点击 */
	public final static String home_alert_click = "home_alert_click";
	/* 二级页广告位点击 */
	public final static String home_activity_banner_click = "home_activity_banner_click";

	/* 全站浮层 */
	public final static String global_ad_banner_click = "global_ad_banner_click";

	/* 单独APP介绍页 */
	public final static String app_recommend = "app_recommend";
	public final static String click_app = "click_app";

	/* 返回顶部点击(页面顶部是一个tab) */
	public final static String home_back2top_click = "home_back2top_click";

	/* 蜂抢点击 */
	public final static String home_fengqiang_click = "home_fengqiang_click";

	/* 尾货特卖点击 */
	public final static String home_weihuo_click = "home_weihuo_click";

	public final static String wengweng_click = "wengweng_click";

	/* 版本更新弹窗 */
	public final static String app_update = "app_update";

	/* 更多页点击 */
	public final static String page_more_click = "page_more_click";
	/**
	 * The two levels of the more page, more_l1 and more_l2, are public keys, while page_more_click
	 * above them is an unannotated name.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String more_l1 = "more_l1";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String more_l2 = "more_l2";

	/*
	 * 新手引导页
	 */
	public final static String PAGE_GUIDE = "新手引导页";
	/* 新手引导页1: */
	public final static String PAGE_GUIDE1 = "新手引导页1";
	/* 新手引导页2 */
	public final static String PAGE_GUIDE2 = "新手引导页2";
	/* 新手引导页3: */
	public final static String PAGE_GUIDE3 = "新手引导页3";
	/* 新手引导页4: */
	public final static String PAGE_GUIDE4 = "新手引导页4";
	/*
	 * 消息中心
	 */
	public final static String PAGE_NOTICE_CENTER = "消息中心";
	public final static String PAGE_PRIVATE_NOTICE = "私信消息";
	public final static String PAGE_SYSTEM_NOTICE = "系统通知";
	public final static String PAGE_ARTICLE_NOTICE = "文章回复";

	public final static String PageName_MYHOME = "我的窝";

	public final static String PAGE_MORE = "更多";
	/* 用券页面 */
	public final static String PAGE_VALID_GROUPON = "可用优惠券";
	public final static String PAGE_MYGROUPON = "我的优惠券";
	public final static String PAGE_MYFAVOR = "我的收藏";
	/*
	 * 意见反馈
	 */
	public final static String PAGE_FEEDBACK = "意见反馈";
	public final static String PAGE_ABOUT = "关于";
	public final static String sale_browser_share = "sale_browser_share";
	public final static String general_browser_share = "general_browser_share";

	/* 我的 */
	public final static String PAGE_ME = "我的";
	/* 我的订单 */
	public final static String PAGE_MYORDER = "我的订单";
	public final static String open_phone = "open_phone";
	public final static String search = "search";

	/* 蚂蜂窝家族 */
	public final static String PAGE_MFWFAMILY = "蚂蜂窝家族";

	/**
	 * main_type_name is public; its partner main_type_key, declared near the end, is not.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String main_type_name = "main_type_name";

	/* 点击的优惠平台名 */
	@EventFieldsAnnotation(isPublic = false, key = "")
	public final static String ota_name = "ota_name";

	public final static String PAGE_SALE_LIST_HOME = "自由行新首页";

	/* 目的地 */
	public final static String PAGE_SALE_MDD = "目的地";
	public final static String PAGE_SALE_LIST = "自由行列表页";
	public final static String PAGE_SALE_SEARCH = "自由行搜索";
	public final static String sale_search_by_user = "sale_search_by_user";
	public final static String add_coupon = "add_coupon";

	public final static String PAGE_SALE_DETAIL = "特价详情";
	/* 三亚当地游 */
	public final static String PAGE_LOCALTRIP_SANYA = "三亚当地游";
	/* 三亚当地游订单列表 */
	public final static String PAGE_LOCALTRIP_SANYA_ORDERLIST = "三亚当地游订单列表";
	public final static String PAGE_PARTY_DETAIL = "特价详情";

	/* 预订流程: 提交预定:(提交订单) */
	public final static String submit_order = "submit_order";
	public final static String sale_click_buy = "sale_click_buy";


	/* 预订流程: 支付页面: */
	public final static String PAGE_CONFIRM_PAY = "确认支付";
	/**
	 * use_coupon and use_honey are public keys tied to the confirm-pay page above them.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String use_coupon = "use_coupon";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String use_honey = "use_honey";

	/* 蜂蜜商城 */
	public final static String PAGE_HONEY_SHOP = "蜂蜜商城";

	/* (支付结果页) */
	public final static String PAGE_PAY_RESULT = "支付结果";
	/**
	 * pay_status, use_privilege, booker_status, prev_status and status are public keys;
	 * pay_result_click between them is an unannotated event name.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String pay_status = "pay_status";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String use_privilege = "use_privilege";
	public final static String pay_result_click = "pay_result_click";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String booker_status = "booker_status";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String prev_status = "prev_status";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String status = "status";
	/**
	 * Status codes are strings, not numbers, so a caller sends and compares "-1", "0" or "1"; for
	 * example, status set to STATUS_SUCCESS carries the string "1".
	 */
	public final static String STATUS_FAILED = "-1";
	public final static String STATUS_CANCEL = "0";
	public final static String STATUS_SUCCESS = "1";

	/* 序列码 */
	public final static String PAGE_SERIAL_CODE = "序列码";
	/* 订单详情: */
	public final static String PAGE_ORDER_DETAIL = "订单详情";
	/* 申请退款 */
	public final static String PAGE_ORDER_REFUND = "提交退款申请";
	public final static String submit_refund_click = "submit_refund_click";

	/* 优惠券说明页 */
	public final static String PAGE_COUPON_DECLARE = "优惠券说明";

	/* 提交订单 */
	public final static String PAGE_SUBMIT_ORDER = "提交订单";
	public final static String PAGE_SUBMIT_BARGAIN_ORDER= "砍价中";

	/* 选择日期 */
	public final static String PAGE_CHOOSE_CALENDAR = "选择日期";
	/**
	 * day_after and inventory_id are public, while the plural inventory_ids is not.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String day_after = "day_after";
	public final static String favorite_sale = "favorite_sale";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String inventory_id="inventory_id";
	@EventFieldsAnnotation(isPublic = false, key = "")
	public final static String inventory_ids = "inventory_ids";
	public final static String favorite_ota = "favorite_ota";
	public final static String punch = "punch";
	/**
	 * The empty_ names form an unannotated family, one for each kind of empty result: inventory,
	 * pay info, my orders, sale status and sale list.
	 */
	public final static String empty_inventory_info = "empty_inventory_info";
	public final static String empty_pay_info = "empty_pay_info";
	public final static String empty_my_order = "empty_my_order";
	public final static String empty_sale_status = "empty_sale_status";
	public final static String empty_sale_list = "empty_sale_list";

	public final static String PAGE_COMMON_EXPLORER = "通用浏览器";
	/**
	 * Browser events come as load and click pairs for the default, sale and general browsers;
	 * sanya has only a click name.
	 */
	public final static String default_browser_load = "default_browser_load";
	public final static String sale_browser_load = "sale_browser_load";
	public final static String general_browser_load = "general_browser_load";
	public final static String default_browser_click = "default_browser_click";
	public final static String sale_browser_click = "sale_browser_click";
	public final static String general_browser_click = "general_browser_click";
	public final static String sanya_browser_click = "sanya_browser_click";
	public final static String PAGE_SETTING_PROFILE = "设置个人资料";
	public final static String PAGE_RESERVATION_INFO = "预定人信息";
	/**
	 * change_name and change_icon are public keys, while user_info_update after them is an
	 * unannotated name.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String change_name = "change_name";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String change_icon = "change_icon";
	public final static String user_info_update = "user_info_update";

	public final static String go_bargain_submit_order = "go_bargain_submit_order";
	public final static String bargain_share = "bargain_share";
	public final static String share_bargain = "share_bargain";
	public final static String submit_booker = "submit_booker";
	public final static String add_shopping_cart = "add_shopping_cart";
	public final static String clear_search_history = "clear_search_history";
	public final static String share = "share";
	/**
	 * share_url is non-public and share_type is public; share just above them is an unannotated
	 * name.
	 */
	@EventFieldsAnnotation(isPublic = false, key = "")
	public final static String share_url = "share_url";
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String share_type = "share_type";

	public final static String PAGE_DISCOUNT_LIST = "折扣特权";
	public final static String PAGE_WEIHUO = "尾货专区";
	public final static String PAGE_FENGQIANG = "蜂抢专区";
	public final static String PAGE_PRIVATE_CONVERSATION = "私信对话";

	public final static String follow_user = "follow_user";
	public final static String send_private_message = "send_private_message";

	public final static String PAGE_OTHER = "他人主页";
	/**
	 * mdd_id, num_inventory, reference_price and num_search_history are all public keys.
	 */
	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String mdd_id = "mdd_id";

	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String num_inventory = "num_inventory";

	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String reference_price = "reference_price";

	/**
	 * main_type_key is non-public, completing the same name/key split seen for the other paired
	 * keys.
	 */
	@EventFieldsAnnotation(isPublic = false, key = "")
	public final static String main_type_key = "main_type_key";


	@EventFieldsAnnotation(isPublic = true, key = "")
	public final static String num_search_history = "num_search_history";

	/**
	 * event_menu_sale carries no annotation, like the other event names.
	 */
	public final static String event_menu_sale = "event_menu_sale";
}
