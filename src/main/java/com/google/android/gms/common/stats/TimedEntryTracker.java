package com.google.android.gms.common.stats;

import android.os.SystemClock;
import android.util.Log;

/**
 * Keeps the registration time of named entries and evicts old entries
 * once the capacity is reached.
 */
public class TimedEntryTracker {

    /**
     * Entries older than this are evicted first; the value is halved on each pass while still at
     * capacity.
     */
    private final long expiryMillis; // initial age in milliseconds beyond which entries are evicted
    private final int maxCapacity; // max number of entries
    private final android.support.v4.util.SimpleArrayMap<String, Long> entries; // map of entries -> registration time in millis

    /**
     * Creates a tracker with default parameters.
     */
    public TimedEntryTracker() {
        this.expiryMillis = 1000 * 60; // 1 minute
        this.maxCapacity = 10;
        // The default capacity is also passed as the map's initial size hint.
        this.entries = new android.support.v4.util.SimpleArrayMap<String, Long>(maxCapacity);
    }

    /**
     * Creates a tracker with specified parameters.
     * @param maxCapacity The maximum number of entries.
     * @param expiryMillis The initial eviction age in milliseconds.
     */
    public TimedEntryTracker(int maxCapacity, long expiryMillis) {
        this.expiryMillis = expiryMillis;
        this.maxCapacity = maxCapacity;
        this.entries = new android.support.v4.util.SimpleArrayMap<>();
    }

    /**
     * Removes every entry that is older than the given threshold; a threshold of zero removes all.
     */
    private void evictOlderThan(long durationThresholdMillis, long timeMillis) {
        // Walk from the end so that removing at an index doesn't shift entries not yet visited.
        int pos = entries.size() - 1; // index
        while (pos >= 0) {
            long entryTime = entries.valueAt(pos);
            // Strictly greater: an entry exactly at the threshold age is kept, unless the threshold
            // has halved to zero, where entries of this very millisecond must go too.
            if (timeMillis - entryTime > durationThresholdMillis || durationThresholdMillis <= 0) {
                entries.removeAt(pos);
            }
            pos--;
        }
    }

    /**
     * Records the current time for the given name.
     * @param name The name of the entry
     * @return The previously recorded time in milliseconds, or
     * <code>null</code> if no entry was present.
     */
    public Long record(String name) {
        // elapsedRealtime is monotonic, so changes to the wall clock don't affect entry ages.
        long timeMillis = SystemClock.elapsedRealtime();
        long durationThresholdMillis = expiryMillis;

        synchronized (this) {

            // while at capacity, evict old entries
            while (entries.size() >= maxCapacity) {

                // Eviction runs even when the name is already present, so refreshing an entry at
                // capacity still evicts.
                evictOlderThan(durationThresholdMillis, timeMillis);

                // halve the threshold so that newer entries get evicted too
                durationThresholdMillis = durationThresholdMillis / 2;

                // This logs the halved value, for example 30000 after the first pass with the
                // default 60000.
                Log.w("ConnectionTracker", "The max capacity " + maxCapacity + " is not enough. Current durationThreshold is: " + durationThresholdMillis);
            }

            // Replaces any earlier time for the same name and returns it.
            return entries.put(name, timeMillis);
        }
    }

    /**
     * Removes the entry with a given name.
     * @param name The name of the entry to remove.
     * @return true if the entry existed and was removed, false otherwise.
     */
    public boolean remove(String name) {
        synchronized(this) {
            return entries.remove(name) != null;
        }
    }
}
