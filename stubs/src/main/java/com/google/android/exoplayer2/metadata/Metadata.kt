// Stand-in for ExoPlayer's metadata (com.google.android.exoplayer2.metadata).
package com.google.android.exoplayer2.metadata

/**
 * Empty here; the library's Metadata holds metadata entries.
 */
open class Metadata
