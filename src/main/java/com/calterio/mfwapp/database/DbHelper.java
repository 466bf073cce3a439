package com.calterio.mfwapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fo.realize.foDbHelper;

/**
 * The app's database (mfwapp.db): the table of read notification ids.
 */
public class DbHelper extends foDbHelper {

	/**
	 * Raising version makes the base helper call onUpgrade on an existing database.
	 */
	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs the same statement as onUpgrade, so new and upgraded databases end up with the same
		// table.
		db.execSQL(NotifcationImpl.getNotificationTableSQL());
	}

	/** Older databases lack the table; it is created if missing and its ids are kept. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(NotifcationImpl.getNotificationTableSQL());
	}
}
