package com.garsazo.common.util;

import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.database.RecordCodec;
import com.garsazo.platform.database.RecordCursor;
import com.garsazo.platform.database.RecordStore;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.CodecUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stores byte-array items in a named record store. Each item carries its insert time and is
 * encrypted when a device key is set. All public methods synchronize on the instance.
 */
public class CacheManager {

    /**
     * Creates a new CacheManager instance with the given name. The same name must be used between
     * class instantiations in order to use the same underlying record store.
     * 
     * @param name the name to use for the backing record store
     */
    public CacheManager(String name) {
        cacheName = name;
    }

    /**
     * Initializes the cache manager, which opens the backing record store for cached items.
     * 
     * @param fEncrypt set to true if cached item data should be encrypted to the device
     */
    public synchronized void initialize2(boolean fEncrypt) {
        // The store is opened by name, so managers that use the same name share the same items.
        database = PlatformRegistry.getInstance().openDatabase(cacheName);

        log("initialize() - useEncryption = " + fEncrypt);

        if (fEncrypt) {
            encryptionKey = CryptoUtils.deviceKey();
            // If encryption is requested but no device key can be made, the store is committed and
            // dropped. Later calls then find database null.
            if (encryptionKey == null) {
                database.commit();
                database = null;
            }
        }
    }

    /**
     * Uninitialize the cache manager, which will close the backing record store.
     */
    public synchronized void uninitialize2() {
        log("uninitialize()");

        if (database != null) {
            database.commit();
            database = null;
        }

        // The key is cleared so a later initialize2(false) does not reuse it.
        encryptionKey = null;
    }

    /**
     * Sets the maximum number of items to maintain in the cache at any given time. Note that
     * whenever the maximum item count is changed via this method, the cache will immediately be
     * pruned to ensure that the number of items in the cache does not exceed the given amount.
     * 
     * @param max the maximum number of cached items; -1 indicates no limit
     */
    public synchronized void setMaxItems(int max) {
        log("Max items = " + max);
        maxItems = max;
        // Pruning runs at once, so lowering the limit on a full cache deletes entries right away.
        pruneCache2();
    }

    /**
     * Sets the maximum age (in seconds) of cached items. Items over this age will be pruned 
     * whenever the cache is pruned.
     * 
     * @param max the maximum age (in seconds) cached items are allowed to be before being pruned
     */
    public synchronized void setMaxAge(int max) {
        log("Max age = " + max);
        maxAge = max;
        pruneCache2();
    }

    /**
     * Prunes the cache. If a maximum item count is set, the items beyond that count are removed;
     * if a maximum item age is set, items at least that old are removed. A limit of -1 means
     * that it is not set.
     */
    public synchronized void pruneCache2() {
        if (database == null) {
            return;
        }

        // If max items was set, and we have more items than that in cache, purge the excess
        //
        // NOTE: we do NOT enforce that maxItems is set by the caller; -1 indicates that
        // it has not been set
        //
        if (maxItems != -1) {
            log("pruneCache() - checking num of items, max=" + maxItems);
            try {
                if (database.open(false)) {
                    // Keys are walked in ascending order, so the lowest keys count as the oldest.
                    // For example, 12 items with maxItems 10 give numToPurge 2, and the two lowest
                    // keys go.
                    RecordCursor rc = database.query(true, false); // query in ascending order
                    if (rc != null) {
                        int numItems = rc.getCount();
                        log("There are currently " + numItems + " items in the cache");

                        // Do the pruning if we have at least one to purge
                        //
                        int numToPurge = numItems - maxItems;
                        if (numToPurge > 0) {
                            // All ids are collected before anything is deleted, so the cursor is
                            // never walked while records vanish. Slots left at -1 are skipped.
                            int[] ids = new int[numToPurge];

                            // collect ids of items we need to remove
                            for (int i = 0; i < numToPurge && rc.hasNext(); i++) {
                                if (rc.hasNext()) {
                                    ids[i] = rc.getKey();
                                    rc.next();
                                } else {
                                    ids[i] = -1;
                                }
                            }

                            if (debugEnabled) {
                                StringBuffer logbuf = new StringBuffer();
                                logbuf.append("Pruning items - ");
                                for (int i = 0; i < numToPurge; i++) {
                                    if (i != 0) {
                                        logbuf.append(",");
                                    }
                                    logbuf.append(ids[i]);
                                }
                                log(logbuf.toString());
                            }

                            // now delete old ones
                            for (int i = 0; i < numToPurge; i++) {
                                if (ids[i] != -1) {
                                    boolean fSuccess = database.remove(ids[i]);
                                    log("db.remove() returned " + fSuccess);
                                }
                            }
                        }

                        rc.close();
                    }

                    database.commit();
                }
            } catch (Exception e) {
                // The exception is logged and swallowed, so a failure here does not stop the age
                // pass below.
                DebugLog.error("Exception pruning items from cache: " + e.getMessage());
            }
        }

        // If maxAge was set, purge old items
        if (maxAge != -1) {
            log("pruneCache() - checking age of items, max=" + maxAge);
            long now = System.currentTimeMillis();
            long ageInSeconds = -1;

            try {
                if (database.open(false)) {
                    RecordCursor rc = database.query(true, false); // query in ascending order
                    if (rc != null) {
                        Vector vctRecords = new Vector();
                        // One entry is reused for every read; each successful read overwrites its
                        // timestamp and payload.
                        CacheEntry ce = new CacheEntry(encryptionKey);
                        while (rc.hasNext()) {
                            int nKey = rc.getKey();
                            if (database.read(nKey, ce)) {
                                // How old is the item?
                                ageInSeconds = (now - ce.timestamp) / 1000;
                                if (ageInSeconds >= maxAge) {
                                    log("Item " + nKey + " is " + ageInSeconds
                                            + " seconds old, requires pruning");
                                    vctRecords.addElement(Integer.valueOf(nKey));
                                } else {
                                    // This relies on ascending keys having non-decreasing
                                    // timestamps: the first item younger than maxAge ends the
                                    // scan. Records that fail to read are neither pruned nor end
                                    // the scan.
                                    break; // no more too old items
                                }
                            }
                            rc.next();
                        }
                        rc.close();

                        if (debugEnabled) {
                            Enumeration enm = vctRecords.elements();
                            if (enm.hasMoreElements()) {
                                StringBuffer logbuf = new StringBuffer();
                                logbuf.append("Pruning items - ");
                                Integer recordId;
                                while (enm.hasMoreElements()) {
                                    recordId = (Integer) enm.nextElement();
                                    logbuf.append(recordId.intValue());
                                    if (enm.hasMoreElements()) {
                                        logbuf.append(",");
                                    }
                                }
                                log(logbuf.toString());
                            }
                        }

                        // Remove old items
                        Enumeration enm = vctRecords.elements();
                        while (enm.hasMoreElements()) {
                            Integer recordId = (Integer) enm.nextElement();
                            boolean fSuccess = database.remove(recordId.intValue());
                            log("db.remove() returned " + fSuccess);
                        }
                    }

                    database.commit();
                }
            } catch (Exception e) {
                DebugLog.error("Exception pruning items from cache: " + e.getMessage());
            }
        }
    }

    /**
     * Adds the specified data to the cache. Note that no duplicate checking is performed in this
     * method.
     * 
     * @param data the data to add to the cache
     * @return the id of the cache entry resulting from this add call
     */
    public synchronized int addItem2(byte[] data) {
        // Stays -1 when data is null or the insert fails.
        int id = -1;

        if (data != null) {
            log("addItem()");

            try {
                if (database.open(false))
                {
                    // This insert time is what age pruning later measures against.
                    id = database.insert(new CacheEntry(encryptionKey, System.currentTimeMillis(),
                            data));
                    log("Item added, id=" + id);
                    database.commit();
                }
            } catch (Exception e) {
                DebugLog.error("Exception adding item to cache: " + e.getMessage());
            }

            // Pruning after the insert can remove the new item itself, for example when maxItems
            // is 0 or maxAge is 0.
            pruneCache2();
        }

        return id;
    }

    /**
     * Retrieves one or more items from the cache, up to a max of the length of the given array. The
     * id of an item retrieved is returned within the id array, while the data of an item is
     * returned in the data array at the same index as the item's id.
     * 
     * @param ids the array in which retrieved item ids will be stored
     * @param data the array in which retrieved item data will be stored
     * @param fDescendingSort true for retrieval in descending sort oder for item ids, false for
     * ascending order
     * 
     * @return the number of items retrieved, or 0 if no items were found
     */
    public synchronized int getItems2(int[] ids, byte[][] data, boolean fDescendingSort) {
        int retrievedCount = 0;

        // Missing store, null arrays or arrays of unequal length return 0 and leave the arrays
        // untouched.
        if ((database == null) || (ids == null) || (data == null) || (ids.length != data.length)) {
            return retrievedCount;
        }

        log("getItems() - " + ids.length + " items requested");

        //first, make sure we haven't exceeded any max cache size or age
        pruneCache2();

        try {
            if (database.open(false))
            {
                RecordCursor rc = database.query(true, fDescendingSort);
                if (rc != null) {
                    CacheEntry ce = new CacheEntry(encryptionKey);
                    int nKey;

                    // Stops at the array length or the end of the cursor, whichever comes first.
                    while (rc.hasNext() && (retrievedCount < ids.length)) {
                        // Get the next key, then read the associated record
                        nKey = rc.getKey();
                        // The id is written before the read. If the read fails, the next key
                        // reuses this slot, so only the first retrievedCount entries hold results.
                        ids[retrievedCount] = nKey;

                        if (database.read(nKey, ce)) {
                            data[retrievedCount] = ce.payload;
                            retrievedCount++;
                        }

                        // Setup the next cursor
                        rc.next();
                    }

                    rc.close();
                }
                database.commit();
            }
        } catch (Exception e) {
            DebugLog.error("Exception getting items for cache: " + e.getMessage());
        }

        if (debugEnabled) {
            StringBuffer buf = new StringBuffer();
            buf.append("Got " + retrievedCount + " items: ");
            for (int i = 0; i < retrievedCount; i++) {
                if (i != 0) {
                    buf.append(",");
                }
                buf.append(ids[i]);
            }
            log(buf.toString());
        }

        return retrievedCount;
    }

    /**
     * Removes one or more items from the cache, based upon the given id's and the total count of
     * items to be removed.
     * 
     * @param ids cached item id's to be removed
     * @param count the number of id's in the array to be removed
     */
    public synchronized void removeItems2(int[] ids, int count) {
        // A count larger than ids.length removes nothing; a zero or negative count also removes
        // nothing.
        if ((database == null) || (ids == null) || (count > ids.length)) {
            return;
        }

        if (debugEnabled) {
            StringBuffer buf = new StringBuffer();
            buf.append("removeItems(");
            for (int i = 0; i < count; i++) {
                if (i != 0) {
                    buf.append(",");
                }
                buf.append(ids[i]);
            }
            buf.append(")");
            log(buf.toString());
        }

        try {
            if (database.open(false))
            {
                int nKey;

                boolean fSuccess;
                for (int i = 0; i < count; i++) {
                    nKey = ids[i];
                    // A failed removal is only logged, and the loop goes on with the next id.
                    fSuccess = database.remove(nKey);
                    log("db.remove() returned " + fSuccess);
                }

                database.commit();
            }
        } catch (Exception e) {
            DebugLog.error("Exception removing items from cache: " + e.getMessage());
        }
    }

    /**
     * Immediately removes all items from the cache.
     */
    public synchronized void clearCache2() {
        log("clearCache()");

        if (database != null) {
            // Does nothing when no store is open. maxItems and maxAge keep their values.
            database.clear();
        }
    }

    /**
     * Logs the given message if debug logging is enabled.
     * 
     * @param msg the message to log
     */
    private void log(String msg) {
        if (debugEnabled) {
            DebugLog.info("CacheManager: " + msg);
        }
    }

    /**
     * Record layout: int version (written as 1), long insert time in ms, int length, then that
     * many bytes, encrypted when a key is set.
     */
    private static class CacheEntry implements RecordCodec {
        public CacheEntry(byte[] key) {
            this.key = key;
            timestamp = -1;
            payload = null;
        }

        public CacheEntry(byte[] key, long timestamp, byte[] data) {
            this.key = key;
            this.timestamp = timestamp;
            this.payload = data;
        }

        /**
         * @see com.garsazo.platform.database.RecordCodec#readFrom(java.io.DataInputStream)
         */
        @Override
        public void readFrom(DataInputStream din) throws IOException {
            // The version is read but not checked.
            din.readInt(); // version
            timestamp = din.readLong();

            int length = din.readInt();
            byte[] ebuf = new byte[length];
            // If fewer than length bytes arrive, IOException is thrown and the read reports
            // failure.
            if (din.read(ebuf, 0, length) != length) {
                throw new IOException("Data missing");
            }

            // Data is decoded with the key the manager holds now, which is not necessarily the key
            // used when the record was written.
            if (key != null) {
                payload = CodecUtils.decrypt(ebuf, key);
            } else {
                payload = ebuf;
            }
        }

        /**
         * @see com.garsazo.platform.database.RecordCodec#writeTo(java.io.DataOutputStream)
         */
        @Override
        public void writeTo(DataOutputStream dout) throws IOException {
            dout.writeInt(1); // version

            dout.writeLong(timestamp);

            // encrypt the data if a key is set
            if (key != null) {
                // The stored length is the encrypted length, which can differ from the payload
                // length.
                byte[] ebuf = CodecUtils.encrypt(payload, key);
                dout.writeInt(ebuf.length);
                dout.write(ebuf);
            } else {
                // The payload must be non-null here.
                dout.writeInt(payload.length);
                dout.write(payload);
            }
        }
        public long timestamp = -1;
        public byte[] payload = null;
        private byte[] key = null;
    }
    /** The name iniitalized via the constructor to be used for the backing record store */
    private String cacheName;

    /** The key used to encrypt cached item data, or null if not encrypted; set by initialize() */
    private byte[] encryptionKey = null;

    /** The maximum number of items to maintain in the cache at any given time */
    private int maxItems = -1;

    /** The maximum age of cached item entries before they're pruned, in seconds */
    private int maxAge = -1;

    /** The backing record store for cached items */
    private RecordStore database = null;

    /** That which determines whether caching debug logging is enabled */
    private boolean debugEnabled = false;
}
