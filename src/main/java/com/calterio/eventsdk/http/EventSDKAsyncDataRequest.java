/*
 * Runs request tasks on a bounded thread pool, drawing them from a task queue. request and
 * requestReverse add a task and call execute, which hands the pool as many queued tasks as it has
 * free slots. Each DataRequestTaskThread runs the task's deal, has the queue drop the task, and
 * calls execute again so the queue keeps draining. All queue access happens under this object's
 * lock, which the worker also takes for its execute call.
 */
package com.calterio.eventsdk.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventSDKAsyncDataRequest {

	public static final String LOG_TAG = "ASYNC_HTTP_REQUEST";

	static {
		// Sets a JVM-wide system property once, when the class loads, so HttpURLConnection does
		// not keep persistent HTTP connections.
		System.setProperty("http.keepAlive", "false");
	}

	private int corePoolSize = 2;
	private int maxPoolSize = corePoolSize * 2;
	private ThreadPoolExecutor taskThreadPool = null;
	private BlockingQueue<Runnable> blockingThreadQueue = null;
	private EventSDKDataRequestTaskQueue taskQueue = null;

	public EventSDKAsyncDataRequest(int corePoolSize) {
		taskQueue = new EventSDKDataRequestTaskQueue();
		this.corePoolSize = corePoolSize;
		maxPoolSize = this.corePoolSize * 2;
		// The queue's capacity equals the core size. With 2 core threads the pool holds up to 4
		// threads and 2 waiting runnables, and CallerRunsPolicy runs any further submission on the
		// calling thread, or drops it once the pool is shut down. A keep-alive of 0 lets threads
		// above the core count end as soon as they go idle.
		blockingThreadQueue = new ArrayBlockingQueue<Runnable>(
				this.corePoolSize);
		taskThreadPool = new ThreadPoolExecutor(this.corePoolSize,
				maxPoolSize, 0, TimeUnit.MILLISECONDS, blockingThreadQueue,
				new ThreadPoolExecutor.CallerRunsPolicy());
	}

	public synchronized void requestReverse(EventSDKDataRequestTask task) {
		if (task != null) {
			taskQueue.addTaskReverse(task);
			execute();
		}
	}

	public synchronized void request(EventSDKDataRequestTask task) {
		if (task != null) {
			taskQueue.addTask(task);
			execute();
		}
	}


	public synchronized EventSDKDataRequestTask getRunningTask(String url) {
		return taskQueue.getRunningTask(url);
	}

	public synchronized void cancelTask(EventSDKDataRequestTask task) {
		taskQueue.removeTask(task);
	}

	public synchronized void removeTask(EventSDKDataRequestTask task) {
		taskQueue.removeTask(task);
	}

	public synchronized void cancelTaskByIndex(int nTaskIndex) {
		taskQueue.removeTaskByIndex(nTaskIndex);
	}

	public synchronized void cancelAllTask() {
		taskQueue.removeAllTask();
	}

	public synchronized EventSDKDataRequestTask isInQueue(String id) {
		return taskQueue.isInQueue(id);
	}

	/**
	 * After shutdown the executor takes no new runnables, and CallerRunsPolicy discards any that
	 * are still submitted, so a finishing worker's execute call starts nothing further.
	 */
	public synchronized void destory(){
		taskThreadPool.shutdown();
		cancelAllTask();
	}
	
	private void execute() {
		// Free slots are the maximum thread count minus the active threads and the runnables
		// already waiting in the executor. For example, with a maximum of 4, 1 active and 0
		// waiting, up to 3 tasks are pulled, and each is marked running before it is submitted.
		int availTaskCount = maxPoolSize - taskThreadPool.getActiveCount()
				- blockingThreadQueue.size();
		if (availTaskCount > 0 && taskQueue.size() > 0) {
			for (int i = 0; i < availTaskCount; i++) {
				EventSDKDataRequestTask task = taskQueue.getTask();
				if (task != null) {
					task.setState(EventSDKDataRequestTask.STATE_RUNNING);
					DataRequestTaskThread taskThread = new DataRequestTaskThread(
							task);
					taskThreadPool.execute(taskThread);
				}
			}
		}
	}

	public class DataRequestTaskThread implements Runnable {

		private EventSDKDataRequestTask task = null;

		public DataRequestTaskThread(EventSDKDataRequestTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			try {
					task.deal();
			} catch (Exception e) {
				 
			}catch (Error e) {
				 
			}finally {
					removeTask(task);
					// After a task finishes, even by failing, the next waiting tasks are started
					// from this worker thread; without this, queued tasks would wait for the next
					// request call.
					synchronized (EventSDKAsyncDataRequest.this) {
						execute();
					}
			}
		}

	}

}
