// Stand-in for ExoPlayer's track selection parameters (com.google.android.exoplayer2.trackselection).
package com.google.android.exoplayer2.trackselection

/**
 * It holds no parameters, unlike ExoPlayer's.
 */
open class TrackSelectionParameters
