/*
 * Keeps a card's background drawable and its content padding in step with the card view's
 * compat-padding and corner-overlap flags, and converts JobResult values to and from JSONObject
 * under fixed JOB_RESULT_ keys. updateCardPadding first syncs the drawable's padding and inset
 * flags. It then derives the content padding from the drawable's padding and radius and passes it
 * to the delegate's v. transform and fromJson use the same keys, so a key renamed in one must be
 * renamed in the other.
 */
package app.diagnostics

import analytics.StateLogger
import android.os.Bundle
import android.util.Log
import androidx.cardview.widget.CardView
import card.CardBackground
import card.CardMath
import io.sentry.clientreport.d_2
import jobs.JobResult
import json.JsonUtils
import mapping.MediaSourceSerializer
import net.MediaSourceAcceptor
import org.json.JSONObject
import player.CardPaddingUpdater
import kotlin.math.ceil

class CardViewHelper : CardPaddingUpdater, StateLogger, MediaSourceAcceptor, MediaSourceSerializer {

    /**
     * Callers must pass a delegate whose r holds a CardBackground and whose s holds a CardView;
     * otherwise the casts throw ClassCastException.
     */
    fun updateCardPadding(cardDelegate: d_2, padding: Float) {
        val drawable = cardDelegate.r as CardBackground
        val cardView = cardDelegate.s as CardView
        val useCompatPadding = cardView.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        // The drawable is changed, re-bounded and invalidated only when one of the three values
        // differs, so repeated calls with the same padding and flags leave it untouched.
        if (padding != drawable.padding || drawable.insetForPadding != useCompatPadding
            || drawable.insetForRadius != preventCornerOverlap
        ) {
            drawable.padding = padding
            drawable.insetForPadding = useCompatPadding
            drawable.insetForRadius = preventCornerOverlap
            // Bounds are refreshed before invalidateSelf, so the redraw is requested only after
            // the new padding and inset flags are in place.
            drawable.updateBounds(null)
            drawable.invalidateSelf()
        }
        // Without compat padding the delegate gets all-zero padding and the derived-padding step
        // is skipped.
        if (!cardView.useCompatPadding) {
            cardDelegate.v(0, 0, 0, 0)
            return
        }
        val cardBackground = getCardBackground(cardDelegate)
        val backgroundPadding = cardBackground.padding
        val radius = cardBackground.radius
        // Fractional padding is rounded up, e.g. 4.2 becomes 5; the horizontal value is passed for
        // both left and right and the vertical value for both top and bottom.
        val horizontal =
            ceil(CardMath.horizontalPadding(backgroundPadding, radius, cardView.preventCornerOverlap).toDouble()).toInt()
        val vertical =
            ceil(CardMath.verticalPadding(backgroundPadding, radius, cardView.preventCornerOverlap).toDouble()).toInt()
        cardDelegate.v(horizontal, vertical, horizontal, vertical)
    }

    private fun getCardBackground(cardDelegate: d_2): CardBackground = cardDelegate.r as CardBackground

    override fun logState(bundle: Bundle?) {
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
    }

    override fun shouldAccept(url: String): Boolean = true

    /**
     * Throws ClassCastException unless input is a JobResult; each of the twelve fields goes
     * through putOptional.
     */
    override fun transform(input: Any?): Any? {
        val result = input as JobResult
        return JSONObject().apply {
            JsonUtils.putOptional(this, "JOB_RESULT_ENDPOINT_NAME", result.endpointName)
            JsonUtils.putOptional(this, "JOB_RESULT_ENDPOINT_URL", result.endpointUrl)
            JsonUtils.putOptional(this, "JOB_RESULT_HOSTNAME", result.hostname)
            JsonUtils.putOptional(this, "JOB_RESULT_MEAN", result.mean)
            JsonUtils.putOptional(this, "JOB_RESULT_MEDIAN", result.median)
            JsonUtils.putOptional(this, "JOB_RESULT_MIN", result.min)
            JsonUtils.putOptional(this, "JOB_RESULT_MAX", result.max)
            JsonUtils.putOptional(this, "JOB_RESULT_NR", result.nr)
            JsonUtils.putOptional(this, "JOB_RESULT_FULL", result.full)
            JsonUtils.putOptional(this, "JOB_RESULT_IP", result.ip)
            JsonUtils.putOptional(this, "JOB_RESULT_SUCCESS", result.success)
            JsonUtils.putOptional(this, "JOB_RESULT_RESULTS", result.results)
        }
    }

    /**
     * Strings, floats and ints are read with the typed opt helpers, so each key's type here must
     * agree with the field written by transform and with the JobResult constructor's parameter
     * order.
     */
    override fun fromJson(input: Any?): Any? {
        val jsonObject = input as JSONObject
        return JobResult(
            JsonUtils.optStringOrNull(jsonObject, "JOB_RESULT_ENDPOINT_NAME"),
            JsonUtils.optStringOrNull(jsonObject, "JOB_RESULT_ENDPOINT_URL"),
            JsonUtils.optStringOrNull(jsonObject, "JOB_RESULT_HOSTNAME"),
            JsonUtils.optFloatOrNull(jsonObject, "JOB_RESULT_MEAN"),
            JsonUtils.optFloatOrNull(jsonObject, "JOB_RESULT_MEDIAN"),
            JsonUtils.optIntOrNull(jsonObject, "JOB_RESULT_MIN"),
            JsonUtils.optIntOrNull(jsonObject, "JOB_RESULT_MAX"),
            JsonUtils.optIntOrNull(jsonObject, "JOB_RESULT_NR"),
            JsonUtils.optStringOrNull(jsonObject, "JOB_RESULT_FULL"),
            JsonUtils.optStringOrNull(jsonObject, "JOB_RESULT_IP"),
            JsonUtils.optFloatOrNull(jsonObject, "JOB_RESULT_SUCCESS"),
            JsonUtils.optStringOrNull(jsonObject, "JOB_RESULT_RESULTS")
        )
    }

    companion object {
        @JvmField
        var instance: CardViewHelper? = null
    }
}
