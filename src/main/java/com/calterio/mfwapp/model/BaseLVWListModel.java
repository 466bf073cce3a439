/*
 * Base list model that turns a finished HTTP task's raw bytes into a JSONObject and passes it to
 * the subclass's parseRequestTask.
 */
package com.calterio.mfwapp.model;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.LVWListModel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLVWListModel extends LVWListModel {

	@Override
	public void parseLVWRequestTask(HttpDataTask task) {

		if (task != null && task.data != null) {
			// The bytes are decoded with the platform default charset; malformed JSON is only
			// logged, so the subclass is not called for that task.
			String result = new String(task.data);
			try {
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj != null) {
					parseRequestTask(task, jsonObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析请求返回的json数据
	 * 
	 * @param task
	 * @param jObject
	 * @return
	 */
	public abstract boolean parseRequestTask(HttpDataTask task, JSONObject jObject);

}
