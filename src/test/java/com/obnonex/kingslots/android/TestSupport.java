/*
 * Shared by the test classes: the native side's values are read from system properties named
 * "game.<method>", and launchGame clears those before building the game through its lifecycle. The
 * report server starts once per JVM, and waitFor polls for answers that arrive off the main thread
 * while running the main looper.
 */
package com.obnonex.kingslots.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.BindException;
import java.util.concurrent.Callable;

import reportserver.ReportServer;

/** What the tests share: the report server, the game's launch, what reached its native side. */
public final class TestSupport {

    /**
     * Guarded by the class lock through the synchronized method, and never reset.
     */
    private static boolean serverStarted;

    /** The report server stand-in, at the manifest's port, once for all tests. */
    public static synchronized void startReportServer() throws Exception {
        if (!serverStarted) {
            try {
                // An occupied port throws BindException, which is swallowed, and the flag is set
                // anyway.
                ReportServer.start(8089);
            } catch (BindException alreadyRunning) {
                // one started by hand serves as well
            }
            serverStarted = true;
        }
    }

    /** Idles the main looper until done, for 20 s at most. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 400 rounds of idle plus a 50 ms sleep, about 20 s; the loop stops as soon as
        // done answers true.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // done is checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", done.call());
    }

    /** Launches the game as Android does, with nothing yet received by its native side. */
    public static ActivityController<iamslots> launchGame() {
        // Removing from the live key set removes the properties themselves.
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("game."));
        // setup() takes the activity through create, start and resume, as a launch does.
        return Robolectric.buildActivity(iamslots.class).setup();
    }

    /** What the game's native side last received through the method. */
    public static String nativeValue(String method) {
        // Null when nothing reached the native side through that method.
        return System.getProperty("game." + method);
    }
}
