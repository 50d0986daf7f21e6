/*
 * A TextView that paints a filled circle behind its centred text; setPerformance looks up the
 * level's colour in PerformanceColors and redraws.
 */
package meteor.test.and.grade.internet.connection.speed.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import colors.PerformanceColors
import performance.PerformanceLevel

/**
 * A label on a circle filled in the colour of its performance level.
 */
class CircularTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        gravity = Gravity.CENTER
        // Every view starts in the POOR colour until a caller sets its real level.
        setPerformance(PerformanceLevel.POOR)
    }

    fun setPerformance(level: PerformanceLevel) {
        circlePaint.color = PerformanceColors.getColorForPerformance(level)
        // Without invalidate, the new colour would show only on the next unrelated redraw.
        invalidate()
    }

    fun setLabelText(text: String) {
        setText(text)
    }

    override fun onDraw(canvas: Canvas) {
        // The circle is drawn before super.onDraw, so the text sits on top. The radius is half the
        // shorter side: a 120 by 80 px view gets radius 40, centred at (60, 40).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, circlePaint)
        super.onDraw(canvas)
    }
}
