package com.google.android.gms.common.stats;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimedEntryTrackerTest {
    /**
     * Times are recorded per name and the previous one returned; at capacity the oldest
     * entries go, the age limit halving each pass (60 then 30 ms here); remove(name) removes one.
     * With the clock still, entries all of the current time go once the limit halves to zero.
     */
    @Test
    public void recordsReturnsPreviousAndEvictsAtCapacity() throws Exception {
        TimedEntryTracker tracker = new TimedEntryTracker(3, 60);
        long start = SystemClock.elapsedRealtime();
        assertNull(tracker.record("old"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(40));
        assertNull(tracker.record("mid"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        assertNull(tracker.record("new"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));

        // At capacity: "old" (60 ms) is not past 60 ms, but is past 30 ms; "mid" (20 ms) stays.
        assertEquals(Long.valueOf(start + 50), tracker.record("new"));
        assertFalse(tracker.remove("old"));
        assertTrue(tracker.remove("mid"));
        assertFalse(tracker.remove("mid"));
        assertTrue(tracker.remove("new"));

        TimedEntryTracker still = new TimedEntryTracker(2, 60);
        still.record("one");
        still.record("two");
        Thread third = new Thread(() -> still.record("three"));
        third.setDaemon(true);
        third.start();
        third.join(5000);
        assertFalse(third.isAlive());
        assertTrue(still.remove("three"));
    }
}
