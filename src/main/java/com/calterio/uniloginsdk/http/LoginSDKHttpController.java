/*
 * Routes request tasks into seven separate LoginSDKAsyncDataRequest pools by kind and reports
 * their life cycle to Android Handlers. Each request method stamps the task with a fresh index, a
 * priority and the shared mDataRequestListener. It can bind a per-task Handler to that index, then
 * it announces REQUEST_ADDED and enqueues the task. The listener turns each callback into a
 * Message, which goes to the index Handler and, when the task allows it, to every Handler
 * registered for the task's category. The index binding is dropped on success, failure or cancel,
 * so later callbacks reach only category observers.
 */
package com.calterio.uniloginsdk.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginSDKHttpController {

	/**
	 * Created lazily by getInstance; the constructor is protected, so other code obtains this
	 * class through getInstance.
	 */
	private static LoginSDKHttpController mInstance = null;

	/**
	 * Incremented before use, so the first task index is 1; after Integer.MAX_VALUE calls it wraps
	 * to negative values.
	 */
	private int nTaskIndex = 0;

	private LoginSDKAsyncDataRequest mBackgroundRequest;
	private LoginSDKAsyncDataRequest mFileImageRequest;
	private LoginSDKAsyncDataRequest mHttpImageRequest;
	private LoginSDKAsyncDataRequest mDownloadRequest;
	private LoginSDKAsyncDataRequest mUploadRequest;
	private LoginSDKAsyncDataRequest mDownFileRequest;
	private LoginSDKAsyncDataRequest mCacheRequest;

	/**
	 * Message.what codes sent to observers; msg.obj is always the task, and codes 5 and 6 also
	 * carry pos in arg1 and total in arg2.
	 */
	public static final int REQUEST_ADDED = 1;
	public static final int REQUEST_SUCCESS = 2;
	public static final int REQUEST_FAILURE = 3;
	public static final int REQUEST_CANCEL = 4;
	public static final int REQUEST_INPROGRESS = 5;
	public static final int RESPONSE_INPROGRESS = 6;

	/** 按类别放置observer */
	private ConcurrentHashMap<String, ArrayList<Handler>> mTaskCategoryObservers = new ConcurrentHashMap<String, ArrayList<Handler>>();

	/** 按taskindex放置observer */
	@SuppressLint("UseSparseArrays")
	private SparseArray<Handler> mTaskIndexObservers = new SparseArray<Handler>();

	/**
	 * Core thread counts per pool are background 2, file image 4, http image 4, data 4, upload 2,
	 * file download 3 and cache 4; each pool allows up to twice that many threads.
	 */
	protected LoginSDKHttpController() {
		mBackgroundRequest = new LoginSDKAsyncDataRequest(2);
		mFileImageRequest = new LoginSDKAsyncDataRequest(4);
		mHttpImageRequest = new LoginSDKAsyncDataRequest(4);
		mDownloadRequest = new LoginSDKAsyncDataRequest(4);
		mUploadRequest = new LoginSDKAsyncDataRequest(2);
		mDownFileRequest = new LoginSDKAsyncDataRequest(3);
		mCacheRequest = new LoginSDKAsyncDataRequest(4);
	}

	/**
	 * The method is synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static LoginSDKHttpController getInstance() {

		if (mInstance == null) {
			return (mInstance = new LoginSDKHttpController());
		} else {
			return mInstance;
		}
	}


	/**
	 * 后台请求
	 * @param task
	 * @param taskHandler
	 */
	public void backgroundRequest(LoginSDKRequestTask task, Handler taskHandler) {

		if (task != null) {

			// The index must be set before setTaskIndexObserver and onRequestAdded, because both
			// look up the Handler by it.
			task.setIndex(getTaskIndex());
			task.setPriority(0);
			task.setTaskListener(mDataRequestListener);

			if (taskHandler != null) {
				setTaskIndexObserver(task.getIndex(), taskHandler);
			}

			// This runs before the task is queued, so REQUEST_ADDED reaches the Handler before any
			// message the worker sends later.
			mDataRequestListener.onRequestAdded(task);

			mBackgroundRequest.request(task);
		}

	}

	/**
	 * 请求文件图片
	 */
	public void requestFileImage(LoginSDKRequestTask task, Handler taskHandler) {

		if (task != null) {

			// The task is dropped if its URL is already running in the file image pool, or if its
			// tag, cast to String, is a running URL in the http image pool. In that case the
			// caller's Handler is not registered and receives no message.
			LoginSDKRequestTask tempTask = mFileImageRequest.getRunningTask(task.getUrl());
			if (tempTask == null) {
				tempTask = mHttpImageRequest.getRunningTask((String) task.getTag());
				if (tempTask == null) {

					task.setIndex(getTaskIndex());
					task.setPriority(1);
					task.setTaskListener(mDataRequestListener);

					if (taskHandler != null) {
						setTaskIndexObserver(task.getIndex(), taskHandler);
					}

					mDataRequestListener.onRequestAdded(task);

					mFileImageRequest.request(task);
				}
			}
		}
	}

	/**
	 * 请求http图片
	 * 
	 * @param task
	 * @param taskHandler
	 */
	public void requestHttpImage(LoginSDKRequestTask task, Handler taskHandler) {

		if (task != null) {
			// Duplicates are checked by URL within the http image pool only; a duplicate is
			// dropped with no callback.
			LoginSDKRequestTask tempTask = mHttpImageRequest.getRunningTask(task.getUrl());
			if (tempTask == null) {

				task.setIndex(getTaskIndex());
				task.setPriority(2);
				task.setTaskListener(mDataRequestListener);

				if (taskHandler != null) {
					setTaskIndexObserver(task.getIndex(), taskHandler);
				}

				mDataRequestListener.onRequestAdded(task);

				mHttpImageRequest.request(task);
			}
		}
	}

	/**
	 * 请求数据
	 */
	public void requestData(LoginSDKRequestTask task, Handler taskHandler) {

		if (task != null) {
			task.setIndex(getTaskIndex());
			// Data, cache and file-download requests share priority 3 and differ only in the pool
			// they enter.
			task.setPriority(3);
			task.setTaskListener(mDataRequestListener);

			if (taskHandler != null) {

				setTaskIndexObserver(task.getIndex(), taskHandler);
			}

			mDataRequestListener.onRequestAdded(task);

			mDownloadRequest.request(task);
		}
	}

	/**
	 * 请求数据
	 */
	public void requestCache(LoginSDKRequestTask task, Handler taskHandler) {

		if (task != null) {
			task.setIndex(getTaskIndex());
			task.setPriority(3);
			task.setTaskListener(mDataRequestListener);

			if (taskHandler != null) {
				setTaskIndexObserver(task.getIndex(), taskHandler);
			}

			mDataRequestListener.onRequestAdded(task);

			mCacheRequest.request(task);
		}
	}

	/**
	 * 请求HTTP文件
	 */
	public void requestHttpFile(LoginSDKRequestTask task, Handler taskHandler) {

		if (task != null) {
			task.setIndex(getTaskIndex());
			task.setPriority(3);
			task.setTaskListener(mDataRequestListener);

			if (taskHandler != null) {

				setTaskIndexObserver(task.getIndex(), taskHandler);
			}

			mDataRequestListener.onRequestAdded(task);

			mDownFileRequest.request(task);
		}
	}

	/**
	 * 上传数据
	 */
	public void uploadData(LoginSDKRequestTask task, Handler taskHandler) {

		if (task != null) {

			task.setIndex(getTaskIndex());
			task.setPriority(4);
			task.setTaskListener(mDataRequestListener);

			if (taskHandler != null) {

				setTaskIndexObserver(task.getIndex(), taskHandler);
			}

			mDataRequestListener.onRequestAdded(task);
			mUploadRequest.request(task);
		}
	}

	/** 取消任务 */
	public void cancelTask(LoginSDKRequestTask task) {

		// The controller does not record which pool a task went to, so removal is tried in all
		// seven. The index Handler binding is not cleared here.
		mBackgroundRequest.cancelTask(task);
		mFileImageRequest.cancelTask(task);
		mHttpImageRequest.cancelTask(task);
		mDownloadRequest.cancelTask(task);
		mUploadRequest.cancelTask(task);
		mDownFileRequest.cancelTask(task);
		mCacheRequest.cancelTask(task);
	}

	/** 取消任务 */
	public void cancelTask(int index) {

		// The same index is passed to the removeTaskByIndex of every pool.
		mBackgroundRequest.cancelTaskByIndex(index);
		mFileImageRequest.cancelTaskByIndex(index);
		mHttpImageRequest.cancelTaskByIndex(index);
		mDownloadRequest.cancelTaskByIndex(index);
		mUploadRequest.cancelTaskByIndex(index);
		mDownFileRequest.cancelTaskByIndex(index);
		mCacheRequest.cancelTaskByIndex(index);
	}

	/** 取消所有任务 */
	public void cancelAllTask() {

		mBackgroundRequest.cancelAllTask();
		mFileImageRequest.cancelAllTask();
		mHttpImageRequest.cancelAllTask();
		mDownloadRequest.cancelAllTask();
		mUploadRequest.cancelAllTask();
		mDownFileRequest.cancelAllTask();
		mCacheRequest.cancelAllTask();
	}

	/**
	 * add observer
	 * 
	 * @param category
	 * @param taskHandler
	 */
	public void addTaskCategoryObserver(String category, Handler taskHandler) {

		// Handlers are compared with equals, so registering the same Handler twice for one
		// category keeps a single entry.
		boolean isAdd = true;
		ArrayList<Handler> requestHandlerObservers = mTaskCategoryObservers.get(category);

		if (requestHandlerObservers != null) {

			for (Handler handler : requestHandlerObservers) {
				if (handler.equals(taskHandler)) {
					isAdd = false;// 不用添加
					break;
				}

			}
		}

		else {
			// A new category gets its list put into the map before the Handler is added to it.
			requestHandlerObservers = new ArrayList<Handler>();
			mTaskCategoryObservers.put(category, requestHandlerObservers);
		}

		if (isAdd) {
			requestHandlerObservers.add(taskHandler);
		}

	}

	/** 取消某个handler的监听器 */
	public void removeObserver(Handler taskHandler) {

		// 移除在类别中的监听器
		for (Map.Entry<String, ArrayList<Handler>> entry : mTaskCategoryObservers.entrySet()) {

			ArrayList<Handler> handlerObservers = entry.getValue();

			if (handlerObservers != null) {
				// Emptied lists stay in the map under their category.
				handlerObservers.remove(taskHandler);
			}
		}

		// 移除在id中的监听器
		removeTaskIndexObserver(taskHandler);
	}

	/** 当前有没有任务进行 */
	public LoginSDKRequestTask isInDownloadQueue(String requestId) {
		// Only the file-download pool is searched; tasks in the other pools are not found here.
		return mDownFileRequest.isInQueue(requestId);
	}

	private synchronized void setTaskIndexObserver(int index, Handler taskHandler) {
		mTaskIndexObservers.put(index, taskHandler);
	}

	private synchronized void resetTaskIndexObserver(int index) {
		mTaskIndexObservers.remove(index);
	}

	/**
	 * Every index mapped to this handler is removed.
	 */
	private synchronized void removeTaskIndexObserver(Handler taskHandler) {

		// indexOfValue compares by reference. The search is repeated after each removal because
		// removing shifts positions; e.g. a Handler bound to indices 3 and 7 takes two removals
		// before -1 ends the loop.
		int index = mTaskIndexObservers.indexOfValue(taskHandler);
		while (index != -1) {
			int key = mTaskIndexObservers.keyAt(index);
			mTaskIndexObservers.remove(key);
			index = mTaskIndexObservers.indexOfValue(taskHandler);
		}
	}

	/**
	 * Returns a copy, so sending iterates a snapshot rather than the live list; the result is null
	 * for a null or unregistered category.
	 */
	private CopyOnWriteArrayList<Handler> getTaskCategoryObserver(String category) {

		CopyOnWriteArrayList<Handler> handlerList = null;
		if (category != null) {
			ArrayList<Handler> tempList = mTaskCategoryObservers.get(category);
			if (tempList != null) {
				handlerList = new CopyOnWriteArrayList<Handler>(tempList);
			}
		}

		return handlerList;
	}

	private synchronized Handler getTaskIndexObserver(int index) {

		return mTaskIndexObservers.get(index);

	}

	/**
	 * Synchronized so two threads never receive the same index.
	 */
	private synchronized int getTaskIndex() {

		return ++nTaskIndex;
	}

	/** 请求回调实体 */
	private LoginSDKRequestTaskListener mDataRequestListener = new LoginSDKRequestTaskListener() {

		// Message.obtain takes a Message from the pool, and a separate Message is built for each
		// Handler because a Message can be queued only once.
		@Override
		public void onRequestAdded(LoginSDKRequestTask task) {

			// 通知index相对应的类别
			Handler handler = getTaskIndexObserver(task.getIndex());
			if (handler != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_ADDED;
				handler.sendMessage(msg);
			}

			//通知同category的
			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> handlerList = getTaskCategoryObserver(task.getRequestCategory());
				if (handlerList != null) {
					for (Handler currentHandler : handlerList) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_ADDED;
						currentHandler.sendMessage(msg);
					}
				}
			}
		}

		// Success is sent to the index Handler first, then to the category observers.
		@Override
		public void onRequestComplete(LoginSDKRequestTask task) {
			// 通知index相对应的类别
			Handler handler = getTaskIndexObserver(task.getIndex());
			if (handler != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_SUCCESS;
				handler.sendMessage(msg);
			}
			// 通知同category的
			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> handlerList = getTaskCategoryObserver(task.getRequestCategory());
				if (handlerList != null) {
					for (Handler currentHandler : handlerList) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_SUCCESS;
						currentHandler.sendMessage(msg);
					}
				}
			}

			// The index is unbound only after sending, so any later callback for this task reaches
			// no index Handler.
			resetTaskIndexObserver(task.getIndex());
		}

		@Override
		public void onRequestException(LoginSDKRequestTask task) {

			// 通知index相对应的类别
			Handler handler = getTaskIndexObserver(task.getIndex());
			if (handler != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_FAILURE;
				handler.sendMessage(msg);
			}
			// 通知同category的
			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> handlerList = getTaskCategoryObserver(task.getRequestCategory());

				if (handlerList != null) {
					for (Handler currentHandler : handlerList) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_FAILURE;
						currentHandler.sendMessage(msg);
					}
				}

			}

			resetTaskIndexObserver(task.getIndex());

		}

		@Override
		public void onRequestCanceled(LoginSDKRequestTask task) {
			// 通知index相对应的类别
			Handler handler = getTaskIndexObserver(task.getIndex());
			if (handler != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_CANCEL;
				handler.sendMessage(msg);
			}
			// 通知同category的
			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> handlerList = getTaskCategoryObserver(task.getRequestCategory());

				if (handlerList != null) {
					for (Handler currentHandler : handlerList) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_CANCEL;
						currentHandler.sendMessage(msg);
					}
				}

			}

			resetTaskIndexObserver(task.getIndex());
		}

		// Progress keeps the index binding; pos 512 of total 2048 arrives as arg1 = 512 and arg2 =
		// 2048.
		@Override
		public void onRequestProgress(LoginSDKRequestTask task, int pos, int total) {
			Handler handler = getTaskIndexObserver(task.getIndex());

			if (handler != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.arg1 = pos;
				msg.arg2 = total;
				msg.what = REQUEST_INPROGRESS;
				handler.sendMessage(msg);
			}
			// 通知同category的
			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> handlerList = getTaskCategoryObserver(task.getRequestCategory());
				if (handlerList != null) {
					for (Handler currentHandler : handlerList) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.arg1 = pos;
						msg.arg2 = total;
						msg.what = REQUEST_INPROGRESS;
						currentHandler.sendMessage(msg);
					}
				}
			}
		}

		// Same delivery as onRequestProgress, but tagged RESPONSE_INPROGRESS so observers can tell
		// the two progress streams apart.
		@Override
		public void onResponseProgress(LoginSDKRequestTask task, int pos, int total) {
			// 通知index相对应的类别
			Handler handler = getTaskIndexObserver(task.getIndex());
			if (handler != null) {
				Message msg = Message.obtain();
				msg.obj = task;
				msg.arg1 = pos;
				msg.arg2 = total;
				msg.what = RESPONSE_INPROGRESS;
				handler.sendMessage(msg);
			}
			// 通知同category的
			if (task.canCallBackByCategory()) {
				CopyOnWriteArrayList<Handler> handlerList = getTaskCategoryObserver(task.getRequestCategory());
				if (handlerList != null) {
					for (Handler currentHandler : handlerList) {
						Message msg = Message.obtain();
						msg.obj = task;
						msg.arg1 = pos;
						msg.arg2 = total;
						msg.what = RESPONSE_INPROGRESS;
						currentHandler.sendMessage(msg);
					}
				}

			}
		}
	};

}
