/*
 * Base request step that AsyncDataProvider and SyncDataProvider run first: notifies DataObserver
 * that a task was added, then, if builder and builderSelector are set, calls the public method of
 * that name on builder with the task.
 */
package com.fo.export.dataprovider;

import com.fo.export.util.DLog;

import java.lang.reflect.InvocationTargetException;

public class DataProvider {
	public void request(final DataTask task){
		if(task.canceler == null) {
			DLog.e("DataProvider", "task canceler is null: " + task);
		}

		DataObserver.getInstance().notifyRequestAdded(task);

		if(task != null && task.builder != null && task.builderSelector != null){

			try {
				// getMethod matches the parameter type exactly, so the method must be declared
				// with the task's runtime class; any failure, including an exception thrown inside
				// the builder, is logged and swallowed.
				task.builder.getClass().getMethod(task.builderSelector, new Class[]{task.getClass()}).invoke(task.builder, new Object[]{task});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				DLog.e("DataProvider", "IllegalArgumentException");
			} catch (SecurityException e) {
				e.printStackTrace();
				DLog.e("DataProvider", "SecurityException");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				DLog.e("DataProvider", "IllegalAccessException");
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				DLog.e("DataProvider", "InvocationTargetException");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				DLog.e("DataProvider", "NoSuchMethodException");
			}
		}
	}
}
