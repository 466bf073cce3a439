/*
 * Stores notification ids in one SQLite table through the app's shared SQLite provider.
 * getNotificationTableSQL returns the CREATE statement, and that table must exist before
 * insertNotification or getAllNotification runs. Inserts skip an id that is already stored, and
 * reads return every stored id in cursor order.
 */
package com.calterio.mfwapp.database;

import android.database.Cursor;

import com.fo.export.dataprovider.sqllitedataprovider.SqlLiteDataProvider;
import com.calterio.mfwapp.MfwApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知 
 */
public class NotifcationImpl {

	private static NotifcationImpl uniqueInstance = null;

	private NotifcationImpl() {};

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static NotifcationImpl getInstance() {
		if (uniqueInstance == null)
			uniqueInstance = new NotifcationImpl();
		return uniqueInstance;
	}
	
	public static final String TAB_NOTIFICATION = "tab_notification";
		
	public static final String ID = "_id";
	public static final String NOTIFICATION_ID = "notification_id";
	
	public static String getNotificationTableSQL() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE IF NOT EXISTS ");
		sBuffer.append(TAB_NOTIFICATION).append(" ("); 
		sBuffer.append(ID).append(" INTEGER PRIMARY KEY,");
		sBuffer.append(NOTIFICATION_ID).append(" TEXT)");
		return sBuffer.toString();
	}
	
	/**
	 * 插入一条数据
	 */
	public void insertNotification(String notification_id) {
		// 作为SQL字符串字面量转义
		String quotedId = notification_id == null ? "NULL" : "'" + notification_id.replace("'", "''") + "'";
		// INSERT ... SELECT ... WHERE NOT EXISTS adds a row only when no row holds the same id, so
		// inserting "a" twice leaves one row. A null id is compared with = NULL, which is never
		// true in SQL, so each null insert adds another row.
		String sql = "INSERT INTO "+TAB_NOTIFICATION+"(notification_id) SELECT "+quotedId+" WHERE NOT EXISTS (SELECT notification_id FROM "+TAB_NOTIFICATION+" WHERE notification_id="+quotedId+")";
		MfwApp.getApp().Project_SQLLiteProvider.executeUpdate(sql);
	}
	
	/**
	 * 查询所有通知id
	 * @return list
	 */
	public List<String> getAllNotification() {
		final List<String> list = new ArrayList<String>(); 
		try {
			String sql = "select * from " + TAB_NOTIFICATION;
			MfwApp.getApp().Project_SQLLiteProvider.executeQuery(sql, new SqlLiteDataProvider.ResultSetBlock() {

				@Override
				public void block(Cursor cursor) {
					if (null != cursor) {
						// On an empty result moveToFirst fails and the cursor is already after the
						// last row, so the loop body never runs and the list stays empty.
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							list.add(cursor.getString(cursor.getColumnIndex(NOTIFICATION_ID)));
							cursor.moveToNext();
						}
					}
				}
			});
		} catch (Exception e) {
			// Query errors are printed and swallowed, so the caller gets whatever ids were
			// collected before the failure, possibly none.
			e.printStackTrace();
		}
		return list;
	}
		
}
