// Stand-in for the promotion SDK's gift manager (outside code that can't be had here): nothing is
// fetched from the given server and nothing is drawn. Loading answers the listener with no gifts,
// posted on the main looper; onBackExit finishes the activity given to init; release drops it all.
package promotion.gift.client.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class GiftManager {
    private static Handler handler;
    private static Activity activity;
    private static GiftLoadListener listener;
    /** The list set by the app, and the one last published by notifyGiftsChanged. */
    private static final ArrayList<GiftItem> giftList = new ArrayList<>();
    private static final ArrayList<GiftItem> shownGifts = new ArrayList<>();

    private GiftManager() {
    }

    /** serverUrl is where the SDK would fetch its gifts; the stand-in never contacts it. */
    public static void init(Activity activity, GiftLoadListener listener, String serverUrl) {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        GiftManager.activity = activity;
        GiftManager.listener = listener;
    }

    public static void loadGifts() {
        final GiftLoadListener target = listener;
        if (target == null)
            return;
        handler.post(() -> {
            // A release in between drops the answer.
            if (listener == target)
                target.onGiftsLoaded(new ArrayList<GiftItem>());
        });
    }

    public static void setGiftList(ArrayList<GiftItem> gifts) {
        giftList.clear();
        if (gifts != null)
            giftList.addAll(gifts);
    }

    /** Publishes the list set last as the one the SDK shows (the stand-in draws nothing of it). */
    public static void notifyGiftsChanged() {
        shownGifts.clear();
        shownGifts.addAll(giftList);
    }

    /** The SDK's exit flow: without an exit offer to show, the activity just finishes. */
    public static void onBackExit() {
        if (activity != null)
            activity.finish();
    }

    public static void release() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        activity = null;
        listener = null;
        giftList.clear();
        shownGifts.clear();
    }
}
