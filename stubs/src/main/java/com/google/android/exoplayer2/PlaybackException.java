// Stand-in for ExoPlayer's PlaybackException: a player error with its numeric ERROR_CODE_* value.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {

    /** The first of the I/O codes. */
    public static int ERROR_CODE_IO_UNSPECIFIED = 2000;

    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
