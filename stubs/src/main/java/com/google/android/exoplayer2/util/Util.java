// Stand-in for ExoPlayer's Util: time conversion and codec string splitting.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

public final class Util {

    private Util() {}

    public static long usToMs(long timeUs) {
        return timeUs == C.TIME_UNSET ? timeUs : timeUs / 1000;
    }

    /** Splits an RFC 6381 codecs string on commas; null or empty gives no codecs. */
    public static String[] splitCodecs(String codecs) {
        if (codecs == null || codecs.trim().isEmpty()) {
            return new String[0];
        }
        return codecs.trim().split("(\\s*,\\s*)");
    }
}
