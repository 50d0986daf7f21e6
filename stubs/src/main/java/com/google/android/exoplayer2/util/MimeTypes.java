// Stand-in for ExoPlayer's MimeTypes: the media type of a codec string.
package com.google.android.exoplayer2.util;

public final class MimeTypes {

    private MimeTypes() {}

    /** The MIME type of an RFC 6381 codec, or null when it is not known. */
    public static String getMediaMimeType(String codec) {
        if (codec == null) {
            return null;
        }
        String prefix = codec.trim().toLowerCase().split("\\.")[0];
        // It knows only these prefixes, and every mp4a gives AAC; ExoPlayer knows many more codecs
        // and reads mp4a object types.
        switch (prefix) {
            case "avc1":
            case "avc3":
                return "video/avc";
            case "hev1":
            case "hvc1":
                return "video/hevc";
            case "vp09":
            case "vp9":
                return "video/x-vnd.on2.vp9";
            case "av01":
                return "video/av01";
            case "mp4a":
                return "audio/mp4a-latm";
            case "opus":
                return "audio/opus";
            default:
                return null;
        }
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
