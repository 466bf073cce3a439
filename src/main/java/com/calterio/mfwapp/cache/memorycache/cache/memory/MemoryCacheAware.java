/*
 * A key-value memory cache: put returns a boolean, get looks up, keys lists the keys, and remove
 * and clear evict.
 */
package com.calterio.mfwapp.cache.memorycache.cache.memory;

import java.util.Collection;

public interface MemoryCacheAware<K, V> {
    public abstract boolean put(K key, V value);
    public abstract V get(K key);
    public abstract void remove(K key);
    public abstract Collection<K> keys();
    public abstract void clear();
}
