/*
 * Runs callbacks on the main thread. postMessage queues a message that carries a Handler.Callback
 * in obj, and dispatchMessage later runs either the message's Runnable or that callback.
 * getInstance must be called before postMessage, because postMessage uses the instance field
 * directly.
 */
package fenvaro.music.tool.radio.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public final class MainHandler extends Handler {
    private static MainHandler instance;
    private static Thread mainThread;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
            mainThread = Looper.getMainLooper().getThread();
        }
        return instance;
    }

    public static void postMessage(Handler.Callback callback, int msg, int p1, int p2) {
        // Using the current uptime queues the message behind any already due, like a plain send;
        // p1 and p2 become arg1 and arg2.
        instance.sendMessageAtTime(Message.obtain(instance, msg, p1, p2, callback), SystemClock.uptimeMillis());
    }

    @Override
    public void dispatchMessage(Message ev) {
        switch (ev.what) {
            case 1280:
                Log.e("MainHandler", "==MSG_HANDLER_TOAST");
                break;
            default:
            // Runnables posted to this handler run directly. Other messages carry their callback
            // in obj, which is cleared so the recycled message holds no reference to it.
            final Runnable cb = ev.getCallback();
                if (cb != null) {
                cb.run();
                    ev.obj = null;
            } else {
                final Handler.Callback callback = (Handler.Callback) ev.obj;
                    ev.obj = null;
                callback.handleMessage(ev);
            }
        }
    }

}
