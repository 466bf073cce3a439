/*
 * A plain LruCache subclass; maxSize goes straight to the superclass.
 */
package com.fo.export.util;

import android.util.LruCache;

public class foLruCache<K, V> extends LruCache<K, V> {

    public foLruCache(int maxSize) {
        super(maxSize);
    }
}
