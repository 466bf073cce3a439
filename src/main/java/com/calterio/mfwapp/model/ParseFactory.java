/*
 * Turns JSON replies from the app's server into model objects for sales, orders, payments,
 * coupons, notifications, calendars and destinations. One stateless instance from getInstance
 * serves every caller. Most methods take an HttpDataTask and decode its byte body, or take the
 * body as a string. They first pass it to parseMessgeInfo, which writes the unread counts into
 * static fields of MfwCommon and sends a local broadcast, and then build their model. The usual
 * shape is: an empty body gives null, the payload is read only when "status" is 1 and "data" is an
 * object, and parse errors are logged and end the parse.
 */
package com.calterio.mfwapp.model;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.model.bargain.BargainModel;
import com.calterio.mfwapp.model.bargain.ShareBargainModel;
import com.calterio.mfwapp.model.bookerinfo.UpdateBookerInfoModel;
import com.calterio.mfwapp.model.calendar.SaleCalendarItem;
import com.calterio.mfwapp.model.calendar.SaleCalendarSelectedModel;
import com.calterio.mfwapp.model.common.AlertModel;
import com.calterio.mfwapp.model.common.CommonModel;
import com.calterio.mfwapp.model.coupon.CouponModel;
import com.calterio.mfwapp.model.coupon.CouponModelItem;
import com.calterio.mfwapp.model.favourite.SalesFavItemModel;
import com.calterio.mfwapp.model.favourite.SalesFavModel;
import com.calterio.mfwapp.model.mcode.MCode;
import com.calterio.mfwapp.model.mdd.SaleMDDModel;
import com.calterio.mfwapp.model.mdd.SaleMddItemModel;
import com.calterio.mfwapp.model.notification.SysNotificationModel;
import com.calterio.mfwapp.model.notification.SysNotificationModelItem;
import com.calterio.mfwapp.model.order.AliPaymentParamsModel;
import com.calterio.mfwapp.model.order.BookingItemModel;
import com.calterio.mfwapp.model.order.DiscountWrapperModel;
import com.calterio.mfwapp.model.order.OrderBookerInfoModel;
import com.calterio.mfwapp.model.order.OrderBookingInfoModel;
import com.calterio.mfwapp.model.order.OrderCategoryDetailModel;
import com.calterio.mfwapp.model.order.OrderInfoGoodModel;
import com.calterio.mfwapp.model.order.OrderInfoUpdateModel;
import com.calterio.mfwapp.model.order.OrderListGoodModel;
import com.calterio.mfwapp.model.order.OrderModel;
import com.calterio.mfwapp.model.order.OrderStatusModel;
import com.calterio.mfwapp.model.order.OrderWrapperModel;
import com.calterio.mfwapp.model.order.WxPaymentParamsModel;
import com.calterio.mfwapp.model.orderdetail.OrderDetailModel;
import com.calterio.mfwapp.model.payresult.PayResultModel;
import com.calterio.mfwapp.model.refundorder.OrderRefundModel;
import com.calterio.mfwapp.model.refundorder.RefundHandleModel;
import com.calterio.mfwapp.model.refundorder.RefundStateModel;
import com.calterio.mfwapp.model.sale.FilterResultItem;
import com.calterio.mfwapp.model.sale.FitSaleCateItemModel;
import com.calterio.mfwapp.model.sale.FitSaleFooterModel;
import com.calterio.mfwapp.model.sale.FitSaleListItemModel;
import com.calterio.mfwapp.model.sale.FitSaleModel;
import com.calterio.mfwapp.model.sale.PopularReviewModel;
import com.calterio.mfwapp.model.sale.SaleAutoSlideModel;
import com.calterio.mfwapp.model.sale.SaleDetailModel;
import com.calterio.mfwapp.model.sale.SaleFilterItemKVO;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.model.sale.SaleModel;
import com.calterio.mfwapp.model.sale.SaleSearchResultModel;
import com.calterio.mfwapp.utility.CalendarUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject转为实体
 */
public class ParseFactory {
    public static final String TAG = "ParseFactory";

    /**
     * Private, so instances come only from getInstance; the class keeps no fields of its own, so
     * one instance serves every caller.
     */
    private ParseFactory() {

    }

    /**
     * Stays null until the first getInstance call fills it.
     */
    private static ParseFactory uniqueInstance = null;

    /**
     * 唯一实例
     */
    public static ParseFactory getInstance() {
        // The first call creates the instance and every later call returns that same stored
        // object.
        if (uniqueInstance == null) {
            uniqueInstance = new ParseFactory();
        }
        return uniqueInstance;
    }

    /**
     * 解析返回结果中的未读消息数
     *
     * @param response
     */
    public void parseMessgeInfo(String response) {
        // TextUtils.isEmpty also covers null, so a null or empty reply changes no counter and
        // sends no broadcast.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            // Each counter is written only when its key is present, so a reply without, say,
            // "unread_weng_num" keeps the value an earlier reply stored; optInt turns a present
            // but non-numeric value into 0.
            JSONObject jObj = new JSONObject(response);
            //系统消息
            if (jObj.has("unread_sys_notice_num")) {
                MfwCommon.sysNum = jObj.optInt("unread_sys_notice_num");
            }
            if (jObj.has("unread_private_message_num")) {
                MfwCommon.privateNum = jObj.optInt("unread_private_message_num");
            }
            if (jObj.has("unread_travel_note_num")) {
                MfwCommon.tripNum = jObj.optInt("unread_travel_note_num");
            }
            if (jObj.has("unread_weng_num")) {
                MfwCommon.wengNum = jObj.optInt("unread_weng_num");
            }
        } catch (JSONException e) {
            // A malformed body is only logged. Counters set before the failure stay changed, and
            // control still reaches the broadcast below.
            e.printStackTrace();
        }

        // The broadcast goes out whenever getNoticeCount() is not negative, even if this reply
        // changed nothing. The intent carries no extras, so the counts themselves are only in
        // MfwCommon's static fields.
        if (MfwCommon.getNoticeCount() >= 0) {
            Intent intent = new Intent("action_newmessage_receive");
            LocalBroadcastManager.getInstance(MfwApp.getInstance()).sendBroadcast(intent);
        }
    }

    /**
     * 解析数据模型
     *
     * @param mSaleModel SaleModel
     * @param task       DataTask
     * @return SaleModel
     */
    public SaleModel parseSaleModel(final SaleModel mSaleModel, DataTask task, String response) {
        // Fills the caller's model in place when one is passed, so a screen can reuse one
        // SaleModel across refreshes. A new one is created only when the input is null and the
        // reply has "data". An empty body, a missing "data" key or a parse failure returns the
        // input unchanged, which may be null. The task argument is never read; only the response
        // string is parsed.
        SaleModel model = mSaleModel;
        // Unread counts are refreshed before the sale data, so they update even when the rest of
        // this parse fails.
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.has("data")) {
                    // The model is created as soon as the "data" key exists. If its value is not
                    // an object, dataObj is null and a fresh model comes back with only its
                    // defaults.
                    if (model == null) {
                        model = new SaleModel();
                    }
                    JSONObject dataObj = jObj.optJSONObject("data");
                    if (dataObj != null) {
                        // These scalar fields are overwritten on every pass. A missing string
                        // becomes "" and a missing total becomes 0, replacing the values a reused
                        // model held.
                        model.total = dataObj.optInt("total");
                        model.activity_img = dataObj.optString("activity_img");
                        model.activity_url = dataObj.optString("activity_url");
                        model.popup_url = dataObj.optString("popup_url");
                        model.fengqiang_subtitle = dataObj.optString("fengqiang_subtitle");
                        model.weihuo_subtitle = dataObj.optString("weihuo_subtitle");
                        if (dataObj.has("data")) {
                            JSONArray jSaleList = dataObj.optJSONArray("data");
                            // The old items are cleared only when the new array has at least one
                            // element. A missing or empty array leaves a reused model's earlier
                            // items in place. The three lists below follow the same rule.
                            if (jSaleList != null && jSaleList.length() > 0) {
                                model.listItemModels.clear();
                                for (int i = 0; i < jSaleList.length(); i++) {
                                    // optJSONObject gives null for an element that is not an
                                    // object, and the next line then throws NullPointerException.
                                    // The catch (Exception) at the end absorbs it, leaving this
                                    // list cleared and only partly refilled.
                                    JSONObject jModel = jSaleList.optJSONObject(i);
                                    SaleListItemModel saleListItemModel = new SaleListItemModel();
                                    saleListItemModel.destination = jModel.optString("destination");
                                    saleListItemModel.top_name = jModel.optString("top_name");
                                    saleListItemModel.img = jModel.optString("img");
                                    // optDouble yields NaN, not 0, for a missing or non-numeric
                                    // price, so code that formats price or price_orig has to
                                    // expect NaN.
                                    saleListItemModel.price = jModel.optDouble("price");
                                    saleListItemModel.price_orig = jModel.optDouble("price_orig");
                                    saleListItemModel.uv = jModel.optInt("uv");
                                    saleListItemModel.id = jModel.optInt("id");
                                    saleListItemModel.red_str = jModel.optString("red_str");
                                    saleListItemModel.tag_img = jModel.optString("tag_img");
                                    saleListItemModel.url = jModel.optString("url");
                                    saleListItemModel.share = jModel.optInt("share");
                                    saleListItemModel.app_special_str = jModel.optString("app_special_str");
                                    saleListItemModel.mark = jModel.optInt("mark");
                                    saleListItemModel.mark_text = jModel.optString("mark_text");
                                    model.listItemModels.add(saleListItemModel);
                                }
                            }
                        }

                        // Banner entries become SaleAutoSlideModel objects; their id is kept as a
                        // string, while the sale items above store an int id.
                        if (dataObj.has("headimgs")) {
                            JSONArray headimgsList = dataObj.optJSONArray("headimgs");
                            if (headimgsList != null && headimgsList.length() > 0) {
                                model.autoSlideModels.clear();
                                for (int i = 0; i < headimgsList.length(); i++) {
                                    JSONObject jModel = headimgsList.optJSONObject(i);
                                    SaleAutoSlideModel autoSlideModel = new SaleAutoSlideModel();
                                    autoSlideModel.full_href = jModel.optString("full_href");
                                    autoSlideModel.href = jModel.optString("href");
                                    autoSlideModel.src = jModel.optString("src");
                                    autoSlideModel.type = jModel.optInt("type");
                                    autoSlideModel.id = jModel.optString("id");
                                    model.autoSlideModels.add(autoSlideModel);
                                }
                            }
                        }

                        // Same item shape as the main list, plus the countdown fields
                        // auto_sales_time and auto_end_time (read as int) and a title. mark and
                        // mark_text are not read for these entries.
                        if (dataObj.has("fengqiangInfo")) {
                            JSONArray fengqiangList = dataObj.optJSONArray("fengqiangInfo");
                            if (fengqiangList != null && fengqiangList.length() > 0) {
                                model.beeGrabItemModels.clear();
                                for (int i = 0; i < fengqiangList.length(); i++) {
                                    JSONObject jModel = fengqiangList.optJSONObject(i);
                                    SaleListItemModel beeGrabModel = new SaleListItemModel();
                                    beeGrabModel.destination = jModel.optString("destination");
                                    beeGrabModel.top_name = jModel.optString("top_name");
                                    beeGrabModel.img = jModel.optString("img");
                                    beeGrabModel.price = jModel.optDouble("price");
                                    beeGrabModel.price_orig = jModel.optDouble("price_orig");
                                    beeGrabModel.uv = jModel.optInt("uv");
                                    beeGrabModel.id = jModel.optInt("id");
                                    beeGrabModel.red_str = jModel.optString("red_str");
                                    beeGrabModel.tag_img = jModel.optString("tag_img");
                                    beeGrabModel.url = jModel.optString("url");
                                    beeGrabModel.share = jModel.optInt("share");
                                    beeGrabModel.app_special_str = jModel.optString("app_special_str");
                                    beeGrabModel.auto_sales_time = jModel.optInt("auto_sales_time");
                                    beeGrabModel.auto_end_time = jModel.optInt("auto_end_time");
                                    beeGrabModel.title = jModel.optString("title");
                                    model.beeGrabItemModels.add(beeGrabModel);
                                }
                            }
                        }

                        // Same item shape again, with recommend_title in place of the countdown
                        // fields.
                        if (dataObj.has("weihuoInfo")) {
                            JSONArray weihuoList = dataObj.optJSONArray("weihuoInfo");
                            if (weihuoList != null && weihuoList.length() > 0) {
                                model.tailCargoModels.clear();
                                for (int i = 0; i < weihuoList.length(); i++) {
                                    JSONObject jModel = weihuoList.optJSONObject(i);
                                    SaleListItemModel tailCargoModel = new SaleListItemModel();
                                    tailCargoModel.destination = jModel.optString("destination");
                                    tailCargoModel.top_name = jModel.optString("top_name");
                                    tailCargoModel.img = jModel.optString("img");
                                    tailCargoModel.price = jModel.optDouble("price");
                                    tailCargoModel.price_orig = jModel.optDouble("price_orig");
                                    tailCargoModel.uv = jModel.optInt("uv");
                                    tailCargoModel.id = jModel.optInt("id");
                                    tailCargoModel.red_str = jModel.optString("red_str");
                                    tailCargoModel.tag_img = jModel.optString("tag_img");
                                    tailCargoModel.url = jModel.optString("url");
                                    tailCargoModel.share = jModel.optInt("share");
                                    tailCargoModel.app_special_str = jModel.optString("app_special_str");
                                    tailCargoModel.recommend_title = jModel.optString("recommend_title");
                                    model.tailCargoModels.add(tailCargoModel);
                                }
                            }
                        }
                        if (dataObj.has("popular_review")) {
                            // A new PopularReviewModel is attached whenever the key exists, even
                            // if its value is not an object; title and url then keep that class's
                            // defaults. Without the key, a reused model keeps its earlier review.
                            model.popular_review = new PopularReviewModel();
                            JSONObject prjObj = dataObj.optJSONObject("popular_review");
                            if (prjObj != null) {
                                model.popular_review.title = prjObj.optString("title");
                                model.popular_review.url = prjObj.optString("url");
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // This catches any Exception, so runtime failures such as the NullPointerException
                // from a non-object element also end up here. Whatever was filled before the
                // failure is returned.
                e.printStackTrace();
            }
        }
        return model;

    }


    /**
     * Reads data.location {id, name} into a new MddItemModel. Returns null when the body is empty
     * or not JSON, or has no data.location object. The task must be an HttpDataTask with non-null
     * data, because the cast and the decoding run before any check.
     */
    public MddItemModel parseLocationInfo(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        // new String(byte[]) decodes with the platform's default charset. The same step appears in
        // every task-based method here.
        String response = new String(mTask.data);
        parseMessgeInfo(response);
        MddItemModel model = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.has("data")) {
                    JSONObject dataObj = jObj.optJSONObject("data");
                    if (dataObj != null) {
                        JSONObject locObj = dataObj.optJSONObject("location");
                        if (locObj != null) {
                            // Only id and name are set; the other MddItemModel fields keep their
                            // defaults.
                            model = new MddItemModel();
                            model.id = locObj.optInt("id");
                            model.name = locObj.optString("name");
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * The hotel destination picker's start data (GET hotel/selector): data.china_amount,
     * foreign_amount, hot[] and history[] of destinations. Null when the answer is not JSON.
     */
    public MddModel parseSearchMddInfo(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        String response = new String(mTask.data);
        parseMessgeInfo(response);
        MddModel model = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                // The model is created as soon as the body parses, so a JSON reply with no data
                // object still yields an empty MddModel rather than null.
                JSONObject dataObj = new JSONObject(response).optJSONObject("data");
                model = new MddModel();
                if (dataObj != null) {
                    model.chinaAmount = dataObj.optInt("china_amount");
                    model.foreignAmount = dataObj.optInt("foreign_amount");
                    // parseMddItems returns an empty list for a missing array, so hotList and
                    // historyList are never null once data exists.
                    model.hotList = parseMddItems(dataObj.optJSONArray("hot"));
                    model.historyList = parseMddItems(dataObj.optJSONArray("history"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * A list of destinations in data[] (hotel/root_destination_list, destination_list,
     * city_suggest): empty when data holds none, null when the answer is not JSON.
     */
    public List<MddItemModel> parseAreaMddInfo(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        String response = new String(mTask.data);
        parseMessgeInfo(response);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            // "data" must be an array here. When it is an object or is missing, optJSONArray gives
            // null and the caller receives an empty list.
            return parseMddItems(new JSONObject(response).optJSONArray("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Destinations {id, mdd_id, name, p_name, type}; empty for a null array. */
    private List<MddItemModel> parseMddItems(JSONArray array) {
        List<MddItemModel> list = new ArrayList<MddItemModel>();
        // The null test sits in the loop condition, so a null array skips the loop. Non-object
        // elements are passed over, so the list can be shorter than the array: [{id:1}, "x",
        // {id:2}] gives two items.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                MddItemModel item = new MddItemModel();
                item.id = obj.optInt("id");
                item.mddId = obj.optInt("mdd_id");
                item.name = obj.optString("name");
                item.pName = obj.optString("p_name");
                item.type = obj.optString("type");
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The areas of a destination (/mfwapp2/hotel/hotel_map):
     * data{count, list[{area_id, area_name, hotel_num, hot_percent, lat, lng}]}, in the server's
     * rank order. Null when the body is empty or not JSON.
     */
    public HotelAreaModel parseHotelArea(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        String response = new String(mTask.data);
        parseMessgeInfo(response);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            if (data == null) {
                return null;
            }
            HotelAreaModel model = new HotelAreaModel();
            // The list is created before filling, so a missing or empty "list" gives callers an
            // empty list and not null.
            model.mItemList = new ArrayList<HotelAreaItemModel>();
            JSONArray list = data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject obj = list.optJSONObject(i);
                if (obj != null) {
                    HotelAreaItemModel item = new HotelAreaItemModel();
                    // A missing area_id or hotel_num becomes -1 instead of the 0 most fields here
                    // get. A missing lat or lng becomes NaN.
                    item.setArea_id(obj.optInt("area_id", -1));
                    item.setArea_name(obj.optString("area_name"));
                    item.setHotel_num(obj.optInt("hotel_num", -1));
                    item.setHot_percent(obj.optString("hot_percent"));
                    item.setLatitude(obj.optDouble("lat"));
                    item.setLongitude(obj.optDouble("lng"));
                    model.mItemList.add(item);
                }
            }
            // count falls back to the number of parsed items only when data has no "count". For
            // example, three object entries and no count gives 3. A count that is present wins
            // even when it differs from the list length.
            model.count = data.optInt("count", model.mItemList.size());
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one page of sale favourites from data {has_more, list[]}. Returns null when the body
     * is empty or not JSON, or has no data object. The task must be an HttpDataTask with non-null
     * data.
     */
    public SalesFavModel parseSaleFavModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        SalesFavModel model = null;
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jobj = new JSONObject(response);
                JSONObject dataObj = jobj.optJSONObject("data");
                if (dataObj != null) {
                    model = new SalesFavModel();
                    //hasMore---1有更多，0没有更多
                    if (dataObj.has("has_more")) {
                        // has_more is copied only when present; otherwise the SalesFavModel
                        // default stays.
                        model.hasMore = dataObj.optInt("has_more");
                    }
                    JSONArray jsonArray = dataObj.optJSONArray("list");
                    // Items are appended to the listItem collection that a new SalesFavModel
                    // provides. price and price_orig stay strings here, unlike the doubles in
                    // SaleListItemModel.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SalesFavItemModel itemModel = new SalesFavItemModel();
                            JSONObject jsonItem = jsonArray.optJSONObject(i);
                            itemModel.expired_date = jsonItem.optInt("expired_date");
                            itemModel.type_image_url = jsonItem.optString("type_image_url");
                            itemModel.url = jsonItem.optString("url");
                            itemModel.top_name = jsonItem.optString("top_name");
                            itemModel.title = jsonItem.optString("title");
                            itemModel.img = jsonItem.optString("img");
                            itemModel.price = jsonItem.optString("price");
                            itemModel.price_orig = jsonItem.optString("price_orig");
                            itemModel.red_str = jsonItem.optString("red_str");
                            itemModel.id = jsonItem.optInt("id");
                            itemModel.uv = jsonItem.optInt("uv");
                            itemModel.ptype = jsonItem.optInt("ptype");
                            itemModel.tag_img = jsonItem.optString("tag_img");
                            itemModel.app_special_str = jsonItem.optString("app_special_str");
                            model.listItem.add(itemModel);
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return model;

    }


    /**
     * Reads the reply to a bargain share request. The model is created before the body is parsed,
     * so any non-empty body yields a model, even invalid JSON. In that case status and info keep
     * the ShareBargainModel defaults.
     */
    public ShareBargainModel parseShareBargainModel(DataTask task) {
        String response = new String(((HttpDataTask) task).data);
        parseMessgeInfo(response);
        ShareBargainModel model = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                model = new ShareBargainModel();
                JSONObject Obj = new JSONObject(response);
                model.status = Obj.optInt("status");
                model.info = Obj.optString("info");
                JSONObject dataObj = Obj.optJSONObject("data");
                // trade_id and share are filled only when status is 1. Otherwise the caller gets
                // just status and the server's info text.
                if (model.status == 1 && dataObj != null) {
                    model.trade_id = dataObj.optString("trade_id");
                    JSONObject shareobj = dataObj.optJSONObject("share");
                    if (shareobj != null) {
                        model.share = new ShareBargainModel.Share();
                        model.share.share_des = shareobj.optString("share_des");
                        model.share.content = shareobj.optString("content");
                        model.share.qq_title = shareobj.optString("qq_title");
                        model.share.img = shareobj.optString("img");
                        model.share.weibo_title = shareobj.optString("weibo_title");
                        JSONArray channelJsonArray = shareobj.optJSONArray("channel");
                        // channels stays unset, not an empty list, when the array is missing or
                        // empty, so a null check is needed before use.
                        if (channelJsonArray != null && channelJsonArray.length() > 0) {
                            List<String> channels = new ArrayList<>();
                            for (int i = 0; i < channelJsonArray.length(); i++) {
                                channels.add(channelJsonArray.optString(i));
                            }
                            model.share.channels = channels;
                        }
                        model.share.url = shareobj.optString("url");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }


    /**
     * Unlike its siblings, returns null on every failure: empty body, bad JSON, status other than
     * 1, or no data object. The server's info text is then lost. A non-null result always has
     * status 1 and a trade_id.
     */
    public OrderStatusModel parseOrderResponseModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                OrderStatusModel model = new OrderStatusModel();
                JSONObject Obj = new JSONObject(response);
                model.status = Obj.optInt("status");
                model.info = Obj.optString("info");
                JSONObject dataObj = Obj.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    model.trade_id = dataObj.optString("trade_id");
                    return model;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Reads the sale detail page header from data. Returns null when the body is empty or not
     * JSON, or has no data object. The times are read as long, so a missing one is 0.
     */
    public SaleDetailModel parseSaleDetailModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        SaleDetailModel model = null;
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jo = new JSONObject(response);
                JSONObject dataObj = jo.optJSONObject("data");
                if (dataObj != null) {
                    model = new SaleDetailModel();
                    // Only the exact value 1 counts as favourited; 0, a missing key or any other
                    // number gives false.
                    model.isFav = dataObj.optInt("is_fav") == 1;
                    model.startTime = dataObj.optLong("auto_start_time");
                    model.endTime = dataObj.optLong("auto_end_time");
                    model.salesTime = dataObj.optLong("auto_sales_time");
                    model.pType = dataObj.optInt("ptype");
                    model.popText = dataObj.optString("pop_text");
                    model.popUrl = dataObj.optString("pop_url");
                    model.share_title = dataObj.optString("share_title");
                    model.share_img = dataObj.optString("share_img");
                    model.tag = dataObj.optInt("tag");
                    model.is_bargain = dataObj.optInt("is_bargain");
                    model.mdd_name = dataObj.optString("mdd_name");
                    JSONObject btnobj = dataObj.optJSONObject("btn");
                    if (btnobj != null) {
                        SaleDetailModel.SaleDetailButtonModel btn = new SaleDetailModel.SaleDetailButtonModel();
                        // When the btn object exists but lacks a key, the title falls back to
                        // "立即购买", the colour strings to FF9D00 and FFFFFF, and the url to "". When
                        // btn is missing altogether, model.btn stays unset.
                        btn.title = btnobj.optString("title", "立即购买");
                        btn.back_color = btnobj.optString("back_color", "FF9D00");
                        btn.url = btnobj.optString("url", "");
                        btn.text_color = btnobj.optString("text_color", "FFFFFF");
                        model.btn = btn;
                    }

                    JSONArray serviceArr = dataObj.optJSONArray("service");
                    if (serviceArr != null && serviceArr.length() > 0) {
                        // Two nested levels: each service has a name and an optional list of
                        // channels {icon, name, value, remark, url}. A service without channels
                        // keeps channelList unset, and serviceList stays unset when the array is
                        // missing or empty.
                        List<SaleDetailModel.ServiceModel> serviceList = new ArrayList<SaleDetailModel.ServiceModel>();
                        for (int i = 0; i < serviceArr.length(); i++) {
                            JSONObject serviceObj = serviceArr.optJSONObject(i);
                            SaleDetailModel.ServiceModel serviceModel = new SaleDetailModel.ServiceModel();
                            serviceModel.servicename = serviceObj.optString("name");
                            JSONArray channelsArr = serviceObj.optJSONArray("channels");
                            if (channelsArr != null && channelsArr.length() > 0) {
                                List<SaleDetailModel.ChannelModel> channelsList = new ArrayList<SaleDetailModel.ChannelModel>();
                                for (int j = 0; j < channelsArr.length(); j++) {
                                    JSONObject channelObj = channelsArr.optJSONObject(j);
                                    SaleDetailModel.ChannelModel channelModel = new SaleDetailModel.ChannelModel();
                                    channelModel.icon = channelObj.optString("icon");
                                    channelModel.channelsname = channelObj.optString("name");
                                    channelModel.value = channelObj.optString("value");
                                    channelModel.remark = channelObj.optString("remark");
                                    channelModel.url = channelObj.optString("url");
                                    channelsList.add(channelModel);
                                }
                                if (channelsList.size() > 0) {
                                    serviceModel.channelList = channelsList;
                                }
                            }
                            serviceList.add(serviceModel);
                        }
                        if (serviceList.size() > 0) {
                            model.serviceList = serviceList;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Reads the bargain order summary. As in parseShareBargainModel, the model exists for any
     * non-empty body, and only status and info are filled unless status is 1 and data is an
     * object.
     */
    public BargainModel parseBargainModel(DataTask task) {
        String response = new String(((HttpDataTask) task).data);
        parseMessgeInfo(response);
        BargainModel model = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                model = new BargainModel();
                JSONObject Obj = new JSONObject(response);
                model.status = Obj.optInt("status");
                model.info = Obj.optString("info");
                JSONObject barginObj = Obj.optJSONObject("data");
                if (model.status == 1 && barginObj != null) {
                    model.product_bargainfo = barginObj.optString("product_bargainfo");
                    model.product_icon = barginObj.optString("product_icon");
                    model.product_url = barginObj.optString("product_url");
                    model.total_fee = barginObj.optString("total_fee");
                    model.app_special_price = barginObj.optString("app_special_price");
                    model.product_title = barginObj.optString("title");
                    // coupon, discount, exchange_honey and bargain_rule are each attached only
                    // when their key holds an object, so callers must null-check each one
                    // separately.
                    JSONObject couponObj = barginObj.optJSONObject("coupon");
                    if (couponObj != null) {
                        model.coupon = new BargainModel.Coupon();
                        model.coupon.coupon_price = couponObj.optString("coupon_price");
                        model.coupon.coupon_code = couponObj.optString("coupon_code");
                    }

                    JSONObject discountObj = barginObj.optJSONObject("discount");
                    if (discountObj != null) {
                        model.discount = new BargainModel.Discount();
                        model.discount.id = discountObj.optString("id");
                        model.discount.name = discountObj.optString("name");
                        model.discount.type = discountObj.optInt("type");
                        model.discount.value = discountObj.optString("value");
                        model.discount.used = discountObj.optInt("used");
                    }
                    JSONObject exchangehoneyObj = barginObj.optJSONObject("exchange_honey");
                    if (exchangehoneyObj != null) {
                        model.exchange_honey = new BargainModel.ExchangeHoney();
                        model.exchange_honey.honey_count = exchangehoneyObj.optInt("honey_count");
                        model.exchange_honey.honey_price = exchangehoneyObj.optString("honey_price");
                    }

                    JSONObject ruleObj = barginObj.optJSONObject("bargain_rule");
                    if (ruleObj != null) {
                        model.rule = new BargainModel.Rule();
                        model.rule.title = ruleObj.optString("title");
                        model.rule.content = ruleObj.optString("content");
                    }

                    // Each goods entry becomes an OrderInfoGoodModel. price and room_balance are
                    // doubles (NaN when missing), and category is a plain list of strings. goods
                    // stays unset when the array is missing or empty.
                    JSONArray goodsArr = barginObj.optJSONArray("goods");
                    if (goodsArr != null && goodsArr.length() > 0) {
                        List<OrderInfoGoodModel> list = new ArrayList<>();
                        for (int i = 0; i < goodsArr.length(); i++) {
                            JSONObject goodsObj = goodsArr.optJSONObject(i);
                            OrderInfoGoodModel orderInfoGoodModel = new OrderInfoGoodModel();
                            orderInfoGoodModel.c_id = goodsObj.optString("c_id");
                            orderInfoGoodModel.price = goodsObj.optDouble("price");
                            orderInfoGoodModel.amount = goodsObj.optInt("amount");
                            orderInfoGoodModel.room_balance = goodsObj.optDouble("room_balance");
                            orderInfoGoodModel.room_amount = goodsObj.optInt("room_amount");
                            JSONArray cateObjInGoods = goodsObj.optJSONArray("category");
                            if (cateObjInGoods != null && cateObjInGoods.length() > 0) {
                                List<String> catelist = new ArrayList<>();
                                for (int t = 0; t < cateObjInGoods.length(); t++) {
                                    catelist.add(cateObjInGoods.optString(t));
                                }
                                if (catelist.size() > 0) {
                                    orderInfoGoodModel.category = catelist;
                                }
                            }
                            if (goodsObj.has("price_list")) {
                                // getJSONArray throws when price_list exists but is not an array.
                                // That ends the whole parse in the catch below: goods is left
                                // unset, while the fields read before it stay filled.
                                JSONArray priceListObj = goodsObj.getJSONArray("price_list");
                                if (priceListObj != null && priceListObj.length() > 0) {
                                    List<OrderInfoGoodModel.PriceItem> priceList = new ArrayList<>();
                                    for (int s = 0; s < priceListObj.length(); s++) {
                                        OrderInfoGoodModel.PriceItem priceItem = new OrderInfoGoodModel.PriceItem();
                                        JSONObject priceObj = priceListObj.optJSONObject(s);
                                        // Non-object price entries are skipped, so price_list can
                                        // be shorter than the array, and it stays unset when none
                                        // qualify.
                                        if (priceObj != null) {
                                            priceItem.name = priceObj.optString("name");
                                            priceItem.price = priceObj.optString("price");
                                            priceList.add(priceItem);
                                        }
                                    }
                                    if (priceList.size() > 0) {
                                        orderInfoGoodModel.price_list = priceList;
                                    }
                                }
                            }
                            list.add(orderInfoGoodModel);
                        }
                        if (list.size() > 0) {
                            model.goods = list;
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return model;
    }

    /**
     * 解析模型
     *
     * @param task DataTask
     * @return OrderBookingInfoModel
     */
    public OrderBookingInfoModel parseSaleBookingInfoModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        OrderBookingInfoModel model = null;
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jo = new JSONObject(response);
                // Created before the status check, so any parseable reply returns status and info
                // even when the booking data is absent.
                model = new OrderBookingInfoModel();
                model.status = jo.optInt("status");
                model.info = jo.optString("info");
                JSONObject dataObj = jo.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    model.title = dataObj.optString("title");

                    JSONObject cObj = dataObj.optJSONObject("category");
                    if (cObj != null) {
                        JSONArray jTitleList = cObj.optJSONArray("c_title");
                        if (jTitleList != null && jTitleList.length() > 0) {
                            // The old titles are cleared only when new ones arrive; a reply with
                            // no c_title keeps the model's previous entries.
                            model.cTitleLists.clear();
                            for (int i = 0; i < jTitleList.length(); i++) {
                                String title = jTitleList.getString(i);
                                model.cTitleLists.add(title);
                            }
                        }
                        // This node is a nameless root whose children are the c_items entries.
                        // Each child carries its own subtree built by getSonOfCategory.
                        OrderCategoryDetailModel categoryModel = new OrderCategoryDetailModel();
                        JSONArray jItemList = cObj.optJSONArray("c_items");
                        if (jItemList != null && jItemList.length() > 0) {
                            categoryModel.orderSonCategoryModels.clear();
                            for (int i = 0; i < jItemList.length(); i++) {
                                JSONObject jModel = jItemList.optJSONObject(i);
                                OrderCategoryDetailModel detailModel = new OrderCategoryDetailModel();
                                detailModel.cal_id = jModel.optString("cal_id");
                                detailModel.type = jModel.optString("type");
                                detailModel.name = jModel.optString("name");
                                detailModel.c_id = jModel.optString("c_id");
                                detailModel.inventory = jModel.optInt("inventory");
                                JSONArray jsonArray = jModel.optJSONArray("cal_data");
                                if (jsonArray != null) {
                                    SaleCalendarSelectedModel calendarselectedmodel = new SaleCalendarSelectedModel();
                                    // The calendar parsed from an item's cal_data is stored on the
                                    // root categoryModel, not on that item. When several items
                                    // carry cal_data, each replaces the last, so the last one's
                                    // calendar is the one kept.
                                    categoryModel.calendarmodel = getSaleCalendarSelectedModel(calendarselectedmodel, jsonArray);
                                }
                                // detailModel is passed in as the parent, so every node one level
                                // down points back to this item.
                                detailModel.orderSonCategoryModels = getSonOfCategory(jModel, detailModel);
                                categoryModel.orderSonCategoryModels.add(detailModel);
                                // Only the root's parentModel is cleared here. The first-level
                                // items keep their default parentModel, while every deeper node
                                // gets its parent from getSonOfCategory.
                                categoryModel.parentModel = null;
                            }
                        }
                        model.orderCategoryModel = categoryModel;
                    }
                    JSONObject bookerObj = dataObj.optJSONObject("booker");
                    if (bookerObj != null) {
                        OrderBookerInfoModel bookerInfoModel = new OrderBookerInfoModel();
                        bookerInfoModel.booker_name = bookerObj.optString("booker_name");
                        bookerInfoModel.booker_tel = bookerObj.optString("booker_tel");
                        bookerInfoModel.booker_email = bookerObj.optString("booker_email");
                        bookerInfoModel.booker_wechat = bookerObj.optString("booker_wechat");
                        model.bookerInfoModel = bookerInfoModel;
                    }

                    if (dataObj.has("is_bargain")) {
                        // is_bargain, is_show_cart and noti are copied only when present, so
                        // absent keys keep the OrderBookingInfoModel defaults.
                        model.is_bargain = dataObj.optInt("is_bargain");
                    }

                    if (dataObj.has("is_show_cart")) {
                        model.is_show_cart = dataObj.optInt("is_show_cart");
                    }
                    if (dataObj.has("noti")) {
                        model.noti = dataObj.optString("noti");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Builds the category tree under one node from its "son" array, recursing once per level to
     * whatever depth the JSON has. Returns null, not an empty list, when "son" is missing, not an
     * array or empty, so leaf nodes have null orderSonCategoryModels. Example: {son:[{name:"A",
     * son:[{name:"B"}]}]} gives A, whose parent is the passed node; A's list holds B, whose parent
     * is A and whose own list is null.
     */
    public List<OrderCategoryDetailModel> getSonOfCategory(JSONObject jObj, OrderCategoryDetailModel parentModel) {
        List<OrderCategoryDetailModel> detailList = null;
        if (jObj.has("son")) {
            JSONArray jArray = jObj.optJSONArray("son");
            if (jArray != null && jArray.length() > 0) {
                detailList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    OrderCategoryDetailModel detailModel = new OrderCategoryDetailModel();
                    JSONObject jSonObject = jArray.optJSONObject(i);
                    detailModel.inventory = jSonObject.optInt("inventory");
                    detailModel.name = jSonObject.optString("name");
                    detailModel.c_id = jSonObject.optString("c_id");
                    detailModel.cal_id = jSonObject.optString("cal_id");
                    detailModel.type = jSonObject.optString("type");
                    detailModel.orderSonCategoryModels = getSonOfCategory(jSonObject, detailModel);
                    // The children of detailModel already got it as their parent during the
                    // recursive call, so setting its own parent afterwards does not change their
                    // links.
                    detailModel.parentModel = parentModel;
                    detailList.add(detailModel);
                }
            }
        }
        return detailList;
    }


    /**
     * Reads the prices and per-type quantity limits returned after the booking selection changes.
     * The model exists for any parseable body; the fields are filled only when status is 1 and
     * data is an object.
     */
    public OrderInfoUpdateModel parseUpdateBookingInfoModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        OrderInfoUpdateModel model = null;
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jo = new JSONObject(response);
                model = new OrderInfoUpdateModel();
                model.status = jo.optInt("status");
                model.info = jo.optString("info");
                JSONObject dataObj = jo.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    // Price values stay strings and are written only when their key is present, so
                    // absent keys leave the OrderInfoUpdateModel defaults.
                    if (dataObj.has("price")) {
                        model.price = dataObj.optString("price");
                    }
                    if (dataObj.has("room_balance")) {
                        model.room_balance = dataObj.optString("room_balance");
                    }
                    if (dataObj.has("app_special_price")) {
                        model.app_special_price = dataObj.optString("app_special_price");
                    }

                    JSONArray bookingItemsArray = dataObj.optJSONArray("booking_items");
                    if (bookingItemsArray != null && bookingItemsArray.length() > 0) {
                        // Keyed by the item's type, in server order. A repeated type replaces the
                        // earlier value but keeps the position of its first entry. For example,
                        // types 1, 2, 1 give {1: third entry, 2: second entry}.
                        LinkedHashMap<Integer, BookingItemModel> bookingItemModels = new LinkedHashMap<>();
                        for (int i = 0; i < bookingItemsArray.length(); i++) {
                            JSONObject bookingItemsObj = bookingItemsArray.optJSONObject(i);
                            BookingItemModel bookingItemModel = new BookingItemModel();
                            bookingItemModel.type = bookingItemsObj.optInt("type");
                            bookingItemModel.typeName = bookingItemsObj.optString("name");
                            bookingItemModel.inventory = bookingItemsObj.optInt("inventory");
                            bookingItemModel.max_pieces = bookingItemsObj.optInt("max_pieces");
                            bookingItemModel.min_pieces = bookingItemsObj.optInt("min_pieces");
                            bookingItemModel.single_price = bookingItemsObj.optString("single_price");
                            // is_uploaded is true only for the exact value 1.
                            bookingItemModel.is_uploaded = bookingItemsObj.optInt("is_uploaded") == 1;
                            // The selected quantity starts at the minimum the server allows.
                            bookingItemModel.orderNumber = bookingItemModel.min_pieces;
                            // When min_pieces exceeds max_pieces, max is raised to min so the
                            // allowed range is not empty: min 2 with max 0 becomes the range 2 to
                            // 2. Items of type 0 keep the values as sent.
                            if (bookingItemModel.type != 0 && bookingItemModel.min_pieces > bookingItemModel.max_pieces) {
                                bookingItemModel.max_pieces = bookingItemModel.min_pieces;
                            }
                            bookingItemModels.put(bookingItemModel.type, bookingItemModel);
                        }
                        model.bookingItemModels = bookingItemModels;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }


    /**
     * Reads the account data sent back after the booker details are saved. ulogo is stored in
     * logo, and oauth_token and oauth_token_secret are stored in token and secret. These fields
     * are set only when status is 1 and data is an object.
     */
    public UpdateBookerInfoModel parseUpdateBookerInfoModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        UpdateBookerInfoModel model = null;
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jo = new JSONObject(response);
                model = new UpdateBookerInfoModel();
                model.status = jo.optInt("status");
                model.info = jo.optString("info");
                JSONObject dataObj = jo.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    model.uid = dataObj.optInt("uid");
                    model.uname = dataObj.optString("uname");
                    model.logo = dataObj.optString("ulogo");
                    model.gender = dataObj.optInt("gender");
                    model.token = dataObj.optString("oauth_token");
                    model.secret = dataObj.optString("oauth_token_secret");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * 解析支付参数模型
     *
     * @param task DataTask
     * @return AliPaymentParamsModel
     */
    public AliPaymentParamsModel parseAliPaymentParamsModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        AliPaymentParamsModel model = null;
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jo = new JSONObject(response);
                // sign, prestr and pid are copied as raw strings for the payment call. On failure
                // the caller has status and info to go by.
                model = new AliPaymentParamsModel();
                model.status = jo.optInt("status");
                model.info = jo.optString("info");
                JSONObject dataObj = jo.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    model.sign = dataObj.optString("sign");
                    model.prestr = dataObj.optString("prestr");
                    model.pid = dataObj.optString("pid");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * 解析微信参数模型
     *
     * @param task DataTask
     * @return WxPaymentParamsModel
     */
    public WxPaymentParamsModel parseWxPaymentParamsModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        WxPaymentParamsModel model = null;
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jo = new JSONObject(response);
                model = new WxPaymentParamsModel();
                model.status = jo.optInt("status");
                model.info = jo.optString("info");
                JSONObject dataObj = jo.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    model.partner_id = dataObj.optString("partner_id");
                    model.prepayId = dataObj.optString("prepayId");
                    model.nonceStr = dataObj.optString("nonceStr");
                    // timeStamp is read as a long and the other values as strings. These keys are
                    // camelCase, unlike the snake_case keys used elsewhere in this class.
                    model.timeStamp = dataObj.optLong("timeStamp");
                    model.sign = dataObj.optString("sign");
                    model.pid = dataObj.optString("pid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Does not call parseMessgeInfo, so a pay result never changes the unread counts. The button
     * fields are written straight into model.customBtn, so PayResultModel must provide a non-null
     * customBtn.
     */
    public PayResultModel parsePayResultModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        PayResultModel model = null;
        String response = new String(mtask.data);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jo = new JSONObject(response);
                model = new PayResultModel();
                model.status = jo.optInt("status");
                model.info = jo.optString("info");
                JSONObject dataObj = jo.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    model.result = dataObj.optInt("result");
                    // The data object's own "info" goes into resultInfo, kept apart from the
                    // top-level info already stored in model.info.
                    model.resultInfo = dataObj.optString("info");
                    JSONObject btnJO = dataObj.optJSONObject("custom_btn");
                    if (btnJO != null) {
                        model.customBtn.url = btnJO.optString("url");
                        model.customBtn.text_color = btnJO.optString("text_color");
                        model.customBtn.back_color = btnJO.optString("back_color");
                        model.customBtn.title = btnJO.optString("title");
                    }
                    JSONArray jArray = dataObj.optJSONArray("btn");
                    // Each entry of the "btn" array becomes a Btn with url, colours and title.
                    // btnList stays unset when the array is missing or empty.
                    if (jArray != null && jArray.length() > 0) {
                        List<PayResultModel.Btn> btnList = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject modelObj = jArray.optJSONObject(i);
                            PayResultModel.Btn btn = new PayResultModel.Btn();
                            btn.url = modelObj.optString("url");
                            btn.text_color = modelObj.optString("text_color");
                            btn.back_color = modelObj.optString("back_color");
                            btn.title = modelObj.optString("title");
                            btnList.add(btn);
                        }
                        model.btnList = btnList;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return model;
    }


    /**
     * Reads the full order detail. It does not call parseMessgeInfo. It catches any Exception, so
     * a failure part way through returns the model filled up to that point.
     */
    public OrderDetailModel parseOrderDetailModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        OrderDetailModel model = null;
        String response = new String(mtask.data);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                model = new OrderDetailModel();
                model.status = jObj.optInt("status");
                model.info = jObj.optString("info");
                JSONObject dataObj = jObj.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    model.title = dataObj.optString("title");
                    model.sales_id = dataObj.optInt("sales_id");
                    model.trade_id = dataObj.optString("trade_id");
                    model.type = dataObj.optInt("type");
                    model.lock_time = dataObj.optInt("lock_time");
                    model.extra_info = dataObj.optString("extra_info");
                    model.hide_wechatpay = dataObj.optInt("hide_wechatpay");
                    model.hide_alipay = dataObj.optInt("hide_alipay");
                    model.hide_llpay = dataObj.optInt("hide_llpay");
                    model.product_icon = dataObj.optString("product_icon");
                    model.product_url = dataObj.optString("product_url");
                    // getJSONArray makes change_list required. If data lacks it or it is not an
                    // array, control jumps to the catch: the fields above are filled and
                    // everything below stays unset.
                    JSONArray changeListObj = dataObj.getJSONArray("change_list");
                    if (changeListObj != null && changeListObj.length() > 0) {
                        List<OrderDetailModel.ChangeModel> changeModelList = new ArrayList<>();
                        OrderDetailModel.ChangeModel changeModel;
                        for (int i = 0; i < changeListObj.length(); i++) {
                            JSONObject changeObj = changeListObj.optJSONObject(i);
                            changeModel = new OrderDetailModel.ChangeModel();
                            changeModel.name = changeObj.optString("name");
                            changeModel.price = changeObj.optString("price");
                            changeModelList.add(changeModel);
                        }
                        model.changeList = changeModelList;
                    }
                    JSONArray cateObj = dataObj.optJSONArray("category");
                    if (cateObj != null && cateObj.length() > 0) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < cateObj.length(); i++) {
                            list.add(cateObj.optString(i));
                        }

                        if (list.size() > 0) {
                            model.category = list;
                        }
                    }
                    JSONArray goodsArr = dataObj.optJSONArray("goods");
                    if (goodsArr != null && goodsArr.length() > 0) {
                        List<OrderInfoGoodModel> list = new ArrayList<>();
                        for (int i = 0; i < goodsArr.length(); i++) {
                            JSONObject goodsObj = goodsArr.optJSONObject(i);
                            OrderInfoGoodModel orderInfoGoodModel = new OrderInfoGoodModel();
                            orderInfoGoodModel.c_id = goodsObj.optString("c_id");
                            // Goods here also carry refund_status and refund_time, which the
                            // bargain goods parsing does not read.
                            orderInfoGoodModel.refund_status = goodsObj.optInt("refund_status");
                            orderInfoGoodModel.refund_time = goodsObj.optString("refund_time");
                            orderInfoGoodModel.price = goodsObj.optDouble("price");
                            orderInfoGoodModel.amount = goodsObj.optInt("amount");
                            orderInfoGoodModel.room_balance = goodsObj.optDouble("room_balance");
                            orderInfoGoodModel.room_amount = goodsObj.optInt("room_amount");
                            JSONArray cateObjInGoods = goodsObj.optJSONArray("category");
                            if (cateObjInGoods != null && cateObjInGoods.length() > 0) {
                                List<String> catelist = new ArrayList<>();
                                for (int t = 0; t < cateObjInGoods.length(); t++) {
                                    catelist.add(cateObjInGoods.optString(t));
                                }
                                if (catelist.size() > 0) {
                                    orderInfoGoodModel.category = catelist;
                                }
                            }
                            // serial_list is required in each goods entry in the same way. An
                            // entry without it stops the parse there, and model.goods stays unset
                            // because the list is assigned only after the loop.
                            JSONArray serialListObj = goodsObj.getJSONArray("serial_list");
                            if (serialListObj != null && serialListObj.length() > 0) {
                                List<OrderInfoGoodModel.SerialCode> serialCodeList = new ArrayList<>();
                                for (int s = 0; s < serialListObj.length(); s++) {
                                    OrderInfoGoodModel.SerialCode serialCode = new OrderInfoGoodModel.SerialCode();
                                    JSONObject serialObj = serialListObj.optJSONObject(s);
                                    // Non-object serial entries are skipped; flag is an int and
                                    // the times stay strings.
                                    if (serialObj != null) {
                                        serialCode.flag = serialObj.optInt("flag");
                                        serialCode.code = serialObj.optString("code");
                                        serialCode.out_time = serialObj.optString("out_time");
                                        serialCode.used_time = serialObj.optString("used_time");
                                        serialCodeList.add(serialCode);
                                    }
                                }
                                if (serialCodeList.size() > 0) {
                                    orderInfoGoodModel.serial_list = serialCodeList;
                                }
                            }
                            JSONArray priceListObj = goodsObj.optJSONArray("price_list");
                            if (priceListObj != null && priceListObj.length() > 0) {
                                List<OrderInfoGoodModel.PriceItem> priceList = new ArrayList<>();
                                for (int s = 0; s < priceListObj.length(); s++) {
                                    OrderInfoGoodModel.PriceItem priceItem = new OrderInfoGoodModel.PriceItem();
                                    JSONObject priceObj = priceListObj.optJSONObject(s);
                                    if (priceObj != null) {
                                        priceItem.name = priceObj.optString("name");
                                        priceItem.price = priceObj.optString("price");
                                        priceList.add(priceItem);
                                    }
                                }
                                if (priceList.size() > 0) {
                                    orderInfoGoodModel.price_list = priceList;
                                }
                            }
                            list.add(orderInfoGoodModel);
                        }
                        if (list.size() > 0) {
                            model.goods = list;
                        }
                    }

                    // These are read after goods, so a failure above leaves pay_type, total_fee,
                    // the order status and create_time at their defaults.
                    model.pay_type = dataObj.optInt("pay_type");
                    model.total_fee = dataObj.optDouble("total_fee");
                    // The order's own state goes into orderStatus; model.status keeps the status
                    // of the reply itself.
                    model.orderStatus = dataObj.optInt("status");
                    model.create_time = dataObj.optString("create_time");
                    JSONObject fullObj = dataObj.optJSONObject("full_pay");
                    if (fullObj != null) {
                        model.fullPay = new OrderDetailModel.FullPay();
                        model.fullPay.deal_time = fullObj.optString("deal_time");
                    }
                    JSONObject partObj = dataObj.optJSONObject("part_pay");
                    if (partObj != null) {
                        model.partPay = new OrderDetailModel.PartPay();
                        model.partPay.deposit = partObj.optDouble("deposit");
                        model.partPay.rest_payment = partObj.optDouble("rest_payment");
                        model.partPay.deposit_time = partObj.optString("deposit_time");
                        model.partPay.rest_time = partObj.optString("rest_time");
                    }
                    JSONObject bookerObj = dataObj.optJSONObject("booker");
                    if (bookerObj != null) {
                        model.booker_name = bookerObj.optString("booker_name");
                        model.booker_tel = bookerObj.optString("booker_tel");
                        model.booker_email = bookerObj.optString("booker_email");
                        model.booker_wechat = bookerObj.optString("booker_wechat");
                    }
                    JSONObject providerObj = dataObj.optJSONObject("provider");
                    if (providerObj != null) {
                        model.provider_name = providerObj.optString("name");
                        model.provider_phone = providerObj.optString("phone");
                        model.provider_id = providerObj.optString("ota_id");
                    }
                    JSONObject couponObj = dataObj.optJSONObject("coupon");
                    if (couponObj != null) {
                        model.coupon = new OrderDetailModel.Coupon();
                        model.coupon.coupon_price = couponObj.optString("coupon_price");
                        model.coupon.coupon_code = couponObj.optString("coupon_code");
                        model.coupon.used_coupon = couponObj.optInt("used_coupon");
                    }
                    JSONObject statusInfoObj = dataObj.optJSONObject("status_info");
                    if (statusInfoObj != null) {
                        model.order_status_des = statusInfoObj.optString("title");
                        model.btn_title = statusInfoObj.optString("btn_title");
                        model.btn_style = statusInfoObj.optInt("btn_style");
                        model.btn_link = statusInfoObj.optString("btn_link");
                        model.btn_color = statusInfoObj.optString("btn_color");
                    }

                    JSONObject honeyObj = dataObj.optJSONObject("exchange_honey");
                    // exchangeHoney is created even when the key is missing, so a model that
                    // reaches this point always has one, with default fields when the server sent
                    // none.
                    model.exchangeHoney = new OrderDetailModel.ExchangeHoney();
                    if (honeyObj != null) {
                        model.exchangeHoney.honey_price = honeyObj.optString("honey_price");
                        model.exchangeHoney.honey_count = honeyObj.optInt("honey_count");
                        model.exchangeHoney.used_honey = honeyObj.optInt("used_honey");

                    }
                    // Also always created. It holds only the top-level app_special_price string.
                    model.appSpecialPrice = new OrderDetailModel.APPSpecialPrice();
                    model.appSpecialPrice.tolal_app_price = dataObj.optString("app_special_price");
                    // status_info is read a second time. This pass writes title, btn_title,
                    // btn_style and btn_link again from the same object and leaves btn_color as
                    // the first pass set it.
                    JSONObject statusIfObj = dataObj.optJSONObject("status_info");
                    if (statusIfObj != null) {
                        model.order_status_des = statusIfObj.optString("title");
                        model.btn_title = statusIfObj.optString("btn_title");
                        model.btn_style = statusIfObj.optInt("btn_style");
                        model.btn_link = statusIfObj.optString("btn_link");
                    }
                    JSONObject discountObj = dataObj.optJSONObject("discount");
                    if (discountObj != null) {
                        model.discountModel = new OrderDetailModel.DiscountModel();
                        model.discountModel.id = discountObj.optString("id");
                        model.discountModel.name = discountObj.optString("name");
                        model.discountModel.type = discountObj.optInt("type");
                        model.discountModel.value = discountObj.optString("value");
                        model.discountModel.used = discountObj.optInt("used");
                    }
                    JSONObject bargainObj = dataObj.optJSONObject("bargain");
                    if (bargainObj != null) {
                        model.bargainModel = new OrderDetailModel.BargainModel();
                        model.bargainModel.price = bargainObj.optString("bargain_price");
                        model.bargainModel.times = bargainObj.optInt("bargain_times");
                        model.bargainModel.totalTimes = bargainObj.optInt("bargain_total_times");
                    }
                    JSONObject shareobj = dataObj.optJSONObject("share");
                    if (shareobj != null) {
                        // Shares the field layout of parseShareBargainModel, but in a fresh
                        // ShareBargainModel where only share is set; its status, info and trade_id
                        // keep their defaults.
                        ShareBargainModel shareBarginModel = new ShareBargainModel();
                        shareBarginModel.share = new ShareBargainModel.Share();
                        shareBarginModel.share.share_des = shareobj.optString("share_des");
                        shareBarginModel.share.content = shareobj.optString("content");
                        shareBarginModel.share.qq_title = shareobj.optString("qq_title");
                        shareBarginModel.share.img = shareobj.optString("img");
                        shareBarginModel.share.weibo_title = shareobj.optString("weibo_title");
                        JSONArray channelJsonArray = shareobj.optJSONArray("channel");
                        if (channelJsonArray != null && channelJsonArray.length() > 0) {
                            List<String> channels = new ArrayList<>();
                            for (int i = 0; i < channelJsonArray.length(); i++) {
                                channels.add(channelJsonArray.optString(i));
                            }
                            shareBarginModel.share.channels = channels;
                        }
                        shareBarginModel.share.url = shareobj.optString("url");
                        model.shareBargainModel = shareBarginModel;
                    }
                    JSONObject mCodeObj = dataObj.optJSONObject("mcode");
                    if (mCodeObj != null) {
                        // Only code and des are read here; discount is not read here, although
                        // parseMCodeModel reads it.
                        MCode mCode = new MCode();
                        mCode.code = mCodeObj.optString("code");
                        mCode.des = mCodeObj.optString("des");
                        model.mCode = mCode;
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return model;

    }

    /**
     * Always returns a wrapper, even for an empty body or invalid JSON, where status and info keep
     * their defaults. Callers must check status rather than null.
     */
    public DiscountWrapperModel parseOrderDiscountModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        DiscountWrapperModel wModel = new DiscountWrapperModel();
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {

            try {
                JSONObject jobj = new JSONObject(response);
                wModel.info = jobj.optString("info");
                wModel.status = jobj.optInt("status");
                JSONObject dataObj = jobj.optJSONObject("data");
                if (wModel.status == 1 && dataObj != null) {
                    // has_more is stored as the raw int.
                    wModel.hasMore = dataObj.optInt("has_more");
                    JSONArray jArray = dataObj.optJSONArray("list");
                    if (jArray != null && jArray.length() > 0) {
                        List<OrderDetailModel.DiscountModel> discountList = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject modelObj = jArray.optJSONObject(i);
                            OrderDetailModel.DiscountModel model = new OrderDetailModel.DiscountModel();
                            model.id = modelObj.optString("id");
                            model.name = modelObj.optString("name");
                            model.type = modelObj.optInt("type");
                            model.value = modelObj.optString("value");
                            model.used = modelObj.optInt("used");
                            discountList.add(model);
                        }

                        // discountList stays unset when the list is missing or empty, so a null
                        // check is needed before iterating.
                        wModel.discountList = discountList;
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return wModel;
    }

    /**
     * Returns a wrapper only for status 1 with a non-empty data.data array. An empty page and a
     * failed request both give null.
     */
    public OrderWrapperModel parseOrderListModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        OrderWrapperModel wModel = null;
        String response = new String(mtask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                int status = jObj.optInt("status");
                JSONObject dataObj = jObj.optJSONObject("data");
                if (status == 1 && dataObj != null) {
                    JSONArray jArray = dataObj.optJSONArray("data");
                    if (jArray != null && jArray.length() > 0) {
                        wModel = new OrderWrapperModel();
                        // total comes from the data object, not from the array length.
                        wModel.total = dataObj.optInt("total");
                        List<OrderModel> list = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            OrderModel model = new OrderModel();
                            JSONObject modelObj = jArray.optJSONObject(i);
                            model.trade_id = modelObj.optString("trade_id");
                            model.sales_id = modelObj.optInt("sales_id");
                            model.title = modelObj.optString("title");
                            JSONObject providerObj = modelObj.optJSONObject("provider");
                            if (providerObj != null) {
                                model.provider_name = providerObj.optString("name");
                                model.provider_tel = providerObj.optString("tel");
                                model.provider_id = providerObj.optString("ota_id");
                            }
                            JSONArray goodsArr = modelObj.optJSONArray("goods");
                            if (goodsArr != null && goodsArr.length() > 0) {
                                List<OrderListGoodModel> orderList = new ArrayList<>();
                                for (int j = 0; j < goodsArr.length(); j++) {
                                    JSONObject goods = goodsArr.optJSONObject(j);
                                    OrderListGoodModel goodsM = new OrderListGoodModel();
                                    // List goods carry type_desc, price, amount and room_balance.
                                    // Here price and room_balance are doubles, NaN when missing.
                                    goodsM.type_desc = goods.optString("type_desc");
                                    goodsM.price = goods.optDouble("price");
                                    goodsM.amount = goods.optInt("amount");
                                    goodsM.room_balance = goods.optDouble("room_balance");
                                    orderList.add(goodsM);
                                }
                                if (orderList.size() > 0) {
                                    model.goods = orderList;
                                }
                            }
                            JSONObject statusIfObj = modelObj.optJSONObject("status_info");
                            if (statusIfObj != null) {
                                model.order_status_des = statusIfObj.optString("title");
                                model.btn_title = statusIfObj.optString("btn_title");
                                model.btn_style = statusIfObj.optInt("btn_style");
                                model.btn_link = statusIfObj.optString("btn_link");
                                // title_color is read only here in the list; the detail parse does
                                // not read it.
                                model.order_status_color = statusIfObj.optString("title_color");
                            }
                            model.status = modelObj.optInt("status");
                            model.amount = modelObj.optInt("amount");
                            // In the list view total_fee stays a string, while
                            // parseOrderDetailModel reads it as a double.
                            model.total_fee = modelObj.optString("total_fee");
                            list.add(model);
                        }
                        wModel.mOrderList = list;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return wModel;
    }

    /**
     * Refund data is read from the top level of the reply, not from a "data" object. Any
     * non-empty, parseable body yields a model, whatever its status. Any Exception is caught, so
     * the model is returned filled up to the failure.
     */
    public OrderRefundModel parseOrderRefundModel(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        OrderRefundModel refundModel = null;
        String response = new String(mTask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                refundModel = new OrderRefundModel();
                refundModel.status = jObj.optInt("status");
                refundModel.info = jObj.optString("info");
                refundModel.title = jObj.optString("title");
                refundModel.min_refund_num = jObj.optInt("min_refund_num");
                refundModel.refund_num_default = jObj.optInt("refund_num_default");
                refundModel.max_refund_num = jObj.optInt("max_refund_num");
                refundModel.payed_num = jObj.optInt("payed_num");
                refundModel.payed_price = jObj.optString("payed_price");
                refundModel.refund_title = jObj.optString("refund_title");
                refundModel.refund_description = jObj.optString("refund_description");
                refundModel.refund_result = jObj.optInt("refund_result");
                refundModel.refund_deadline = jObj.optString("refund_deadline");
                JSONArray stateArray = jObj.optJSONArray("state");
                if (stateArray != null && stateArray.length() > 0) {
                    // Both lists are cleared only when the new array has entries, and are filled
                    // into the collections a new OrderRefundModel provides.
                    refundModel.stateList.clear();
                    for (int i = 0; i < stateArray.length(); i++) {
                        JSONObject stateObj = stateArray.optJSONObject(i);
                        RefundStateModel stateModel = new RefundStateModel();
                        stateModel.state_ok = stateObj.optInt("state_ok");
                        stateModel.state_text = stateObj.optString("state_text");
                        refundModel.stateList.add(stateModel);
                    }
                }
                JSONArray handleArray = jObj.optJSONArray("refund_handle");
                if (handleArray != null && handleArray.length() > 0) {
                    RefundHandleModel handleModel;
                    refundModel.handleList.clear();
                    for (int i = 0; i < handleArray.length(); i++) {
                        JSONObject handleObj = handleArray.optJSONObject(i);
                        handleModel = new RefundHandleModel();
                        handleModel.description = handleObj.optString("description");
                        handleModel.timestamp = handleObj.optString("timestamp");
                        refundModel.handleList.add(handleModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return refundModel;
    }

    /**
     * Parses the notification list. A content string may embed a typed payload between markers:
     * protocol0 is the text before the first [|s|], protocol1 lies between that and the first
     * [|m|], the payload runs from the first to the last [|m|], the type number sits between the
     * last [|m|] and the last [|e|], and protocol2 follows the last [|e|]. Example: Hi
     * [|s|]see[|m|]{"id":"7"}[|m|]101[|e|] now gives "Hi ", "see", payload {"id":"7"}, type 101
     * and " now".
     */
    public SysNotificationModel parseSystemNotification(DataTask task) {
        SysNotificationModel model = null;
        String protocalS = "[|s|]";
        String protocalM = "[|m|]";
        String protocalE = "[|e|]";
        // A null task returns null before the cast.
        if (task == null) {
            return model;
        }
        HttpDataTask mTask = (HttpDataTask) task;
        String response = new String(mTask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                JSONObject jData = jObj.optJSONObject("data");
                if (jData != null) {
                    JSONArray jArray = jData.optJSONArray("list");
                    if (jArray != null && jArray.length() > 0) {
                        // The model exists only when data.list has at least one element, so an
                        // empty page returns null.
                        model = new SysNotificationModel();
                        List<SysNotificationModelItem> itemList = new ArrayList<>();
                        // Any non-zero has_more means more pages; the same rule sets hasread
                        // below.
                        model.hasMore = jData.optInt("has_more") == 0 ? false : true;
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jModel = jArray.optJSONObject(i);
                            SysNotificationModelItem itemModel = new SysNotificationModelItem();
                            itemModel.id = jModel.optString("id");
                            itemModel.hasread = jModel.optInt("hasread") == 0 ? false : true;
                            itemModel.date = jModel.optString("date");
                            String content = jModel.optString("content");
                            // Entries with empty content are dropped, so mNotifyList can hold
                            // fewer items than the server's list.
                            if (TextUtils.isEmpty(content)) {
                                continue;
                            }

                            // Only [|s|] is tested. If [|m|] or [|e|] is missing, an index of -1
                            // makes substring or parseInt throw, the catch ends the whole parse,
                            // and the model comes back with mNotifyList unset.
                            if (content.indexOf(protocalS) != -1) {
                                // The type is parsed before any field is set, so a non-numeric
                                // type fails before this item changes.
                                int modelType = Integer.parseInt(content.substring(
                                        content.lastIndexOf(protocalM) + protocalM.length(),
                                        content.lastIndexOf(protocalE)));
                                itemModel.protocol0 = content.substring(0, content.indexOf(protocalS));
                                itemModel.protocol1 = content.substring(content.indexOf(protocalS) + protocalS.length(), content.indexOf(protocalM));
                                itemModel.protocol2 = content.substring(content.lastIndexOf(protocalE) + protocalE.length());
                                String mToMContent = content.substring(content.indexOf(protocalM) + protocalM.length(), content.lastIndexOf(protocalM));
                                // Type 101 reads a sale id and image URL from a JSON payload; 102
                                // reads url and img_url; 103 adds share_url. In each case a
                                // payload that is not valid JSON throws and ends the parse.
                                if (modelType == 101) {
                                    JSONObject mObj = new JSONObject(mToMContent);
                                    if (mObj != null) {
                                        itemModel.sale_id = mObj.optString("id");
                                        itemModel.img_url = mObj.optString("img_url");
                                    }
                                    itemModel.protocolType = 101;
                                } else if (modelType == 102) {
                                    JSONObject mObj = new JSONObject(mToMContent);
                                    if (mObj != null) {
                                        itemModel.url = mObj.optString("url");
                                        itemModel.img_url = mObj.optString("img_url");
                                    }
                                    itemModel.protocolType = 102;
                                } else if (modelType == 103) {
                                    JSONObject mObj = new JSONObject(mToMContent);
                                    if (mObj != null) {
                                        itemModel.url = mObj.optString("url");
                                        itemModel.share_url = mObj.optString("share_url");
                                        itemModel.img_url = mObj.optString("img_url");
                                    }
                                    itemModel.protocolType = 103;
                                } else if (modelType == 104) {
                                    // Type 104 uses the raw payload as the trade id without
                                    // parsing it as JSON.
                                    if (mToMContent != null) {
                                        itemModel.trade_id = mToMContent;
                                    }
                                    itemModel.protocolType = 104;
                                } else if (modelType == 105) {
                                    itemModel.protocolType = 105;
                                } else if (modelType == 106) {
                                    itemModel.protocolType = 106;
                                } else if (modelType == 107) {
                                    itemModel.protocolType = 107;
                                    // For type 107 the payload is optional: an empty one leaves
                                    // img_url unset instead of failing.
                                    if (!TextUtils.isEmpty(mToMContent)) {
                                        JSONObject mObj = new JSONObject(mToMContent);
                                        if (mObj != null) {
                                            itemModel.img_url = mObj.optString("img_url");
                                        }
                                    }
                                }
                                // Types outside 101 to 107 are still added, with their text parts
                                // filled and protocolType left at its default.
                                itemList.add(itemModel);
                            } else {
                                // Content without markers is plain text: the whole string goes
                                // into protocol0, and the type is the first entry of
                                // SysNotificationModel.types.
                                itemModel.protocolType = SysNotificationModel.types[0];
                                itemModel.protocol0 = jModel.optString("content");
                                itemList.add(itemModel);
                            }
                        }
                        // The list is attached only after the loop, so an exception on any entry
                        // leaves mNotifyList unset even though earlier entries parsed.
                        model.mNotifyList = itemList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Returns true only for a parseable reply with status 1. An empty body, invalid JSON or any
     * other status gives false.
     */
    public boolean parseReadedNotify(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        String response = new String(mTask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                int status = jObj.optInt("status");
                if (status == 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    public CouponModel parseCouponInfo(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        CouponModel model = null;
        String response = new String(mTask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {

            try {
                JSONObject jObj = new JSONObject(response);
                model = new CouponModel();
                model.status = jObj.optInt("status");
                model.info = jObj.optString("info");
                JSONObject dataObj = jObj.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    // The account-wide honey price and amount are read even when the coupon list
                    // is empty.
                    model.default_honey_price = dataObj.optString("honey_price");
                    model.default_honey_amount = dataObj.optInt("honey_amount");
                    JSONArray listObj = dataObj.optJSONArray("list");
                    if (listObj != null && listObj.length() > 0) {
                        List<CouponModelItem> list = new ArrayList<CouponModelItem>();
                        // hasMore is set only when the list has entries, and is true only for the
                        // exact value 1.
                        model.hasMore = dataObj.optInt("has_more") == 1 ? true : false;
                        for (int i = 0; i < listObj.length(); i++) {
                            CouponModelItem item = new CouponModelItem();
                            JSONObject itemObj = listObj.optJSONObject(i);
                            // optInt turns the amount into an int before it becomes a string. For
                            // example, 20 gives "20", and a fractional 9.5 is truncated to "9".
                            item.amount = "" + itemObj.optInt("amount");
                            item.coupon_title = itemObj.optString("coupon_title");
                            item.coupon_code = itemObj.optString("coupon_code");
                            item.valide_period = itemObj.optString("end_time");
                            item.status = itemObj.optInt("coupon_status");
                            item.used_condition_price = itemObj.optString("used_condition_price");
                            item.used_condition_sales_type = itemObj.optString("used_condition_sales_type");
                            item.used_condition_sales_id = itemObj.optString("used_condition_sales_id");
                            item.valide_period = itemObj.optString("valide_period");
                            item.used_scope = itemObj.optString("used_scope");
                            item.honey_amount = itemObj.optInt("honey_amount");
                            item.honey_price = itemObj.optString("honey_price");
                            list.add(item);
                        }
                        model.list = list;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return model;
    }

    /**
     * Reads coupons usable for one order. It does not call parseMessgeInfo and uses different keys
     * from parseCouponInfo: price goes to amount, code to coupon_code, name to coupon_title,
     * valide_time to valide_period and used_condition_type to used_condition_sales_type. It also
     * reads color.
     */
    public CouponModel parseValidCouponInfo(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        CouponModel model = null;
        String response = new String(mTask.data);
        if (!TextUtils.isEmpty(response)) {

            try {
                JSONObject jObj = new JSONObject(response);
                model = new CouponModel();
                model.status = jObj.optInt("status");
                model.info = jObj.optString("info");
                JSONObject dataObj = jObj.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    model.default_honey_price = dataObj.optString("honey_price");
                    model.default_honey_amount = dataObj.optInt("honey_amount");
                    JSONArray listObj = dataObj.optJSONArray("list");
                    if (listObj != null && listObj.length() > 0) {
                        List<CouponModelItem> list = new ArrayList<CouponModelItem>();
                        model.hasMore = dataObj.optInt("has_more") == 1 ? true : false;
                        for (int i = 0; i < listObj.length(); i++) {
                            CouponModelItem item = new CouponModelItem();
                            JSONObject itemObj = listObj.optJSONObject(i);
                            item.amount = "" + itemObj.optInt("price");
                            item.coupon_code = itemObj.optString("code");
                            item.honey_amount = itemObj.optInt("honey_amount");
                            item.color = itemObj.optString("color");
                            item.used_condition_price = itemObj.optString("used_condition_price");
                            // honey_price is read as an int and turned into a string, so a
                            // fractional value is truncated, as in the amount above.
                            item.honey_price = "" + itemObj.optInt("honey_price");
                            item.coupon_title = itemObj.optString("name");
                            item.valide_period = itemObj.optString("valide_time");
                            item.used_condition_sales_type = itemObj.optString("used_condition_type");
                            list.add(item);
                        }
                        model.list = list;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return model;
    }

    /**
     * The model exists for any parseable reply. Its itemMaps is filled only when status is 1 and
     * data is a non-empty array of month objects.
     */
    public SaleCalendarSelectedModel parseSaleSelectedCalendar(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        SaleCalendarSelectedModel model = null;
        String response = new String(mTask.data);
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                model = new SaleCalendarSelectedModel();
                model.status = jObj.optInt("status");
                model.info = jObj.optString("info");
                if (model.status == 1) {
                    JSONArray dataArray = jObj.optJSONArray("data");
                    getSaleCalendarSelectedModel(model, dataArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Merges server prices into full month grids. For each month object, CalendarUtil.getMonthItem
     * builds the base day items. The server's days are parsed into temporary items, and each base
     * item whose day number matches takes that day's price, c_id and inventory and is marked as
     * real data. The map keeps months in server order. The same model is returned; itemMaps stays
     * untouched when the array is null or empty.
     */
    private SaleCalendarSelectedModel getSaleCalendarSelectedModel(SaleCalendarSelectedModel model, JSONArray dataArray) {
        if (dataArray != null && dataArray.length() > 0) {
            SaleCalendarItem item;
            JSONObject monthObj;
            JSONObject dayObj;
            ArrayList<SaleCalendarItem> itemList;
            ArrayList<SaleCalendarItem> tempList;
            Map<String, List<SaleCalendarItem>> mMap = new LinkedHashMap<String, List<SaleCalendarItem>>();
            for (int i = 0; i < dataArray.length(); i++) {
                monthObj = dataArray.optJSONObject(i);

                String month = monthObj.optString("mons");
                // The month string is passed as sent; its format is whatever getMonthItem expects.
                itemList = CalendarUtil.getMonthItem(month); //初始化这个月的价格日历
                tempList = new ArrayList<>();
                JSONArray dayArray = monthObj.optJSONArray("days");
                if (dayArray != null && dayArray.length() > 0) {
                    for (int j = 0; j < dayArray.length(); j++) {
                        dayObj = dayArray.optJSONObject(j);
                        String date = dayObj.optString("date");
                        String cId = dayObj.optString("c_id");
                        String price = dayObj.optString("price");
                        int inventory = dayObj.optInt("inventory");
                        if (date != null) {
                            // The day is taken from character 8 onward, so a yyyy-MM-dd string
                            // gives its day field, with a leading zero dropped by parseInt ("07"
                            // becomes 7). A shorter or non-numeric string throws.
                            int iDay = Integer.parseInt(date.substring(8));
                            item = new SaleCalendarItem();
                            item.date = iDay;
                            item.cid = cId;
                            item.price = price;
                            item.inventory = inventory;
                            tempList.add(item);
                        }
                    }
                    for (SaleCalendarItem item0 : itemList) { //合并数据
                        // The key joins the item's mon with its int day, without zero padding. It
                        // is checked by the view package's CalendarUtil.isToday, a different class
                        // from the CalendarUtil that built the month.
                        String itemDay = item0.mon + "-" + item0.date;
                        if (com.calterio.mfwapp.view.calendar.util.CalendarUtil.isToday(itemDay)) {
                            item0.isToday = true;
                        }
                        // Every server day is compared with every base day. If two server entries
                        // share a day number, the later one's values are the ones kept.
                        for (SaleCalendarItem temp : tempList) {
                            if (temp.date == item0.date) {
                                item0.price = temp.price;
                                item0.cid = temp.cid;
                                item0.inventory = temp.inventory;
                                item0.isToday = item0.isToday || temp.isToday;
                                item0.isFakeData = false;
                            }
                        }
                    }
                }
                // A month with no days array is still stored, with its base items exactly as
                // getMonthItem made them.
                mMap.put(month, itemList);
            }
            // Replaces any earlier map as a whole rather than merging months into it.
            model.itemMaps = mMap;
        }

        return model;
    }

    /**
     * Unlike its siblings, tolerates a null task and null data, returning null. Otherwise it reads
     * only status and info, and returns null for an empty body or invalid JSON.
     */
    public ErrorModel parseErrorInfo(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        ErrorModel model = null;
        if (mTask != null && mTask.data != null) {
            String response = new String(mTask.data);
            parseMessgeInfo(response);
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    model = new ErrorModel();
                    model.status = jObj.optInt("status");
                    model.info = jObj.optString("info");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return model;
    }

    /**
     * Reads data {id, loc {image_url, url}, alert {msg, left_button, right_button}}. Returns null
     * when the body is empty or invalid, or has no data object. loc and alert are each optional.
     */
    public CommonModel parseCommonModel(String response) {
        CommonModel model = null;
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                JSONObject dataObj = jObj.optJSONObject("data");
                if (dataObj != null) {
                    model = new CommonModel();
                    model.id = dataObj.optInt("id");
                    JSONObject locObj = dataObj.optJSONObject("loc");
                    if (locObj != null) {
                        model.image_url = locObj.optString("image_url");
                        model.url = locObj.optString("url");
                    }
                    JSONObject alertObj = dataObj.optJSONObject("alert");
                    if (alertObj != null) {
                        AlertModel alertModel = new AlertModel();
                        alertModel.msg = alertObj.optString("msg");
                        alertModel.left_button = alertObj.optString("left_button");
                        alertModel.right_button = alertObj.optString("right_button");
                        model.alert = alertModel;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return model;
    }

    /**
     * Null-tolerant wrapper that decodes the task body and hands it to the string overload; a null
     * task or null data gives null.
     */
    public CommonModel parseCommonModel(DataTask task) {
        HttpDataTask mTask = (HttpDataTask) task;
        CommonModel model = null;
        if (mTask != null && mTask.data != null) {
            String response = new String(mTask.data);
            parseMessgeInfo(response);
            model = parseCommonModel(response);
        }
        return model;
    }


    /**
     * "data" must be an array. A missing one gives null, and an empty one gives an empty list.
     * optString turns non-string entries into their string form.
     */
    public List<String> parseSearchHotData(String response) {
        List<String> list = null;
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.optString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    public SaleSearchResultModel parseSaleSearchResult(String response) {
        SaleSearchResultModel model = null;
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                model = new SaleSearchResultModel();
                // Clears the filter list of the new model before any filter is added.
                model.saleResultFilters.clear();
                model.status = jObj.optInt("status");
                model.info = jObj.optString("info");
                JSONObject pDataObj = jObj.optJSONObject("data");
                if (model.status == 1 && pDataObj != null) {
                    model.total = pDataObj.optInt("total");
                    if (pDataObj.has("title")) {
                        model.title = pDataObj.optString("title");
                    }
                    JSONArray sDataArray = pDataObj.optJSONArray("data");
                    if (sDataArray != null && sDataArray.length() > 0) {
                        List<SaleListItemModel> list = new ArrayList<>();
                        for (int i = 0; i < sDataArray.length(); i++) {
                            JSONObject jModel = sDataArray.optJSONObject(i);
                            // parseSaleListItemModel accepts null, so a non-object element becomes
                            // an empty item instead of throwing.
                            SaleListItemModel saleListItemModel = parseSaleListItemModel(jModel);

                            list.add(saleListItemModel);
                        }
                        model.mSaleList = list;
                    }
                    JSONArray filterDataArray = pDataObj.optJSONArray("filter");
                    if (filterDataArray != null && filterDataArray.length() > 0) {
                        for (int i = 0; i < filterDataArray.length(); i++) {
                            // getJSONObject and getJSONArray throw when a filter entry is not an
                            // object or lacks a "list" array. The catch ends filter parsing there:
                            // filters added earlier and the sale list stay, later ones are lost.
                            JSONObject filterObject = filterDataArray.getJSONObject(i);
                            FilterResultItem filterResultItem = new FilterResultItem();
                            filterResultItem.name = filterObject.optString("name");
                            filterResultItem.key = filterObject.optString("key");
                            JSONArray listJsonArray = filterObject.getJSONArray("list");
                            // A filter whose list is empty is not added, so saleResultFilters can
                            // be shorter than the filter array.
                            if (listJsonArray != null && listJsonArray.length() > 0) {
                                List<SaleFilterItemKVO> saleFilterItemKVOList = new ArrayList<>();
                                for (int j = 0; j < listJsonArray.length(); j++) {
                                    JSONObject itemJsonObject = listJsonArray.optJSONObject(j);
                                    SaleFilterItemKVO saleFilterItemKVO = new SaleFilterItemKVO();
                                    saleFilterItemKVO.key = itemJsonObject.optString("key");
                                    saleFilterItemKVO.name = itemJsonObject.optString("name");
                                    saleFilterItemKVO.value = itemJsonObject.optInt("value");
                                    saleFilterItemKVOList.add(saleFilterItemKVO);
                                }
                                filterResultItem.saleFilterItemKVOs = saleFilterItemKVOList;
                                model.saleResultFilters.add(filterResultItem);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * When filterJson is non-null it is parsed and the task is never touched, so the task may then
     * be null. Otherwise the task must be an HttpDataTask with data. parseMessgeInfo is not
     * called. Null comes back unless status is 1 and data is an object.
     */
    public SaleMDDModel parseMDDInf(DataTask task, String filterJson) {
        String response;
        if (null != filterJson) {
            response = filterJson;
        } else {
            HttpDataTask mTask = (HttpDataTask) task;
            response = new String(mTask.data);
        }
        SaleMDDModel saleMDDModel = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.has("status")) {
                    if (jObj.optInt("status") == 1) {
                        JSONObject mDataObj = jObj.optJSONObject("data");
                        if (mDataObj != null) {
                            saleMDDModel = new SaleMDDModel();
                            saleMDDModel.destinations_version = mDataObj.optString("destinations_version");
                            JSONArray jsonArray = mDataObj.optJSONArray("destinations");
                            // A missing destinations array makes parseMDDJson throw on the null;
                            // the catch then returns a model holding only destinations_version.
                            parseMDDJson(jsonArray, saleMDDModel.parentMddItemModelList);
                            for (SaleMddItemModel saleMddItemModel : saleMDDModel.parentMddItemModelList) {
                                for (SaleMddItemModel secondItem : saleMddItemModel.saleMddItemModelList) {
                                    // The suggestion map is keyed by display name. It takes
                                    // second-level entries and third-level entries, except
                                    // third-level ones named "全部", and leaves out first-level
                                    // ones. A repeated name keeps the last entry put.
                                    saleMDDModel.suggestMDDMap.put(secondItem.name, secondItem);
                                    if (secondItem.saleMddItemModelList.size() > 0) {
                                        for (SaleMddItemModel thirdItem : secondItem.saleMddItemModelList) {
                                            if (!thirdItem.name.equals("全部")) {
                                                saleMDDModel.suggestMDDMap.put(thirdItem.name, thirdItem);
                                            }
                                        }
                                    }
                                }
                                // 按第二级条目的内容决定第一级条目的展示类型
                                for (SaleMddItemModel seconddItem : saleMddItemModel.saleMddItemModelList) {
                                    // Each second-level entry has a kind: 1 if it has an image,
                                    // else 2 if it has no children, else 3. The loop writes the
                                    // current entry's kind into the parent's type, and stops at
                                    // the first entry whose kind already equals that type. Kinds
                                    // 2, 2, 1 give 2; 3, 1, 1 give 1; 1, 3, 2 give 2. If the first
                                    // entry's kind equals the starting type, the loop stops at
                                    // once.
                                    if (!TextUtils.isEmpty(seconddItem.img)) {
                                        if (saleMddItemModel.type != 1) {
                                            saleMddItemModel.type = 1;
                                            continue;
                                        } else {
                                            break;
                                        }
                                    } else if (seconddItem.saleMddItemModelList.size() == 0) {
                                        if (saleMddItemModel.type != 2) {
                                            saleMddItemModel.type = 2;
                                            continue;
                                        }else {
                                            break;
                                        }
                                    } else {
                                        if (saleMddItemModel.type != 3) {
                                            saleMddItemModel.type = 3;
                                            continue;
                                        }else {
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saleMDDModel;
    }

    /**
     * Recursive builder for the destination tree. Each element sets key and name; search_name and
     * img only when present; children go into the element's own saleMddItemModelList via sub_type.
     * The try is per element, so a non-object element is logged and skipped while its siblings
     * still parse. A null array throws NullPointerException at length().
     */
    public void parseMDDJson(JSONArray jsonArray, List<SaleMddItemModel> saleMddItemModels) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SaleMddItemModel saleMddItemModel = new SaleMddItemModel();
                saleMddItemModel.key = jsonObject.optString("key");
                saleMddItemModel.name = jsonObject.optString("name");
                if (jsonObject.has("search_name")) {
                    saleMddItemModel.search_name = jsonObject.optString("search_name");
                }
                if (jsonObject.has("img")) {
                    saleMddItemModel.img = jsonObject.optString("img");
                }
                if (jsonObject.has("sub_type")) {
                    JSONArray sonJsonArry = jsonObject.optJSONArray("sub_type");
                    parseMDDJson(sonJsonArry, saleMddItemModel.saleMddItemModelList);
                }
                saleMddItemModels.add(saleMddItemModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public FitSaleModel parseFitSaleModel(String response) {
        FitSaleModel model = null;
        parseMessgeInfo(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                // Created before the body is parsed, so any non-empty body, even invalid JSON,
                // returns a FitSaleModel.
                model = new FitSaleModel();
                JSONObject jObj = new JSONObject(response);
                JSONObject dataObj = jObj.optJSONObject("data");
                if (dataObj != null) {

                    JSONArray imgsArray = dataObj.optJSONArray("headimgs");
                    if (imgsArray != null && imgsArray.length() > 0) {
                        List<SaleAutoSlideModel> autoSlideModels = new ArrayList<>();
                        for (int i = 0; i < imgsArray.length(); i++) {
                            JSONObject imgObj = imgsArray.optJSONObject(i);
                            SaleAutoSlideModel autoModel = new SaleAutoSlideModel();
                            autoModel.full_href = imgObj.optString("full_href");
                            autoModel.href = imgObj.optString("href");
                            autoModel.src = imgObj.optString("src");
                            autoModel.type = imgObj.optInt("type");
                            autoModel.id = imgObj.optString("id");
                            autoSlideModels.add(autoModel);
                        }
                        model.autoSlideModels = autoSlideModels;
                    }

                    JSONObject iconObj = dataObj.optJSONObject("icons");
                    if (iconObj != null) {
                        // The icon grid is attached only when content has entries; a style col
                        // with no content is dropped with it. Icons read name, icon and url.
                        FitSaleCateItemModel cateModel = new FitSaleCateItemModel();
                        JSONObject styleObj = iconObj.optJSONObject("style");
                        if (styleObj != null) {
                            cateModel.col = styleObj.optInt("col");
                        }
                        JSONArray contentArray = iconObj.optJSONArray("content");
                        if (contentArray != null && contentArray.length() > 0) {
                            List<FitSaleCateItemModel.CateItemModel> cateList = new ArrayList<>();
                            for (int i = 0; i < contentArray.length(); i++) {
                                JSONObject cateObj = contentArray.optJSONObject(i);
                                FitSaleCateItemModel.CateItemModel cModel = new FitSaleCateItemModel.CateItemModel();
                                cModel.name = cateObj.optString("name");
                                cModel.icon = cateObj.optString("icon");
                                cModel.url = cateObj.optString("url");
                                cateList.add(cModel);
                            }
                            cateModel.cateList = cateList;
                            model.cateModel = cateModel;
                        }
                    }

                    JSONObject boardObj = dataObj.optJSONObject("boards");
                    if (boardObj != null) {
                        // Boards share the icon grid's layout but read only icon and url, so their
                        // names stay unset.
                        FitSaleCateItemModel boardModel = new FitSaleCateItemModel();
                        JSONObject styleObj = boardObj.optJSONObject("style");
                        if (styleObj != null) {
                            boardModel.col = styleObj.optInt("col");
                        }
                        JSONArray contentArray = boardObj.optJSONArray("content");
                        if (contentArray != null && contentArray.length() > 0) {
                            List<FitSaleCateItemModel.CateItemModel> cateList = new ArrayList<>();
                            for (int i = 0; i < contentArray.length(); i++) {
                                JSONObject cateObj = contentArray.optJSONObject(i);
                                FitSaleCateItemModel.CateItemModel cModel = new FitSaleCateItemModel.CateItemModel();
                                cModel.icon = cateObj.optString("icon");
                                cModel.url = cateObj.optString("url");
                                cateList.add(cModel);
                            }
                            boardModel.cateList = cateList;
                            model.boardModel = boardModel;
                        }
                    }

                    model.popup_url = dataObj.optString("popup_url");

                    JSONObject footerObj = dataObj.optJSONObject("footer");
                    if (footerObj != null) {
                        FitSaleFooterModel footerModel = new FitSaleFooterModel();
                        footerModel.title = footerObj.optString("title");
                        footerModel.url = footerObj.optString("url");
                        model.footerModel = footerModel;
                    }

                    // Flattens the tables into one list. Each table adds a type 0 header row
                    // (title as top_name, sub_title as tag_name, url), followed by type 1 rows for
                    // its content. For example, [{title:"A", content:[x, y]}, {title:"B"}] gives
                    // A, x, y, B. A header is added even when its content is empty.
                    JSONArray tableArray = dataObj.optJSONArray("tables");
                    if (tableArray != null && tableArray.length() > 0) {
                        List<FitSaleListItemModel> listItemModels = new ArrayList<>();
                        for (int i = 0; i < tableArray.length(); i++) {
                            JSONObject fitObj = tableArray.optJSONObject(i);
                            FitSaleListItemModel fitModel = new FitSaleListItemModel();
                            fitModel.type = 0;
                            fitModel.top_name = fitObj.optString("title");
                            fitModel.url = fitObj.optString("url");
                            fitModel.tag_name = fitObj.optString("sub_title");
                            listItemModels.add(fitModel);

                            JSONArray fitItemArray = fitObj.optJSONArray("content");
                            if (fitItemArray != null && fitItemArray.length() > 0) {
                                for (int j = 0; j < fitItemArray.length(); j++) {
                                    JSONObject itemObj = fitItemArray.optJSONObject(j);
                                    FitSaleListItemModel fitItemModel = new FitSaleListItemModel();
                                    fitItemModel.type = 1;
                                    // Every field of a fit item is kept as a string, including
                                    // price, id, uv and the times, unlike the numeric fields of
                                    // SaleListItemModel.
                                    fitItemModel.price_orig = itemObj.optString("price_orig");
                                    fitItemModel.img = itemObj.optString("img");
                                    fitItemModel.mark = itemObj.optString("mark");
                                    fitItemModel.top_name = itemObj.optString("top_name");
                                    fitItemModel.tag_name = itemObj.optString("tag_name");
                                    fitItemModel.tag_img = itemObj.optString("tag_img");
                                    fitItemModel.url = itemObj.optString("url");
                                    fitItemModel.destination = itemObj.optString("destination");
                                    fitItemModel.tag_color = itemObj.optString("tag_color");
                                    fitItemModel.id = itemObj.optString("id");
                                    fitItemModel.auto_sales_time = itemObj.optString("auto_sales_time");
                                    fitItemModel.share = itemObj.optString("share");
                                    fitItemModel.price = itemObj.optString("price");
                                    fitItemModel.red_str = itemObj.optString("red_str");
                                    fitItemModel.uv = itemObj.optString("uv");
                                    fitItemModel.app_special_str = itemObj.optString("app_special_str");
                                    fitItemModel.app_special = itemObj.optString("app_special");
                                    fitItemModel.auto_end_time = itemObj.optString("auto_end_time");
                                    listItemModels.add(fitItemModel);
                                }
                            }
                        }
                        model.listItemModels = listItemModels;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * Accepts null and then returns an empty model. Unlike the inline parsing in parseSaleModel,
     * it also reads tag_name, tag_color and price_suffix, but not the countdown fields.
     */
    public SaleListItemModel parseSaleListItemModel(JSONObject jModel) {
        SaleListItemModel saleListItemModel = new SaleListItemModel();
        if (jModel != null) {
            saleListItemModel.destination = jModel.optString("destination");
            saleListItemModel.top_name = jModel.optString("top_name");
            saleListItemModel.uv = jModel.optInt("uv");
            saleListItemModel.id = jModel.optInt("id");
            saleListItemModel.url = jModel.optString("url");
            saleListItemModel.share = jModel.optInt("share");
            saleListItemModel.app_special_str = jModel.optString("app_special_str");
            saleListItemModel.img = jModel.optString("img");
            saleListItemModel.tag_img = jModel.optString("tag_img");
            saleListItemModel.tag_name = jModel.optString("tag_name");
            saleListItemModel.tag_color = jModel.optString("tag_color");
            saleListItemModel.mark = jModel.optInt("mark");
            saleListItemModel.mark_text = jModel.optString("mark_text");
            saleListItemModel.price = jModel.optDouble("price");
            saleListItemModel.price_orig = jModel.optDouble("price_orig");
            saleListItemModel.red_str = jModel.optString("red_str");
            saleListItemModel.price_suffix = jModel.optString("price_suffix");
        }
        return saleListItemModel;
    }

    /**
     * Reads a single mcode {code, discount, des}. It does not call parseMessgeInfo. The model
     * exists for any parseable body; the code fields are set only when status is 1 and data.mcode
     * is an object.
     */
    public MCode parseMCodeModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        MCode model = null;
        String response = new String(mtask.data);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jo = new JSONObject(response);
                model = new MCode();
                model.status = jo.optInt("status");
                model.info = jo.optString("info");
                JSONObject dataObj = jo.optJSONObject("data");
                if (model.status == 1 && dataObj != null) {
                    JSONObject mCodeObj = dataObj.optJSONObject("mcode");
                    if (mCodeObj != null) {
                        model.code = mCodeObj.optString("code");
                        // discount falls back to 1.0 rather than NaN when the key is missing or
                        // not numeric.
                        model.discount = mCodeObj.optDouble("discount", 1.0);
                        model.des = mCodeObj.optString("des");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * A destination's travel notes (destination/posts): data{has_more (1 = more), list[...]}, each
     * item read by MddDetailItemModel.parseHttpData. Null when the reply has no "data" object.
     */
    public MddDetailModel parseMddDetailModel(DataTask task) {
        HttpDataTask mtask = (HttpDataTask) task;
        MddDetailModel model = null;
        String response = new String(mtask.data);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject dataObj = new JSONObject(response).optJSONObject("data");
                if (dataObj != null) {
                    model = new MddDetailModel();
                    model.has_more = dataObj.optInt("has_more");
                    JSONArray jsonArray = dataObj.optJSONArray("list");
                    // Each list entry is parsed by a new MddDetailItemModel; entries whose
                    // parseHttpData returns false are left out, so the list can be shorter than
                    // the array.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MddDetailItemModel itemModel = new MddDetailItemModel();
                            if (itemModel.parseHttpData(jsonArray.optJSONObject(i))) {
                                model.detailItemModelList.add(itemModel);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }
}
