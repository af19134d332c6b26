// Stand-in for the tracker SDK's lifecycle hooks (outside code that can't be had here): nothing is
// sent anywhere; it only keeps which activity is in front.
package com.tracker.lifecycle;

import android.app.Activity;

public final class LifecycleTracker {
    private static String resumedActivity;

    private LifecycleTracker() {
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity.getClass().getName();
    }

    public static void onPause(Activity activity) {
        if (activity.getClass().getName().equals(resumedActivity))
            resumedActivity = null;
    }
}
