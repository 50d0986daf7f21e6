package codec

/** Format of the track that a codec is opened for. */
class TrackFormat(val sampleMimeType: String?)
