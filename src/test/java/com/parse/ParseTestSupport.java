package com.parse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import bolts.Task;

/**
 * Parse keeps its set-up in static fields; each test's new Application must start from none.
 */
public class ParseTestSupport {

    public static void reset() {
        // The queue of the previous test's Application is dropped, not shut down: its context is gone.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }

    /** The pools that Parse's requests and their continuations run on. */
    public static List<ThreadPoolExecutor> executors() {
        return Arrays.asList((ThreadPoolExecutor) ParseRequest.NETWORK_EXECUTOR, (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR);
    }
}
