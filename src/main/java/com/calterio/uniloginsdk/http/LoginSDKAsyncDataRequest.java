/*
 * Runs LoginSDKRequestTask objects on a bounded thread pool that is fed from a
 * LoginSDKRequestTaskQueue. request and requestReverse add a task and then call execute. execute
 * moves as many queued tasks into the pool as its free capacity allows and marks each with state
 * 1. Each worker runs the task's deal, then removes the task and calls execute again, so the queue
 * drains as tasks finish. Public methods are synchronized on the instance, so queue edits and
 * dispatch never interleave.
 */
package com.calterio.uniloginsdk.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoginSDKAsyncDataRequest {

    public static final String LOG_TAG = "ASYNC_HTTP_REQUEST";

    /**
     * These defaults are always overwritten by the constructor.
     */
    private int corePoolSize = 2;

    private int maxPoolSize = 4;

    private ThreadPoolExecutor taskThreadPool = null;

    private BlockingQueue<Runnable> blockingThreadQueue = null;

    private LoginSDKRequestTaskQueue taskQueue = null;

    static {
        // System properties are global, so loading this class turns HTTP keep-alive off for the
        // whole process.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * With size 2 the pool gets 2 core threads, up to 4 threads and a pool queue of 2 slots.
     */
    public LoginSDKAsyncDataRequest(int size) {
        // 核心线程数
        corePoolSize = size;
        // 最大线程数
        maxPoolSize = 2 * size;

        taskQueue = new LoginSDKRequestTaskQueue();

        blockingThreadQueue  = new ArrayBlockingQueue<Runnable>(corePoolSize);

        // A keep-alive of 0 ms lets threads above the core count exit as soon as they are idle.
        // CallerRunsPolicy runs a rejected task on the submitting thread instead of throwing.
        taskThreadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                 0, TimeUnit.MILLISECONDS,
                blockingThreadQueue, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * 以逆序方式加入任务
     */
    public synchronized void requestReverse(LoginSDKRequestTask task) {

        if (task == null) {
            return;
        }
        taskQueue.addTaskReverse(task);
        execute();

    }

    public synchronized void request(LoginSDKRequestTask task) {

        if (task == null) {
            return;
        }
        taskQueue.addTask(task);
        execute();

    }

    /**
     * 查找正在执行的任务
     *
     * @param url
     * @return
     */
    public synchronized LoginSDKRequestTask getRunningTask(String url) {
        return taskQueue.getRunningTask(url);
    }

    /**
     * 取消任务
     *
     * @param task
     */
    public synchronized void cancelTask(LoginSDKRequestTask task) {
           // This behaves exactly like removeTask, which the worker also calls when a task ends.
           taskQueue.removeTask(task);
    }

    public synchronized void removeTask(LoginSDKRequestTask task){
        taskQueue.removeTask(task);
    }

    /**
     * 取消任务
     *
     * @param index
     */
    public synchronized void cancelTaskByIndex(int index) {
        taskQueue.removeTaskByIndex(index);
    }


    /**
     * 取消所有任务
     */
    public synchronized void cancelAllTask() {
        taskQueue.removeAllTask();
    }


    /**
     * 当前有没有任务进行
     *
     * @return
     */
    public synchronized LoginSDKRequestTask isInQueue(String requestId) {
        LoginSDKRequestTask task = taskQueue.isInQueue(requestId);
        return task;

    }

    public synchronized  void destory(){
        // After shutdown, tasks that workers still hand over are rejected, and CallerRunsPolicy
        // discards them on a shut-down executor; cancelAllTask then empties the waiting queue.
        taskThreadPool.shutdown();
        //取消所有任务
        cancelAllTask();

    }

    private synchronized void execute() {

        // Free slots are the maximum thread count minus running threads minus tasks waiting in the
        // pool queue; e.g. size 2 with 1 active and 0 queued gives 4 - 1 - 0 = 3.
        int availTaskCount = maxPoolSize
                - taskThreadPool.getActiveCount() - blockingThreadQueue.size();

        if (availTaskCount > 0) {

            if (taskQueue.size() > 0) {
                // The loop always runs availTaskCount turns; a null from getTask just skips that
                // turn.
                for (int i = 0; i < availTaskCount; i++) {
                    LoginSDKRequestTask tempTask = taskQueue.getTask();
                    if (tempTask != null) {
                        tempTask.setState(1);
                        taskThreadPool.execute(new DataRequestTaskThread(tempTask));
                    }
                }
            }

        }
    }


    /**
     * 具体的请求线程
     */
    public class DataRequestTaskThread implements Runnable {

        private LoginSDKRequestTask task = null;

        public DataRequestTaskThread(LoginSDKRequestTask task) {
            this.task = task;
        }

        @Override
        public void run() {

            // Errors are caught as well as exceptions, so a failing task cannot propagate out and
            // end the worker thread.
            try {
                task.deal();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            } finally {
                // After a task finishes, even by failing, it is removed and execute is called
                // again, so the next waiting task is started from the worker thread.
                removeTask(task);
                execute();
            }

        }
    }


}
