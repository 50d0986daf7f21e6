// Stand-in for ExoPlayer's ExoTrackSelection: picks the format to load next.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

import java.util.List;

/**
 * ExoPlayer's Factory creates track selections rather than picking a format.
 */
public interface ExoTrackSelection {

    interface Factory {

        /** Picks one of the formats (highest bitrate first) for the current bitrate estimate in bit/s. */
        Format select(List<Format> formats, long bitrateEstimate);
    }
}
