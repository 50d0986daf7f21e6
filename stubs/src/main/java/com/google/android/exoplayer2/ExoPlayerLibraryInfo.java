// Stand-in for ExoPlayer's ExoPlayerLibraryInfo: the version of the API that these stand-ins follow.
package com.google.android.exoplayer2;

public final class ExoPlayerLibraryInfo {

    public static final String VERSION = "2.15.1";

    private ExoPlayerLibraryInfo() {}
}
