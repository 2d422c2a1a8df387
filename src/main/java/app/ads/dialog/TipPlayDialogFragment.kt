/*
 * Shows a play-tips dialog with HTML-formatted pause instructions, two introduction images that
 * each open an ImagePreviewDialog, and a "do not show again" checkbox. The checkbox and
 * MainViewModel stay in step in both directions. showPlayTipsFlow drives the box through Updater,
 * and the user's ticks go back through onCheckChanged to setShowPlayTips. Because the view model
 * belongs to the host activity, the flag outlives this dialog. Views are looked up in
 * onViewCreated, so tvTipsContent must not be read before that call.
 */
package app.ads.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.R

/**
 * 播放提示弹窗，展示暂停操作说明与界面介绍图，并可勾选不再显示提示。
 */
class TipPlayDialogFragment : DialogFragment() {
    /**
     * The view model is scoped to the activity, so the activity and the other fragments it hosts
     * see this same MainViewModel instance.
     */
    val viewModel by activityViewModels<MainViewModel>()

    private lateinit var tvTipsContent: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // no-op
        }
    }

    /**
     * The window exists only after super.onCreateDialog, so the window settings go here. The
     * transparent background leaves only the inflated layout visible, and a dim of 0.5 darkens the
     * screen behind by half.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // 透明背景
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 宽度铺满，高度自适应
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // 设置背景暗化程度
            setDimAmount(0.5f)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tip_play_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvTipsContent = view.findViewById(R.id.tv_tips_pause)
        // FROM_HTML_MODE_LEGACY turns the markup in the string resource into styled text; this
        // overload of fromHtml needs API 24 or higher.
        tvTipsContent.text = Html.fromHtml(resources.getString(R.string.tips_play_pause), Html.FROM_HTML_MODE_LEGACY)

        val btnOk: AppCompatButton = view.findViewById(R.id.btn_ok)
        btnOk.setOnClickListener { onOkClicked(it) }

        lifecycleScope.launch {
            // The stored value and every later change update the checkbox. It is set to !showTips.
            // Because setChecked fires the change listener when the state flips, this also calls
            // setShowPlayTips.
            viewModel.showPlayTipsFlow.collectLatest { Updater.runCheckUpdate(view, it) }
        }

        val checkNotDisplayTips = view.findViewById<AppCompatCheckBox>(R.id.check_not_display_tips)
        // The box is inverted against the flag: ticking it calls setShowPlayTips(false), and unticking
        // it calls setShowPlayTips(true).
        checkNotDisplayTips.setOnCheckedChangeListener { _, isChecked -> onCheckChanged(this, isChecked) }

        view.findViewById<AppCompatImageView>(R.id.iv_topbar_introduction).setOnClickListener {
            onTopIntroClicked(this, it)
        }

        view.findViewById<AppCompatImageView>(R.id.iv_bottom_introduction).setOnClickListener {
            onBottomIntroClicked(this, it)
        }
    }

    /**
     * Updater finds the checkbox again through the passed view instead of a field and inverts the
     * flag, so showTips true leaves the box unticked.
     */
    private object Updater {
        fun runCheckUpdate(view: View, showTips: Boolean) {
            val checkNotDisplayTips = view.findViewById<AppCompatCheckBox>(R.id.check_not_display_tips)
            checkNotDisplayTips.setChecked(!showTips)
        }
    }

    /**
     * Worked case: with showTips true the box starts unticked. Ticking it gives isChecked true,
     * which stores false, and that value flows back into Updater and keeps the box ticked.
     */
    private fun onCheckChanged(fragment: TipPlayDialogFragment, isChecked: Boolean) {
        fragment.viewModel.setShowPlayTips(!isChecked)
    }

    /**
     * Only this dialog closes here; a preview opened from it lives in parentFragmentManager and
     * stays open.
     */
    private fun onOkClicked(view: View) {
        dismiss()
    }

    /**
     * Both introduction handlers use one tag. While any preview is showing, a tap on either image
     * opens nothing; a new preview opens only once the first one is gone from the manager.
     */
    private fun onTopIntroClicked(fragment: TipPlayDialogFragment, view: View) {
        val tag = "image_zoom_dialog_tag"
        if (fragment.parentFragmentManager.findFragmentByTag(tag) == null) {
            val dlg = ImagePreviewDialog.newInstanceForResource(R.drawable.topbar_introduction)
            dlg.show(fragment.parentFragmentManager, tag)
        }
    }

    /**
     * Same as the top handler, but it shows the bottom bar introduction image.
     */
    private fun onBottomIntroClicked(fragment: TipPlayDialogFragment, view: View) {
        val tag = "image_zoom_dialog_tag"
        if (fragment.parentFragmentManager.findFragmentByTag(tag) == null) {
            val dlg = ImagePreviewDialog.newInstanceForResource(R.drawable.bottom_bar_introduction)
            dlg.show(fragment.parentFragmentManager, tag)
        }
    }



    companion object {
        /**
         * 工厂方法，创建带空参数的弹窗实例。
         */
        fun newInstance(): TipPlayDialogFragment {
            // Always attaches an empty Bundle, so the arguments seen in onCreate are non-null.
            return TipPlayDialogFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
