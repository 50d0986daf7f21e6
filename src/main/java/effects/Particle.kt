package effects

import android.view.View

/** One particle: its view, and how far above the emitter's anchor it starts. */
class Particle(val view: View, val offset: Float)
