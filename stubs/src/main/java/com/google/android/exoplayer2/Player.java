// Stand-in for ExoPlayer's player (com.google.android.exoplayer2).
package com.google.android.exoplayer2;

/**
 * A class here, while the library's Player is an interface.
 */
public class Player {

    /** The commands that the player can run. */
    public static class Commands {
    }
}
