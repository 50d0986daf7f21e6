// Stand-in for ExoPlayer's ParserException: a manifest that cannot be read.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ParserException extends IOException {

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
