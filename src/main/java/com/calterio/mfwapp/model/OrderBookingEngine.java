/*
 * Singleton that builds and sends the sale-order screen's booking requests: booking info, booking
 * refresh by c_id, item inventory, calendar, bargain info and order submission. Every method that
 * sends shows a non-cancelable progress on the activity and fills an HttpDataTask with sales_id
 * and other params. It sets the activity as canceler, applies CommonAuth, registers the activity
 * as observer for the task's index and then hands the task to the app's HTTP provider. Each method
 * uses its own identify string, so the activity can tell the results apart.
 * getBookingOrderJsonList serializes the trolley for the submit and bargain calls.
 */
package com.calterio.mfwapp.model;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.activity.payment.SaleOrderReadyActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.order.BookingItemModel;
import com.calterio.mfwapp.model.order.TrolleyItemModel;
import com.calterio.mfwapp.model.order.TrolleyModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBookingEngine {
    /**
     * The instance is created when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static OrderBookingEngine ourInstance = new OrderBookingEngine();

    public static OrderBookingEngine getInstance() {
        return ourInstance;
    }

    private OrderBookingEngine() {
    }

    /**
     * 获取套餐订单预订信息
     */
    public void requestSaleBookingInfo(SaleOrderReadyActivity activity, String mSaleId) {
        // The progress is shown before the task is sent, and nothing in this class dismisses it.
        activity.showUnCancleProgress();
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.params = new HashMap<String, String>();
        task.requestUrl = "http://m.tripsite.example/mfwapp2/sales/bookinginfo";
        task.params.put("sales_id", mSaleId);
        task.canceler = activity;
        // This identify value differs from every other method's, which lets the shared observer
        // route the reply.
        task.identify = "get_sale_booking_info";
        // Auth is applied only after all params are set, and the observer is registered before
        // request() so the reply has a listener.
        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(activity, task.index);
        MfwApp.Project_HttpProvider.request(task);
    }

    /**
     * 更新该团套餐的预订信息
     */
    public void updateSaleBookingInfo(SaleOrderReadyActivity activity, String mSaleId, String c_id) {
        activity.showUnCancleProgress();
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.params = new HashMap<String, String>();
        task.requestUrl = "http://m.tripsite.example/mfwapp2/fit/bookinginventory";
        task.params.put("sales_id", mSaleId);
        // This differs from requestSaleBookingInfo only in its URL, its identify and the extra
        // c_id.
        task.params.put("c_id", c_id);
        task.canceler = activity;
        task.identify = "update_sale_booking_info";
        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(activity, task.index);
        MfwApp.Project_HttpProvider.request(task);
    }

    /**
     * 更新该团同行人数库存
     */
    public void updateSaleBookingInventory(SaleOrderReadyActivity activity, HashMap<Integer, BookingItemModel> bookingItemModelHashMap, String mSaleId, String mCid) {
        // An empty map sends nothing and shows no progress, while a null map throws
        // NullPointerException.
        if (bookingItemModelHashMap.size() > 0) {
            activity.showUnCancleProgress();
            HttpDataTask task = new HttpDataTask();
            task.httpMethod = 0;
            task.params = new HashMap<String, String>();
            task.requestUrl = "http://m.tripsite.example/mfwapp2/fit/itemsinventory";
            task.params.put("sales_id", mSaleId);
            task.params.put("c_id", mCid);
            JSONArray jsonArray = new JSONArray();
            // HashMap order is unspecified, so item order in json_list can vary; for example, key
            // 1 with orderNumber 2 gives [{"type":1,"amount":2}]. Zero counts are kept here,
            // unlike in getBookingOrderJsonList.
            for (Map.Entry<Integer, BookingItemModel> entry : bookingItemModelHashMap.entrySet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", entry.getKey());
                    jsonObject.put("amount", entry.getValue().orderNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            // The whole array goes as a single string param.
            task.params.put("json_list", jsonArray.toString());
            task.canceler = activity;
            task.identify = "update_sale_inventory_booking_info";
            CommonAuth.auth(task);
            DataObserver.getInstance().addRequestObserver(activity, task.index);
            MfwApp.Project_HttpProvider.request(task);
        }
    }


    /**
     * 拉取c_id对应的日历数据
     */
    public void requestCalendar(SaleOrderReadyActivity activity, String mSaleId, String cId) {
        activity.showUnCancleProgress();
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.params = new HashMap<String, String>();
        task.params.put("sales_id", mSaleId);
        task.params.put("c_id", cId);
        task.canceler = activity;
        task.requestUrl = "http://m.tripsite.example/mfwapp2/sales/calendarinventory";
        task.identify = "tag_for_calendar";
        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(activity, task.index);
        MfwApp.Project_HttpProvider.request(task);
    }

    /**
     * 提交套餐信息
     */
    public void submitData(SaleOrderReadyActivity activity, String mSaleId, TrolleyModel trolleyModel) {
        // A null trolley is ignored with no feedback, and orderBookerInfoModel must be non-null or
        // the booker lines throw.
        if (trolleyModel != null) {
            activity.showUnCancleProgress();
            HttpDataTask task = new HttpDataTask();
            // This is the only request here with httpMethod 1; all the others use 0.
            task.httpMethod = 1;
            task.params = new HashMap<String, String>();
            task.requestUrl = "http://m.tripsite.example/mfwapp2/fit/submitorder";
            task.params.put("sales_id", mSaleId);
            task.params.put("list", getBookingOrderJsonList(trolleyModel));
            // The list JSON is built a second time for the activity's event hook, with the flag
            // false here and true in requestBargainInf.
            activity.addSubmitClickEvent(getBookingOrderJsonList(trolleyModel), false);
            task.params.put("booker_name", trolleyModel.orderBookerInfoModel.booker_name);
            task.params.put("booker_tel", trolleyModel.orderBookerInfoModel.booker_tel);
            task.params.put("booker_email", trolleyModel.orderBookerInfoModel.booker_email);
            // booker_wechat is sent only on submit; the bargain request leaves it out.
            task.params.put("booker_wechat", trolleyModel.orderBookerInfoModel.booker_wechat);
            task.canceler = activity;
            task.identify = "submit_sale_order";
            CommonAuth.auth(task);
            DataObserver.getInstance().addRequestObserver(activity, task.index);
            MfwApp.Project_HttpProvider.request(task);
        }
    }


    /**
     * 获取优惠券或者兑换蜜糖优惠信息
     */
    public void requestBargainInf(SaleOrderReadyActivity activity, String mSaleId, TrolleyModel trolleyModel) {
        if (trolleyModel != null) {
            activity.showUnCancleProgress();
            HttpDataTask task = new HttpDataTask();
            task.httpMethod = 0;
            task.params = new HashMap<String, String>();
            task.requestUrl = "http://m.tripsite.example/mfwapp2/fit/bargainfo";
            task.params.put("sales_id", mSaleId);
            task.params.put("list", getBookingOrderJsonList(trolleyModel));
            activity.addSubmitClickEvent(getBookingOrderJsonList(trolleyModel), true);
            task.params.put("booker_name", trolleyModel.orderBookerInfoModel.booker_name);
            task.params.put("booker_tel", trolleyModel.orderBookerInfoModel.booker_tel);
            task.params.put("booker_email", trolleyModel.orderBookerInfoModel.booker_email);
            task.canceler = activity;
            task.identify = "get_bargain_info";
            CommonAuth.auth(task);
            DataObserver.getInstance().addRequestObserver(activity, task.index);
            MfwApp.Project_HttpProvider.request(task);
        }
    }

    /**
     * Builds one object with c_id and itemlist for each trolley entry, keeping only booking items
     * with a positive orderNumber. For example, entry c1 holding {1: 2, 2: 0} yields
     * [{"c_id":"c1","itemlist":[{"type":1,"amount":2}]}].
     */
    public String getBookingOrderJsonList(TrolleyModel trolleyModel) {
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, TrolleyItemModel> entry : trolleyModel.getTrolleyItemModeLinkedHashMap().entrySet()) {
            JSONObject itemObJ = new JSONObject();
            JSONArray cIdJA = new JSONArray();
            try {
                for (Map.Entry<Integer, BookingItemModel> bookingItemEntry : entry.getValue().mBookingItemModelLinkedHashMap.entrySet()) {
                    // A c_id whose items are all zero is still sent, with an empty itemlist.
                    if (bookingItemEntry.getValue().orderNumber > 0) {
                        JSONObject bookingItemModelObj = new JSONObject();
                        bookingItemModelObj.put("type", bookingItemEntry.getKey());
                        bookingItemModelObj.put("amount", bookingItemEntry.getValue().orderNumber);
                        cIdJA.put(bookingItemModelObj);
                    }
                }
                itemObJ.put("c_id", entry.getKey());
                itemObJ.put("itemlist", cIdJA);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(itemObJ);
        }
        return jsonArray.toString();
    }
}
