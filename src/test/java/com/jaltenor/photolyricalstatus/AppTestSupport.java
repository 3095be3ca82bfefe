package com.jaltenor.photolyricalstatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.server.StubServer;

/**
 * What the tests share: the stand-in server on this machine, and waiting for the app's network
 * replies, which Retrofit and the download tasks post to the main looper.
 */
public final class AppTestSupport {
    /**
     * Waits while another test run on this machine holds the port.
     */
    public static StubServer server() throws java.io.IOException {
        // Retries for up to ten minutes, 500 ms apart; any IOException other than BindException is
        // thrown at once.
        for (long end = System.currentTimeMillis() + 600000; ; ) {
            try {
                return StubServer.start(8089);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new AssertionError(interrupted);
                }
            }
        }
    }

    /** Runs the steps while the stand-in media host lacks a file it serves, then puts it back. */
    public static void whileNotServed(java.io.File served, Runnable steps) {
        java.io.File away = new java.io.File(served + ".away");
        // The rename must succeed, or the steps would run with the file still served; the finally
        // puts it back even when a step fails, so later tests still see it.
        assertTrue(served.renameTo(away));
        try {
            steps.run();
        } finally {
            assertTrue(away.renameTo(served));
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        // The limit is 30 s, and the condition is checked before the first frame, so a condition
        // that is already true costs no frame.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            frame();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets one frame pass: what is due runs, views are laid out and animations step on.
     */
    public static void frame() {
        // 17 ms is about one 60 Hz frame, and the clock moves by that much, so the paused
        // Choreographer delivers its frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }
}
