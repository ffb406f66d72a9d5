package com.parse;

/**
 * Parse keeps its set-up in static fields; each test's new Application must start from none.
 */
public class ParseTestSupport {

    public static void reset() {
        // The queue of the previous test's Application is dropped, not shut down: its context is gone.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
