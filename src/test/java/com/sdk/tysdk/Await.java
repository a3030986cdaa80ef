package com.sdk.tysdk;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds that a worker thread brings about. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted main-thread callbacks each round, since worker results are delivered
            // there.
            ShadowLooper.idleMainLooper();
            // The condition is checked before the deadline, so a success on the last round still
            // passes.
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Yields so the worker thread can progress between rounds.
            Thread.sleep(10);
        }
    }
}
