package cn.calmebex.aFrame.viewex

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** One row of the image info sheet: a title on the left and its value on the right. */
class ImageInfoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val titleView = TextView(context)
    private val valueView = TextView(context).apply { gravity = Gravity.END }

    init {
        orientation = HORIZONTAL
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(valueView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = (16 * resources.displayMetrics.density).toInt() })
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
    }

    fun setValue(value: CharSequence) {
        valueView.text = value
    }
}
