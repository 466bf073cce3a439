/*
 * Runs DataTasks on a bounded thread pool while keeping every waiting and running task in one
 * ordered list. request and requestReverse pass the task through the base request, add it to the
 * tail or head of the list, and call execute, which marks as many NEW tasks as the pool has room
 * for RUNNING and submits them. Each worker runs deal and then, in a finally block, removes the
 * task and calls execute again, so finishing one task pulls in the next. Cancel methods clear a
 * task's callbacks, flag it and remove it, whether it waits or runs.
 */
package com.fo.export.dataprovider;

import android.text.TextUtils;

import com.fo.export.util.DLog;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncDataProvider extends DataProvider{
	public static final String LOG_TAG = "ASYNC_DATA_PROVIDER";

	/*BlockingQueue: 线程阻塞的队列，线程池中无法立即执行的任务会被移进这个队列等待调度。
	 * ArrayBlockingQueue: 数组的线程阻塞队列，因为要限制数组的长度，所以要在创建的时候指定长度。*/

	/*ThreadPoolExecutor: 线程池执行器，能够自动将任务放到线程池中执行。*/
	private int corePoolSize = 2;
	/**
	 * Replaced in the constructor by twice maxTaskCount; execute treats it as the cap on active
	 * plus queued runnables.
	 */
	private int maxPoolSize = 4;
	private ThreadPoolExecutor taskThreadPool = null;
	private BlockingQueue<Runnable> blockingThreadQueue = null;
	
	/**
	 * Tasks stay here from request until their worker finishes or they are canceled; NEW entries
	 * are waiting and RUNNING ones are in the pool.
	 */
	private DataTaskQueue taskQueue = new DataTaskQueue();
	
	/**
	 * With maxTaskCount 3 the pool has 3 core threads, at most 6 threads and room for 3 queued
	 * runnables; the keep-alive of 0 ends extra threads as soon as they are idle, and maxTaskCount
	 * must be at least 1 because ArrayBlockingQueue rejects a capacity of 0.
	 */
	protected AsyncDataProvider(int maxTaskCount){
		corePoolSize = maxTaskCount;
		maxPoolSize = corePoolSize * 2;
		blockingThreadQueue = new ArrayBlockingQueue<Runnable>(corePoolSize);
		//queue参数表达的是存储Runnable任务的队列缓存个数。
		//handle参数代表了线程池的拒绝策略，当任务数量大于队列数量时，需要拒绝新任务了。
		//CallerRunsPolicy(): 由调用线程执行被拒绝的任务，不丢弃任何已经提交的任务。
		taskThreadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0, TimeUnit.MILLISECONDS,
				blockingThreadQueue,
				new ThreadPoolExecutor.CallerRunsPolicy());
	}
	
	@Override
	public synchronized void request(DataTask task){
		// The base request notifies DataObserver and runs the builder callback synchronously,
		// before the task is queued.
		super.request(task);
		if(task != null){
			taskQueue.addTask(task);
			execute();
		}
	}
	
	public synchronized void requestReverse(DataTask task){
		super.request(task);
		if(task != null){
			// Putting the task at the head makes getTask choose it before older NEW tasks.
			taskQueue.addTaskReverse(task);
			execute();
		}
	}
	
	public DataTask getRunningTask(String slectedUrl){
		return taskQueue.getRunningTask(slectedUrl);
	}
	
	public synchronized void cancelTaskByIndex(int taskIndex){
		taskQueue.cancelTaskByIndex(taskIndex);
	}
	
	public synchronized void cancelTaskByIdentify(String identify){
		taskQueue.cancelTaskByIdentify(identify);
	}
	
	public synchronized void cancelTaskByCanceler(Object canceler){
		taskQueue.cancelTaskByCanceler(canceler);
	}
	
	public synchronized void cancelAllTask(){
		taskQueue.cancelAllTask();
	}
	
	public synchronized void removeTaskObserver(Object observer){
		taskQueue.removeTaskObserver(observer);
	}
	
	/**
	 * shutdown lets already submitted runnables finish; cancelAllTask then flags and removes every
	 * listed task.
	 */
	public synchronized void destory(){
		taskThreadPool.shutdown();
		cancelAllTask();
	}
	
	private synchronized void execute(){
		// Example: maxPoolSize 4, 1 active thread and 1 queued runnable give leftCount 2, so at
		// most two NEW tasks are submitted. If the queue is full and all threads are busy,
		// CallerRunsPolicy runs the task on the calling thread while it holds the provider lock.
		int leftCount = maxPoolSize - taskThreadPool.getActiveCount() - blockingThreadQueue.size();
		if(leftCount > 0 && taskQueue.size() > 0){
			for(int i=0; i < leftCount; i++){
				DataTask task = taskQueue.getTask();
				// Setting RUNNING before submitting stops the next getTask call from returning the
				// same task; null means no NEW task is left.
				if(task != null) {
					task.state = DataTask.STATE_RUNNING;
					taskThreadPool.execute(new AsyncDataTaskThread(task));
				}
			}
		}
	}

	public class DataTaskQueue{		
		private List<DataTask> taskQueue = new LinkedList<DataTask>();
		
		public void addTask(DataTask task){

			synchronized (taskQueue) {
				if(task != null){
					taskQueue.add(task);
				}
			}
		}
		
		public void addTaskReverse(DataTask task){
			synchronized (taskQueue) {
				if(task != null){
					taskQueue.add(0,task);
				}
			}
		}
		
		/**
		 * Returns the first RUNNING task whose getUrl equals slectedUrl, or null for an empty URL,
		 * an empty list or no match.
		 */
		public DataTask getRunningTask(String slectedUrl){
			synchronized (taskQueue) {
				DataTask foundTask = null;
				if(taskQueue.size() > 0 && !TextUtils.isEmpty(slectedUrl)){
					ListIterator<DataTask> lit = taskQueue.listIterator();
					while(lit.hasNext()){
						DataTask task = lit.next();
						if(task != null && task.state == DataTask.STATE_RUNNING){
							if(slectedUrl.equals(task.getUrl())) {
								foundTask = task;
								break;
							}
						}
					}
				}
				return foundTask;
			}
		}
		
		/**
		 * The worker calls this after deal; if a cancel already took the task out, the remove
		 * changes nothing.
		 */
		public void removeTask(DataTask task){
			synchronized (taskQueue) {
				if(task != null){
					taskQueue.remove(task);
				}
			}
		}
		
		/**
		 * A negative index cancels nothing. Matching tasks lose their builder, parser and observer
		 * references before cancel, and the list is walked from tail to head with removal through
		 * the iterator, which keeps the iteration valid.
		 */
		public void cancelTaskByIndex(int taskIndex){
			synchronized (taskQueue) {
				if(taskIndex >= 0) {
					int size = taskQueue.size();
					if(size > 0){
						ListIterator<DataTask> lit = taskQueue.listIterator(size);
						while(lit.hasPrevious()){
							DataTask task = lit.previous();
							if(taskIndex == task.index){
								task.canceler = null;
								task.builder = null;
								task.builderSelector = null;
								task.parser = null;
								task.parserSelector = null;
								task.requestDataLengthObserver = null;
								task.requestDataReceiveObserver = null;
								task.uploadProgressObserver = null;
								task.downloadProgressObserver = null;
								
								task.cancel();
								lit.remove();
								DLog.d("cancelTaskByIndex", taskIndex + " - " + task);
							}
						}
					}
				}
			}
		}
		
		/**
		 * Works like cancelTaskByIndex but matches on identify; a null or empty identify cancels
		 * nothing.
		 */
		public void cancelTaskByIdentify(String identify){
			synchronized (taskQueue) {
				if(!TextUtils.isEmpty(identify)) {
					int size = taskQueue.size();
					if(size > 0){
						ListIterator<DataTask> lit = taskQueue.listIterator(size);
						while(lit.hasPrevious()){
							DataTask task = lit.previous();
							if(identify.equals(task.identify)){
								task.canceler = null;
								task.builder = null;
								task.builderSelector = null;
								task.parser = null;
								task.parserSelector = null;
								task.requestDataLengthObserver = null;
								task.requestDataReceiveObserver = null;
								task.uploadProgressObserver = null;
								task.downloadProgressObserver = null;
								
								task.cancel();
								lit.remove();
								DLog.d("cancelTaskByIdentify", identify + " - " + task);
							}
						}
					}
				}
			}
		}
		
		/**
		 * Matches with canceler.equals, so a task whose canceler is null never matches.
		 */
		public void cancelTaskByCanceler(Object canceler){
			synchronized (taskQueue) {
				if(canceler != null) {
					int size = taskQueue.size();
					if(size > 0){
						ListIterator<DataTask> lit = taskQueue.listIterator(size);
						while(lit.hasPrevious()){
							DataTask task = lit.previous();
							if(canceler.equals(task.canceler)){
								task.canceler = null;
								task.builder = null;
								task.builderSelector = null;
								task.parser = null;
								task.parserSelector = null;
								task.requestDataLengthObserver = null;
								task.requestDataReceiveObserver = null;
								task.uploadProgressObserver = null;
								task.downloadProgressObserver = null;
								
								task.cancel();
								lit.remove();
								DLog.d("cancelTaskByCanceler", canceler + " - " + task);
							}
						}
					}
				}
			}
		}
		
		/**
		 * Clears, cancels and removes each task with no filter, logging the size and the position
		 * before each one.
		 */
		public void cancelAllTask(){
			synchronized (taskQueue) {
				int size = taskQueue.size();
				if(size > 0){
					ListIterator<DataTask> lit = taskQueue.listIterator(size);
					while(lit.hasPrevious()){
						DLog.d("cancelAllTask", size + "-" + lit.previousIndex());

						DataTask task = lit.previous();
						task.canceler = null;
						task.builder = null;
						task.builderSelector = null;
						task.parser = null;
						task.parserSelector = null;
						task.requestDataLengthObserver = null;
						task.requestDataReceiveObserver = null;
						task.uploadProgressObserver = null;
						task.downloadProgressObserver = null;
						
						task.cancel();
						lit.remove();
					}
				}
			}
		}

		/**
		 * Only detaches the fields that equal observer, and clearing builder or parser also clears
		 * its selector; the tasks stay listed and are not canceled.
		 */
		public synchronized void removeTaskObserver(Object observer){
			synchronized (taskQueue) {
				if(observer != null) {
					int size = taskQueue.size();
					if(size > 0){
						ListIterator<DataTask> lit = taskQueue.listIterator(size);
						while(lit.hasPrevious()){
							DataTask task = lit.previous();
							if(observer.equals(task.builder)){
								task.builder = null;
								task.builderSelector = null;
							}
							if(observer.equals(task.parser)){
								task.parser = null;
								task.parserSelector = null;
							}
							if(observer.equals(task.requestDataLengthObserver)){
								task.requestDataLengthObserver = null;
							}
							if(observer.equals(task.requestDataReceiveObserver)){
								task.requestDataReceiveObserver = null;
							}
							if(observer.equals(task.uploadProgressObserver)){
								task.uploadProgressObserver = null;
							}
							if(observer.equals(task.downloadProgressObserver)){
								task.downloadProgressObserver = null;
							}
						}
					}
				}
			}
		}
		/**
		 * Returns the first NEW task in list order, or null; it neither removes nor marks the
		 * task, which execute does.
		 */
		public DataTask getTask(){
			synchronized (taskQueue) {
				DataTask taskResult = null;
				if(taskQueue.size() > 0){
					ListIterator<DataTask> lit = taskQueue.listIterator();
					while(lit.hasNext()){
						DataTask task = lit.next();
						if(task.state == DataTask.STATE_NEW){
							taskResult = task;
							break;
						}
					}
				}
				return taskResult;
			}
		}

		public int size(){
			synchronized (taskQueue) {
				return taskQueue.size();
			}
		}
	}

	public class AsyncDataTaskThread implements Runnable{
		private DataTask task = null;
		
		public AsyncDataTaskThread(DataTask task){
			this.task = task;
		}
		
		@Override
		public void run() {

			// Exceptions and Errors from deal are logged and not rethrown, so they do not leave
			// the pool thread.
			try{
				task.deal();
			}catch(Exception e){
				DLog.e(LOG_TAG, "run Exception", e);
			}catch(Error e){
				DLog.e(LOG_TAG, "run Error", e);
			}finally{
				// The task leaves the list and waiting tasks are scheduled whether or not deal failed.
				taskQueue.removeTask(task);
				execute();
			}
		}
	}
}
