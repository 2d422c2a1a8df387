/*
 * Shows a changelog dialog whose body is the HTML string resource passed to createInstance, plus
 * an optional auto-scrolling image carousel. The carousel is set up in onViewCreated only when
 * images is non-empty. A main-thread Handler then reposts scrollRunnable every scrollDelayMs to
 * advance one page. onPageSelected, onResume and onPause restart or cancel that timer, so a manual
 * swipe resets the countdown and nothing scrolls while the dialog is paused. Tapping a slide opens
 * ImagePreviewDialog for that image.
 */
package app.ads.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.binding.UpdateLogDialogBinding
import cn.calmebex.aFrame.MainViewModel
import ui.adapter.ImageSliderAdapter

/**
 * 更新日志对话框
 */
class ChangelogDialog : DialogFragment(), ImageSliderAdapter.SlideClickListener {
	companion object {
		/**
		 * 使用给定的 id 参数创建 [ChangelogDialog] 的新实例。
		 *
		 * @param logResId 更新日志（string.xml） id
		 *
		 * @return [ChangelogDialog] 的新实例
		 */
		fun createInstance(logResId: Int): ChangelogDialog {
			return ChangelogDialog().apply {
				arguments = Bundle().apply {
					// onCreate reads the resource id back under the same key.
					putInt("log_res_id_arg", logResId)
				}
			}
		}
	}

	private val viewModel: MainViewModel by activityViewModels()

	private var binding: UpdateLogDialogBinding? = null

	private val images: MutableList<Int> = mutableListOf()

	private lateinit var adapter: ImageSliderAdapter

	private var logResId: Int = 0

	private var handler: Handler? = null

	private var scrollRunnable: Runnable? = null

	private val scrollDelayMs = 3000L//ms

	/**
	 * Fades and scales each page by its offset from the centred page: 0 is centred, -1 is fully
	 * left and 1 is fully right. Example: at position 0.5, alpha is 0.5, translationX is -0.5
	 * times the width, and scale is about 0.925.
	 */
	class ZoomPageTransformer : ViewPager2.PageTransformer{
		override fun transformPage(view: View, position: Float) {
			val width = view.width

			if (position < -1.0f) {
				// 超出左边屏幕，隐藏
				view.alpha = 0.0f
			} else if (position <= 0) {
				// 当前界面动画
				view.alpha = 1.0f + position
				//平移
				view.translationX = width * -position
				//缩放
				view.scaleX = 1.0f + (-position) * 0.14999998f
				view.scaleY = 1.0f + (-position) * 0.14999998f
			} else if (position <= 1) {
				// 下个界面动画
				view.alpha = 1.0f - position
				// 平移
				view.translationX = width * -position
				// 缩放
				view.scaleX = 1.0f - position * 0.14999998f
				view.scaleY = 1.0f - position * 0.14999998f
			} else {
				// 超出右边屏幕，隐藏
				view.alpha = 0.0f
			}
		}
	}

	override fun onCreate(
		savedInstanceState: Bundle?
	) {
		super.onCreate(savedInstanceState)

		val arguments = this.arguments

		if (arguments != null) {
			this.logResId = arguments.getInt("log_res_id_arg")
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = UpdateLogDialogBinding.inflate(
			inflater,
			container,
			false
		)

		return binding?.root
	}

	override fun onDestroy() {
		super.onDestroy()

		// The runnable exists only after the carousel has been set up, so both checks guard the
		// removal.
		if (images.isNotEmpty() && this.scrollRunnable != null) {
			handler?.removeCallbacks(scrollRunnable!!)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()

		binding = null
	}

	override fun onPause() {
		super.onPause()

		if (images.isNotEmpty() && this.scrollRunnable != null) {
			handler?.removeCallbacks(scrollRunnable!!)
		}
	}

	override fun onResume() {
		super.onResume()

		// Reposts the pending scroll with a fresh full delay after a pause.
		if (images.isNotEmpty()) {
			this.restartAutoScroll()
		}
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)

		requireBinding().btnOk.setOnClickListener{ this.dismiss() }

		requireBinding().tvVersionLogTitle.text =
			"2.6.5 版本 更新日志"
		requireBinding().tvVersionLogContent.text = Html.fromHtml(
			resources.getString(logResId),
			Html.FROM_HTML_MODE_LEGACY
		)

		if (images.isEmpty()) {
			requireBinding().viewPager.visibility = View.GONE
			requireBinding().tvImagesTitle.visibility = View.GONE
		}
		else {
			requireBinding().viewPager.visibility = View.VISIBLE
			requireBinding().tvImagesTitle.visibility = View.VISIBLE
			adapter = ImageSliderAdapter(images)
			adapter.setListener(this)

			requireBinding().viewPager.adapter = adapter
			requireBinding().viewPager.setCurrentItem(1073741823, false)
			requireBinding().viewPager.setPageTransformer(ZoomPageTransformer())
			requireBinding().viewPager.setOffscreenPageLimit(2)

			// Created here because scheduleAutoScroll and restartAutoScroll post only through this
			// handler; while it is null they do nothing.
			handler = Handler(Looper.getMainLooper())
			scheduleAutoScroll()
			requireBinding().viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
				override fun onPageSelected(position: Int) {
					super.onPageSelected(position)
					restartAutoScroll()
				}
			})
		}
	}

	private fun requireBinding() = this.binding!!

	private fun restartAutoScroll() {
		// Removing first keeps a single pending callback, so repeated page changes do not stack
		// scrolls.
		if (scrollRunnable != null) {
			handler?.removeCallbacks(scrollRunnable!!)
			handler?.postDelayed(scrollRunnable!!, scrollDelayMs)
		}
	}

	private fun scheduleAutoScroll() {
		scrollRunnable = object : Runnable {
			override fun run() {
				val currentItem = requireBinding().viewPager.currentItem
				// Advances one page and reposts itself, so scrolling continues every scrollDelayMs
				// until removeCallbacks cancels it.
				requireBinding().viewPager.setCurrentItem(currentItem + 1, true)
				handler?.postDelayed(this, scrollDelayMs)
			}
		}

		handler?.postDelayed(scrollRunnable!!, scrollDelayMs)
	}

	override fun onSlideClick(position: Int) {
		// The tag check stops repeated taps from opening a second preview.
		if (parentFragmentManager.findFragmentByTag("image_zoom_dialog_tag") == null) {
			ImagePreviewDialog.newInstanceForResource(images[position]).show(
				parentFragmentManager,
				"image_zoom_dialog_tag"
			)
		}
	}
}
