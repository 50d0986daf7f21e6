/*
 * Maps video MIME types to indexes in a fixed table and turns numeric profile and level values
 * into readable names. It does this by scanning MediaCodecInfo.CodecProfileLevel's public static
 * int fields through reflection. translateMimeType yields the index that getCodecProfile and
 * getCodecLevel expect as codecType, and the same index picks the name prefix from CODEC_NAMES.
 */
package com.raltatia.sdk.framework;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Codec types of the video MIME types, and the names of their profiles and levels as
 * MediaCodecInfo.CodecProfileLevel gives them (AVC profile 8 is "High", AVC level 512 is "31").
 */
class TUMediaCodec {

    /**
     * MIME_TYPES and CODEC_NAMES are parallel, so an index is both the codec type and the name's
     * position. A new codec must go into both arrays at the same place.
     */
    private static final String[] MIME_TYPES = {MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_VIDEO_HEVC,
            MediaFormat.MIMETYPE_VIDEO_VP9, MediaFormat.MIMETYPE_VIDEO_AV1, MediaFormat.MIMETYPE_VIDEO_VP8,
            MediaFormat.MIMETYPE_VIDEO_MPEG4, MediaFormat.MIMETYPE_VIDEO_H263};
    private static final String[] CODEC_NAMES = {"AVC", "HEVC", "VP9", "AV1", "VP8", "MPEG4", "H263"};

    /** The codec type of a MIME type, or the error code for one not listed. */
    static int translateMimeType(String mimeType) {
        for (int codecType = 0; codecType < MIME_TYPES.length; codecType++) {
            if (MIME_TYPES[codecType].equals(mimeType)) {
                return codecType;
            }
        }
        return T_StaticDefaultValues.getDefaultErrorCode();
    }

    static String getCodecProfile(int codecType, int profile) {
        return getName(codecType, "Profile", profile);
    }

    static String getCodecLevel(int codecType, int level) {
        return getName(codecType, "Level", level);
    }

    /** The constant's name without its prefix; the number itself when no constant has that value. */
    private static String getName(int codecType, String kind, int value) {
        if (codecType < 0 || codecType >= CODEC_NAMES.length) {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
        // E.g. codec type 1 with kind "Profile" gives the prefix "HEVCProfile", and only fields
        // starting with it are compared.
        String prefix = CODEC_NAMES[codecType] + kind;
        try {
            for (Field field : MediaCodecInfo.CodecProfileLevel.class.getFields()) {
                // When several constants share the value, the first field getFields returns wins,
                // and that order is not specified.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                        && field.getName().startsWith(prefix) && field.getInt(null) == value) {
                    return field.getName().substring(prefix.length());
                }
            }
        } catch (IllegalAccessException e) {
            // Public constants only.
        }
        return String.valueOf(value);
    }
}
