/*
 * Sends requests that add and remove favourites, and that check favourite state, through the app's
 * shared HTTP provider. Every method follows the same path: build an HttpDataTask with a URL, a
 * method code and id parameters, then mark it with the caller's tag and with this singleton as
 * canceler. The task then goes through CommonAuth.auth, the caller's observer is registered under
 * the task's index, and the task is submitted. Nothing is returned to the caller; results reach
 * the observer registered for that index. Only httpForAddCollect, httpForCheckCollectStauts and
 * the BaseActivity httpForDeleteCollect show a progress indicator first.
 */
package com.calterio.mfwapp.utility;

import android.support.v4.app.Fragment;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;

import java.util.HashMap;

/**
 * 类描述：收藏、判断收藏状态请求
 */
public class CollectRequestUtil {

    /**
     * Private, so the only instance is the one handed out by getInstance.
     */
    private CollectRequestUtil() {
    }

    /**
     * Created on the first getInstance call; the same object is also set as canceler on every task
     * built here.
     */
    private static CollectRequestUtil uniqueInstance = null;
    /**
     * Tag values for add, delete and check requests; the methods copy the tag they receive into
     * the task's identify field unchanged.
     */
    public static final String
            TAG_ADD_COLLECT = "add_collect",
            TAG_DELETE_COLLECT = "delete_collect",
            TAG_CHECK_COLLECT = "check_collect";

    /**
     * Lazily creates the instance with a plain null check and returns that same object on every
     * later call.
     */
    public static CollectRequestUtil getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new CollectRequestUtil();
        }
        return uniqueInstance;
    }

    /**
     * Sends the item id to the hotel favourite endpoint with method code 1; the response goes to
     * observer, not to the caller.
     */
    public void httpForAddCollect(final BaseActivity baseActivity, final DataObserver.DataRequestObserver observer, String tag, final String id) {
        if (baseActivity != null) {
            try {
                // A failure to show the progress indicator is printed and swallowed so the request
                // is still sent; a null activity simply skips this step.
                baseActivity.showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpDataTask collectTask = new HttpDataTask();
        collectTask.httpMethod = 1;
        collectTask.requestUrl = "http://m.travel-site.example/mfwapp2/hotel/fav";
        collectTask.params = new HashMap<String, String>();
        collectTask.params.put("id", id);
        // Every task from this class carries the same canceler object, the singleton.
        collectTask.canceler = this;
        collectTask.identify = tag;
        // Authorisation runs after URL and params are set and before submission, so it works on
        // the complete task.
        CommonAuth.auth(collectTask);
        // The observer is keyed by the task's index and is registered before request is called, so
        // it is already in place when the provider reports on that index.
        DataObserver.getInstance().addRequestObserver(observer, collectTask.index);
        MfwApp.getApp().Project_HttpProvider.request(collectTask);
    }

    /**
     * Checks favourite state by sending typeid and subjectid with method code 0 to the travel-list
     * check endpoint; progress handling matches httpForAddCollect.
     */
    public void httpForCheckCollectStauts(final BaseActivity baseActivity, final DataObserver.DataRequestObserver observer, String tag, final String typeid, final String subjectid) {
        if (baseActivity != null) {
            try {
                baseActivity.showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpDataTask collectTask = new HttpDataTask();
        collectTask.httpMethod = 0;
        collectTask.requestUrl = "http://m.travel-site.example/mfwapp2/travellist/checkcol";
        collectTask.params = new HashMap<String, String>();
        collectTask.params.put("typeid", typeid);
        collectTask.params.put("subjectid", subjectid);
        collectTask.canceler = this;
        collectTask.identify = tag;
        CommonAuth.auth(collectTask);
        DataObserver.getInstance().addRequestObserver(observer, collectTask.index);
        MfwApp.getApp().Project_HttpProvider.request(collectTask);
    }

    /**
     * Removes a favourite by id through the hotel cancel endpoint with method code 1, the same
     * shape as httpForAddCollect.
     */
    public void httpForDeleteCollect(final BaseActivity baseActivity, final DataObserver.DataRequestObserver observer, String tag, final String id) {
        if (baseActivity != null) {
            try {
                baseActivity.showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpDataTask collectTask = new HttpDataTask();
        collectTask.httpMethod = 1;
        collectTask.requestUrl = "http://m.travel-site.example/mfwapp2/hotel/cancel_fav";
        collectTask.params = new HashMap<String, String>();
        collectTask.params.put("id", id);
        collectTask.canceler = this;
        collectTask.identify = tag;
        CommonAuth.auth(collectTask);
        DataObserver.getInstance().addRequestObserver(observer, collectTask.index);
        MfwApp.getApp().Project_HttpProvider.request(collectTask);
    }

    /**
     * 判断特卖收藏状态
     */
    public void httpForCheckSaleCollectStauts(final BaseActivity baseActivity, final DataObserver.DataRequestObserver observer, String type, final String id) {
        // Unlike the first three methods, the sale methods never read the activity argument and
        // show no progress indicator; the type argument becomes the identify tag.
        HttpDataTask getSaleOrderDetailTask = new HttpDataTask();
        getSaleOrderDetailTask.requestUrl = "http://m.travel-site.example/mfwapp2/sales/info";
        getSaleOrderDetailTask.identify = type;
        getSaleOrderDetailTask.httpMethod = 0;
        getSaleOrderDetailTask.canceler = this;
        getSaleOrderDetailTask.params = new HashMap<String, String>();
        getSaleOrderDetailTask.params.put("id", id);
        CommonAuth.auth(getSaleOrderDetailTask);
        DataObserver.getInstance().addRequestObserver(observer, getSaleOrderDetailTask.index);
        MfwApp.getApp().Project_HttpProvider.request(getSaleOrderDetailTask);
    }

    /**
     * 特卖加入收藏
     */
    public void httpForAddSaleCollect(final BaseActivity baseActivity, final DataObserver.DataRequestObserver observer, String type, final String id) {
        // Same task as the sale check but with method code 1 and the sale favourite endpoint.
        HttpDataTask getSaleOrderDetailTask = new HttpDataTask();
        getSaleOrderDetailTask.requestUrl = "http://m.travel-site.example/mfwapp2/sales/fav";
        getSaleOrderDetailTask.identify = type;
        getSaleOrderDetailTask.httpMethod = 1;
        getSaleOrderDetailTask.canceler = this;
        getSaleOrderDetailTask.params = new HashMap<String, String>();
        getSaleOrderDetailTask.params.put("id", id);
        CommonAuth.auth(getSaleOrderDetailTask);
        DataObserver.getInstance().addRequestObserver(observer, getSaleOrderDetailTask.index);
        MfwApp.getApp().Project_HttpProvider.request(getSaleOrderDetailTask);
    }

    /**
     * 特卖取消收藏
     */
    public void httpForCancelSaleCollect(final BaseActivity baseActivity, final DataObserver.DataRequestObserver observer, String type, final String id) {
        // Removes a sale favourite; only the endpoint differs from httpForAddSaleCollect.
        HttpDataTask getSaleOrderDetailTask = new HttpDataTask();
        getSaleOrderDetailTask.requestUrl = "http://m.travel-site.example/mfwapp2/sales/cancel_fav";
        getSaleOrderDetailTask.identify = type;
        getSaleOrderDetailTask.httpMethod = 1;
        getSaleOrderDetailTask.canceler = this;
        getSaleOrderDetailTask.params = new HashMap<String, String>();
        getSaleOrderDetailTask.params.put("id", id);
        CommonAuth.auth(getSaleOrderDetailTask);
        DataObserver.getInstance().addRequestObserver(observer, getSaleOrderDetailTask.index);
        MfwApp.getApp().Project_HttpProvider.request(getSaleOrderDetailTask);
    }

    /**
     * 特卖取消收藏
     */
    public void httpForCancelSaleCollect(final Fragment baseActivity, final DataObserver.DataRequestObserver observer, String type, final String id) {
        // Fragment overload with a body identical to the BaseActivity version; the fragment is
        // never read.
        HttpDataTask getSaleOrderDetailTask = new HttpDataTask();
        getSaleOrderDetailTask.requestUrl = "http://m.travel-site.example/mfwapp2/sales/cancel_fav";
        getSaleOrderDetailTask.identify = type;
        getSaleOrderDetailTask.httpMethod = 1;
        getSaleOrderDetailTask.canceler = this;
        getSaleOrderDetailTask.params = new HashMap<String, String>();
        getSaleOrderDetailTask.params.put("id", id);
        CommonAuth.auth(getSaleOrderDetailTask);
        DataObserver.getInstance().addRequestObserver(observer, getSaleOrderDetailTask.index);
        MfwApp.getApp().Project_HttpProvider.request(getSaleOrderDetailTask);
    }

    /**
     * 取消收藏--fragment
     */
    public void httpForDeleteCollect(final Fragment baseFragment, final DataObserver.DataRequestObserver observer, String tag, final String id) {
        // Fragment overload of the hotel delete: same request as the BaseActivity version but
        // without the progress step, since the fragment is never read.
        HttpDataTask collectTask = new HttpDataTask();
        collectTask.httpMethod = 1;
        collectTask.requestUrl = "http://m.travel-site.example/mfwapp2/hotel/cancel_fav";
        collectTask.params = new HashMap<String, String>();
        collectTask.params.put("id", id);
        collectTask.canceler = this;
        collectTask.identify = tag;
        CommonAuth.auth(collectTask);
        DataObserver.getInstance().addRequestObserver(observer, collectTask.index);
        MfwApp.getApp().Project_HttpProvider.request(collectTask);
    }
}
