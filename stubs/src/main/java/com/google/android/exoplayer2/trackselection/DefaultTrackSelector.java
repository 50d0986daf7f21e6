// Stand-in for ExoPlayer's DefaultTrackSelector: hands the choice of format to its track selection factory;
// the per-group track lists are the indices of the tracks that the renderer can play.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;

public class DefaultTrackSelector {

    /** The track selector's parameters. */
    public static class Parameters {
    }

    /** A track of a group that a renderer can take. */
    public abstract static class TrackInfo {

        /** Makes the track lists of a renderer's track group. */
        public interface Factory {
            List<?> a(int rendererIndex, com.google.android.exoplayer2.source.TrackGroup group, int[] formatSupport);
        }
    }

    /** A static field that callers read; its value is not used. */
    public static int a;

    private final ExoTrackSelection.Factory trackSelectionFactory;

    /**
     * The context is ignored here.
     */
    public DefaultTrackSelector(Context context) {
        this(context, new AdaptiveTrackSelection.Factory());
    }

    public DefaultTrackSelector(Context context, ExoTrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }

    /**
     * ExoPlayer's selector has no such call; here the factory alone picks the format.
     */
    public Format selectFormat(List<Format> formats, long bitrateEstimate) {
        return trackSelectionFactory.select(formats, bitrateEstimate);
    }

    /** The low bits of a format support value that say the renderer handles the format. */
    static final int FORMAT_HANDLED = 4;

    /** Video: the handled tracks of the group (the mixed MIME type supports do not narrow it here). */
    public static List<Integer> b(Parameters parameters, int[] mixedMimeTypeSupports, int rendererIndex,
                                  com.google.android.exoplayer2.source.TrackGroup group, int[] formatSupport) {
        List<Integer> tracks = new ArrayList<>();
        for (int i = 0; i < group.getLength(); i++) {
            if ((formatSupport[i] & 7) == FORMAT_HANDLED) tracks.add(i);
        }
        return tracks;
    }

    /** Text: the handled tracks of the group in the language. */
    public static List<Integer> e(Parameters parameters, String language, int rendererIndex,
                                  com.google.android.exoplayer2.source.TrackGroup group, int[] formatSupport) {
        List<Integer> tracks = new ArrayList<>();
        for (int i = 0; i < group.getLength(); i++) {
            // The language must match exactly, while ExoPlayer normalizes language tags and also
            // scores partial matches.
            if ((formatSupport[i] & 7) == FORMAT_HANDLED && language.equals(group.getLanguages()[i])) tracks.add(i);
        }
        return tracks;
    }
}
