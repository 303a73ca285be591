package com.dralafen.reader.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Supports Least Recently Used Cache
 */
public final  class LruCache extends LinkedHashMap {

    /**
     * Always replaced by the constructor argument.
     */
    int maxSize = 20;

    /**
     * Constructor
     *
     * @param maxEntries The maximum number of entries
     */
    public  LruCache(int maxEntries){
        // The true flag selects access order: get() moves an entry to the newest end, so the
        // eldest entry is the least recently used.
        super(maxEntries, 0.75f, true);
        maxSize = maxEntries;
    }

    private int getMaxSize() {
        return maxSize;
    }

    /**
     * Purges old entries when the cache size goes over max entries
     *
     * @param eldest
     *      Oldest entry in  the map
     *
     */
    @Override
    final protected boolean removeEldestEntry(final Map.Entry eldest) {
        // Runs after each put. Returning true drops the eldest entry, so the map never holds more
        // than maxSize entries.
        return size() > maxSize;
    }
}
