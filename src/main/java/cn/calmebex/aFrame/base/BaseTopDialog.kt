/*
 * Base dialog shown as a full-width panel pinned to the top of the screen. onCreateView inflates
 * the popup_window_top layout and restyles the dialog window: transparent, undimmed, animated,
 * extended into the cutout and over a hidden status bar. Both view callbacks are final, so
 * subclasses only supply setupViews, which onViewCreated runs on the inflated view.
 */
package cn.calmebex.aFrame.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.dialog.BaseDialogFragment

/**
 * top对话框
 * */
abstract class BaseTopDialog : BaseDialogFragment(){

    final override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With a null container this returns the inflated layout; with a non-null one the layout
        // is attached and the container is returned.
        val rootView = inflater.inflate(R.layout.popup_window_top, container)
        // dialog!! throws unless the fragment is shown as a dialog.
        dialog!!.apply {
            // Window features must be requested before the dialog's content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.apply {
                //设置背景透明
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setAttributes(attributes.apply {
                    this.gravity=Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    this.width=WindowManager.LayoutParams.MATCH_PARENT
                    this.height=WindowManager.LayoutParams.WRAP_CONTENT
                    //设置动画
                    windowAnimations= R.style.dialog_top_animation
                    //允许内容延伸到刘海区域
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                })

                //去掉屏幕半透明覆盖，加上这一句就相当于不设置背景
                decorView.setBackgroundColor(Color.TRANSPARENT)
                // Zero dim removes the dark backdrop behind the panel.
                setDimAmount(0f)
                // Without this flag the window does not draw the status bar background, and
                // statusBarColor has no effect.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                //设置状态栏颜色（需要把状态栏设置为透明才可用）
                statusBarColor = Color.TRANSPARENT

                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

            }
            actionBar?.hide()

        }

        return rootView
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    abstract fun setupViews(view: View)

}
