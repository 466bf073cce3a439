/*
 * Fetches a sales navigation payload over HTTP and stores the raw response text in the disk cache
 * under the key sale_filter. A lazily created singleton registers itself as the request observer
 * and canceler for the task, then hands the task to the app's shared HTTP provider.
 * onRequestSuccess stores the response and sets the static init flag; the other callbacks do
 * nothing.
 */
package com.calterio.mfwapp.helpers.netHelper;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.cache.DiskCacheManager;
import com.calterio.mfwapp.common.authorize.CommonAuth;

import java.util.HashMap;

public class SaleFilterHelper implements DataObserver.DataRequestObserver {
    private static boolean mHasInited = false;
    private static SaleFilterHelper uniqueInstance = null;

    public static final String TAG_FILTER = "sale_filter";

    /**
     * Created on first call without any locking.
     */
    public static SaleFilterHelper getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SaleFilterHelper();
        }
        return uniqueInstance;
    }

    public void initSaleFilter() {
        HttpDataTask task = new HttpDataTask();
        // 0: GET
        task.httpMethod = 0;
        task.params = new HashMap<>();
        task.requestUrl = "https://m.travelguide.example/mfwapp2/sales/sales_nav";
        task.canceler = this;
        task.identify = TAG_FILTER;
        CommonAuth.auth(task);
        // Registered under the task's index before the request is sent, so that task's callbacks
        // reach this instance.
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

    public boolean hasInited() {
        return mHasInited;
    }

    @Override
    public void onRequestAdded(DataTask task) {
    }

    @Override
    public void onRequestStart(DataTask task) {
    }

    @Override
    public void onRequestSuccess(DataTask task) {
        // Only tasks tagged sale_filter are handled; mHasInited turns true only after a successful
        // response is cached, and failures leave it unchanged.
        if (task.identify.equals(TAG_FILTER)) {
            HttpDataTask mTask = (HttpDataTask) task;
            String response = new String(mTask.data);
            if(response != null) {
                DiskCacheManager.getInstance().edit(TAG_FILTER, response);
                mHasInited = true;
            }
        }
    }

    @Override
    public void onRequestFailed(DataTask task) {
    }

    @Override
    public void onRequestCanceled(DataTask task) {
    }
}
