/*
 * Fills a RunningAppProcessInfo with this process's state through getMyMemoryState and compares
 * its importance.
 */
package com.raltatia.sdk.framework;

import android.app.ActivityManager;

/**
 * Tells whether the app runs without a visible UI, from the importance the system gives its
 * process.
 */
class TNAT_SDK_BackgroundCheck {

    static boolean isBackground() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        // Larger importance numbers mean less important, so anything above IMPORTANCE_VISIBLE
        // counts as background.
        return processInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
