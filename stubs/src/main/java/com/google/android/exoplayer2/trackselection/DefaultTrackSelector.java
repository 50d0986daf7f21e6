// Stand-in for ExoPlayer's DefaultTrackSelector: hands the choice of format to its track selection factory.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

import com.google.android.exoplayer2.Format;

import java.util.List;

public class DefaultTrackSelector {

    /** A static field that callers read; its value is not used. */
    public static int a;

    private final ExoTrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(Context context) {
        this(context, new AdaptiveTrackSelection.Factory());
    }

    public DefaultTrackSelector(Context context, ExoTrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }

    public Format selectFormat(List<Format> formats, long bitrateEstimate) {
        return trackSelectionFactory.select(formats, bitrateEstimate);
    }
}
