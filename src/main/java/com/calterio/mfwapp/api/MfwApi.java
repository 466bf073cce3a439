/*
 * Holds the network request addresses the app uses, as public string constants with no behavior of
 * their own. Most endpoints are built by appending a relative path to BASE_HTTP_ADDRESS when the
 * class initializes, so they share one host and path prefix. The rest are written out as full page
 * addresses, and some already carry fixed query parameters. Every value is a compile-time
 * constant, so other classes may inline it and must be recompiled after a change.
 */
package com.calterio.mfwapp.api;

/**
 * 网络请求地址接口
 */
public class MfwApi {
    /**
     * Ends with a slash, and each path appended to it starts without one, so each concatenation
     * yields exactly one separator; dropping this slash would merge the last segment into every
     * derived path.
     */
    public static final String BASE_HTTP_ADDRESS = "http://m.travelapp.example/mfwapp2/";
    /**
     * The query string is part of the constant, so any further parameter must be joined with an
     * ampersand rather than a question mark.
     */
    public static final String MFW_LOCALDEALS_MDD = "http://m.travelapp.example/localdeals/index_mdd.php?s_id=1600001&cid=1201";
    public static final String MFW_LOCALDEALS_ORDER = "http://m.travelapp.example/localdeals/order.php?cid=1201";
    public static final String MFW_SALES_REVIEW = "http://m.travelapp.example/sales/review.php?cid=1201";
    public final static String MFW_H5_ORDER_URL = "http://m.travelapp.example/sales/order.php";
    public final static String MFW_H5_SERIES_URL = "http://m.travelapp.example/app/apps.php";
    /**
     * Unlike the full addresses above, this and the next notification address derive from
     * BASE_HTTP_ADDRESS and follow any change to it.
     */
    public final static String MFW_SYSNOTIFY_LIST = BASE_HTTP_ADDRESS + "sales/sys_notification";
    public final static String MFW_SYSNOTIFY_READED = BASE_HTTP_ADDRESS + "sales/read_notification";
    public final static String MFW_SALE_ACTIVITY = "http://m.travelapp.example/sales/sales_app_banner/";

    //新版结构地址
    public final static String V2_MFW_ADD_COLLECT = BASE_HTTP_ADDRESS + "hotel/fav";
    public final static String V2_MFW_CHECK_COLLECT = BASE_HTTP_ADDRESS + "travellist/checkcol";
    public final static String V2_MFW_DELETE_COLLECT = BASE_HTTP_ADDRESS + "hotel/cancel_fav";
    public final static String MFW_FIT_SALES = BASE_HTTP_ADDRESS + "fit/sales";

    public final static String MFW_USERINFO_UPDATE = BASE_HTTP_ADDRESS + "assist/update_user_info";
    public final static String MFW_FEEDBACK = BASE_HTTP_ADDRESS + "assist/report_suggestion";
    public final static String MFW_LOCATION = BASE_HTTP_ADDRESS + "LBS/locate";
    public final static String MFW_SALES_COMMON = BASE_HTTP_ADDRESS + "sales/common";
    public final static String MFW_CLEAR_NOTIFY = BASE_HTTP_ADDRESS + "sales/read_all_message";
    public final static String MFW_H5_SALE_ADD = BASE_HTTP_ADDRESS + "sales/fav";
    public final static String MFW_H5_SALE_CANCEL = BASE_HTTP_ADDRESS + "sales/cancel_fav";
    public final static String MFW_H5_SALE_DETAIL = BASE_HTTP_ADDRESS + "sales/info";
    public final static String MFW_SALES_HOT_SEARCH = BASE_HTTP_ADDRESS + "sales/search_hot";
    /**
     * Ends with the parameter name and an equals sign, so the caller appends the destination id
     * directly; an id of 42 gives an address ending in mddid=42.
     */
    public final static String MFW_HOTEL_RAIDERS = "http://m.travelapp.example/hotel/gl.php?mddid=";
    public final static String MFW_SALES_SEARCH_RESULT = BASE_HTTP_ADDRESS + "sales/search_result";

    public final static String MFW_ORDER_LIST = BASE_HTTP_ADDRESS + "sales/order_list";
    public final static String MFW_FIT_SALE_LIST = BASE_HTTP_ADDRESS + "fit/sales_list";
    public final static String MFW_ORDER_REFUND = BASE_HTTP_ADDRESS + "sales/order_refund_info";
    public final static String MFW_ORDER_DETAIL = BASE_HTTP_ADDRESS + "sales/orderinfo";
    public final static String MFW_ORDER_DISCOUNT = BASE_HTTP_ADDRESS + "sales/listdiscount";
    /**
     * Holds the same address as SALE_ORDER_BARGIN_INF_URL, but as a separate constant, so changing
     * one does not change the other.
     */
    public final static String MFW_ORDER_BARGAIN = BASE_HTTP_ADDRESS + "fit/bargainfo";
    public final static String MFW_SALE_CALENDAR = BASE_HTTP_ADDRESS + "sales/calendarinventory";
    public final static String MFW_DELETE_ORDER = BASE_HTTP_ADDRESS + "sales/del_order";

    //新版结构地址
    public final static String MFW_ADD_BARGAIN_VALIDE_COUPONS = BASE_HTTP_ADDRESS + "fit/addbargainvalidcoupon";
    public final static String MFW_ADD_VALIDE_COUPONS = BASE_HTTP_ADDRESS + "sales/addvalidcoupon";
    public final static String MFW_ADD_COUPONS = BASE_HTTP_ADDRESS + "sales/addcoupon";
    public final static String MFW_BARGAIN_VALID_COUPONS = BASE_HTTP_ADDRESS + "fit/bargainvalidcoupon";
    public final static String MFW_ADD_VALIDE_MCODE = BASE_HTTP_ADDRESS + "fit/checkmcode";
    public final static String MFW_LIST_COUPONS = BASE_HTTP_ADDRESS + "sales/listcoupons";// 查询符合要求的优惠券列表
    public final static String MFW_SUBMIT_BARGAIN_ORDER = BASE_HTTP_ADDRESS + "fit/submitbargainorder";
    public final static String MFW_VALID_COUPONS = BASE_HTTP_ADDRESS + "sales/validcoupon";// 校验优惠券是否有效
    public final static String MFW_MY_TOGETHER_PLAN = "http://m.travelapp.example/together/myself/";
    public final static String MFW_SALE_AGREEMENT_URL = "http://m.travelapp.example/sales/eula/agreement.php";

    /**
     * Host only, with no trailing slash, so any path appended to it must begin with a slash.
     */
    public final static String MFW_URL_HOST = "http://m.travelapp.example";
    // 密码找回
    public static final String FORGET_PWD = "https://passport.travelapp.example/forget/";
    public final static String MFW_H5_HONEY_SHOP_URL = "http://m.travelapp.example/mall/ ";

    /*
     * 海淘地址接口
     */
    public final static String SALES_FAV_LIST_URL = BASE_HTTP_ADDRESS + "sales/fav_list";//收藏列表
    public final static String SALE_LIST_URL = BASE_HTTP_ADDRESS + "sales/sales";// 查询机酒行程列表
    public final static String SALE_FILTER_URL = BASE_HTTP_ADDRESS + "sales/sales_nav";// 查询机酒行程过滤器
    public final static String SALE_DESTINATION = BASE_HTTP_ADDRESS + "fit/destination";// 描的目的地和出发地
    public final static String SALE_ORDER_BOOKING_INFO_URL = BASE_HTTP_ADDRESS + "sales/bookinginfo";// 从订单列表页到确认订单页的中间页
    public final static String SALE_ORDER_UPDATE_BOOKER_INFO_URL = BASE_HTTP_ADDRESS + "sales/update_booker_info";// 用户修改了信息
    // 通过社保卡 身份证
    public final static String SALE_ORDER_BOOKER_CHECK_CODE_URL = BASE_HTTP_ADDRESS + "sales/validatecode";// 确定按钮
    /**
     * The three payment-parameter addresses differ only in a prefix on the last path segment, one
     * per payment channel, so the caller picks the constant that matches the chosen channel.
     */
    public final static String SALE_ORDER_REQUEST_PAYMENT_PARAMS_URL = BASE_HTTP_ADDRESS + "sales/request_payment";// 支付请求参数
    public final static String SALE_ORDER_REQUEST_WXPAYMENT_PARAMS_URL = BASE_HTTP_ADDRESS + "sales/wx_request_payment";// 微信支付请求参数
    public final static String SALE_ORDER_REQUEST_LLPAYMENT_PARAMS_URL = BASE_HTTP_ADDRESS + "sales/ll_request_payment";// 支付请求参数
    // 微信(获得用户信息) 支付宝(请求支付信息)
    public final static String SALE_ORDER_REQUEST_PAYMENT_RESULT_URL = BASE_HTTP_ADDRESS + "sales/payment_result";// 支付结果
    // 支付宝(微信)
    public final static String SALE_ORDER_REQUEST_FIT_ITEMSINVENTORY_URL = BASE_HTTP_ADDRESS + "fit/itemsinventory";// 单品库存
    public final static String SALE_ORDER_REQUEST_FIT_BOOKINGINVENTORY_URL = BASE_HTTP_ADDRESS + "fit/bookinginventory";// 单品库存
    public final static String SALE_ORDER_SUBMIT_URL = BASE_HTTP_ADDRESS + "fit/submitorder";// 提交订单
    public final static String SALE_ORDER_BARGIN_INF_URL = BASE_HTTP_ADDRESS + "fit/bargainfo";// 校验优惠信息。

}
