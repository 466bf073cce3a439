/*
 * Keeps tasks in a LinkedList and locks that list for every operation, so threads can add, look up
 * and remove tasks concurrently. Tasks stay in the list while they run. getTask hands out the
 * first task still in STATE_NEW without removing it, so the same task comes back until its state
 * changes. The remove methods cancel a task before dropping it.
 */
package com.calterio.uniloginsdk.http;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Thread-safe queue of data request tasks.
 */
public class LoginSDKRequestTaskQueue {
  private List<LoginSDKRequestTask> mTaskQueue;

  public LoginSDKRequestTaskQueue() {
    mTaskQueue = new LinkedList<LoginSDKRequestTask>();
  }

  /**
   * Puts the task at the front, so getTask reaches it before older new tasks; null is ignored.
   */
  public void addTaskReverse(LoginSDKRequestTask task) {
    synchronized (mTaskQueue) {
      if (task != null) {
        mTaskQueue.add(0, task);
      }
    }
  }

  public void addTask(LoginSDKRequestTask task) {
    synchronized (mTaskQueue) {
      if (task != null) {
        mTaskQueue.add(task);
      }
    }
  }

  /**
   * Returns the first task whose state is STATE_RUNNING and whose URL equals url. A null or empty
   * url, or no match, gives null.
   */
  public LoginSDKRequestTask getRunningTask(String url) {
    synchronized (mTaskQueue) {
      LoginSDKRequestTask retTask = null;
      if (0 < mTaskQueue.size() && !TextUtils.isEmpty(url)) {
        ListIterator<LoginSDKRequestTask> listIt = mTaskQueue.listIterator();
        while (listIt.hasNext()) {
          LoginSDKRequestTask nextTask = listIt.next();
          if (nextTask != null && nextTask.isRunning()) {
            if (url.equals(nextTask.getUrl())) {
              retTask = nextTask;
              break;
            }
          }
        }
      }
      return retTask;
    }
  }

  /**
   * cancel() runs even when the task is not in the list. remove drops only the first entry equal
   * to the task.
   */
  public void removeTask(LoginSDKRequestTask task) {
    synchronized (mTaskQueue) {
      if (task != null) {
        task.cancel();
        mTaskQueue.remove(task);
      }
    }
  }

  /**
   * Walks from the end and removes every task with this index, so duplicates all go. A negative
   * index removes nothing, which also spares tasks still at the default index -1.
   */
  public void removeTaskByIndex(int index) {

    synchronized (mTaskQueue) {
      if(index >= 0){
        int size = mTaskQueue.size();
        if(size>0){
          ListIterator<LoginSDKRequestTask> listIt = mTaskQueue.listIterator(size);
          while(listIt.hasPrevious()){
            LoginSDKRequestTask previousTask = listIt.previous();
            if (index == previousTask.getIndex()) {
              previousTask.cancel();
              listIt.remove();
            }
          }
        }
      }
    }
  }

  /**
   * Cancels each task before dropping it, going from the last task to the first.
   */
  public void removeAllTask() {
    synchronized (mTaskQueue) {
      int size = mTaskQueue.size();
      if(size>0){
        ListIterator<LoginSDKRequestTask> listIt = mTaskQueue.listIterator(size);
        while(listIt.hasPrevious()){
          LoginSDKRequestTask previousTask = listIt.previous();
          previousTask.cancel();
          listIt.remove();
        }
       }
      
    }
  }

  public LoginSDKRequestTask getTask() {
    synchronized (mTaskQueue) {
      LoginSDKRequestTask task = null;
      if(0 < mTaskQueue.size()){
          ListIterator<LoginSDKRequestTask> listIt = mTaskQueue.listIterator();
          while(listIt.hasNext()){
             LoginSDKRequestTask nextTask = listIt.next();
             // Tasks in any other state are passed over, so running, finished or canceled tasks
             // left in the list do not hide a later new one.
             if(nextTask.getState()==LoginSDKRequestTask.STATE_NEW){
               task = nextTask;
               break;
             }
          }
         }
      return task;
    }
  }

  public int size() {
    synchronized (mTaskQueue) {
      return mTaskQueue.size();
    }
  }

  /**
   * Matches the first task with an equal URL whatever its state; no match gives null.
   */
  public LoginSDKRequestTask isInQueue(String url) {
    synchronized (mTaskQueue) {
      Iterator<LoginSDKRequestTask> iterator = mTaskQueue.iterator();
      LoginSDKRequestTask task;
      while (iterator.hasNext()) {
        task = iterator.next();
        if (task.getUrl().equals(url)) {
          return task;
        }
      }
      return null;
    }
  }
  
  
}
