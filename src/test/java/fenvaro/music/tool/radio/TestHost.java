package fenvaro.music.tool.radio;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import directory.DirectoryServer;

import fenvaro.music.tool.radio.database.RadioDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the directory stand-in once per test JVM on a free port and points Java's proxy
 * properties at it, so the app's URLs reach it as written; launches MainActivity as the launcher
 * does; waits for work that the app's background threads hand to the main looper.
 */
public final class TestHost {
    private TestHost() {
    }

    public static synchronized void startDirectory() throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            int port = new DirectoryServer("stubs/directory/stations.txt").start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    /** The directory stand-in running, MainActivity started by its launcher intent. */
    public static ActivityController<MainActivity> launch() throws Exception {
        startDirectory();
        Context context = RuntimeEnvironment.getApplication();
        // The database singleton outlives a test; this one's opens on this test's application.
        RadioDao.getInstance(context).close();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** How many broadcasts with this action the app has sent. */
    public static int sent(String action) {
        int n = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                n++;
        return n;
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 20 s");
            Thread.sleep(20);
        }
    }
}
