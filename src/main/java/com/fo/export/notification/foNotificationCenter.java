/*
 * Process-wide notification hub, reached through getInstance. Observers register under a name in
 * one of two ways: a NotiBlock callback, or the name of a public method taking two Object
 * parameters, called by reflection. Posting walks both registries, the callbacks first and then
 * the methods, and passes each one the posted value and the value stored when it registered. All
 * public methods are synchronized on the instance, so callbacks run on the posting thread while
 * the lock is held. Each loop works on a copy of the keys and lists, so a callback may add or
 * remove observers without breaking the loop.
 */
package com.fo.export.notification;

import com.fo.export.util.DLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class foNotificationCenter {
	/**
	 * One registration by method name. It holds the target object, the notification name, the
	 * method name, and the extra value passed back on each call.
	 */
	private class NotificationObserver {
		public Object observer;
		public String name;
		public String observerSelector;
		public Object userInfo;
		
		/**
		 * Overloads equals rather than overriding Object.equals. addObserver uses it to reject a
		 * second entry with the same name, observer and method. ArrayList.remove still matches
		 * entries by identity.
		 */
		public boolean equals (String aName, Object aObserver, String aSelector) {
			boolean isEqual = false;
			
			if (name.equals(aName)
					&& observer.equals(aObserver)
					&& observerSelector.equals(aSelector)) {
				isEqual = true;
			}
			
			return isEqual;
		}
	
		
		/**
		 * Looks up a public method named observerSelector with parameters (Object, Object) on the
		 * observer's runtime class. It calls it with the posted value first and the registered
		 * value second. A missing method, or an exception thrown inside it, is printed and
		 * swallowed, so the rest of the observers are still notified.
		 */
		public void notification (Object userInfo) {
			try {
				Object ref = observer;
				java.lang.reflect.Method method;
				
				Class[] arrClass = {Object.class, Object.class};
				method = ref.getClass().getMethod(observerSelector, arrClass);
				method.invoke(ref, userInfo, this.userInfo);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * One registration by callback. performBlock does nothing if the callback is null.
	 */
	public class NotificationBlock {
		public Object observer;
		public String name;
		public NotiBlock block;
		public Object userInfo;
		
		public void performBlock (Object userInfo)
		{
			if (block != null) {
				block.block(userInfo, this.userInfo);
			}
		}
	}
	

	/**
	 * Callback that receives the posted value first and the value stored at registration second.
	 */
	public interface NotiBlock {
		public void block (Object userInfo, Object object);
	}	
	
	
	/**
	 * Created lazily by getInstance; the constructor is protected, so other code goes through that
	 * method.
	 */
	private static foNotificationCenter    instance = null;
	
	/**
	 * Both maps are keyed by notification name. Every list in them is changed only inside
	 * synchronized methods, and lists that become empty are removed.
	 */
	private ConcurrentHashMap<String, ArrayList<NotificationObserver>> notificationObservers = new ConcurrentHashMap<String, ArrayList<NotificationObserver>>();
	private ConcurrentHashMap<String, ArrayList<NotificationBlock>> notificationBlocks = new ConcurrentHashMap<String, ArrayList<NotificationBlock>> ();
	
	protected foNotificationCenter() {
	}

	
	public static synchronized foNotificationCenter getInstance() {
		if (instance == null) {
			instance = new foNotificationCenter();
		}
		
		return instance;
	}
	
	
	/**
	 * Callback registrations are not checked for duplicates, so adding the same observer twice
	 * under one name makes it run twice per post.
	 */
	public synchronized void addObserver (String name, Object observer, NotiBlock block, Object object) {
		ArrayList<NotificationBlock> notiBlockArray = notificationBlocks.get(name);
		if (notiBlockArray == null) {
			notiBlockArray = new ArrayList<NotificationBlock>();
			notificationBlocks.put(name, notiBlockArray);
		}
		
		NotificationBlock notiBlock = new NotificationBlock();
		notiBlock.name = name;
		notiBlock.observer = observer;
		notiBlock.block = block;
		notiBlock.userInfo = object;
		
		notiBlockArray.add(notiBlock);
	}
	
	
	/**
	 * A repeat of the same name, observer and method name is ignored, and the first entry's
	 * userInfo is kept.
	 */
	public synchronized void addObserver (String name, Object observer, String observerSelector, Object userInfo)
	{
		boolean needAddObserver = true;
		
		ArrayList<NotificationObserver> notiArray = notificationObservers.get(name);
		
		if (notiArray != null) {
			for (NotificationObserver obs : notiArray) {
				if (obs.equals(name, observer, observerSelector)) {
					needAddObserver = false;
					break;
				}
			}
		} else {
			notiArray = new ArrayList<foNotificationCenter.NotificationObserver>();
			notificationObservers.put(name, notiArray);
		}
		
		
		if (needAddObserver) {
			NotificationObserver notiObject = new NotificationObserver();
			notiObject.name = name;
			notiObject.observer = observer;
			notiObject.observerSelector = observerSelector;
			notiObject.userInfo = userInfo;
			
			notiArray.add(notiObject);
		}
	}
	
	
	/**
	 * Removes at most one entry from each registry: the first callback and the first method
	 * registration under this name whose observer equals the argument. It returns true if either
	 * was found, and drops a name's list once it is empty.
	 */
	public synchronized boolean removeObserver (Object observer, String name) {
		boolean isRemoved = false;
		NotificationBlock removeNotiBlock = null;
		
		ArrayList<NotificationBlock> notiBlockArray = notificationBlocks.get(name);
		
		if (notiBlockArray != null) {
			if (notiBlockArray != null) {
				for (NotificationBlock notiBlock : notiBlockArray) {
					if (notiBlock.observer.equals(observer) && notiBlock.name.equals(name)) {
						removeNotiBlock = notiBlock;
						isRemoved = true;
						break;
					}
				}
			}
			
			if (removeNotiBlock != null) {
				notiBlockArray.remove(removeNotiBlock);
				
				if(notiBlockArray.size() <= 0) {
					notificationBlocks.remove(name);
				}
			}
		}
		
		
		ArrayList<NotificationObserver> notiArray = notificationObservers.get(name);
		
		if (notiArray != null) {
			NotificationObserver removeNotiObject = null;
			
			if (notiArray != null) {
				for (NotificationObserver notiObject : notiArray) {
					if (notiObject.observer.equals(observer) && notiObject.name.equals(name)) {
						removeNotiObject = notiObject;
						isRemoved = true;
						break;
					}
				}
			}
	
			if (removeNotiObject != null) {
				notiArray.remove(removeNotiObject);
				
				if (notiArray.size() <= 0) {
					notificationObservers.remove(name);
				}
			}
		}
		
		return isRemoved;
	}
	
	
	/**
	 * Removes every registration of this observer under every name, in both registries. It returns
	 * false for a null observer or if nothing matched.
	 */
	public synchronized boolean removeRequestObserver (Object observer) {
		boolean isRemoved = false;

		if (observer != null) {
			Set<String> blockAllKeys = notificationBlocks.keySet();
			
			if (blockAllKeys != null) {
				// The keys and each list are copied because entries, and whole names, are removed
				// from the live collections while the loop runs.
				CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>(blockAllKeys);
	
		        for (String key : tempKeys) {
		        	ArrayList<NotificationBlock> notiBlockArray = notificationBlocks.get(key);
					
					if (notiBlockArray != null) {
						CopyOnWriteArrayList<NotificationBlock> tempArray = new CopyOnWriteArrayList<NotificationBlock>(notiBlockArray);
						for (NotificationBlock notiBlock : tempArray) {
							if (notiBlock.observer.equals(observer)) {
								notiBlockArray.remove(notiBlock);
								
								isRemoved = true;
							}
						}
						
						if(notiBlockArray.size() <= 0) {
							notificationBlocks.remove(key);
						}
					}
		        }
			}
			
			
			Set<String> observerAllKeys = notificationObservers.keySet();
			
			if (observerAllKeys != null) {
				CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>(observerAllKeys);
	
		        for (String key : tempKeys) {
		        	ArrayList<NotificationObserver> notiArray = notificationObservers.get(key);
					
					if (notiArray != null) {
						CopyOnWriteArrayList<NotificationObserver> tempArray = new CopyOnWriteArrayList<NotificationObserver>(notiArray);
						for (NotificationObserver notiObject : tempArray) {
							if (notiObject.observer.equals(observer)) {
								notiArray.remove(notiObject);
								
								isRemoved = true;
							}
						}
						
						if(notiArray.size() <= 0) {
							notificationObservers.remove(key);
						}
					}
		        }
			}
		}
		
		return isRemoved;
	}
	
	
	/**
	 * Logs the class of each registered observer, the callbacks first and then the method
	 * registrations.
	 */
	public synchronized void printAllObserver() {
		DLog.e("printAllObserver-begin", "begin");

		Set<String> blockAllKeys = notificationBlocks.keySet();
		
		if (blockAllKeys != null) {
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>(blockAllKeys);
	
	        for (String key : tempKeys) {
	        	ArrayList<NotificationBlock> notiBlockArray = notificationBlocks.get(key);
				
				if (notiBlockArray != null) {
					CopyOnWriteArrayList<NotificationBlock> tempArray = new CopyOnWriteArrayList<NotificationBlock>(notiBlockArray);
					
					for (NotificationBlock notiBlock : tempArray) {
						DLog.e("printAllObserver-block: ", notiBlock.observer.getClass().getName());
					}
				}
	        }
		}
		
		
		Set<String> observerAllKeys = notificationObservers.keySet();
		
		if (observerAllKeys != null) {
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>(observerAllKeys);
	
	        for (String key : tempKeys) {
	        	ArrayList<NotificationObserver> notiArray = notificationObservers.get(key);
				
				if (notiArray != null) {
					CopyOnWriteArrayList<NotificationObserver> tempArray = new CopyOnWriteArrayList<NotificationObserver>(notiArray);
					
					for (NotificationObserver notiObject : tempArray) {
						DLog.e("printAllObserver-observer: ", notiObject.observer.getClass().getName());
					}
				}
	        }
		}
		
		DLog.e("printAllObserver-end", "end");
	}
	
	
	/**
	 * Clears only the method-name registrations; callback registrations stay.
	 */
	public synchronized void removeAllObserver() {
		notificationObservers.clear();
	}
	
	
	/**
	 * Ignores names: every registered callback and method is called with this value. For example,
	 * with one callback under "a" and one method under "b", both run.
	 */
	public synchronized void postNotification (Object userInfo)
	{
		Set<String> blockAllKeys = notificationBlocks.keySet();
		
		if (blockAllKeys != null) {
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>(blockAllKeys);
	
	        for (String key : tempKeys) {
	        	ArrayList<NotificationBlock> notiBlockArray = notificationBlocks.get(key);
				
				if (notiBlockArray != null) {
					// Calls are made on a copy of the list, so a callback that removes itself or
					// adds observers under this name does not disturb the loop, and Java's
					// reentrant locks let it call back into this instance.
					CopyOnWriteArrayList<NotificationBlock> tempArray = new CopyOnWriteArrayList<NotificationBlock>(notiBlockArray);
					for (NotificationBlock notiBlock : tempArray) {
						notiBlock.performBlock(userInfo);
					}
				}
	        }
		}
		
		
		Set<String> observerAllKeys = notificationObservers.keySet();
		
		if (observerAllKeys != null) {
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>(observerAllKeys);
	
	        for (String key : tempKeys) {
	        	ArrayList<NotificationObserver> notiArray = notificationObservers.get(key);
				
				if (notiArray != null) {
					CopyOnWriteArrayList<NotificationObserver> tempArray = new CopyOnWriteArrayList<NotificationObserver>(notiArray);
					for (NotificationObserver notiObject : tempArray) {
						notiObject.notification(userInfo);
					}
				}
	        }
		}
	}
	
	
	/**
	 * Delivers only to registrations whose name equals the given one. It still walks every key, so
	 * the cost grows with the total number of registrations, not the number for this name.
	 */
	public synchronized void postNotification (String name, Object userInfo)
	{
		Set<String> blockAllKeys = notificationBlocks.keySet();
		
		if (blockAllKeys != null) {
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>(blockAllKeys);
	
	        for (String key : tempKeys) {
	        	ArrayList<NotificationBlock> notiBlockArray = notificationBlocks.get(key);
				
				if (notiBlockArray != null) {
					CopyOnWriteArrayList<NotificationBlock> tempArray = new CopyOnWriteArrayList<NotificationBlock>(notiBlockArray);
					for (NotificationBlock notiBlock : tempArray) {
						if (notiBlock.name.equals(name)) {
							notiBlock.performBlock(userInfo);
						}
					}
				}
	        }
		}
		
		
		Set<String> observerAllKeys = notificationObservers.keySet();
			
		if (observerAllKeys != null) {
			CopyOnWriteArraySet<String> tempKeys = new CopyOnWriteArraySet<String>(observerAllKeys);
	
	        for (String key : tempKeys) {
	        	ArrayList<NotificationObserver> notiArray = notificationObservers.get(key);
				
				if (notiArray != null) {
					CopyOnWriteArrayList<NotificationObserver> tempArray = new CopyOnWriteArrayList<NotificationObserver>(notiArray);
					for (NotificationObserver notiObject : tempArray) {
						if (notiObject.name.equals(name)) {
							notiObject.notification(userInfo);
						}
					}
				}
	        }
		}
	}
}
