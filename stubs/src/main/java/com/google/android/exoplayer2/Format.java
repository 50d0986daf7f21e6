// Stand-in for ExoPlayer's Format: one video track's format.
package com.google.android.exoplayer2;

public final class Format {

    public final String id;
    /** Bitrate in bit/s. */
    public final int bitrate;
    /** Codecs string (RFC 6381), may be null. */
    public final String codecs;
    /** Width in pixels. */
    public final int width;
    /** Height in pixels. */
    public final int height;
    public final float frameRate;

    public Format(String id, int bitrate, String codecs, int width, int height, float frameRate) {
        this.id = id;
        this.bitrate = bitrate;
        this.codecs = codecs;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @Override
    public String toString() {
        // The library's toString also lists the label, MIME types, language, channel count and
        // sample rate.
        return "Format(" + id + ", " + codecs + ", " + bitrate + ", [" + width + ", " + height + ", " + frameRate + "])";
    }
}
