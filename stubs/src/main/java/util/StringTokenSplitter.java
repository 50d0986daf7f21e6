// Stand-in for ExoPlayer's Util (renamed): time conversion.
package util;

public final class StringTokenSplitter {

    /** C.TIME_UNSET. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private StringTokenSplitter() {}

    /** usToMs. */
    public static long toMillis(long timeUs) {
        return timeUs == TIME_UNSET ? timeUs : timeUs / 1000;
    }
}
