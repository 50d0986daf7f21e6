// Stand-in for ExoPlayer's Util (renamed): codec string splitting.
package media;

public final class StringTokenSplitter {

    private StringTokenSplitter() {}

    /** Splits an RFC 6381 codecs string on commas; null or empty gives no codecs. */
    public static String[] splitCodecs(String codecs) {
        if (codecs == null || codecs.trim().isEmpty()) {
            return new String[0];
        }
        return codecs.trim().split("(\\s*,\\s*)");
    }
}
