/*
 * Keeps the listener lists, which every event dispatcher it creates holds by reference, so a
 * listener added later still receives events from dispatchers made earlier.
 * createForwardingListener always builds its dispatchers with window 0 and no period id. The three
 * mapping methods return their input unchanged here, so child window 2 stays window 2.
 */
package network.state

import drm.DrmEventDispatcher
import drm.DrmSessionEventListener

/**
 * A media source made of child sources. Each child's events come back through a forwarding
 * NetworkStateMonitor, which maps them into this source's windows, periods and times; the
 * mappings here are the identity, and a subclass changes them.
 */
open class CompositeMediaSource {
    val eventListeners = ArrayList<MediaSourceEventListener>()
    val drmEventListeners = ArrayList<DrmSessionEventListener>()

    /** The listener that a child source with [childId] reports its events to. */
    fun createForwardingListener(childId: Any?) = NetworkStateMonitor(
        childId, createEventDispatcher(0, null), createDrmEventDispatcher(0, null), this
    )

    /**
     * Overrides may return null, which the return type allows; the identity here never does.
     */
    open fun getMediaPeriodIdForChildMediaPeriodId(childId: Any?, id: MediaPeriodId): MediaPeriodId? = id

    open fun getWindowIndexForChildWindowIndex(windowIndex: Int, childId: Any?): Int = windowIndex

    open fun getMediaTimeForChildMediaTime(mediaTimeMs: Long, childId: Any?): Long = mediaTimeMs

    /**
     * Changing eventListeners while a dispatch is iterating over it makes that dispatch throw
     * ConcurrentModificationException.
     */
    fun createEventDispatcher(windowIndex: Int, id: MediaPeriodId?) =
        MediaSourceEventDispatcher(eventListeners, windowIndex, id)

    fun createDrmEventDispatcher(windowIndex: Int, id: MediaPeriodId?) =
        DrmEventDispatcher(drmEventListeners, windowIndex, id)
}
