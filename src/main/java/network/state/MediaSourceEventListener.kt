/*
 * Each callback first receives the dispatcher's window index and nullable period id, then the
 * event's data: LoadEventInfo for the URI and bytes loaded, and MediaLoadData for the media and
 * its time range.
 */
package network.state

import java.io.IOException

/** Receives the load events of a media source's periods. */
interface MediaSourceEventListener {
    fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData)
    fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData)
    fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData)
    /**
     * Gets the IOException and the wasCanceled flag exactly as
     * MediaSourceEventDispatcher.loadError received them.
     */
    fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    )
    /**
     * Format changes and discards carry only MediaLoadData, with no LoadEventInfo.
     */
    fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData)
    fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData)
}
