package cn.calmebex.aFrame.viewex

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import cn.calmebex.aFrame.R

/** The player's seek bar: the text given to [setText] (the position) is drawn above the thumb. */
class TipsThumbSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {
    private var text: CharSequence = ""
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.player_text)
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }

    init {
        // Room for one line of text above the thumb.
        setPadding(paddingLeft, paddingTop + textPaint.fontSpacing.toInt(), paddingRight, paddingBottom)
    }

    fun setText(text: CharSequence) {
        this.text = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bounds = thumb?.bounds ?: return
        // The thumb is drawn in the padded area; the text stays inside the view at both ends.
        val half = textPaint.measureText(text, 0, text.length) / 2
        val x = (paddingLeft - thumbOffset + bounds.exactCenterX()).coerceIn(half, (width - half).coerceAtLeast(half))
        val y = paddingTop + bounds.top - textPaint.descent()
        canvas.drawText(text, 0, text.length, x, y, textPaint)
    }
}
