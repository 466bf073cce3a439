/*
 * Runs SQLite statements through a database helper. request executes a task's SQL at once and
 * reports success or failure through the shared DataObserver. executeQuery, executeUpdate and
 * executeUpdates are direct calls that return false when the SQL, helper or database is missing.
 * The update calls run inside a transaction, and makeQuerySql builds a SELECT string from plain
 * pieces.
 */
package com.fo.export.dataprovider.sqllitedataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.SyncDataProvider;
import com.fo.realize.foDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SqlLiteDataProvider extends SyncDataProvider {
	
	protected foDbHelper dbHelper;
	
	public interface ResultSetBlock{
		void block(Cursor set);
	}
	
	public SqlLiteDataProvider(foDbHelper sqlLiteHelper) {
		this.dbHelper = sqlLiteHelper;
	}
	
	/**
	 * Fails with a DataTaskException of code -1 either when the helper yields no database or when
	 * the task is not a SqlLiteDataTask; on success the cursor is left open on the task.
	 */
	@Override
	public void request(DataTask task) {
		super.request(task);
		SQLiteDatabase baseDb = dbHelper.getWritableDatabase();
		if (baseDb != null) {
			if (task instanceof SqlLiteDataTask) {
				SqlLiteDataTask sqlLitsDataTask=(SqlLiteDataTask)task;
				Cursor resultSet = baseDb.rawQuery(sqlLitsDataTask.sql, null);
				sqlLitsDataTask.cursor=resultSet;
				DataObserver.getInstance().notifyRequestSuccess(sqlLitsDataTask);
			}else{
				task.taskException = new DataTask.DataTaskException(-1, 
						"member of class error", task.getUrl(), task.getUrl());
				DataObserver.getInstance().notifyRequestFailed(task);
			}
		}else{
			task.taskException = new DataTask.DataTaskException(-1, 
					"数据库初始化失败", task.getUrl(), task.getUrl());
			DataObserver.getInstance().notifyRequestFailed(task);
		}
	}
	
	/**
	 * The block receives null on every early exit, so it must handle a null cursor; the cursor is
	 * closed right after the block returns, so the block must not keep it.
	 */
	public boolean executeQuery(String sql,ResultSetBlock block){
		if(TextUtils.isEmpty(sql)){
			if ( null!=block) {
				block.block(null);
			}
			return false;
		}
		if (dbHelper==null) {
			if ( null!=block) {
				block.block(null);
			}
			return false;
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db==null){
			if (null != block) {
				block.block(null);
			}
			return false;
		}
		Cursor cursor = db.rawQuery(sql, null);
		if (null != block) {
			block.block(cursor);
		}
		cursor.close();
		return true;
	}
	
	public boolean executeUpdate(String sql){
		if(TextUtils.isEmpty(sql)){
			return false;
		}
		if (dbHelper==null) {
			return false;
		}
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		if(db==null){
			return false;
		}
		db.beginTransaction();
		try {
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The finally block still ends the transaction, and since it was never marked
			// successful the statement is rolled back.
			return false;
		}finally{
			db.endTransaction();
		}
		
		return true;
	}
	
	/**
	 * All statements share one transaction, so one failing statement rolls back every earlier one;
	 * empty entries are skipped.
	 */
	public boolean executeUpdates(ArrayList<String> sqls) {
		if (dbHelper==null) {
			return false;
		}
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		if(db==null){
			return false;
		}
		
		db.beginTransaction();
		try {
			for (String sql : sqls) {
				if(!TextUtils.isEmpty(sql)){
					db.execSQL(sql);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		}finally{
			db.endTransaction();
		}
		return true;
	}
	
	/**
	 * Values are appended unquoted and conditions follow HashMap order; e.g. table t, no columns,
	 * {id=3}, orderBy time, isDesc true gives "SELECT  *  FROM t  WHERE id=3 ORDER BY time DESC ".
	 */
	public static String makeQuerySql(String tableName,ArrayList<String> columnNames,HashMap<String,String> condition,String orderBy,boolean isDesc){
		StringBuffer builder=new StringBuffer();
		
		builder.append("SELECT ");
		if(columnNames!=null&&columnNames.size()>0){
			int cout=columnNames.size();
			for(int i=0;i<cout;i++){
				if (i>0) {
					builder.append(",");
				}
				builder.append(columnNames.get(i));
			}
			
		}else{
			builder.append(" * ");
		}
		builder.append(" FROM ");
		builder.append(tableName);
		builder.append(" ");
		
		StringBuffer param=new StringBuffer();
		if(condition!=null&&condition.size()>0){
			Set<String> set = condition.keySet();
			for (String key : set) {
				if(param.length()>0)
					param.append(" AND ");
				param.append(key);
				param.append("=");
				param.append(condition.get(key));
				
			}
		}
		
		if (param.length() > 0) {
			builder.append(" WHERE ");
		}
		builder.append(param);
		
		if(!TextUtils.isEmpty(orderBy)){
			builder.append(" ORDER BY ");
			builder.append(orderBy);
			if (isDesc) {
				builder.append(" DESC ");
			}
		}
		
		
		return builder.toString();
	}
	
	public foDbHelper getDbHelper() {
		return dbHelper;
	}
	
	public void setDbHelper(foDbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
}
