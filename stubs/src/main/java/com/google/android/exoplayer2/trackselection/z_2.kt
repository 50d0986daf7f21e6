// Stand-in for ExoPlayer's track selection parameters (renamed z_2).
package com.google.android.exoplayer2.trackselection

open class z_2
