/*
 * Checks AnimationEndHandler, whose first constructor argument picks what it does when the
 * animator it listens to ends, and checks the repeated motion of ParticleEmitter. The end helper
 * attaches a handler to a 10 ms ValueAnimator and advances the paused main looper by 100 ms, well
 * past the animator's end, so the end callback runs inside the test.
 */
package app.telemetry.tasks

import android.animation.ValueAnimator
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import effects.Particle
import effects.ParticleEmitter
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnimationEndHandlerTest {

    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    private fun end(handler: AnimationEndHandler) {
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(10)
        animator.addListener(handler)
        animator.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun cardIsHiddenAndTaggedBeforeTheCallbackRuns() {
        val card = CardView(activity)
        // This starts true, so a false value afterwards shows the card was already GONE when the
        // callback ran.
        var visibleInCallback = true
        end(AnimationEndHandler(1, { visibleInCallback = card.visibility == View.VISIBLE }, card))
        assertEquals(View.GONE, card.visibility)
        // The tag under that id must be the boolean false, not merely absent.
        assertEquals(false, card.getTag(2131361797))
        assertFalse(visibleInCallback)
    }

    @Test
    fun drawerClosesAtOnceWhenTheScrimAnimationEnds() {
        val drawer = DrawerLayout(activity)
        val navigation = NavigationView(activity)
        drawer.addView(View(activity), DrawerLayout.LayoutParams(-1, -1))
        drawer.addView(navigation, DrawerLayout.LayoutParams(300, -1, Gravity.START))
        activity.setContentView(drawer)
        // Opened without animation, so the drawer is open before the handler runs.
        drawer.openDrawer(navigation, false)
        assertTrue(drawer.isDrawerOpen(navigation))
        end(AnimationEndHandler(3, navigation, drawer))
        // With 3, the handler closes the drawer as soon as the end is delivered, without waiting
        // for a closing animation.
        assertFalse(drawer.isDrawerOpen(navigation))
    }

    @Test
    fun particleMovesWithinTheEmitterAboveItsAnchorOnEachRepeat() {
        val anchor = View(activity).apply { y = 500f }
        val emitter = ParticleEmitter(activity, anchor)
        // The emitter is laid out 200 wide. Its 50 ms animator repeats within the 120 ms of looper
        // time below.
        emitter.layout(0, 0, 200, 600)
        val particle = Particle(View(activity), 40f)
        val animator = emitter.emit(particle, ValueAnimator.ofFloat(0f, 1f).setDuration(50))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120))
        animator.cancel()
        // On each repeat, y is set to the anchor's 500 minus the particle's 40, which gives 460. x
        // lands anywhere in [0, 200), the emitter's width.
        assertEquals(460f, particle.view.y)
        assertTrue(particle.view.x >= 0 && particle.view.x < 200)
    }

    @Test
    fun transitionTracksItsRunningAnimators() {
        val transition = D0.t_2()
        val running = ArrayMap<Any?, Any?>()
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(10)
        // The animator is registered against the transition before it starts; its end must remove
        // that entry.
        running[animator] = transition
        animator.addListener(AnimationEndHandler(0, transition, running))
        animator.start()
        // Starting the animator adds it to the transition's list, and its end empties both that
        // list and the map.
        assertEquals(listOf(animator), transition.D)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(transition.D.isEmpty() && running.isEmpty())
    }
}
