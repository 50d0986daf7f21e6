// Stand-in for ExoPlayer's DashManifest: the video representations of a stream and their segment URLs.
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ExoPlayer's DashManifest, which holds periods of adaptation sets, this keeps one flat
 * list of representations and sorts that list in place, highest bitrate first.
 */
public final class DashManifest {

    public final long durationMs;
    /** Highest bitrate first. */
    public final List<Representation> representations;
    /** The representations' formats, in the same order. */
    public final List<Format> formats = new ArrayList<>();

    public DashManifest(long durationMs, List<Representation> representations) {
        this.durationMs = durationMs;
        this.representations = representations;
        representations.sort((a, b) -> b.format.bitrate - a.format.bitrate);
        for (Representation representation : representations) {
            formats.add(representation.format);
        }
    }

    public static final class Representation {

        public final Format format;
        /** Null when the segments need no initialization segment. */
        public final String initializationUrl;
        public final List<Segment> segments;

        public Representation(Format format, String initializationUrl, List<Segment> segments) {
            this.format = format;
            this.initializationUrl = initializationUrl;
            this.segments = segments;
        }
    }

    public static final class Segment {

        public final String url;
        public final long startMs;
        public final long endMs;

        public Segment(String url, long startMs, long endMs) {
            this.url = url;
            this.startMs = startMs;
            this.endMs = endMs;
        }
    }
}
