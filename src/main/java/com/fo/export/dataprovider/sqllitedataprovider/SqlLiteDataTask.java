/*
 * Carries one SQL query and the cursor it yields: the provider runs sql and stores the cursor,
 * which stays open until destroy closes it. getUrl reports the sql as the task's identity, and
 * deal only signals the start of the request.
 */
package com.fo.export.dataprovider.sqllitedataprovider;

import android.database.Cursor;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;

public class SqlLiteDataTask extends DataTask {
	public String sql;
	public Cursor cursor;
	
	public SqlLiteDataTask() {
		type=2;
	}
	
	public SqlLiteDataTask(String identify) {
		this.type=2;
		this.identify=identify;
	}
	
	public SqlLiteDataTask(String identify,String sql ) {
		this.type=2;
		this.identify = identify;
		this.sql = sql;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		sql = null;
		if (cursor!=null) {
			cursor.close();
			cursor=null;
		}
		
	}
	
	@Override
	public String getUrl() {
		return sql;
	}
	
	public boolean processFileData() {
		return true;
	}
	
	@Override
	public void deal() {
		DataObserver.getInstance().notifyRequestStart(this);
	}
}
