/*
 * Shows a dialog with HTML-formatted backward-use tips and an opt-out checkbox tied to the
 * activity-scoped MainViewModel. When the view is created, the checkbox is set once from the first
 * value of showBackwardTipsFlow. Every later toggle writes the inverse back through
 * setShowBackwardTips, so a ticked box means the tips are turned off. The binding exists only
 * between onCreateView and onDestroyView.
 */
package app.ads.dialog

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.binding.TipsBackwardUseBinding
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * 快退使用技巧提示对话框
 */
class BackwardTipsDialog : DialogFragment() {

	companion object {
		/**
		 * 创建 [BackwardTipsDialog] 的新实例。
		 *
		 * @return [BackwardTipsDialog] 的新实例
		 */
		fun createInstance(): BackwardTipsDialog {
			return BackwardTipsDialog().apply {
				arguments = Bundle()
			}
		}
	}

	private val viewModel: MainViewModel by activityViewModels()

	private var binding: TipsBackwardUseBinding? = null

	override fun onCreate(
		savedInstanceState: Bundle?
	) {
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = TipsBackwardUseBinding.inflate(
			inflater,
			container,
			false
		)

		return requireBinding().root
	}

	override fun onDestroyView() {
		super.onDestroyView()

		// Cleared so the fragment does not hold the old view hierarchy; requireBinding throws a
		// NullPointerException if called after this.
		binding = null
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		lifecycleScope.launch {
			// take(1) reads only the current setting, so the listener's own writes do not flow
			// back into the checkbox.
			viewModel.showBackwardTipsFlow.take(1).collectLatest{ isEnabled ->
				requireBinding().checkNotDisplayTips.isChecked = !isEnabled
			}
		}

		requireBinding().checkNotDisplayTips.setOnCheckedChangeListener{ _, isChecked ->
			viewModel.setShowBackwardTips(!isChecked)
		}

		requireBinding().btnOk.setOnClickListener{ this.dismiss() }

		requireBinding().tvTipsBackwardUse
			.text = Html.fromHtml(resources.getString(R.string.tips_backward_use), Html.FROM_HTML_MODE_LEGACY)
	}

	/**
	 * 取得视图绑定对象
	 */
	private fun requireBinding() = this.binding!!
}
