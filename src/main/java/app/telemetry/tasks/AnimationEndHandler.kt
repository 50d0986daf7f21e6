/*
 * One animator listener whose branch is chosen by kind, with first and second cast to whatever
 * that branch needs. Kind 0 keeps each running animator in the D collection of a t_2, and at the
 * end also removes it from the ArrayMap in second. Kind 1 hides a CardView and then invokes a
 * callback. Kind 2 sets a WindowInsetsAnimationCompat to fraction 1 and passes a view to f0_2.e.
 * Kind 3 closes a drawer without animation and sets its scrim colour, and kind 4 moves a particle
 * on each repeat. Other kinds only reach the adapter's base methods.
 */
package app.telemetry.tasks

import P.f0_2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import kotlin.jvm.functions.Function0

import D0.t_2
import effects.Particle
import effects.ParticleEmitter

/**
 * Animator listener whose behaviour is selected by [kind].
 */
class AnimationEndHandler(val kind: Int, val first: Any?, val second: Any?) : AnimatorListenerAdapter() 
{

    /**
     * Takes the captured values as second then first and forwards them in the primary
     * constructor's order.
     */
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) : this(kind, first, second)

    override fun onAnimationStart(animator: Animator?) 
    {
        when (kind) 
        {
            0 ->
            {
                (first as t_2).D.add(animator)
            }
            else ->
            {
                super.onAnimationStart(animator)
            }    
        }
    }

    override fun onAnimationEnd(animator: Animator?) 
    {
        when (kind) 
        {
            0 ->
            {
                (second as ArrayMap<Any?, Any?>).remove(animator)
                (first as t_2).D.remove(animator)
            }
            1 ->
            {
                super.onAnimationEnd(animator)
                val cardView = second as CardView?
                cardView!!.setTag(2131361797, false)
                cardView.setVisibility(View.GONE)
                (first as Function0<*>).invoke()
            }
            2 ->
            {
                (second as WindowInsetsAnimationCompat).setFraction(1.0f)
                f0_2.e(first as View)
            }
            3 ->
            {
                val navigationView = first as NavigationView?
                val drawerLayout = second as DrawerLayout?
                drawerLayout!!.closeDrawer(navigationView!!, false)
                drawerLayout.setScrimColor(-1728053248)
            }
            else ->
            {
                super.onAnimationEnd(animator)
            }
        }
    }

    override fun onAnimationRepeat(animator: Animator?) 
    {
        if (kind == 4) 
        {
            super.onAnimationRepeat(animator)
            val particle = second as Particle?
            val emitter = first as ParticleEmitter?
            val x = emitter!!.random.nextInt(emitter.width).toFloat()
            // The particle is placed above the anchor's current y by its offset; for example,
            // anchor y 500 and offset 40 put the view at y 460.
            val y = emitter.anchor.getY() - particle!!.offset
            particle.view.setX(x)
            particle.view.setY(y)
            return
        }
        else
        {
            super.onAnimationRepeat(animator)
        }
    }
}
