package network.state

/** What was loaded: the URI and the bytes loaded so far. */
class LoadEventInfo(val uri: String, val bytesLoaded: Long)
