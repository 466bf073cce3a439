package com.calterio.mfwapp.analysis;

import android.content.Context;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.eventsdk.EventItemModel;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareBargainOrder;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareBase;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareGeneralBrowser;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareHotelDetail;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareSaleDetail;

import java.util.ArrayList;

/**
 * 点击事件
 * <p/>
 * 操作点击事件产生，便于添加参数
 */
public class ClickEventController {


    /**
     * Every public method in this class ends here. Each one builds a list of key/value pairs and
     * hands it, with a fixed event name, to the SDK class of the same simple name. That class is
     * called by its full name because the simple name is taken by this class. Any change made
     * here, such as adding a common parameter, applies to every event below.
     */
    private static void sendEvent(Context context, String businessCode, ArrayList<EventItemModel> params, ClickTriggerModel clickTriggerModel) {

        // The arguments are passed straight through, and nothing is checked first. Null values,
        // empty lists and duplicate keys reach the SDK just as the caller built them.
        com.calterio.eventsdk.ClickEventController.sendEvent(context, businessCode, params, clickTriggerModel);

    }

    /**
     * 自定义广告点击事件数据发送
     *
     * @param context        context
     * @param clickTriggerModel 点击触发事件
     * @param index          当前索引
     * @param total          总数
     * @param url            跳转URL
     * @param id             ID
     */
    public static void sendGlobalBannerCLickEvent(Context context, ClickTriggerModel clickTriggerModel, int index, int total, String url, String id) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // index + "" gives the decimal text of the int. For example 3 becomes "3" and -1 becomes
        // "-1". No range is checked, so an index past total is sent as given.
        params.add(new EventItemModel("index", index + ""));
        params.add(new EventItemModel("total", total + ""));
        params.add(new EventItemModel("url", url));
        params.add(new EventItemModel("id", id));
        sendEvent(context, "global_ad_banner_click", params, clickTriggerModel);

    }


    /**
     * 封枪事件点击事件数据发送
     *
     * @param context        context
     * @param clickTriggerModel 点击触发事件
     * @param index          当前索引
     * @param total          总数
     * @param url            跳转URL
     * @param id             ID
     */
    public static void sendFengQiangCLickEvent(Context context, ClickTriggerModel clickTriggerModel, int index, int total, String url, String id) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // The same index/total/url/id layout as the banner event. Only the event name tells the
        // two apart.
        params.add(new EventItemModel("index", index + ""));
        params.add(new EventItemModel("total", total + ""));
        params.add(new EventItemModel("url", url));
        params.add(new EventItemModel("id", id));
        sendEvent(context, "home_fengqiang_click", params, clickTriggerModel);

    }


    /**
     * 活动图片事件点击事件数据发送
     *
     * @param context        context
     * @param clickTriggerModel 点击触发事件
     * @param url            跳转URL
     */
    public static void sendAtivityBannerCLickEvent(Context context, ClickTriggerModel clickTriggerModel, String url) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // url is the only pair sent.
        params.add(new EventItemModel("url", url));
        sendEvent(context, "home_activity_banner_click", params, clickTriggerModel);

    }

    /**
     * 微获事件点击事件数据发送
     *
     * @param context        context
     * @param clickTriggerModel 点击触发事件
     * @param index          当前索引
     * @param total          总数
     * @param url            跳转URL
     * @param id             ID
     */
    public static void sendWeiHuoCLickEvent(Context context, ClickTriggerModel clickTriggerModel, int index, int total, String url, String id) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // The same four-pair layout again, under its own event name.
        params.add(new EventItemModel("index", index + ""));
        params.add(new EventItemModel("total", total + ""));
        params.add(new EventItemModel("url", url));
        params.add(new EventItemModel("id", id));
        sendEvent(context, "home_weihuo_click", params, clickTriggerModel);

    }

    /**
     * 点击返回顶部
     *
     * @param context        context
     * @param clickTriggerModel 点击触发事件
     * @param index          当前索引
     */
    public static void sendHomeBackToTopCLickEvent(Context context, ClickTriggerModel clickTriggerModel, int index) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // The int is turned into decimal text, as in the banner event. For example 0 becomes "0".
        params.add(new EventItemModel("index", index + ""));
        sendEvent(context, "home_back2top_click", params, clickTriggerModel);

    }


    /**
     * 商品搜索事件数据发送
     *
     * @param context        context
     * @param clickTriggerModel 点击触发事件
     * @param sale_type      潜水/海岛
     * @param main_dept_name 耳机mdd中文
     * @param main_type_name 主分类中文
     * @param sub_type_name  次分类中文
     * @param dept_time_name 子mdd中文
     * @param sale_type_key  潜水/海岛code
     * @param main_dept_key  耳机mddCode
     * @param main_type_key  主分类code
     * @param sub_type_key   次分类code
     * @param dept_time_key  子mddCode
     */
    public static void sendSaleSearchByUser(Context context, ClickTriggerModel clickTriggerModel, String sale_type, String main_dept_name, String main_type_name, String sub_type_name, String dept_time_name, String sale_type_key, String main_dept_key, String main_type_key, String sub_type_key, String dept_time_key) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // sale_type is sent first. The order of these ten pairs is the same on every call.
        params.add(new EventItemModel("sale_type", sale_type));
        params.add(new EventItemModel("main_dept_name", main_dept_name));
        params.add(new EventItemModel("main_type_name", main_type_name));
        params.add(new EventItemModel("sub_type_name", sub_type_name));
        // The key gets an "s_" prefix that the Java parameter does not have. Renaming the
        // parameter does not change what is reported; only this string does.
        params.add(new EventItemModel("s_dept_time_name", dept_time_name));
        params.add(new EventItemModel("sale_type_key", sale_type_key));
        params.add(new EventItemModel("main_dept_key", main_dept_key));
        params.add(new EventItemModel("main_type_key", main_type_key));
        params.add(new EventItemModel("sub_type_key", sub_type_key));
        // The same "s_" prefix as s_dept_time_name. The ten pairs always go out in this fixed
        // order, names first and then keys.
        params.add(new EventItemModel("s_dept_time_key", dept_time_key));
        sendEvent(context, "sale_search_by_user", params, clickTriggerModel);

    }


    /**
     * The caller's list goes to the SDK as it is, with no pairs added here. The caller decides
     * every key and must not change the list while the SDK might still hold it.
     */
    public static void sendEmptySale(Context context, ClickTriggerModel clickTriggerModel, ArrayList<EventItemModel> mParams) {

        sendEvent(context, "empty_sale_list", mParams, clickTriggerModel);

    }


    /**
     * This overload sends the same event name as the ten-string overload above. The keys come
     * entirely from the caller. Reports under sale_search_by_user can therefore carry different
     * key sets, depending on which overload was used.
     */
    public static void sendSaleSearchByUser(Context context, ClickTriggerModel clickTriggerModel, ArrayList<EventItemModel> mParams) {

        sendEvent(context, "sale_search_by_user", mParams, clickTriggerModel);

    }

    public static void sendPartyDetailBuy(Context context, ClickTriggerModel clickTriggerModel, String sale_type, String title_prefix, String title, String sale_id) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // These are the same four keys as sale_browser_load, but in a different order: sale_id is
        // last here and third there.
        params.add(new EventItemModel("sale_type", sale_type));
        params.add(new EventItemModel("title_prefix", title_prefix));
        params.add(new EventItemModel("title", title));
        params.add(new EventItemModel("sale_id", sale_id));
        sendEvent(context, "sale_click_buy", params, clickTriggerModel);
    }


    public static void sendSubmitBooker(Context context, ClickTriggerModel clickTriggerModel, String status, String error, String type) {


        ArrayList<EventItemModel> params = new ArrayList<>();
        // The status, error and type values are sent as given. No value is dropped when it is
        // empty.
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("type", type));
        sendEvent(context, "submit_booker", params, clickTriggerModel);

    }


    public static void sendAddCoupon(Context context, ClickTriggerModel clickTriggerModel, String status, String error, String order_id) {


        ArrayList<EventItemModel> params = new ArrayList<>();
        // order_id is the last of the three pairs.
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("order_id", order_id));
        sendEvent(context, "add_coupon", params, clickTriggerModel);

    }


    public static void sendPayEvent(Context context, ClickTriggerModel clickTriggerModel, String payStr, String payStatus, String errorSetp, String userCoupon, String error, String sale_id, String order_id, String error_code) {


        ArrayList<EventItemModel> params = new ArrayList<>();
        // Several keys differ from the Java names. payStr is sent as pay_method, errorSetp as
        // error_step, and userCoupon as use_coupon. The keys are what reports see.
        params.add(new EventItemModel("pay_method", payStr));
        params.add(new EventItemModel("pay_status", payStatus));
        params.add(new EventItemModel("error_step", errorSetp));
        params.add(new EventItemModel("use_coupon", userCoupon));
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("sale_id", sale_id));
        params.add(new EventItemModel("order_id", order_id));
        params.add(new EventItemModel("error_code", error_code));
        // Eight pairs are always sent, in this order, even when a value such as error or
        // error_code has nothing to say for a given outcome.
        sendEvent(context, "pay", params, clickTriggerModel);

    }

    public static void sendClickPayResult(Context context, ClickTriggerModel clickTriggerModel, String button, String payStatus, String order_id, String sale_id) {
        ArrayList<EventItemModel> params = new ArrayList<>();
        // The button and pay status are sent before the ids. The ids come as order_id then
        // sale_id, the reverse of the pair order in sendPayEvent.
        params.add(new EventItemModel("button", button));
        params.add(new EventItemModel("pay_status", payStatus));
        params.add(new EventItemModel("order_id", order_id));
        params.add(new EventItemModel("sale_id", sale_id));
        sendEvent(context, "pay_result_click", params, clickTriggerModel);
    }


    /**
     * 用户签到
     *
     * @param context        context
     * @param clickTriggerModel 点击事件
     */
    public static void sendPunch(Context context, ClickTriggerModel clickTriggerModel, String status, String error, String coin_get, String coin_total) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // Both coin values are Strings, so the caller formats the amounts.
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("coin_get", coin_get));
        params.add(new EventItemModel("coin_total", coin_total));
        sendEvent(context, "punch", params, clickTriggerModel);

    }


    /**
     * 取消 | 关注 用户
     *
     * @param context context
     * @param act     关注 | 取消关注
     */
    public static void sendFollowUser(Context context,ClickTriggerModel clickTriggerModel, String act) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        params.add(new EventItemModel("act", act));
        // act is sent as the caller gives it. The javadoc names follow and unfollow as the two
        // values.
        sendEvent(context, "follow_user", params,clickTriggerModel);

    }

    /**
     * 蜂蜜图点击
     *
     * @param context   context
     * @param installed 是否已安装
     */
    public static void sendClickWengweng(Context context,ClickTriggerModel clickTriggerModel, String installed) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        params.add(new EventItemModel("installed", installed));
        // installed is a String, not a boolean. Whatever text the caller picks for yes and no is
        // what gets reported.
        sendEvent(context, "wengweng_click", params ,clickTriggerModel);

    }

    /**
     * 后台返回切换消息的状态
     * @param context  context
     * @param msg_type 私信，留言
     * @param msg_id 消息ID
     * @param prev_status 上一个阅读状态
     * @param status 当前阅读状态
     */
    public static void sendMessageStatus(Context context,ClickTriggerModel clickTriggerModel,String msg_type,String msg_id,String prev_status,String status){
        ArrayList<EventItemModel> params = new ArrayList<>();
        params.add(new EventItemModel("msg_type", msg_type));
        params.add(new EventItemModel("msg_id", msg_id));
        params.add(new EventItemModel("prev_status", prev_status));
        params.add(new EventItemModel("status", status));
        // The event name carries the mfwsdk_ prefix used by the other SDK-side events in this
        // class, such as mfwsdk_login, mfwsdk_reg and mfwsdk_push.
        sendEvent(context, "mfwsdk_msg", params ,clickTriggerModel);
    }

    /**
     * 发送私信
     *
     * @param context  context
     * @param clickTriggerModel 点击事件
     * @param status   状态
     * @param error    是否有错误
     */
    public static void sendPrivateMessage(Context context,ClickTriggerModel clickTriggerModel,String status, String error) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // error is text; the javadoc describes it as whether an error occurred.
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("error", error));
        sendEvent(context, "send_private_message", params, clickTriggerModel);

    }

    /**
     * 页面查看更多,需要传递打开page的名字
     *
     * @param context context
     * @param name    page的名字
     */
    public static void sendPageMoreClick(Context context, ClickTriggerModel clickTriggerModel,String name) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // name is the page name that the caller opens.
        params.add(new EventItemModel("name", name));
        sendEvent(context, "page_more_click", params, clickTriggerModel);

    }


    /**
     * 用户个人信息更新
     *
     * @param context     context
     * @param clickTriggerModel 点击事件
     * @param change_name 是否更新用户名
     * @param change_icon 是否更新icon
     * @param status      结果
     * @param error       如果有,错误信息
     */
    public static void sendUpdateProfile(Context context, ClickTriggerModel clickTriggerModel , String change_name, String change_icon, String status, String error) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // change_name and change_icon are text flags set by the caller.
        params.add(new EventItemModel("change_name", change_name));
        params.add(new EventItemModel("change_icon", change_icon));
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("error", error));
        sendEvent(context, "user_info_update", params, clickTriggerModel);

    }


    /**
     * APP推荐,常用来做分享点击
     *
     * @param context context
     * @param clickTriggerModel 点击事件
     * @param status  结果
     * @param type    操作类型 微信/QQ/sms/email/...[qq | wechat | sms | email | more]
     */
    public static void sendInviteFriends(Context context, ClickTriggerModel clickTriggerModel , String status, String type) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // The javadoc lists qq, wechat, sms, email and more as the expected values for type.
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("type", type));
        sendEvent(context, "app_recommend", params, clickTriggerModel);

    }

    /**
     * 版本更新检测
     *
     * @param context context
     * @param clickTriggerModel 点击事件
     * @param result  结果
     */
    public static void sendCheckUpdate(Context context, ClickTriggerModel clickTriggerModel , String result) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // result is the only pair sent.
        params.add(new EventItemModel("result", result));
        sendEvent(context, "app_update", params, clickTriggerModel);

    }


    /**
     * 进入APP
     *
     * @param context context
     * @param clickTriggerModel 点击事件
     * @param name    name
     */
    public static void sendClickApp(Context context, ClickTriggerModel clickTriggerModel , String name) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // name is the only pair sent.
        params.add(new EventItemModel("name", name));
        sendEvent(context, "click_app", params, clickTriggerModel);

    }


    /**
     * 商品浏览页分享
     *
     * @param context     context
     * @param clickTriggerModel 点击事件
     * @param shareType   分享类型
     * @param status      状态
     * @param error       是否存在error
     * @param sale_type   产品类型
     * @param title_prefix title_prefix
     * @param title       title
     * @param sale_id     sale id
     * @param request_url 请求更多url
     */
    public static void sendShareSale(Context context,ClickTriggerModel clickTriggerModel , String shareType, String status, String error, String sale_type, String title_prefix, String title, String sale_id, String request_url) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // share_type comes first and request_url last, eight pairs in all.
        params.add(new EventItemModel("share_type", shareType));
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("sale_type", sale_type));
        params.add(new EventItemModel("title_prefix", title_prefix));
        params.add(new EventItemModel("title", title));
        params.add(new EventItemModel("sale_id", sale_id));
        params.add(new EventItemModel("request_url", request_url));
        sendEvent(context, "sale_browser_share", params, clickTriggerModel);


    }


    /**
     * 商品分享
     *
     * @param context   context
     * @param clickTriggerModel 点击事件
     * @param shareType 分享类型
     * @param status    状态
     * @param error     错误
     */
    public static void sendShare(Context context, ClickTriggerModel clickTriggerModel , String shareType, String status, String error) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // This is the three-pair form of the share event.
        params.add(new EventItemModel("share_type", shareType));
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("error", error));
        sendEvent(context, "share", params, clickTriggerModel);

    }


    /**
     * 发送分享事件
     *
     * @param context     context
     * @param clickTriggerModel 点击事件
     * @param shareType   分享类型
     * @param status      Status
     * @param error       错误
     * @param url         url
     * @param shareUrl    shareUrl
     */
    public static void sendGeneralShare(Context context, ClickTriggerModel clickTriggerModel , String shareType, String status, String error, String url, String shareUrl) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // url and share_url are both sent, in that order.
        params.add(new EventItemModel("share_type", shareType));
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("url", url));
        params.add(new EventItemModel("share_url", shareUrl));
        sendEvent(context, "general_browser_share", params, clickTriggerModel);

    }


    /**
     * 搜藏商品
     *
     * @param context     context
     * @param clickTriggerModel 点击事件
     * @param act         add/remove
     * @param type        类型
     * @param title_prefix title_prefix
     * @param title        title
     * @param sale_id      商品ID
     */
    public static void sendFavoriteSale(Context context,ClickTriggerModel clickTriggerModel , String act, String type, String title_prefix, String title, String sale_id) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // act is add or remove per the javadoc, followed by type and the title fields.
        params.add(new EventItemModel("act", act));
        params.add(new EventItemModel("type", type));
        params.add(new EventItemModel("title_prefix", title_prefix));
        params.add(new EventItemModel("title", title));
        params.add(new EventItemModel("sale_id", sale_id));
        sendEvent(context, "favorite_sale", params, clickTriggerModel);

    }


    /**
     * 拨打电话埋点
     *
     * @param context context
     * @param clickTriggerModel 点击事件
     * @param cCode   cCode
     * @param aCode   aCode
     * @param target  号码
     * @param ext     ext
     * @param sale_id 商品ID
     * @param order_id 订单ID
     */
    public static void sendOpenPhone(Context context,ClickTriggerModel clickTriggerModel , String cCode, String aCode, String target, String ext, String sale_id, String order_id) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // The area codes go out as c_code and a_code, with underscores that the Java names cCode
        // and aCode do not have.
        params.add(new EventItemModel("c_code", cCode));
        params.add(new EventItemModel("a_code", aCode));
        // target is reported under the key "num", not "target".
        params.add(new EventItemModel("num", target));
        params.add(new EventItemModel("ext", ext));
        params.add(new EventItemModel("sale_id", sale_id));
        params.add(new EventItemModel("order_id", order_id));
        sendEvent(context, "open_phone", params, clickTriggerModel);

    }


    /**
     * mfwsdk登录埋点
     *
     * @param context  context
     * @param clickTriggerModel 点击事件
     * @param status   status
     * @param type 第三方登录 sina , QQ , wechat
     * @param uid      uid
     * @param uname    uname
     * @param error    错误
     */
    public static void sendMfwSDKLogin(Context context, ClickTriggerModel clickTriggerModel ,String status, String type, String uid, String uname, String error) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // status and type come before the user fields. error is last.
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("type", type));
        params.add(new EventItemModel("uid", uid));
        params.add(new EventItemModel("uname", uname));
        params.add(new EventItemModel("error", error));
        sendEvent(context, "mfwsdk_login", params, clickTriggerModel);

    }


    /**
     * 忘记密码埋点
     *
     * @param context    context
     * @param clickTriggerModel 点击事件
     * @param has_username 是否有用户名
     * @param username     用户名
     */
    public static void sendForgetPassword(Context context, ClickTriggerModel clickTriggerModel , String has_username, String username) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // has_username is a String flag that goes with username.
        params.add(new EventItemModel("has_username", has_username));
        params.add(new EventItemModel("username", username));
        sendEvent(context, "forget_password", params, clickTriggerModel);

    }


    /**
     * 登录埋点
     *
     * @param context  context
     * @param clickTriggerModel 点击事件
     * @param status   status
     * @param reg      reg
     */
    public static void sendLogin(Context context, ClickTriggerModel clickTriggerModel , String status, String reg) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // reg is passed through as text.
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("reg", reg));
        sendEvent(context, "login", params, clickTriggerModel);

    }


    /**
     * 注册埋点
     *
     * @param context  context
     * @param clickTriggerModel 点击事件
     * @param status   状态
     * @param uid      用户ID
     * @param uname    用户姓名
     * @param error    如果存在错误，填写
     */
    public static void sendMfwSDKRegister(Context context, ClickTriggerModel clickTriggerModel , String status, String uid, String uname, String error) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // This has the same status/uid/uname/error layout as mfwsdk_login, but without type.
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("uid", uid));
        params.add(new EventItemModel("uname", uname));
        params.add(new EventItemModel("error", error));
        sendEvent(context, "mfwsdk_reg", params, clickTriggerModel);
    }


    /**
     * 进入浏览页面
     *
     * @param context     context
     * @param clickTriggerModel 点击事件
     * @param sale_type   海岛 | 通用产品
     * @param title_prefix title_prefix
     * @param sale_id     商品ID
     * @param title       title
     */
    public static void sendSaleBrowserLoad(Context context,ClickTriggerModel clickTriggerModel , String sale_type, String title_prefix, String sale_id, String title) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // The order here is sale_type, title_prefix, sale_id, title.
        params.add(new EventItemModel("sale_type", sale_type));
        params.add(new EventItemModel("title_prefix", title_prefix));
        params.add(new EventItemModel("sale_id", sale_id));
        params.add(new EventItemModel("title", title));
        sendEvent(context, "sale_browser_load", params, clickTriggerModel);

    }

    /**
     * Same single-key layout as sendGenerallBrowserLoad. Only the event name differs:
     * default_browser_load instead of general_browser_load.
     */
    public static void sendDefautlBrowserLoad(Context context, ClickTriggerModel clickTriggerModel , String base_url) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        params.add(new EventItemModel("base_url", base_url));
        sendEvent(context, "default_browser_load", params, clickTriggerModel);

    }

    /**
     * 通用浏览页加载
     *
     * @param context  context、
     * @param clickTriggerModel 点击事件
     * @param base_url 跳转链接
     */
    public static void sendGenerallBrowserLoad(Context context, ClickTriggerModel clickTriggerModel , String base_url) {

        // base_url is the only pair sent.
        ArrayList<EventItemModel> params = new ArrayList<>();
        params.add(new EventItemModel("base_url", base_url));
        sendEvent(context, "general_browser_load", params, clickTriggerModel);

    }

    /**
     * 普通浏览中的点击
     *
     * @param context       context
     * @param clickTriggerModel 点击事件
     * @param base_url      页面base_url
     * @param current_url   当前页面url
     * @param current_title 当前页面标题
     * @param to_url        跳转url
     */
    public static void sendDefaultBrowserClick(Context context, ClickTriggerModel clickTriggerModel , String base_url, String current_url, String current_title, String to_url) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // These four keys are shared with the general and sanya browser click events. Only the
        // event name separates them.
        params.add(new EventItemModel("base_url", base_url));
        params.add(new EventItemModel("current_url", current_url));
        params.add(new EventItemModel("current_title", current_title));
        params.add(new EventItemModel("to_url", to_url));
        sendEvent(context, "default_browser_click", params, clickTriggerModel);

    }

    /**
     * 非sale浏览中的点击
     *
     * @param context       context
     * @param clickTriggerModel 点击事件
     * @param base_url      页面base_url
     * @param current_url   当前页面url
     * @param current_title 当前页面标题
     * @param to_url        跳转url
     */
    public static void sendGeneralBrowserClick(Context context, ClickTriggerModel clickTriggerModel , String base_url, String current_url, String current_title, String to_url) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        params.add(new EventItemModel("base_url", base_url));
        params.add(new EventItemModel("current_url", current_url));
        params.add(new EventItemModel("current_title", current_title));
        params.add(new EventItemModel("to_url", to_url));
        sendEvent(context, "general_browser_click", params, clickTriggerModel);

    }


    /**
     * 商品浏览页面点击
     *
     * @param context       context
     * @param clickTriggerModel 点击事件
     * @param sale_id       商品ID
     * @param base_url      页面base_url
     * @param current_url   当前页面url
     * @param current_title 当前页面标题
     * @param to_url        跳转url
     */
    public static void sendSaleBrowserClick(Context context,ClickTriggerModel clickTriggerModel, String sale_id, String base_url, String current_url, String current_title, String to_url) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // sale_id comes first, ahead of the four keys shared with the other browser click events.
        params.add(new EventItemModel("sale_id", sale_id));
        params.add(new EventItemModel("base_url", base_url));
        params.add(new EventItemModel("current_url", current_url));
        params.add(new EventItemModel("current_title", current_title));
        params.add(new EventItemModel("to_url", to_url));
        sendEvent(context, "sale_browser_click", params, clickTriggerModel);

    }

    /**
     * 三亚MDD 中的点击
     *
     * @param context       context
     * @param clickTriggerModel 点击事件
     * @param base_url      页面base_url
     * @param current_url   当前页面url
     * @param current_title 当前页面标题
     * @param to_url        跳转url
     */
    public static void sendSanyaBrowserClick(Context context, ClickTriggerModel clickTriggerModel , String base_url, String current_url, String current_title, String to_url) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // Same four-key layout as the default and general browser click events.
        params.add(new EventItemModel("base_url", base_url));
        params.add(new EventItemModel("current_url", current_url));
        params.add(new EventItemModel("current_title", current_title));
        params.add(new EventItemModel("to_url", to_url));
        sendEvent(context, "sanya_browser_click", params, clickTriggerModel);

    }

    /**
     * 提交退款申请埋点
     *
     * @param context         contexr
     * @param clickTriggerModel 点击事件
     * @param reference_price Ref
     * @param error           错误
     * @param order_id        订单ID
     * @param inventory_id    产品ID
     * @param num             参加人数
     * @param total_price     总额
     */
    public static void sendOrderRefundClick(Context context,ClickTriggerModel clickTriggerModel, String reference_price, String error, String order_id, String inventory_id, String num, String total_price) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // Every value is a String, including num and total_price. The caller does any number
        // formatting.
        params.add(new EventItemModel("reference_price", reference_price));
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("order_id", order_id));
        params.add(new EventItemModel("inventory_id", inventory_id));
        params.add(new EventItemModel("num", num));
        params.add(new EventItemModel("total_price", total_price));
        sendEvent(context, "submit_refund_click", params, clickTriggerModel);

    }


    /**
     * 添加到购物车埋点
     *
     * @param context     context
     * @param clickTriggerModel 点击事件
     * @param act         加入购物车 | 移除购物车
     * @param type        类型
     * @param day_after   几天后
     * @param sale_id     商品ID
     * @param inventory_ids 产品ID
     * @param total_price 总价
     */
    public static void sendAddShoppingCartClick(Context context,ClickTriggerModel clickTriggerModel, String act, String type, String day_after, String sale_id, String inventory_ids, String total_price) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // act and type lead, with day_after, sale_id, inventory_id and total_price following in a
        // fixed order.
        params.add(new EventItemModel("act", act));
        params.add(new EventItemModel("type", type));
        params.add(new EventItemModel("day_after", day_after));
        params.add(new EventItemModel("sale_id", sale_id));
        // The parameter is named inventory_ids, but the key is the singular "inventory_id".
        // sendSubmitOrderClick uses the plural "inventory_ids".
        params.add(new EventItemModel("inventory_id", inventory_ids));
        params.add(new EventItemModel("total_price", total_price));
        sendEvent(context, "add_shopping_cart", params, clickTriggerModel);

    }


    /**
     * 提交订单
     *
     * @param context       context
     * @param clickTriggerModel   点击事件
     * @param num_inventory 产品种类
     * @param more_l1       主题
     * @param more_l2       子主题
     * @param booker_status 1 -》 有游客   0 -》无游客
     * @param sale_id       商品ID
     * @param inventory_ids 产品ID
     * @param total_price   总价
     * @param is_bargain    是否砍价产品
     */
    public static void sendSubmitOrderClick(Context context, ClickTriggerModel clickTriggerModel , String num_inventory, String more_l1, String more_l2, String booker_status, String sale_id, String inventory_ids, String total_price, boolean is_bargain) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // num_inventory is the count of product kinds, passed as text.
        params.add(new EventItemModel("num_inventory", num_inventory));
        params.add(new EventItemModel("more_l1", more_l1));
        params.add(new EventItemModel("more_l2", more_l2));
        // booker_status is passed through as text. The javadoc gives 1 for having travellers and 0
        // for none.
        params.add(new EventItemModel("booker_status", booker_status));
        params.add(new EventItemModel("sale_id", sale_id));
        // Plural key here. sendAddShoppingCartClick sends the same kind of value under the
        // singular "inventory_id".
        params.add(new EventItemModel("inventory_ids", inventory_ids));
        params.add(new EventItemModel("total_price", total_price));

        // The parameter list is the same in both branches. Only the event name changes, so a
        // bargain order submission is never also counted under submit_order. Example: is_bargain
        // true sends go_bargain_submit_order with seven pairs; false sends submit_order with the
        // same seven.
        if (is_bargain) {
            sendEvent(context, "go_bargain_submit_order", params, clickTriggerModel);
        } else {
            sendEvent(context, "submit_order", params, clickTriggerModel);
        }

    }


    /**
     * sale列表点击时,error异常
     *
     * @param context context
     * @param error   错误
     * @param sale_id sale ID
     */
    public static void sendSaleDetailEmpty(Context context, ClickTriggerModel clickTriggerModel , String error, String sale_id) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // error comes before sale_id. The same two-key layout is used by empty_inventory_info.
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("sale_id", sale_id));
        sendEvent(context, "empty_sale_status", params, clickTriggerModel);

    }

    /**
     * 商品浏览页-详细-点击关联预订信息专场,产品错误
     *
     * @param context     context
     * @param clickTriggerModel 点击事件
     * @param error       错误
     * @param sale_id     商品ID
     */
    public static void sendEmptyInventory(Context context, ClickTriggerModel clickTriggerModel , String error, String sale_id) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // Same error/sale_id layout as empty_sale_status, under a different event name.
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("sale_id", sale_id));
        sendEvent(context, "empty_inventory_info", params, clickTriggerModel);

    }

    /**
     * 支付错误统计
     *
     * @param context  context
     * @param clickTriggerModel 点击事件
     * @param error    错误详细
     * @param order_id 订单ID
     */
    public static void sendEmptyPayInfo(Context context, ClickTriggerModel clickTriggerModel , String error, String order_id) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // order_id is used here, not sale_id, unlike the two empty_* events above.
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("order_id", order_id));
        sendEvent(context, "empty_pay_info", params, clickTriggerModel);

    }

    /**
     * 订单列表
     *
     * @param context  context
     * @param clickTriggerModel 点击事件
     * @param error    错误代码
     * @param type     订单类型
     */
    public static void sendEmptyMyOrder(Context context, ClickTriggerModel clickTriggerModel , String error, String type) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // type follows error. This is the only empty_* event without an id.
        params.add(new EventItemModel("error", error));
        params.add(new EventItemModel("type", type));
        sendEvent(context, "empty_my_order", params, clickTriggerModel);

    }



    /**
     * mfwsdk_push
     * @param context context
     * @param clickTriggerModel 点击事件
     * @param click 是否点击
     * @param alert 提示信息
     * @param payload Url
     */
    public static void sendMfwPush(Context context ,ClickTriggerModel clickTriggerModel,String click,String alert ,String payload){
        ArrayList<EventItemModel> params = new ArrayList<>();
        // click is a String flag chosen by the caller. payload is sent as given.
        params.add(new EventItemModel("click", click));
        params.add(new EventItemModel("alert", alert));
        params.add(new EventItemModel("payload", payload));
        sendEvent(context,"mfwsdk_push", params,clickTriggerModel);
    }

    /**
     * 点击home alert
     * @param context　context
     * @param clickTriggerModel 点击时间
     * @param mdd_id 目的地ID
     * @param alert_url alertUrl
     * @param act 10分钟 | 下次登录
     * @param lng 经纬度
     * @param lat 经纬度
     */
    public static void sendHomeAlertClick(Context context,ClickTriggerModel clickTriggerModel,String mdd_id, String alert_url, String act, String lng, String lat) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // lng is added before lat. Both are text, so the caller decides their precision.
        params.add(new EventItemModel("mdd_id", mdd_id));
        params.add(new EventItemModel("alert_url", alert_url));
        params.add(new EventItemModel("act", act));
        params.add(new EventItemModel("lng", lng));
        params.add(new EventItemModel("lat", lat));
        sendEvent(context, "home_alert_click", params, clickTriggerModel);

    }


    /**
     * 用户主动搜索
     *
     * @param context context
     * @param clickTriggerModel 点击事件
     * @param keyword keyword
     */
    public static void sendSearch(Context context,ClickTriggerModel clickTriggerModel , String keyword) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // keyword is sent unchanged, and an empty keyword is still reported.
        params.add(new EventItemModel("keyword", keyword));

        sendEvent(context, "search", params, clickTriggerModel);

    }


    /**
     * 清空搜索历史
     *
     * @param context context
     * @param clickTriggerModel 点击事件
     * @param count   搜索历史条数
     */
    public static void sendClearSearchHistory(Context context, ClickTriggerModel clickTriggerModel, String count) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // count is reported as num_search_history. It is a String, so the caller formats the
        // number.
        params.add(new EventItemModel("num_search_history", count));

        sendEvent(context, "clear_search_history", params, clickTriggerModel);

    }


    /**
     * 关注ota
     *
     * @param context context
     * @param ota_id  otaID
     * @param ota_name ota名称
     */
    public static void sendFavoriteOta(Context context,ClickTriggerModel clickTriggerModel , String ota_id, String ota_name) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // ota_id is sent under the generic key "id", but ota_name keeps its own name.
        params.add(new EventItemModel("id", ota_id));
        params.add(new EventItemModel("ota_name", ota_name));

        sendEvent(context, "favorite_ota", params, clickTriggerModel);

    }


    /**
     * 向好友发起砍价邀请
     *
     * @param context context
     */
    public static void sendShareBargainClick(Context context,ClickTriggerModel clickTriggerModel , String mSaleId, String use_coupon, String use_honey, String use_privilege, String error_code, String error) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // mSaleId goes out as sale_id, the same key the other sale events use.
        params.add(new EventItemModel("sale_id", mSaleId));
        params.add(new EventItemModel("use_coupon", use_coupon));
        params.add(new EventItemModel("use_honey", use_honey));
        params.add(new EventItemModel("use_privilege", use_privilege));
        params.add(new EventItemModel("error_code", error_code));
        params.add(new EventItemModel("error", error));

        sendEvent(context, "share_bargain", params, clickTriggerModel);

    }

    /**
     * 砍价分享
     *
     * @param context context
     */
    public static void sendBargainShare(Context context,ClickTriggerModel clickTriggerModel , String shareType, String trade_id, String url, String status, String error) {

        ArrayList<EventItemModel> params = new ArrayList<>();
        // The pair order here is share_type, trade_id, status, url, error. sendShareEvent sends
        // bargain_share with a different order.
        params.add(new EventItemModel("share_type", shareType));
        params.add(new EventItemModel("trade_id", trade_id));
        // status is placed before url here.
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("url", url));
        params.add(new EventItemModel("error", error));

        sendEvent(context, "bargain_share", params, clickTriggerModel);

    }


    /**
     * 按分享模型的类型发送对应的分享事件
     *
     * @param shareModel 分享模型
     * @param shareType  分享类型
     * @param status     状态
     * @param error      错误
     */
    public static void sendShareEvent(ShareBase shareModel, String shareType, String status, String error) {

        // These four pairs are shared by every branch below. They are added before the type test,
        // so each share event starts with share_type, status, error and url, in that order.
        // Reading share_url here means a null shareModel throws NullPointerException at this line,
        // before any branch is reached.
        ArrayList<EventItemModel> params = new ArrayList<>();
        params.add(new EventItemModel("share_type", shareType));
        params.add(new EventItemModel("status", status));
        params.add(new EventItemModel("error", error));
        // url is taken from the model's share_url field, not from any page URL.
        params.add(new EventItemModel("url", shareModel.share_url));


        // The order of the instanceof tests only matters if one share model class extends another.
        // In that case the first matching branch wins. A model of any other type matches no
        // branch, and nothing is sent at all.
        if (shareModel instanceof ShareBargainOrder) {
            ShareBargainOrder model = (ShareBargainOrder) shareModel;
            // For a bargain share, trade_id is added after url. The same event name sent by
            // sendBargainShare has status before url and trade_id second. Anything that reads the
            // pairs by position will see two different orders for bargain_share.
            params.add(new EventItemModel("trade_id", model.trade_id));
            // context and trigger come from the share model, not from a caller argument. The model
            // must carry both before it is passed in.
            sendEvent(model.context, "bargain_share", params, model.trigger);

        } else if (shareModel instanceof ShareSaleDetail) {
            ShareSaleDetail model = (ShareSaleDetail) shareModel;
            // sale_browser_share sent from here carries only share_type, status, error, url and
            // sale_id. sendShareSale sends the same event name with sale_type, title_prefix, title
            // and request_url as well, and with no url key.
            params.add(new EventItemModel("sale_id", model.sale_id));
            sendEvent(model.context, "sale_browser_share", params, model.trigger);

        } else if (shareModel instanceof ShareGeneralBrowser) {
            // No extra pairs are added. general_browser_share from here has no share_url key,
            // while sendGeneralShare sends both url and share_url.
            sendEvent(shareModel.context, "general_browser_share", params, shareModel.trigger);
        } else if (shareModel instanceof ShareHotelDetail) {
            // A hotel detail share is reported under the plain "share" event, with url as a fourth
            // pair. sendShare sends only three pairs.
            sendEvent(shareModel.context, "share", params, shareModel.trigger);
        }

    }


}
