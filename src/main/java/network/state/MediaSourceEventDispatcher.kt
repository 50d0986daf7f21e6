/*
 * Every method forwards one event to all listeners in list order, adding the windowIndex and
 * mediaPeriodId fixed when the dispatcher was made. Events for another window or period need
 * another dispatcher.
 */
package network.state

import java.io.IOException

/**
 * Hands each event to the listeners under this dispatcher's window index and period id.
 */
class MediaSourceEventDispatcher(
    val listeners: List<MediaSourceEventListener>,
    val windowIndex: Int,
    val mediaPeriodId: MediaPeriodId?
) {
    /**
     * Listeners run synchronously on the caller's thread; an exception from one of them stops
     * delivery to the rest.
     */
    fun loadStarted(info: LoadEventInfo, data: MediaLoadData) =
        listeners.forEach { it.onLoadStarted(windowIndex, mediaPeriodId, info, data) }

    fun loadCompleted(info: LoadEventInfo, data: MediaLoadData) =
        listeners.forEach { it.onLoadCompleted(windowIndex, mediaPeriodId, info, data) }

    fun loadCanceled(info: LoadEventInfo, data: MediaLoadData) =
        listeners.forEach { it.onLoadCanceled(windowIndex, mediaPeriodId, info, data) }

    fun loadError(info: LoadEventInfo, data: MediaLoadData, error: IOException, wasCanceled: Boolean) =
        listeners.forEach { it.onLoadError(windowIndex, mediaPeriodId, info, data, error, wasCanceled) }

    fun downstreamFormatChanged(data: MediaLoadData) =
        listeners.forEach { it.onDownstreamFormatChanged(windowIndex, mediaPeriodId, data) }

    fun upstreamDiscarded(data: MediaLoadData) =
        listeners.forEach { it.onUpstreamDiscarded(windowIndex, mediaPeriodId, data) }
}
