// Stand-in for datatransport's synchronization guard (transport-runtime), with its critical section.
package com.google.android.datatransport.runtime.synchronization

/**
 * No method here runs the critical section, unlike the library's guard.
 */
interface SynchronizationGuard {

    interface CriticalSection {
        fun d(): Any?
    }
}
