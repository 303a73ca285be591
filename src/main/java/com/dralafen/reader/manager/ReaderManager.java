package com.dralafen.reader.manager;

import com.dralafen.MedReader;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps readers in two LRU caches, one keyed by file key and one by byte-array tag, and sweeps out
 * idle readers while checks are requested.
 */
public final class ReaderManager {

    // Default sleep interval between checks in milliseconds
    static long SLEEP_INTERVAL = 30000;
    // Default maximum lifespan between hits of a cache object in milliseconds
    private static long CHECK_INTERVAL = 30000;

    // Maximum number of entries in the cache map
    private static int MAX_ENTRIES = 30;

    /**
     * running is false while CheckTask's loop executes and true again once it finishes;
     * stopRequested keeps that loop going.
     */
    static AtomicBoolean running = new AtomicBoolean(true);
    static AtomicBoolean stopRequested = new AtomicBoolean(false);

    // Periodically removes expired entries while checks are requested
    private static final Runnable CheckTask =  new Runnable(){
        public final void run() {
            // Set before the loop so the flag covers every sweep and the final clear.
            running.set(false);
            while(stopRequested.get()) {
                // When both caches are empty the flag is cleared, and the loop ends at its next
                // test instead of sleeping.
                if(fileCache.isEmpty() && byteArrayCache.isEmpty()){
                    stopThread();
                }else{
                    checkFiles();
                    try {
                        // The default is 30000 ms. An interrupt is only printed, so it cuts one
                        // sleep short without ending the loop.
                        Thread.sleep(SLEEP_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both caches are emptied once checks stop, including readers still open.
            clearCache();
            running.set(true);
        }
    };

    final class CheckThread {
        Thread thread = null;

        private CheckThread() {}
    }

    // Caches keyed by byte array tags and by file keys.
    static LruCache byteArrayCache = new LruCache(MAX_ENTRIES);

    // Reentrant lock for access to the byte[] Cache
    private static ReentrantLock byteArrayLock = new ReentrantLock();
    static LruCache fileCache = new LruCache(MAX_ENTRIES);

    // Reentrant lock for access to the fileCache
    static ReentrantLock fileLock = new ReentrantLock();

    /**
     * Opens a reader for a file, reusing the cached one when present.
     */
    public static MedReader openFile(String openfile, String filename)
            throws
            UnknownFileException,
            UnknownVersionException,
            IOException{
        return openFileInternal(openfile, filename);
    }

    public static MedReader openByteArray(String key, byte[] array)
            throws
            UnknownFileException,
            UnknownVersionException,
            IOException{
        return openByteArrayInternal(key, array);
    }

    /**
     * Clear the cache maps.
     */
    public static void clearCache () {
        try {
            // Each cache is cleared under its own lock in turn, so the two locks are never held
            // together.
            fileLock.lock();
            fileCache.clear();
        } catch (Exception ignore) {

        } finally {
            fileLock.unlock();
        }
        try {
            byteArrayLock.lock();
            byteArrayCache.clear();
        } catch (Exception ignore) {

        } finally {
            byteArrayLock.unlock();
        }
    }

    /////////////////////  PROPERTY ACCESS METHODS ///////////////////////////

    /**
     * Sets the maximum number of entries in the cache map.
     *
     * @param maxEntries
     *            Maximum number of entries
     */
    private static void setMaxEntries(int maxEntries) {

        // Setting the same value does nothing. A new value rebuilds each cache with that limit;
        // shrinking keeps the most recently used entries, so going from 30 to 10 keeps the last 10
        // accessed.
        if (ReaderManager.MAX_ENTRIES != maxEntries) {
            ReaderManager.MAX_ENTRIES = maxEntries;
            // check for resize
            if (ReaderManager.MAX_ENTRIES != ReaderManager.byteArrayCache.maxSize) {
                resizeByteArrayCache();
            }
            if (ReaderManager.MAX_ENTRIES != ReaderManager.fileCache.maxSize) {
                resizeFileCache();
            }
        }
    }

    /**
     * Sets the amount of time to sleep between idle checks in milliseconds
     *
     * @param sleepInterval
     *            Sleep interval in milliseconds
     */
    private static void setSleepInterval(long sleepInterval) {
        SLEEP_INTERVAL = sleepInterval;
    }

    /**
     * Determines if an object is expired and can be removed from the cache.
     *
     * @param reader
     *             Object to test
     * @return
     *      True if its open count is zero and expired otherwise false
     */
    private static boolean isExpired(MedReader reader){
        // Open readers never expire. Otherwise idle time runs from openTime: with CHECK_INTERVAL
        // 30000, a reader opened 31 s ago expires and one opened 29 s ago does not.
        if(reader.openCount.get() > 0  ) return false;
        return (System.currentTimeMillis() - reader.openTime) > CHECK_INTERVAL;
    }

    /**
     * Open a file reader or return the cached reader for the key.
     *
     * @param open
     *            The key of the file in the cache
     * @param filename
     *            The name of the file to open.
     * @return
     *            The reader, or null if the key is null
     * @throws UnknownVersionException
     *                          Version file number unknown
     * @throws UnknownFileException
     *             Unknown file type being read
     * @throws IOException
     *            File not found, or failed to read the file
     */
    private static MedReader openFileInternal(
            final String open,
            final String filename
    ) throws
            UnknownFileException,
            UnknownVersionException,
            IOException {
        MedReader reader = null;
        final String key = open;

        // A null key returns null at once and requests no checks.
        if(key == null) {
            return reader;
        }
        // The lock is released between this lookup and the insert below. Another caller may add
        // the same key in between, and put then replaces that entry.
        try {
            fileLock.lock();
            reader = (MedReader)fileCache.get(key);
        } catch (Exception ignore) {

        } finally {
            fileLock.unlock();
        }
        // A miss with a null filename creates nothing and returns null, but checks are still
        // requested.
        if (null == reader && filename != null) {
            // The reader is cached before open() runs, so if open throws it stays in the cache.
            reader = new MedReader();
            reader.name = key;
            try {
                fileLock.lock();
                fileCache.put(key,reader);
            } catch (Exception ignore) {

            } finally {
                fileLock.unlock();
            }
            System.out.println("ReaderManager  --  openFile  put openFile=" + open +",filename="+filename);
        }
        if(reader != null){
            // Runs on cache hits too, with the filename passed on this call.
            reader.open(filename);
        }
        // Requested for every non-null key, hit or miss.
        startThread();
        return reader;
    }
    private static MedReader openByteArrayInternal(
            final String t,
            final byte[] array
    ) throws
            UnknownFileException,
            UnknownVersionException,
            IOException {
        MedReader reader = null;
        final String key = t;
        long now = System.currentTimeMillis();

        if(key == null){
            return reader;
        }
        try {
            byteArrayLock.lock();
            reader = (MedReader)byteArrayCache.get(key);
        } catch (Exception ignore) {

        } finally {
            byteArrayLock.unlock();
        }
        // On a hit the array argument is not passed to the cached reader.
        if(reader == null && array != null) {
            reader = new MedReader();
            reader.name = key;
            // The bytes are loaded before caching, so if openBytes throws nothing is put in the
            // cache.
            reader.openBytes(array);
            try {
                byteArrayLock.lock();
                byteArrayCache.put(key,reader);
            } catch (Exception ignore) {

            } finally {
                byteArrayLock.unlock();
            }
            System.out.println("ReaderManager  --  openByteArray  put tag="+key);
        }
        if(reader != null){
            // Runs for new and cached readers alike.
            reader.reopen();
        }
        startThread();
        return reader;
    }

    /**
     * Sets the idle time after which an unused cache entry expires, in milliseconds
     *
     * @param checkInterval
     *            Expiry time in milliseconds
     */
    private static void setCheckInterval(long checkInterval){
        CHECK_INTERVAL = checkInterval;
    }

    /**
     * Returns the amount of time to sleep between idle checks in milliseconds.
     *
     * @return Sleep interval in milliseconds
     */
    private static long getSleepInterval(){
        return SLEEP_INTERVAL;
    }

    /**
     * Returns the maximum number of entries in the cache map.
     *
     * @return Maximum number of entries
     */
    private static long getMaxEntries(){
        return MAX_ENTRIES;
    }

    /**
     * Returns the idle time after which an unused cache entry expires, in milliseconds.
     *
     * @return Expiry time in milliseconds
     */
    private static long getCheckInterval(){
        return CHECK_INTERVAL;
    }
    /**
     * Sums getDataLength over a copy, so the lock is not held while reading. An empty cache gives
     * 0.
     */
    private static long sumByteArraySizes(){
        long ca = 0;

        final LruCache cacheCopy = copyByteArrayCache();
        System.out.println("ReaderManager  checkByteArrays--  size:"+ cacheCopy.size());
        if (!cacheCopy.isEmpty()) {
            long l=0;
            Iterator it = cacheCopy.entrySet().iterator();
            MedReader reader;

            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                reader = (MedReader) pairs.getValue();
                l += reader.getDataLength();
            }
            System.out.println("ReaderManager  checkByteArrays--  mapSize:" + cacheCopy.size() + ",bytes=" + l);
            ca=l;
        }
        return ca;
    }
    //////////////////////  THREAD MANAGEMENT AND CACHE POLICING ///////////////////////////

    /**
     * Marks the cache check as requested when it is not requested yet.
     */
    private static void startThread() {

        // Only sets the flag that keeps CheckTask looping; no thread is created here.
        if (!stopRequested.get()) {
            stopRequested.set(true);
            running.get();
        }
    }

    /**
     * Main file cache check method.  Outer method controlling the file and byte array caches.
     */
    private static void checkFiles(){
        System.out.println("ReaderManager  --  check  ");
        // Iterating a copy keeps the lock short. The copy holds the same reader objects, so
        // openCount and openTime stay live.
        final LruCache cacheCopy = copyFileCache();

        System.out.println("ReaderManager  fileDataMap--  size:" + cacheCopy.size() );

        if (!cacheCopy.isEmpty()) {
            Iterator it = cacheCopy.entrySet().iterator();
            final LinkedList<String> removeList = new LinkedList<String>();
            MedReader reader;
            String key;

            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                key = (String) pairs.getKey();
                reader = (MedReader) pairs.getValue();
                if(isExpired(reader)){
                    removeList.add(key);
                }
            }

            // Each candidate is fetched again and retested, since it may have been reopened or
            // removed after the copy was taken.
            Iterator removeIt = removeList.iterator();
            while(removeIt.hasNext()){
                key = (String)removeIt.next();
                reader = null;
                try {
                    fileLock.lock();
                    reader = (MedReader)fileCache.get(key);
                } catch (Exception ignore) {

                } finally {
                    fileLock.unlock();
                }
                if(reader!= null && isExpired(reader)){
                    try {
                        fileLock.lock();
                        fileCache.remove(key);
                    } catch (Exception ignore) {

                    } finally {
                        fileLock.unlock();
                    }
                    System.out.println("ReaderManager  check--  removefile tag:" + key);
                }
            }
        }
        // The byte-array cache is swept on every pass of the file check.
        checkByteArrays();
    }

    /**
     * Checks the byte array cache for expired entries.
     * An entry is expired if it is not open and has been idle longer than the check interval.
     */
    static void checkByteArrays(){
        // The copy shares the reader objects, so the expiry test sees their current state.
        final LruCache cacheCopy = copyByteArrayCache();
        System.out.println("ReaderManager  checkByteArrays--  size:"+ cacheCopy.size());

        if (!cacheCopy.isEmpty()) {
            Iterator it = cacheCopy.entrySet().iterator();
            final LinkedList<String> removeList = new LinkedList<String>();
            MedReader reader;
            String key;

            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                key = (String) pairs.getKey();
                reader = (MedReader) pairs.getValue();
                if(isExpired(reader)){
                    removeList.add(key);
                }
            }

            // Each candidate is retested before removal, because the reader may have been reopened
            // since the copy.
            Iterator<String> removeIt = removeList.iterator();
            while(removeIt.hasNext()){
                key = removeIt.next();
                reader = null;
                try {
                    byteArrayLock.lock();
                    reader = (MedReader)byteArrayCache.get(key);
                } catch (Exception ignore) {

                } finally {
                    byteArrayLock.unlock();
                }
                if(reader != null && (isExpired(reader))){
                    try {
                        byteArrayLock.lock();
                        byteArrayCache.remove(key);
                    } catch (Exception ignore) {

                    } finally {
                        byteArrayLock.unlock();
                    }
                    System.out.println("ReaderManager  check--  removebyte[] tag:" + key);
                }
            }
        }
    }

    /**
     * Checks the file entries in the cache for idle time and removes
     * expired ones from the cache.
     */
    private static void checkFileEntries() {
        // Same as the file sweep in checkFiles, without the byte-array pass.
        final LruCache cacheCopy = copyFileCache();

        System.out.println("ReaderManager  fileDataMap--  size:" + cacheCopy.size() );
        if (!cacheCopy.isEmpty()) {
            Iterator it = cacheCopy.entrySet().iterator();
            final LinkedList<String> removeList = new LinkedList<String>();
            MedReader reader;
            String key;

            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                key = (String) pairs.getKey();
                reader = (MedReader) pairs.getValue();
                if(isExpired(reader)){
                    removeList.add(key);
                }
            }

            Iterator removeIt = removeList.iterator();
            while(removeIt.hasNext()){
                key = (String)removeIt.next();
                reader = null;
                try {
                    fileLock.lock();
                    reader = (MedReader)fileCache.get(key);
                } catch (Exception ignore) {

                } finally {
                    fileLock.unlock();
                }
                if(reader != null && (isExpired(reader))){
                    try {
                        fileLock.lock();
                        fileCache.remove(key);
                    } catch (Exception ignore) {

                    } finally {
                        fileLock.unlock();
                    }
                    System.out.println("ReaderManager  check--  removefile tag:" + key);
                }
            }
        }
    }

    /**
     * Halts the cache check thread
     */
    private static void stopThread() {
        // CheckTask's loop stops at its next test, after which both caches are cleared.
        stopRequested.set(false);
        System.out.println("ReaderManager  --  stopThread  ");
    }


    //////////////////////  CACHE MANAGEMENT ///////////////////////////

    /**
     * Resize the byteArrayCache if the max entries has changed
     */
    private static void resizeByteArrayCache(){

        if (ReaderManager.MAX_ENTRIES != ReaderManager.byteArrayCache.maxSize) {
            // putAll walks the old map from least to most recently used, so a smaller limit evicts
            // the oldest entries first.
            ReaderManager.byteArrayCache = copyByteArrayCache();
        }
    }

    private static LruCache getByteArrayCache(){
        return byteArrayCache;
    }

    /**
     * Makes a copy of the byteArrayCache map.
     *
     * @return
     *      Copy of the byteArrayCache
     */
    private static LruCache copyByteArrayCache (){
        // The copy is capped at the current MAX_ENTRIES, not the source's maxSize, so it can hold
        // fewer entries than the source.
        final LruCache cache = new LruCache(MAX_ENTRIES);
        try {
            byteArrayLock.lock();
            cache.putAll(byteArrayCache);
        } catch (Exception ignore) {

        } finally {
            byteArrayLock.unlock();
        }
        return cache;
    }

    /**
     * Resize the open file cache if the max entries has changed
     */
    private static void resizeFileCache(){
        if (ReaderManager.MAX_ENTRIES != ReaderManager.fileCache.maxSize) {
            // Same rebuild as resizeByteArrayCache, for the file cache.
            ReaderManager.fileCache = copyFileCache();
        }
    }

    private static LruCache getFileCache(){
        return fileCache;
    }

    /**
     * Makes a copy of the fileCache map.
     *
     * @return
     *      Copy of the fileCache
     */
    static LruCache copyFileCache (){
        // The copy is capped at MAX_ENTRIES; when that is below the source's size, the least
        // recently used entries are dropped while copying.
        final LruCache cache = new LruCache(MAX_ENTRIES);
        try {
            fileLock.lock();
            cache.putAll(fileCache);
        } catch (Exception ignore) {

        } finally {
            fileLock.unlock();
        }
        return cache;
    }
 }
