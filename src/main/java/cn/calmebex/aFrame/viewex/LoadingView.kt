package cn.calmebex.aFrame.viewex

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The spinner the main and player screens show while they load. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs)
