// Stand-in for ExoPlayer's C: the constants that the player and the SDK use.
package com.google.android.exoplayer2;

public final class C {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int DATA_TYPE_MEDIA = 1;
    public static final int DATA_TYPE_MEDIA_INITIALIZATION = 2;

    public static final int TRACK_TYPE_DEFAULT = 0;
    public static final int TRACK_TYPE_VIDEO = 2;

    public static final int NETWORK_TYPE_OFFLINE = 1, NETWORK_TYPE_WIFI = 2, NETWORK_TYPE_2G = 3, NETWORK_TYPE_3G = 4,
            NETWORK_TYPE_4G = 5, NETWORK_TYPE_ETHERNET = 7, NETWORK_TYPE_5G_SA = 9;

    private C() {}
}
