/*
 * Connects the list-view wrapper's request hook to the shared response handling in CommonJsonData,
 * so subclasses parse only the resulting JSON.
 */
package com.calterio.mfwapp.common.model;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.LVWListModel;

import org.json.JSONObject;

public abstract class BaseLVWListModel extends LVWListModel {
    @Override
    public void parseLVWRequestTask(HttpDataTask task) {
        if (task != null){
            JSONObject jsonObj = CommonJsonData.processCommonData(task.data);
            // A null task, null data, unparseable text or a need-login response stops here, so
            // parseRequestTask always gets a non-null object; its boolean result is ignored.
            if(jsonObj != null) {
                parseRequestTask(task, jsonObj);
            }
        }
    }

    public abstract boolean parseRequestTask(HttpDataTask task, JSONObject jsonObj);
}
