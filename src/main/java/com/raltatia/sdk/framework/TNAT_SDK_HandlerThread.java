/*
 * Lazily starts one named HandlerThread and a Handler on its Looper, shared by every caller
 * through the synchronized getMainSDKHandler; the looper and front-of-queue helpers both go
 * through it.
 */
package com.raltatia.sdk.framework;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's own background thread and its handler, started on first use.
 */
final class TNAT_SDK_HandlerThread {
    private static HandlerThread thread;
    private static Handler handler;

    private TNAT_SDK_HandlerThread() {
    }

    static synchronized Handler getMainSDKHandler() {
        // If the thread has died, the thread and handler are rebuilt, so callers never get a
        // handler on a dead thread.
        if (handler == null || !thread.isAlive()) {
            thread = new HandlerThread("TNAT_SDK_HandlerThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    static Looper getMainSDKLooper() {
        return getMainSDKHandler().getLooper();
    }

    static void postTaskAtFrontOfQueue(Runnable task) {
        getMainSDKHandler().postAtFrontOfQueue(task);
    }
}
