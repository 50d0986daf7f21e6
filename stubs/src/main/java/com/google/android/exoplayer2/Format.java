// Stand-in for ExoPlayer's Format (R8-renamed fields as the SDK reads them): one video track's format.
package com.google.android.exoplayer2;

public final class Format {

    public final String id;
    /** Bitrate in bit/s. */
    public final int x;
    /** Codecs string (RFC 6381), may be null. */
    public final String y;
    /** Width in pixels. */
    public final int G;
    /** Height in pixels. */
    public final int H;
    /** Frame rate. */
    public final float I;

    public Format(String id, int bitrate, String codecs, int width, int height, float frameRate) {
        this.id = id;
        x = bitrate;
        y = codecs;
        G = width;
        H = height;
        I = frameRate;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + y + ", " + x + ", [" + G + ", " + H + ", " + I + "])";
    }
}
