/*
 * Gives each request task an increasing index from one shared instance and runs it on one of two
 * async request pools, one used by requestData and one by requestCache. Every task gets the same
 * listener, which turns each lifecycle callback into a Message. The message's what is a REQUEST_
 * or RESPONSE_ code and its obj is the task. It goes to up to three observer sets: the handler
 * registered for the task's index, handlers kept per URL, and handlers registered per category,
 * the last only when the task allows category callbacks.
 */
package com.calterio.eventsdk.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventSDKDataRequestEngine {

	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls still share
	 * one instance.
	 */
	private static EventSDKDataRequestEngine mInstance = null;
	/**
	 * Holds the last index handed out; getTaskIndex increments it before returning, so the first
	 * task gets 1.
	 */
	private int nTaskIndex = 0;
	private EventSDKAsyncDataRequest mDownloadRequest = new EventSDKAsyncDataRequest(
			2);
	private EventSDKAsyncDataRequest mCacheRequest = new EventSDKAsyncDataRequest(
			2);

	/**
	 * Maps a category name to its handlers; the lists are plain ArrayLists that
	 * addTaskCategoryObserver and removeObserver change in place.
	 */
	private ConcurrentHashMap<String, ArrayList<Handler>> mTaskCategoryObservers = new ConcurrentHashMap<String, ArrayList<Handler>>();
	/**
	 * Maps a task index to the single handler passed with that request; it is only touched inside
	 * synchronized methods, since SparseArray does no locking of its own.
	 */
	@SuppressLint("UseSparseArrays")
	private SparseArray<Handler> mTaskIndexObservers = new SparseArray<Handler>();
	/**
	 * Maps a URL to handlers that stay through progress callbacks but are taken out of the map by
	 * the first complete, failure or cancel callback for that URL.
	 */
	private ConcurrentHashMap<String, ArrayList<Handler>> extraTaskObservers = new ConcurrentHashMap<String, ArrayList<Handler>>();

	// $request state
	public static final int REQUEST_ADDED = 0x01;// 加入request队列
	public static final int REQUEST_SUCCESS = 0x02;// 请求成功
	public static final int REQUEST_FAILURE = 0x03;// 请求失败
	public static final int REQUEST_CANCEL = 0x04;// 取消请求
	/**
	 * Index and category handlers get the position in arg1 and the length in arg2;
	 * RESPONSE_INPROGRESS carries the same pair from onResponseProgress.
	 */
	public static final int REQUEST_INPROGRESS = 0x05;
	public static final int RESPONSE_INPROGRESS = 0x06;

	protected EventSDKDataRequestEngine() {
	}

	public synchronized static EventSDKDataRequestEngine getInstance() {
		if (mInstance == null) {
			mInstance = new EventSDKDataRequestEngine();
		}
		return mInstance;
	}

	/**
	 * The index, listener and handler are set before onRequestAdded and before the task is queued.
	 * request may start the task on a pool thread at once, and every callback looks up the handler
	 * by index.
	 */
	public void requestData(EventSDKDataRequestTask task, Handler handler) {
		if (task != null) {
			task.setIndex(getTaskIndex());
			task.setPriority(EventSDKDataRequestTask.PRIORITY_DOWNLOAD);
			task.setTaskListener(mDataRequestListener);
			if (handler != null) {
				setTaskIndexObserver(task.getIndex(), handler);
			}
			mDataRequestListener.onRequestAdded(task);
			mDownloadRequest.request(task);
		}
	}

	/**
	 * Follows the same steps as requestData, including PRIORITY_DOWNLOAD, but hands the task to
	 * the separate cache pool, so cache requests use their own pool threads.
	 */
	public void requestCache(EventSDKDataRequestTask task, Handler handler) {
		if (task != null) {
			task.setIndex(getTaskIndex());
			task.setPriority(EventSDKDataRequestTask.PRIORITY_DOWNLOAD);
			task.setTaskListener(mDataRequestListener);
			if (handler != null) {
				setTaskIndexObserver(task.getIndex(), handler);
			}
			mDataRequestListener.onRequestAdded(task);
			mCacheRequest.request(task);
		}
	}

	/**
	 * Removes the task from the download pool's queue only; the cache pool is not touched and no
	 * cancel callback is sent from here.
	 */
	public void cancelTask(EventSDKDataRequestTask task) {
		mDownloadRequest.cancelTask(task);
	}

	/**
	 * Sent to both pools, because indexes come from one counter shared by requests to either pool.
	 */
	public void cancelTask(int nIndex) {
		mDownloadRequest.cancelTaskByIndex(nIndex);
		mCacheRequest.cancelTaskByIndex(nIndex);
	}

	public void cancelAllTask() {
		mDownloadRequest.cancelAllTask();
		mCacheRequest.cancelAllTask();
	}

	/**
	 * Adds the handler to the category's list unless an equal handler is already in it, creating
	 * the list on first use. The category must not be null, since ConcurrentHashMap rejects null
	 * keys.
	 */
	public void addTaskCategoryObserver(String category, Handler handler) {
		ArrayList<Handler> observers = mTaskCategoryObservers.get(category);
		boolean needAddHandler = true;
		if (observers != null) {
			for (Handler h : observers) {
				if (h.equals(handler)) {
					needAddHandler = false;
					break;
				}
			}
		} else {
			observers = new ArrayList<Handler>();
			mTaskCategoryObservers.put(category, observers);
		}

		if (needAddHandler) {
			observers.add(handler);
		}
	}

	/**
	 * Detaches a handler from every category list and from every task index it was registered
	 * under. Each list holds at most one copy, because additions skip duplicates. Category lists
	 * left empty stay in the map.
	 */
	public void removeObserver(Handler handler) {
		Iterator<Map.Entry<String, ArrayList<Handler>>> entryIt = mTaskCategoryObservers
				.entrySet().iterator();
		while (entryIt.hasNext()) {
			Map.Entry<String, ArrayList<Handler>> entry = entryIt.next();
			ArrayList<Handler> observers = entry.getValue();
			if (observers != null) {
				observers.remove(handler);
			}
		}

		removeTaskIndexObserver(handler);
	}

	/**
	 * Every task is given this one listener. Each callback builds a fresh Message per handler,
	 * because an Android Message can be enqueued only once.
	 */
	private EventSDKDataRequestTaskListener mDataRequestListener = new EventSDKDataRequestTaskListener() {

		// Called directly by requestData and requestCache on the caller's thread before the task
		// is queued; it only reads the observers, so all registrations stay.
		@Override
		public void onRequestAdded(EventSDKDataRequestTask task) {
			Handler indexCallBack = getTaskIndexObserver(task.getIndex());
			if (indexCallBack != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_ADDED;
				indexCallBack.sendMessage(msg);
			}

			ArrayList<Handler> extrasCallBack = getExtrasTaskObserver(task
					.getUrl());
			if (extrasCallBack != null) {
				for (Handler handler : extrasCallBack) {
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_ADDED;
					handler.sendMessage(msg);
				}
			}

			// Category handlers get messages only when the task opted in through
			// setCallBackByCategory(true). The list is a copy, so handlers added or removed
			// meanwhile do not change this pass.
			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> categoryCallBacks = getTaskCategoryObserver(task
						.getRequestCategory());
				if (categoryCallBacks != null) {
					for (Handler handler : categoryCallBacks) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_ADDED;
						handler.sendMessage(msg);
					}
				}
			}

		}

		// Index and category handlers get REQUEST_SUCCESS. URL handlers are taken out of the map
		// as they are notified, so each hears one terminal event. The index entry is dropped last,
		// so the handler is not held after the task ends.
		@Override
		public void onRequestComplete(EventSDKDataRequestTask task) {

			Handler indexCallBack = getTaskIndexObserver(task.getIndex());
			if (indexCallBack != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_SUCCESS;
				indexCallBack.sendMessage(msg);
			}

			ArrayList<Handler> extrasCallBack = removeExtrasTaskObserver(task
					.getUrl());
			if (extrasCallBack != null) {
				for (Handler handler : extrasCallBack) {
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_SUCCESS;
					handler.sendMessage(msg);
				}
			}

			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> categoryCallBacks = getTaskCategoryObserver(task
						.getRequestCategory());
				if (categoryCallBacks != null) {
					for (Handler handler : categoryCallBacks) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_SUCCESS;
						handler.sendMessage(msg);
					}
				}
			}

			resetTaskIndexObserver(task.getIndex());
		}

		// Progress callbacks keep all registrations. URL handlers get what and obj but not the
		// position and length that the other handlers receive in arg1 and arg2.
		@Override
		public void onResponseProgress(EventSDKDataRequestTask task, int pos,
				int length) {
			Handler indexCallBack = getTaskIndexObserver(task.getIndex());
			if (indexCallBack != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.arg1 = pos;
				msg.arg2 = length;
				msg.what = RESPONSE_INPROGRESS;
				indexCallBack.sendMessage(msg);
			}

			ArrayList<Handler> extrasCallBack = getExtrasTaskObserver(task
					.getUrl());
			if (extrasCallBack != null) {
				for (Handler handler : extrasCallBack) {
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = RESPONSE_INPROGRESS;
					handler.sendMessage(msg);
				}
			}

			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> categoryCallBacks = getTaskCategoryObserver(task
						.getRequestCategory());
				if (categoryCallBacks != null) {
					for (Handler handler : categoryCallBacks) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.arg1 = pos;
						msg.arg2 = length;
						msg.what = RESPONSE_INPROGRESS;
						handler.sendMessage(msg);
					}
				}
			}

		}

		// Uses the same fan-out as onResponseProgress, with REQUEST_INPROGRESS as the code.
		@Override
		public void onRequestProgress(EventSDKDataRequestTask task, int pos,
				int length) {
			Handler indexCallBack = getTaskIndexObserver(task.getIndex());
			if (indexCallBack != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.arg1 = pos;
				msg.arg2 = length;
				msg.what = REQUEST_INPROGRESS;
				indexCallBack.sendMessage(msg);
			}

			ArrayList<Handler> extrasCallBack = getExtrasTaskObserver(task
					.getUrl());
			if (extrasCallBack != null) {
				for (Handler handler : extrasCallBack) {
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_INPROGRESS;
					handler.sendMessage(msg);
				}
			}

			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> categoryCallBacks = getTaskCategoryObserver(task
						.getRequestCategory());
				if (categoryCallBacks != null) {
					for (Handler handler : categoryCallBacks) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.arg1 = pos;
						msg.arg2 = length;
						msg.what = REQUEST_INPROGRESS;
						handler.sendMessage(msg);
					}
				}
			}
		}

		// Mirrors onRequestComplete with REQUEST_FAILURE, including the removal of URL handlers
		// and of the index entry.
		@Override
		public void onRequestException(EventSDKDataRequestTask task) {
			Handler indexCallBack = getTaskIndexObserver(task.getIndex());
			if (indexCallBack != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_FAILURE;
				indexCallBack.sendMessage(msg);
			}

			ArrayList<Handler> extrasCallBack = removeExtrasTaskObserver(task
					.getUrl());
			if (extrasCallBack != null) {
				for (Handler handler : extrasCallBack) {
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_FAILURE;
					handler.sendMessage(msg);
				}
			}

			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> categoryCallBacks = getTaskCategoryObserver(task
						.getRequestCategory());
				if (categoryCallBacks != null) {
					for (Handler handler : categoryCallBacks) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_FAILURE;
						handler.sendMessage(msg);
					}
				}
			}

			resetTaskIndexObserver(task.getIndex());
		}

		// Reached through the task's dealCanceling; it ends the task's registrations the same way
		// success and failure do.
		@Override
		public void onRequestCanceled(EventSDKDataRequestTask task) {
			Handler indexCallBack = getTaskIndexObserver(task.getIndex());
			if (indexCallBack != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_CANCEL;
				indexCallBack.sendMessage(msg);
			}

			ArrayList<Handler> extrasCallBack = removeExtrasTaskObserver(task
					.getUrl());
			if (extrasCallBack != null) {
				for (Handler handler : extrasCallBack) {
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_CANCEL;
					handler.sendMessage(msg);
				}
			}

			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> categoryCallBacks = getTaskCategoryObserver(task
						.getRequestCategory());
				if (categoryCallBacks != null) {
					for (Handler handler : categoryCallBacks) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_CANCEL;
						handler.sendMessage(msg);
					}
				}
			}

			resetTaskIndexObserver(task.getIndex());
		}

	};

	/**
	 * Replaces any handler already stored under this index.
	 */
	private synchronized void setTaskIndexObserver(int nTaskIndex,
			Handler handler) {
		mTaskIndexObservers.put(nTaskIndex, handler);
	}

	private synchronized void resetTaskIndexObserver(int nTaskIndex) {
		mTaskIndexObservers.remove(nTaskIndex);
	}

	/**
	 * SparseArray.indexOfValue compares by reference, so only this exact handler object matches.
	 * The search restarts after each removal because a removal can shift positions.
	 */
	private synchronized void removeTaskIndexObserver(Handler handler) {
		// Every entry mapped to this handler is removed.
		int mIndex = mTaskIndexObservers.indexOfValue(handler);
		while (mIndex != -1) {
			int nkey = mTaskIndexObservers.keyAt(mIndex);
			mTaskIndexObservers.remove(nkey);
			mIndex = mTaskIndexObservers.indexOfValue(handler);
		}
	}

	/**
	 * Returns null for a null category or for one with no list. Otherwise it returns a copy, so
	 * dispatch iterates over a list separate from the one handlers are added to.
	 */
	private CopyOnWriteArrayList<Handler> getTaskCategoryObserver(
			String categoryId) {
		CopyOnWriteArrayList<Handler> categoryCallBacks = null;
		if (categoryId != null) {
			ArrayList<Handler> temp = mTaskCategoryObservers.get(categoryId);
			if (temp != null) {
				categoryCallBacks = new CopyOnWriteArrayList<Handler>(temp);
			}
		}
		return categoryCallBacks;
	}

	/**
	 * Appends without a duplicate check, so a handler added twice for one URL receives each
	 * message twice.
	 */
	private void addExtrasTaskObserver(String id, Handler handler) {
		ArrayList<Handler> extras = extraTaskObservers.get(id);
		if (extras == null) {
			extras = new ArrayList<Handler>();
			extraTaskObservers.put(id, extras);
		}
		extras.add(handler);
	}

	/**
	 * A null or empty URL yields null without touching the map, which also keeps null keys away
	 * from ConcurrentHashMap. Removal returns the list and forgets it in one step.
	 */
	private ArrayList<Handler> removeExtrasTaskObserver(String id) {
		return (id != null && !id.equals("")) ? extraTaskObservers.remove(id)
				: null;
	}

	private ArrayList<Handler> getExtrasTaskObserver(String id) {
		return (id != null && !id.equals("")) ? extraTaskObservers.get(id)
				: null;
	}

	/**
	 * Returns null when nothing is registered for the index; every callback checks for that before
	 * sending.
	 */
	private synchronized Handler getTaskIndexObserver(int nTaskIndex) {
		Handler handler = mTaskIndexObservers.get(nTaskIndex, null);
		return handler;
	}

	/**
	 * Synchronized so concurrent requests never get the same index; after Integer.MAX_VALUE calls
	 * the int wraps to negative values.
	 */
	private synchronized int getTaskIndex() {
		nTaskIndex++;
		return nTaskIndex;
	}
}
