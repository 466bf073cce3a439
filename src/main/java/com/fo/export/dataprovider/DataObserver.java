/*
 * Keeps one shared registry of listeners for data tasks and delivers task lifecycle events to them
 * through an Android Handler. Six maps hold the listeners, keyed by a task's integer index or by
 * its identify string. Each map holds one of three kinds: DataRequestObserver callbacks,
 * TaskFilterObserver entries whose named method is called by reflection, or TaskFilterBlock
 * entries that run a TaskBlock. The notify methods only post a Message; handleMessage then reads
 * copies of the matching lists and calls each listener. After success, failure or cancel, the
 * index-keyed registrations for that task are dropped, while identify-keyed ones stay until
 * removed.
 */
package com.fo.export.dataprovider;

import android.os.Handler;
import android.os.Message;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.util.DLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/*********
 * 功能：数据通知类
 *
 */
public class DataObserver {

	
	/**
	 * Event codes serve both as Message.what values and as the filter stored with reflective
	 * observers and blocks. A filter fires only when it equals the code being handled, or when it
	 * is REQUEST_FINISH and the event is terminal.
	 */
	public static final int REQUEST_ADDED = 4; //任务添加
	public static final int REQUEST_START = 5; //任务开始请求
	public static final int REQUEST_CANCEL = 3;//任务被取消
	public static final int REQUEST_FAILED = 2;//任务失败
	public static final int REQUEST_SUCCESS = 1;//任务成功
	/**
	 * Messages with this code carry the content length in arg1. They go only to the task's own
	 * requestDataLengthObserver, not to registered listeners.
	 */
	public static final int REQUEST_RECEIVE_CONTENTLENGTH = 6;//请求回来的contentLength
	public static final int REQUEST_RECEIVE_DATALENGTH= 7;//请求回来的DataLength长度
	public static final int REQUEST_RECEIVE_DATA= 8;//请求回来的数据
	/**
	 * Used as a filter value, 6 matches success, failure and cancel alike in handleMessage. Used
	 * as a Message.what value, 6 is handled by the content-length case of the switch.
	 */
	public static final int REQUEST_FINISH = 6;//任务完成
	public static final int REQUEST_PROGRESS = 9;//下载进度情况
	public static final int RESPONSE_PROGRESS = 10;//上传进度情况


	/**
	 * Created lazily by getInstance. Creating it also creates the Handler, so the first caller's
	 * thread decides where events are delivered.
	 */
	private static DataObserver instance = null;

	/**
	 * Plain callback observers keyed by task index. Each list is deduplicated by equals on insert
	 * and removed from the map once it is empty.
	 */
	private ConcurrentHashMap<Integer, ArrayList<DataRequestObserver> > taskIndexObservers = new ConcurrentHashMap<Integer, ArrayList<DataRequestObserver> >( );
	private ConcurrentHashMap<String, ArrayList<DataRequestObserver> > taskIdentifyObservers = new  ConcurrentHashMap<String, ArrayList<DataRequestObserver> >( );
	
	/**
	 * Reflective observers keyed by task index. An entry is unique by observer, filter and method
	 * name.
	 */
	private ConcurrentHashMap<Integer, ArrayList<TaskFilterObserver> > taskIndexFilterObservers = new ConcurrentHashMap<Integer, ArrayList<TaskFilterObserver> >( );
	private ConcurrentHashMap<String, ArrayList<TaskFilterObserver> > taskIdentifyFilterObservers = new  ConcurrentHashMap<String, ArrayList<TaskFilterObserver> >( );

	/**
	 * Block listeners keyed by task index. Entries are never deduplicated, so each registration
	 * call adds one more entry.
	 */
	private ConcurrentHashMap<Integer, ArrayList<TaskFilterBlock> > taskIndexFilterBlocks = new ConcurrentHashMap<Integer, ArrayList<TaskFilterBlock> >( );
	private ConcurrentHashMap<String, ArrayList<TaskFilterBlock> > taskIdentifyFilterBlocks = new  ConcurrentHashMap<String, ArrayList<TaskFilterBlock> >( );

	
	/**
	 * Protected rather than private, so a subclass can be built outside getInstance and would get
	 * its own maps and Handler.
	 */
	protected DataObserver( ) {
	}

	/**
	 * Synchronized on the class so two threads making the first call at once still share one
	 * instance. A Handler built with no arguments binds to the calling thread's Looper, so the
	 * first call must come from a thread that has one.
	 */
	public static synchronized DataObserver getInstance( ) {
		if( instance == null ) {
			instance = new DataObserver( );
		}
		return instance;
	}
	
	/**
	 * Adds a callback observer under a task index unless an equal one is already listed. If the
	 * index has no list yet, an empty one is created and stored first. An index of 0 or below is
	 * stored but never notified, because getTaskIndexObserver returns null for it.
	 */
	public synchronized void addRequestObserver( DataRequestObserver observer, final int taskIndex) {
		
		ArrayList<DataRequestObserver> observers = taskIndexObservers.get(taskIndex);
		boolean needAddObserver = true;

		if(observers != null ) {

			for( DataRequestObserver obs: observers ) {
				if( obs.equals( observer ) ) {
					needAddObserver = false; 
					break;
				}
			}
				
		}else {
			observers = new ArrayList<DataRequestObserver>( );
			taskIndexObservers.put(taskIndex, observers);
		}
		 
	    if( needAddObserver ) {  
	    	observers.add(observer);
	    }

	}


	/**
	 * Same as the index version but keyed by the identify string. These registrations survive
	 * terminal events and must be removed explicitly.
	 */
	public synchronized void addRequestObserver( DataRequestObserver observer, final String taskIdentify) {
		ArrayList<DataRequestObserver> observers = taskIdentifyObservers.get(taskIdentify);
		boolean needAddObserver = true;

		if(observers != null ) {

			for( DataRequestObserver obs: observers ) {

				if( obs.equals( observer ) ) {
					needAddObserver = false; 
					break;
				}
			}

		}else {
			observers = new ArrayList<DataRequestObserver>( );
			taskIdentifyObservers.put(taskIdentify, observers);
		}

		if( needAddObserver ) {    
			observers.add(observer);
		}

	}

	/**
	 * Registers an object whose public method named observerSelector is invoked by reflection with
	 * the task when an event matching filter arrives. Repeating the same observer, filter and name
	 * is ignored. The same observer with a different filter or name gets a separate entry.
	 */
	public synchronized void addRequestObserver( final Object observer, final int taskIndex, final int filter, final String observerSelector) {
		ArrayList<TaskFilterObserver> observers = taskIndexFilterObservers.get(taskIndex);
		boolean needAddObserver = true;

		if(observers != null ) {

			for( TaskFilterObserver obs: observers ) {

				if( obs.equals( observer, filter, observerSelector ) ) {
					needAddObserver = false; 
					break;
				}
			}

		}else {
			observers = new ArrayList<TaskFilterObserver>( );
			taskIndexFilterObservers.put(taskIndex, observers);
		}

		if( needAddObserver ) {    
			TaskFilterObserver filterObserver = new TaskFilterObserver( );
			filterObserver.filter = filter;
			filterObserver.observer = observer;
			filterObserver.observerSelector = observerSelector;
			
			observers.add(filterObserver);
		}
	}

	/**
	 * Identify-keyed version of the reflective registration; duplicates are detected the same way.
	 */
	public synchronized void addRequestObserver( final Object observer, final String taskIdentify, final int filter, final String observerSelector) {
		ArrayList<TaskFilterObserver> observers = taskIdentifyFilterObservers.get(taskIdentify);
		boolean needAddObserver = true;

		if(observers != null ) {

			for( TaskFilterObserver obs: observers ) {

				if( obs.equals( observer, filter, observerSelector ) ) {
					needAddObserver = false; 
					break;
				}
			}

		}else {
			observers = new ArrayList<TaskFilterObserver>( );
			taskIdentifyFilterObservers.put(taskIdentify, observers);
		}

		if( needAddObserver ) {    
			TaskFilterObserver filterObserver = new TaskFilterObserver( );
			filterObserver.filter = filter;
			filterObserver.observer = observer;
			filterObserver.observerSelector = observerSelector;
			
			observers.add(filterObserver);
		}
	}

	
	/**
	 * Registers a block under a task index. The observer argument only serves as the handle that
	 * removeRequestObserver later matches; the block itself receives the task. Calling twice with
	 * the same arguments adds two entries, so the block then runs twice per matching event.
	 */
	public synchronized void addRequestObserver( final Object observer, final int taskIndex, final int filter, TaskBlock block ) {
		
		ArrayList<TaskFilterBlock> observers = taskIndexFilterBlocks.get(taskIndex);

		if(observers == null ) {
			observers = new ArrayList<TaskFilterBlock>( );
			taskIndexFilterBlocks.put(taskIndex, observers);
		}
		
		TaskFilterBlock filterObserver = new TaskFilterBlock( );
		filterObserver.filter = filter;
		filterObserver.observer = observer;
		filterObserver.block = block;
		
		observers.add(filterObserver);
	}
	
	/**
	 * Identify-keyed block registration. Like the index version, it appends without checking for
	 * duplicates.
	 */
	public synchronized void addRequestObserver( final Object observer, final String taskIdentify, final int filter, TaskBlock block) {
		
		ArrayList<TaskFilterBlock> observers = taskIdentifyFilterBlocks.get(taskIdentify);

		if(observers == null ) {
			observers = new ArrayList<TaskFilterBlock>( );
			taskIdentifyFilterBlocks.put(taskIdentify, observers);
		}
		
		TaskFilterBlock filterObserver = new TaskFilterBlock( );
		filterObserver.filter = filter;
		filterObserver.observer = observer;
		filterObserver.block = block;
		
		observers.add(filterObserver);
	}
	
	/**
	 * Removes the observer from the three index-keyed lists of one task and returns true if
	 * anything was removed. Each search stops at its first match, so at most one entry per list
	 * goes. For example, an object registered under index 3 with filters 1 and 2 needs two calls
	 * to lose both reflective entries.
	 */
	public synchronized boolean removeRequestObserver(final Object observer, final int taskIndex) {
		boolean isRemoved = false;
		
		ArrayList<DataRequestObserver> indexObservers = taskIndexObservers.get(taskIndex);
		if(indexObservers != null ) {

			DataRequestObserver removeObserver = null;

			for( DataRequestObserver obs: indexObservers ) {
				if( obs.equals( observer ) ) {
					removeObserver = obs;
					break;
				}
			}
			
			if( removeObserver != null ) {
				isRemoved = true;
				// ArrayList.remove(Object) removes the first element that equals the argument,
				// which is the entry found above.
				indexObservers.remove(observer);
				// An emptied list is dropped, so the map never keeps a key with an empty list.
				if( indexObservers.size() <= 0 ) {
					taskIndexObservers.remove(taskIndex);
				}
			}
		}
		
		
		ArrayList<TaskFilterObserver> indexFilterObservers = taskIndexFilterObservers.get(taskIndex);
		if(indexFilterObservers != null ) {

			TaskFilterObserver removeObserver = null;

			for( TaskFilterObserver obs: indexFilterObservers ) {
				// Matches on the wrapped object only, ignoring filter and method name.
				if( obs.observer.equals( observer ) ) {
					removeObserver = obs;
					break;
				}
			}
			
			if( removeObserver != null ) {
				isRemoved = true;
				indexFilterObservers.remove(removeObserver);
				if( indexFilterObservers.size() <= 0 ) {
					taskIndexFilterObservers.remove(taskIndex);
				}
			}
		}
		
		ArrayList<TaskFilterBlock> indexFilterBlocks = taskIndexFilterBlocks.get(taskIndex);
		if(indexFilterBlocks != null ) {

			TaskFilterBlock removeBlock = null;

			for( TaskFilterBlock obs: indexFilterBlocks ) {
				if( obs.observer.equals( observer ) ) {
					removeBlock = obs;
					break;
				}
			}
			
			if( removeBlock != null ) {
				isRemoved = true;
				indexFilterBlocks.remove(removeBlock);
				if( indexFilterBlocks.size() <= 0 ) {
					taskIndexFilterBlocks.remove(taskIndex);
				}
			}
		}

		return isRemoved;
	}
	
	/**
	 * Identify-keyed version of the index removal, with the same one-entry-per-list rule and the
	 * same return value.
	 */
	public synchronized boolean removeRequestObserver(final Object observer, final String taskIdentify) {
		boolean isRemoved = false;
		
		ArrayList<DataRequestObserver> identifyObservers = taskIdentifyObservers.get(taskIdentify);

		if(identifyObservers != null ) {

			DataRequestObserver removeObserver = null;

			for( DataRequestObserver obs: identifyObservers ) {
				if( obs.equals( observer ) ) {
					removeObserver = obs;
					break;
				}
			}
			
			if( removeObserver != null ) {
				isRemoved = true;
				identifyObservers.remove(removeObserver);
				if( identifyObservers.size() <= 0 ) {
					taskIdentifyObservers.remove(taskIdentify);
				}
			}
		}
		
		
		ArrayList<TaskFilterObserver> identifyFilterObservers = taskIdentifyFilterObservers.get(taskIdentify);
		if(identifyFilterObservers != null ) {

			TaskFilterObserver removeObserver = null;

			for( TaskFilterObserver obs: identifyFilterObservers ) {
				if( obs.observer.equals( observer ) ) {
					removeObserver = obs;
					break;
				}
			}
			
			if( removeObserver != null ) {
				isRemoved = true;
				identifyFilterObservers.remove(removeObserver);
				if( identifyFilterObservers.size() <= 0 ) {
					taskIdentifyFilterObservers.remove(taskIdentify);
				}
			}
		}
		
		ArrayList<TaskFilterBlock> identifyFilterBlocks = taskIdentifyFilterBlocks.get(taskIdentify);
		if(identifyFilterBlocks != null) {

			TaskFilterBlock removeBlock = null;

			for( TaskFilterBlock obs: identifyFilterBlocks ) {
				if( obs.observer.equals( observer ) ) {
					removeBlock = obs;
					break;
				}
			}
			
			if( removeBlock != null ) {
				isRemoved = true;
				identifyFilterBlocks.remove(removeBlock);
				if( identifyFilterBlocks.size() <= 0 ) {
					taskIdentifyFilterBlocks.remove(taskIdentify);
				}
			}
		}

		return isRemoved;
	}

	/**
	 * Removes every registration of the observer under every key in all six maps, unlike the keyed
	 * versions, which stop at one entry per list. Returns false for null without touching
	 * anything.
	 */
	public synchronized boolean removeRequestObserver( final Object observer) {
		boolean removed = false;
		
		if(observer == null){
			return removed;
		}
		
		Set<Integer> indexKeys = taskIndexObservers.keySet( );
		if(indexKeys != null ){

			// Keys and lists are copied before iterating because the loop removes entries and
			// empty keys from the very collections it walks.
			CopyOnWriteArraySet<Integer> tempKeys = new CopyOnWriteArraySet<Integer>( indexKeys );			
			for( Integer key: tempKeys ) {

				 ArrayList<DataRequestObserver> observers =  taskIndexObservers.get(key);
				 
				 if( observers != null ) {
						 
					 CopyOnWriteArrayList<DataRequestObserver> tempArray = new CopyOnWriteArrayList<DataRequestObserver>( observers );
					 
					 for( DataRequestObserver obs: tempArray ) {
						 if( obs.equals( observer ) ) {
							 observers.remove(observer);
							 removed = true;
						 }
					 }
				
					 // Checked after the inner loop, so a key is dropped only once its list is
					 // fully emptied.
					 if( observers.size() <= 0 ) {
							taskIndexObservers.remove(key);
					 }
				 }
			}
		}

		Set<String> identigyKeys = taskIdentifyObservers.keySet( );
		if(identigyKeys != null ){

			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>(identigyKeys);
			for( String key: tempKeys ) {

				ArrayList<DataRequestObserver> observers = taskIdentifyObservers.get(key);

				if( observers != null ) {
					CopyOnWriteArrayList<DataRequestObserver> tempArray = new CopyOnWriteArrayList<DataRequestObserver>( observers );

					for( DataRequestObserver obs: tempArray ) {
						if( obs.equals( observer ) ) {
							observers.remove(observer);
							removed = true;
						}
					}

					if( observers.size() <= 0 ) {
						taskIdentifyObservers.remove(key);
					}
				}
			}
		}

		Set<Integer> indexFilterKeys = taskIndexFilterObservers.keySet( );
		if(indexFilterKeys != null ){
			CopyOnWriteArraySet<Integer> tempKeys = new CopyOnWriteArraySet<Integer>( indexFilterKeys );	
			for( Integer key: tempKeys ) {

				ArrayList<TaskFilterObserver> observers = taskIndexFilterObservers.get(key);

				if( observers != null ) {
					
					CopyOnWriteArrayList<TaskFilterObserver> tempArray = new CopyOnWriteArrayList<TaskFilterObserver>( observers );

					for( TaskFilterObserver obs: tempArray ) {
						if( obs.observer.equals( observer ) ) {
							observers.remove(obs);
							removed = true;
						}
					}

					if( observers.size() <= 0 ) {
						taskIndexFilterObservers.remove(key);
					}
				}
			}
		}

		Set<String> identifyFilterKeys = taskIdentifyFilterObservers.keySet( );
		if(identifyFilterKeys != null ){
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>( identifyFilterKeys);	
			for( String key: tempKeys ) {

				ArrayList<TaskFilterObserver> observers = taskIdentifyFilterObservers.get(key);

				if( observers != null )  {

					CopyOnWriteArrayList<TaskFilterObserver> tempArray = new CopyOnWriteArrayList<TaskFilterObserver>( observers );

					for( TaskFilterObserver obs: tempArray ) {
						if( obs.observer.equals( observer ) ) {
							observers.remove(obs);
							removed = true;
						}
					}

					if( observers.size() <= 0 ) {
						taskIdentifyFilterObservers.remove(key);
					}
				}
			}
		}
		
		Set<Integer> indexFilterBlockKeys = taskIndexFilterBlocks.keySet( );
		if(indexFilterBlockKeys != null ){
			CopyOnWriteArraySet<Integer> tempKeys = new CopyOnWriteArraySet<Integer>( indexFilterBlockKeys );	
			for( Integer key: tempKeys ) {

				ArrayList<TaskFilterBlock> blocks = taskIndexFilterBlocks.get(key);

				if( blocks != null ) {
					
					CopyOnWriteArrayList<TaskFilterBlock> tempArray = new CopyOnWriteArrayList<TaskFilterBlock>( blocks );

					for( TaskFilterBlock obs: tempArray ) {
						if( obs.observer.equals( observer ) ) {
							blocks.remove(obs);
							removed = true;
						}
					}

					if( blocks.size() <= 0 ) {
						taskIndexFilterBlocks.remove(key);
					}
				}
			}
		}

		Set<String> identifyFilterBlockKeys = taskIdentifyFilterBlocks.keySet( );
		if(identifyFilterBlockKeys != null ){
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>( identifyFilterBlockKeys);	
			for( String key: tempKeys ) {

				ArrayList<TaskFilterBlock> blocks = taskIdentifyFilterBlocks.get(key);

				if( blocks != null )  {

					CopyOnWriteArrayList<TaskFilterBlock> tempArray = new CopyOnWriteArrayList<TaskFilterBlock>( blocks );

					for( TaskFilterBlock obs: tempArray ) {
						if( obs.observer.equals( observer ) ) {
							blocks.remove(obs);
							removed = true;
						}
					}

					if( blocks.size() <= 0 ) {
						taskIdentifyFilterBlocks.remove(key);
					}
				}
			}
		}
		
		return removed;
	}

	/**
	 * Logs the class name of every registered listener, map by map, for debugging. It copies
	 * before iterating in the same way, although nothing is modified.
	 */
	public synchronized void printAllObserver( ){

		DLog.e("printAllObserver-begin","begin");
		Set<Integer> indexKeys = taskIndexObservers.keySet( );
		if(indexKeys != null ){
			
			CopyOnWriteArraySet<Integer> tempKeys = new CopyOnWriteArraySet<Integer>( indexKeys );
			for( Integer key: tempKeys ) {

				ArrayList<DataRequestObserver> observers =  taskIndexObservers.get(key);

				if( observers != null ) {

					CopyOnWriteArrayList<DataRequestObserver> tempArray = new CopyOnWriteArrayList<DataRequestObserver>( observers );

					for( DataRequestObserver observer: tempArray ) {
						DLog.e("printAllObserver-index observer: ", observer.getClass( ).getName( ) );
					}
				}
			}
		}

		Set<String> identigyKeys = taskIdentifyObservers.keySet( );
		if(identigyKeys != null ){
			
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>( identigyKeys );
			for( String key: tempKeys ) {

				ArrayList<DataRequestObserver> observers = taskIdentifyObservers.get(key);

				if( observers != null ) {

					CopyOnWriteArrayList<DataRequestObserver> tempArray = new CopyOnWriteArrayList<DataRequestObserver>( observers );

					for( DataRequestObserver observer: tempArray ) {
						DLog.e("printAllObserver-identify observer: ", observer.getClass( ).getName( ) );
					}
				}
			}
		}

		Set<Integer> indexFilterKeys = taskIndexFilterObservers.keySet( );
		if(indexFilterKeys != null ){
			CopyOnWriteArraySet<Integer> tempKeys = new CopyOnWriteArraySet<Integer>( indexFilterKeys ); 
			for( Integer key: tempKeys ) {

				ArrayList<TaskFilterObserver> observers = taskIndexFilterObservers.get(key);
				
				if( observers != null ) {

					CopyOnWriteArrayList<TaskFilterObserver> tempArray = new CopyOnWriteArrayList<TaskFilterObserver>( observers );

					for( TaskFilterObserver observer: tempArray ) {
						DLog.e("printAllObserver-index filter observer: ", observer.observer.getClass( ).getName( ) );
					}
				}
			}
		}

		Set<String> identifyFilterKeys = taskIdentifyFilterObservers.keySet( );
		if(identifyFilterKeys != null ){
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>( identifyFilterKeys ); 
			for( String key: tempKeys) {

				ArrayList<TaskFilterObserver> observers = taskIdentifyFilterObservers.get(key);
				
				if( observers != null ) {

					CopyOnWriteArrayList<TaskFilterObserver> tempArray = new CopyOnWriteArrayList<TaskFilterObserver>( observers );

					for( TaskFilterObserver observer: tempArray ) {
						DLog.e("printAllObserver-identify filter observer: ", observer.observer.getClass( ).getName( ) );
					}
				}
			}
		}
		
		Set<Integer> indexFilterBlockKeys = taskIndexFilterBlocks.keySet( );
		if(indexFilterBlockKeys != null ){
			CopyOnWriteArraySet<Integer> tempKeys = new CopyOnWriteArraySet<Integer>( indexFilterBlockKeys ); 
			for( Integer key: tempKeys ) {

				ArrayList<TaskFilterBlock> blocks = taskIndexFilterBlocks.get(key);
				
				if( blocks != null ) {

					CopyOnWriteArrayList<TaskFilterBlock> tempArray = new CopyOnWriteArrayList<TaskFilterBlock>( blocks );

					for( TaskFilterBlock block: tempArray ) {
						// Block entries log the class of their observer handle, not of the block,
						// and reuse the tags of the filter observers.
						DLog.e("printAllObserver-index filter observer: ", block.observer.getClass( ).getName( ) );
					}
				}
			}
		}

		Set<String> identifyFilterBlockKeys = taskIdentifyFilterBlocks.keySet( );
		if(identifyFilterBlockKeys != null ){
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>( identifyFilterBlockKeys );
			for( String key: tempKeys) {

				ArrayList<TaskFilterBlock> blocks = taskIdentifyFilterBlocks.get(key);
				
				if( blocks != null ) {

					CopyOnWriteArrayList<TaskFilterBlock> tempArray = new CopyOnWriteArrayList<TaskFilterBlock>( blocks );

					for( TaskFilterBlock block: tempArray ) {
						DLog.e("printAllObserver-identify filter observer: ", block.observer.getClass( ).getName( ) );
					}
				}
			}
		}
		
		DLog.e("printAllObserver-end","end");
	}
	
	
	
	/**
	 * Drops all three kinds of identify-keyed registration for one task at once. An unknown
	 * identify does nothing.
	 */
	public synchronized void removeRequestObserverkByIdentify(final String taskIdentify) {
		
		taskIdentifyObservers.remove(taskIdentify);
		taskIdentifyFilterObservers.remove(taskIdentify);
		taskIdentifyFilterBlocks.remove(taskIdentify);
	}
	
	/**
	 * Drops every index-keyed registration for one task. handleMessage calls this after success,
	 * failure and cancel, so index listeners receive at most one terminal event per registration.
	 */
	public synchronized void removeRequestObserverByIndex(final int taskIndex) {
		
		taskIndexObservers.remove(taskIndex);
		taskIndexFilterObservers.remove(taskIndex);
		taskIndexFilterBlocks.remove(taskIndex);
	}
	
	
	
	/**
	 * Clears all six maps; listeners registered afterwards work normally.
	 */
	public synchronized void removeAllRequestObserver( ) {

		taskIndexObservers.clear();
		taskIdentifyObservers.clear();

		taskIndexFilterObservers.clear();
		taskIdentifyFilterObservers.clear();

		taskIndexFilterBlocks.clear();
		taskIdentifyFilterBlocks.clear();
	}

	/**
	 * Returns a copy of the current list so handleMessage can iterate outside this lock while
	 * callbacks add or remove observers. Returns null for a null identify or when nothing is
	 * registered.
	 */
	private synchronized CopyOnWriteArrayList<DataRequestObserver> getTaskIdentifyObserver( String taskIdentify ) {

		CopyOnWriteArrayList<DataRequestObserver> observers = null;

		if( taskIdentify != null ) {

			ArrayList<DataRequestObserver>  temp = taskIdentifyObservers.get(taskIdentify);

			if( temp != null ) {
				observers = new CopyOnWriteArrayList<DataRequestObserver> ( temp );
			}
		}

		return observers;
	}
	
	/**
	 * Returns null for an index of 0 or below, so tasks with such an index reach no index-keyed
	 * listener. Otherwise returns a copy of the list, or null if there is none.
	 */
	private synchronized CopyOnWriteArrayList<DataRequestObserver> getTaskIndexObserver( int index) {

		CopyOnWriteArrayList<DataRequestObserver> observers = null;

		if( index > 0 ) {

			ArrayList<DataRequestObserver>  temp = taskIndexObservers.get(index);

			if( temp != null ) {
				observers = new CopyOnWriteArrayList<DataRequestObserver> ( temp );
			}
		}

		return observers;
	}
	
	private synchronized CopyOnWriteArrayList<TaskFilterObserver> getTaskIdentifyFilterObserver( String taskIdentify ) {

		CopyOnWriteArrayList<TaskFilterObserver> observers = null;

		if( taskIdentify != null ) {

			ArrayList<TaskFilterObserver>  temp = taskIdentifyFilterObservers.get(taskIdentify);

			if( temp != null ) {
				observers = new CopyOnWriteArrayList<TaskFilterObserver> ( temp );
			}
		}

		return observers;
	}
	
	private synchronized CopyOnWriteArrayList<TaskFilterObserver> getTaskIndexFilterObserver( int index) {

		CopyOnWriteArrayList<TaskFilterObserver> observers = null;

		if( index > 0 ) {

			ArrayList<TaskFilterObserver>  temp = taskIndexFilterObservers.get(index);

			if( temp != null ) {
				observers = new CopyOnWriteArrayList<TaskFilterObserver> ( temp );
			}
		}

		return observers;
	}
	
	private synchronized CopyOnWriteArrayList<TaskFilterBlock> getTaskIdentifyFilterBlock( String taskIdentify ) {

		CopyOnWriteArrayList<TaskFilterBlock> blocks = null;

		if( taskIdentify != null ) {

			ArrayList<TaskFilterBlock>  temp = taskIdentifyFilterBlocks.get(taskIdentify);

			if( temp != null ) {
				blocks = new CopyOnWriteArrayList<TaskFilterBlock> ( temp );
			}
		}

		return blocks;
	}
	
	private synchronized CopyOnWriteArrayList<TaskFilterBlock> getTaskIndexFilterBlock( int index) {

		CopyOnWriteArrayList<TaskFilterBlock> blocks = null;

		if( index > 0 ) {

			ArrayList<TaskFilterBlock>  temp = taskIndexFilterBlocks.get(index);

			if( temp != null ) {
				blocks = new CopyOnWriteArrayList<TaskFilterBlock> ( temp );
			}
		}

		return blocks;
	}
	
	
	/**
	 * Posts a message instead of calling listeners directly, so delivery happens later on the
	 * Handler's thread and this can be called from any thread.
	 */
	public void notifyRequestSuccess( final DataTask task ) {
		// Takes a message from Android's pool instead of allocating one; it is recycled after
		// dispatch.
		Message msg = Message.obtain( );
		msg.what = REQUEST_SUCCESS;
		msg.obj = task;
		handler.sendMessage(msg);
	}

	public void notifyRequestFailed( final DataTask task ) {
		Message msg = Message.obtain( );
		msg.what = REQUEST_FAILED;
		msg.obj = task;
		handler.sendMessage(msg);
	}

	public void notifyRequestCanceled( final DataTask task ) {
		Message msg = Message.obtain( );
		msg.what = REQUEST_CANCEL;
		msg.obj = task;
		handler.sendMessage(msg);
	}
	
	/**
	 * Added and start events use the same posting pattern, and the task travels as the message
	 * object.
	 */
	public void notifyRequestAdded( final DataTask task ) {
		Message msg = Message.obtain( );
		msg.what = REQUEST_ADDED;
		msg.obj = task;
		handler.sendMessage(msg);
	}

	public void notifyRequestStart( final DataTask task ) {
		Message msg = Message.obtain( );
		msg.what = REQUEST_START;
		msg.obj = task;
		handler.sendMessage(msg);
	}
	
	

	/**
	 * Public, so other code can post messages with the length, data and progress codes directly.
	 * Every case runs on the Looper this Handler was created on. handleMessage is not
	 * synchronized, so listeners are called outside the registry lock and may register or remove
	 * listeners.
	 */
	public Handler handler = new Handler( ) {
		public void handleMessage(Message msg) {

			// A code with no case falls through the switch without effect.
			switch( msg.what ) {

				// Order for terminal events: the task's parser, index callbacks, identify
				// callbacks, index then identify reflective observers, index then identify blocks,
				// and finally removal of the index-keyed registrations.
				case REQUEST_SUCCESS: {
								
					final DataTask task = (DataTask)msg.obj;

					if( task != null ) {
					
						// The parser runs before any listener, so listeners see the task after
						// parsing.
						if( task.parser != null && task.parserSelector != null ) {
							
							try {  
								// getMethod finds only public methods whose single parameter type
								// is exactly the task's runtime class. A method declared with a
								// supertype parameter is not found and ends in
								// NoSuchMethodException.
								Method method = task.parser.getClass( ).getMethod( task.parserSelector, task.getClass()  );
								
								method.invoke( task.parser, task);
								
							} catch (IllegalArgumentException e) {  
								// Reflection failures are logged and swallowed, so the observers
								// below are still notified.
								e.printStackTrace();  
								DLog.e("DataObserver","IllegalArgumentException");
							}catch (SecurityException e) {  
								e.printStackTrace();  
								DLog.e("DataObserver","SecurityException");
							}catch (IllegalAccessException e) {  
								e.printStackTrace();  
								DLog.e("DataObserver","IllegalAccessException");
							}catch (InvocationTargetException e) {  
								e.printStackTrace();  
								// An exception thrown inside the parser method arrives wrapped
								// here and is likewise only logged.
								DLog.e("DataObserver","InvocationTargetException");
							}catch (NoSuchMethodException e) {  
								e.printStackTrace();  
								DLog.e("DataObserver","NoSuchMethodException");
							}
						}

						if( task != null ) {
						
							CopyOnWriteArrayList<DataRequestObserver> indexObservers = getTaskIndexObserver( task.index );
							if( indexObservers != null ) {
								for( DataRequestObserver observer: indexObservers ) {
									observer.onRequestSuccess(task);
								}
							}
							
							
							// Identify lists are consulted only when the task has an identify.
							if( task.identify != null ) {
								
								CopyOnWriteArrayList<DataRequestObserver> identifyObservers = getTaskIdentifyObserver( task.identify );
								
								if( identifyObservers != null ) {
									for( DataRequestObserver observer: identifyObservers ) {
										observer.onRequestSuccess( task );
									}
								}
							}
							
							
							CopyOnWriteArrayList<TaskFilterObserver> indexFilterObservers = getTaskIndexFilterObserver( task.index );
							if( indexFilterObservers != null ) {
								for( TaskFilterObserver observer: indexFilterObservers ) {
									
									// Matches listeners registered for success or for
									// REQUEST_FINISH. For example, a filter of 2 is skipped here,
									// while a filter of 6 fires for success, failure and cancel.
									if( observer.filter == REQUEST_SUCCESS ||
											observer.filter == REQUEST_FINISH) {
										observer.notifyObserver(task);
									}
								}
							}
							
							
							if( task.identify != null ) {
								
								CopyOnWriteArrayList<TaskFilterObserver> identifyFilterObservers = getTaskIdentifyFilterObserver( task.identify );
								
								if( identifyFilterObservers != null ) {
									for( TaskFilterObserver observer: identifyFilterObservers ) {
										
										if( observer.filter == REQUEST_SUCCESS ||
												observer.filter == REQUEST_FINISH) {
											observer.notifyObserver(task);
										}
									}
								}
							}
							
							
							
							CopyOnWriteArrayList<TaskFilterBlock> indexFilterBlocks = getTaskIndexFilterBlock( task.index );
							if( indexFilterBlocks != null ) {
								for( TaskFilterBlock block: indexFilterBlocks ) {

									if( block.filter == REQUEST_SUCCESS ||
											block.filter == REQUEST_FINISH) {
										block.performBlock( task );
									}
								}
							}
							
							
							if( task.identify != null ) {
								
								CopyOnWriteArrayList<TaskFilterBlock> identifyFilterBlocks = getTaskIdentifyFilterBlock( task.identify );
								
								if( identifyFilterBlocks != null ) {
									for( TaskFilterBlock block: identifyFilterBlocks ) {
										
										if( block.filter == REQUEST_SUCCESS ||
												block.filter == REQUEST_FINISH) {
											block.performBlock( task );
										}
									}
								}
							}
							
							
							// Only index-keyed entries are dropped; identify-keyed ones stay
							// registered for later tasks with the same identify.
							removeRequestObserverByIndex( task.index);

						}
					}

				}
				break;
					
				// Same sequence as success but with no parser call. It calls onRequestFailed and
				// matches filters of REQUEST_FAILED or REQUEST_FINISH.
				case REQUEST_FAILED: {

					DataTask task = (DataTask)msg.obj;

					if( task != null ) {

						CopyOnWriteArrayList<DataRequestObserver> indexObservers = getTaskIndexObserver( task.index );
						if( indexObservers != null ) {
							for( DataRequestObserver observer: indexObservers ) {
								observer.onRequestFailed( task );
							}
						}

						if( task.identify != null ) {
							
							CopyOnWriteArrayList<DataRequestObserver> identifyObservers = getTaskIdentifyObserver( task.identify );
							if( identifyObservers != null ) {
								for( DataRequestObserver observer: identifyObservers ) {
									observer.onRequestFailed( task );
								}
							}
						}
						
						CopyOnWriteArrayList<TaskFilterObserver> indexFilterObservers = getTaskIndexFilterObserver( task.index );
						if( indexFilterObservers != null ) {
							for( TaskFilterObserver observer: indexFilterObservers ) {

								if( observer.filter == REQUEST_FAILED ||
										observer.filter == REQUEST_FINISH) {
									observer.notifyObserver(task);
								}
							}
						}

						if( task.identify != null ) {
							
							CopyOnWriteArrayList<TaskFilterObserver> identifyFilterObservers = getTaskIdentifyFilterObserver( task.identify);
							if( identifyFilterObservers != null ) {
								for( TaskFilterObserver observer: identifyFilterObservers ) {

									if( observer.filter == REQUEST_FAILED ||
											observer.filter == REQUEST_FINISH) {
										observer.notifyObserver(task);
									}
								}
							}
						}


						CopyOnWriteArrayList<TaskFilterBlock> indexFilterBlocks = getTaskIndexFilterBlock( task.index );
						if( indexFilterBlocks != null ) {
							for( TaskFilterBlock block: indexFilterBlocks ) {

								if( block.filter == REQUEST_FAILED ||
										block.filter == REQUEST_FINISH) {
									block.performBlock( task );
								}
							}
						}


						if( task.identify != null ) {
							
							CopyOnWriteArrayList<TaskFilterBlock> identifyFilterBlocks = getTaskIdentifyFilterBlock( task.identify );
							
							if( identifyFilterBlocks != null ) {
								for( TaskFilterBlock block: identifyFilterBlocks ) {

									if( block.filter == REQUEST_FAILED ||
											block.filter == REQUEST_FINISH) {
										block.performBlock( task );
									}
								}
							}
						}

						
						// As with success, a failure ends the index registrations for this task.
						removeRequestObserverByIndex( task.index );
					}
					
				}		
				break;	
					
				// Cancellation follows the failure path, using REQUEST_CANCEL as the filter and
				// onRequestCanceled as the callback.
				case REQUEST_CANCEL: {
					
					DataTask task = (DataTask)msg.obj;
	
					if( task != null ) {
		
						CopyOnWriteArrayList<DataRequestObserver> indexObservers = getTaskIndexObserver( task.index );
						if( indexObservers != null ) {
							for( DataRequestObserver observer: indexObservers ) {
								observer.onRequestCanceled( task );
							}
						}

						if( task.identify != null ) {
							
							CopyOnWriteArrayList<DataRequestObserver> identifyObservers = getTaskIdentifyObserver( task.identify );
							if( identifyObservers != null ) {
								for( DataRequestObserver observer: identifyObservers ) {
									observer.onRequestCanceled( task );
								}
							}
						}
						
						CopyOnWriteArrayList<TaskFilterObserver> indexFilterObservers = getTaskIndexFilterObserver( task.index );
						if( indexFilterObservers != null ) {
							for( TaskFilterObserver observer: indexFilterObservers ) {

								if( observer.filter == REQUEST_CANCEL ||
										observer.filter == REQUEST_FINISH) {
									observer.notifyObserver(task);
								}
							}
						}

						if( task.identify != null ) {
							
							CopyOnWriteArrayList<TaskFilterObserver> identifyFilterObservers = getTaskIdentifyFilterObserver( task.identify );
							if( identifyFilterObservers != null ) {
								for( TaskFilterObserver observer: identifyFilterObservers ) {

									if( observer.filter == REQUEST_CANCEL ||
											observer.filter == REQUEST_FINISH) {
										observer.notifyObserver(task);
									}
								}
							}
						}


						CopyOnWriteArrayList<TaskFilterBlock> indexFilterBlocks = getTaskIndexFilterBlock( task.index );
						if( indexFilterBlocks != null ) {
							for( TaskFilterBlock block: indexFilterBlocks ) {

								if( block.filter == REQUEST_CANCEL ||
										block.filter == REQUEST_FINISH) {
									block.performBlock( task );
								}
							}
						}


						if( task.identify != null ) {
							
							CopyOnWriteArrayList<TaskFilterBlock> identifyFilterBlocks = getTaskIdentifyFilterBlock( task.identify );
							
							if( identifyFilterBlocks != null ) {
								for( TaskFilterBlock block: identifyFilterBlocks ) {

									if( block.filter == REQUEST_CANCEL ||
											block.filter == REQUEST_FINISH) {
										block.performBlock( task );
									}
								}
							}
						}
						
		
						removeRequestObserverByIndex( task.index );
					}
					
				}		
				break;	
				
				
				// Added and start events match only their exact filter code, not REQUEST_FINISH.
				// They remove no registrations, so the same listeners still get the later terminal
				// event.
				case REQUEST_ADDED: {

					final DataTask task = (DataTask)msg.obj;

					if( task != null ) {

						CopyOnWriteArrayList<DataRequestObserver> indexObservers = getTaskIndexObserver( task.index );
						if( indexObservers != null ) {
							for( DataRequestObserver observer: indexObservers ) {
								observer.onRequestAdded(task);
							}
						}


						if( task.identify != null ) {
							
							CopyOnWriteArrayList<DataRequestObserver> identifyObservers = getTaskIdentifyObserver( task.identify );

							if( identifyObservers != null ) {
								for( DataRequestObserver observer: identifyObservers ) {
									observer.onRequestAdded( task );
								}
							}
						}


						CopyOnWriteArrayList<TaskFilterObserver> indexFilterObservers = getTaskIndexFilterObserver( task.index );
						if( indexFilterObservers != null ) {
							for( TaskFilterObserver observer: indexFilterObservers ) {

								if( observer.filter == REQUEST_ADDED) {
									observer.notifyObserver(task);
								}
							}
						}


						if( task.identify != null ) {
							
							CopyOnWriteArrayList<TaskFilterObserver> identifyFilterObservers = getTaskIdentifyFilterObserver( task.identify );

							if( identifyFilterObservers != null ) {
								for( TaskFilterObserver observer: identifyFilterObservers ) {

									if( observer.filter == REQUEST_ADDED) {
										observer.notifyObserver(task);
									}
								}
							}
						}



						CopyOnWriteArrayList<TaskFilterBlock> indexFilterBlocks = getTaskIndexFilterBlock( task.index );
						if( indexFilterBlocks != null ) {
							for( TaskFilterBlock block: indexFilterBlocks ) {

								if( block.filter == REQUEST_ADDED) {
									block.performBlock( task );
								}
							}
						}


						if( task.identify != null ) {
							
							CopyOnWriteArrayList<TaskFilterBlock> identifyFilterBlocks = getTaskIdentifyFilterBlock( task.identify );
							
							if( identifyFilterBlocks != null ) {
								for( TaskFilterBlock block: identifyFilterBlocks ) {

									if( block.filter == REQUEST_ADDED) {
										block.performBlock( task );
									}
								}
							}
						}

					}

				}
				break;
				
				// Same as the added case, with REQUEST_START as the filter and onRequestStart as
				// the callback.
				case REQUEST_START: {

					final DataTask task = (DataTask)msg.obj;

					if( task != null ) {

						CopyOnWriteArrayList<DataRequestObserver> indexObservers = getTaskIndexObserver( task.index );
						if( indexObservers != null ) {
							for( DataRequestObserver observer: indexObservers ) {
								observer.onRequestStart(task);
							}
						}


						if( task.identify != null ) {
							
							CopyOnWriteArrayList<DataRequestObserver> identifyObservers = getTaskIdentifyObserver( task.identify );

							if( identifyObservers != null ) {
								for( DataRequestObserver observer: identifyObservers ) {
									observer.onRequestStart( task );
								}
							}
						}


						CopyOnWriteArrayList<TaskFilterObserver> indexFilterObservers = getTaskIndexFilterObserver( task.index );
						if( indexFilterObservers != null ) {
							for( TaskFilterObserver observer: indexFilterObservers ) {

								if( observer.filter == REQUEST_START) {
									observer.notifyObserver(task);
								}
							}
						}


						if( task.identify != null ) {
							
							CopyOnWriteArrayList<TaskFilterObserver> identifyFilterObservers = getTaskIdentifyFilterObserver( task.identify );

							if( identifyFilterObservers != null ) {
								for( TaskFilterObserver observer: identifyFilterObservers ) {

									if( observer.filter == REQUEST_START) {
										observer.notifyObserver(task);
									}
								}
							}
						}



						CopyOnWriteArrayList<TaskFilterBlock> indexFilterBlocks = getTaskIndexFilterBlock( task.index );
						if( indexFilterBlocks != null ) {
							for( TaskFilterBlock block: indexFilterBlocks ) {

								if( block.filter == REQUEST_START) {
									block.performBlock( task );
								}
							}
						}


						if( task.identify != null ) {
							
							CopyOnWriteArrayList<TaskFilterBlock> identifyFilterBlocks = getTaskIdentifyFilterBlock( task.identify );
							
							if( identifyFilterBlocks != null ) {
								for( TaskFilterBlock block: identifyFilterBlocks ) {

									if( block.filter == REQUEST_START) {
										block.performBlock( task );
									}
								}
							}
						}

					}
				}
				break;	
			
				// Length events bypass the registry and go only to the listener stored on the
				// task, with the length taken from arg1.
				case REQUEST_RECEIVE_CONTENTLENGTH: {

					final DataTask task = (DataTask)msg.obj;

					if( task != null ) {
						if( task.requestDataLengthObserver != null ) {
							task.requestDataLengthObserver.onReceiveContentLength(task, msg.arg1 );
						}
					}
				}
				break;	
				
				case REQUEST_RECEIVE_DATALENGTH: {

					final DataTask task = (DataTask)msg.obj;

					if( task != null ) {
						if( task.requestDataLengthObserver != null ) {
							task.requestDataLengthObserver.onReceiveDataLength( task, msg.arg1 );
						}
					}
				}
				break;	
				
				case REQUEST_RECEIVE_DATA: {

					// Here obj is a DataTaskReceiveData wrapper rather than a task, so the sender
					// must pair the task with its byte array.
					final DataTaskReceiveData receiveData = (DataTaskReceiveData)msg.obj;

					if( receiveData.task != null ) {
						if( receiveData.task.requestDataReceiveObserver != null ) {
							receiveData.task.requestDataReceiveObserver.onReceiveData( receiveData.task, receiveData.data );
						}
					}
				}
				break;
				
				case REQUEST_PROGRESS: {

					// Progress messages must carry an HttpDataTask. The two progress numbers in
					// arg1 and arg2 are passed through unchanged.
					final HttpDataTask task = (HttpDataTask)msg.obj;

					if( task != null ) {
						if( task.downloadProgressObserver != null ) {
							task.downloadProgressObserver.onRequestProgress( task, msg.arg1, msg.arg2 );
						}
					}
				}
		
				break;
					
				// Upload progress uses the same message layout but goes to the task's upload
				// observer.
				case RESPONSE_PROGRESS: {
					
					final HttpDataTask task = (HttpDataTask)msg.obj;
					
					if( task != null ) {
						if( task.uploadProgressObserver != null ) {
							task.uploadProgressObserver.onRequestProgress(task, msg.arg1, msg.arg2 );
						}
					}
				}
				
				break;		
			}
		}
	};

	/**
	 * Callback interface for listeners added with the plain addRequestObserver overloads. Each
	 * callback gets the task on the Handler's thread.
	 */
	public interface DataRequestObserver {

		void onRequestAdded( final DataTask task );

		void onRequestStart( final DataTask task );

		void onRequestSuccess( final DataTask task );

		void onRequestCanceled( final DataTask task );

		void onRequestFailed( final DataTask task );  

	}
	
	/**
	 * Payload of REQUEST_RECEIVE_DATA messages, pairing the received bytes with their task.
	 */
	public static class DataTaskReceiveData {
		public DataTask task;
		public byte [] data;
	}
	
	/**
	 * Callback that TaskFilterBlock.performBlock runs when a matching event arrives.
	 */
	public interface TaskBlock {
		public void block( final DataTask task );
	}
	
	/**
	 * Entry for block registrations. observer is used only for lookup and removal, and filter
	 * selects which events run the block.
	 */
	public class TaskFilterBlock {
		public Object observer;
		public int filter;
		public TaskBlock block;
		
		public void performBlock( final DataTask task) {
			// A null block is allowed and simply does nothing.
			if( block != null) {
				block.block(task);
			}
		}
	}
	
	/**
	 * Entry that calls a method chosen by name on an arbitrary object when its filter matches.
	 */
	public class TaskFilterObserver {
		
		public int filter;
		public Object observer;
		public String observerSelector;
		
		/**
		 * An overload, not an override of Object.equals, used only to detect duplicate
		 * registrations. It calls equals on the stored observer and selector, so both must be
		 * non-null when entries are compared.
		 */
		public boolean equals(final Object observer, final int filter,  final String observerSelector) {
			
			return this.observer.equals(observer)
					&& this.filter == filter
					&& this.observerSelector.equals(observerSelector);
		}
		
		public void notifyObserver(final DataTask task) {
			
			// Entries without an object or a method name are skipped silently.
			if( observer != null && observerSelector != null ) {
				try {  
					// Same lookup rule as the parser call: the public method must take exactly the
					// task's runtime class. For example, an HttpDataTask needs a method declared
					// with an HttpDataTask parameter.
					Method method = observer.getClass( ).getMethod( observerSelector, task.getClass()  );
					
					method.invoke( observer, task);
					
				} catch (IllegalArgumentException e) {  
					// Failures are logged and swallowed, so one failing observer does not stop
					// delivery to the rest of the list.
					e.printStackTrace();  
					DLog.e("TaskFilterObserver","IllegalArgumentException");
				}catch (SecurityException e) {  
					e.printStackTrace();  
					DLog.e("TaskFilterObserver","SecurityException");
				}catch (IllegalAccessException e) {  
					e.printStackTrace();  
					DLog.e("TaskFilterObserver","IllegalAccessException");
				}catch (InvocationTargetException e) {  
					e.printStackTrace();  
					DLog.e("TaskFilterObserver","InvocationTargetException");
				}catch (NoSuchMethodException e) {  
					e.printStackTrace();  
					DLog.e("TaskFilterObserver","NoSuchMethodException");
				}
			}
		}
	}
}
