/*
 * Shows a native express ad in a borderless, undimmed dialog pinned to the top of the screen, with
 * the status bar hidden and the display cutout used on API 28 and above. Once the view exists, and
 * only if CoolDownManager reports no cool-down, it collects viewModel.topAdFlow while resumed and
 * hands each AdHolder to AdRenderer. AdRenderer either binds and renders a usable ad, or hides the
 * ad area and, when the view model allows, loads a new ad and stores it through setPlayAd. The
 * close button clears adEnabled and dismisses the dialog.
 */
package app.ads.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ads.AdSdkManager
import ads.CoolDownManager
import ads.NativeAdBinder
import app.ui.WindowUtils
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.R
import model.AdHolder

/**
 * Borderless ad dialog pinned to the top of the screen. It shares MainViewModel with its
 * activity, so ads loaded here are stored where the player can see them.
 */
class TopAdDialogFragment : DialogFragment() {
    val viewModel by activityViewModels<MainViewModel>()

    /**
     * Cleared only by the close button. AdRenderer checks it before rendering and again before
     * loading a new ad.
     */
    private var adEnabled = true

    /**
     * Created in onCreate, which runs before onViewCreated, so setupAdViews can always read it.
     */
    private lateinit var coolDownManager: CoolDownManager

    private lateinit var adContainer: FrameLayout
    private lateinit var adClose: AppCompatTextView

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coolDownManager = CoolDownManager.from(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_show_top_ad_dialog, container)

        // 始终设置 Dialog 背景为透明
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
        // A dim of 0 leaves the content behind the dialog undarkened.
        dialog!!.window!!.setDimAmount(0f)

        // 设置 Dialog 布局参数：宽度铺满、高度自适应、顶部显示
        val layoutParams = dialog!!.window!!.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP or Gravity.CENTER
            windowAnimations = R.style.OptionsDialogAnimation
        }

        // 支持全面屏沉浸式
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog!!.window!!.statusBarColor = Color.TRANSPARENT

        // 隐藏状态栏
        dialog!!.window!!.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_FULLSCREEN

        //隐藏应用顶部actionbar
        dialog!!.actionBar?.hide()

        // 处理刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the window extend into the cutout along the short screen edges, so
            // the top-anchored ad can reach the very top.
            WindowUtils.setLayoutInDisplayCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        }

        // 应用布局参数
        dialog!!.window!!.attributes = layoutParams

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAdViews(view)
    }

    /**
     * Called from onViewCreated. viewLifecycleOwner is valid only from then until onDestroyView,
     * and the collection started here ends with that view lifecycle.
     */
    fun setupAdViews(view: View) {
        // 初始化广告相关视图
        adContainer = view.findViewById(R.id.fl_ad_item_container)

        adClose = view.findViewById(R.id.ad_close_top)
        adClose.setOnClickListener { onCloseClicked(it) }



        // 观察Flow：广告流 -> 渲染，节流期间跳过拉取
        if (!coolDownManager.isCoolingDown()) {
            // The cool-down is checked once per view creation. If it is active, the flow is never
            // collected for this view, even after the cool-down ends.
            viewLifecycleOwner.lifecycleScope.launch {
                    // flowWithLifecycle stops collecting when the view drops below RESUMED and
                    // starts again on the next resume, so the current ad can be handled again
                    // after each resume.
                    viewModel.topAdFlow
                    .flowWithLifecycle(
                        viewLifecycleOwner.lifecycle,
                        Lifecycle.State.RESUMED
                    )
                    .collectLatest { AdRenderer.runAd(this@TopAdDialogFragment, it) }
            }
        }
    }

    // 可渲染时展示广告，否则隐藏广告区域并在需要时加载新的广告
    private object AdRenderer {
        /**
         * Rendering needs all four conditions: the SDK is initialized, the ad is non-null, it has
         * not expired, and adEnabled is true. Example: an expired ad with the SDK ready and
         * adEnabled true takes the else branch, which hides both views and loads a new ad only if
         * refreshPlayAd() returns true.
         */
        fun runAd(fragment: TopAdDialogFragment, ad: AdHolder) {
            val shouldRender = AdSdkManager.isInitialized() && ad.ad != null && !ad.isExpired && fragment.adEnabled
            if (shouldRender) {
                // The binder's callback sets the final visibility of the container and close
                // button. render() runs after binding, so the callback is in place before
                // rendering starts.
                NativeAdBinder.bindExpressAd(
                    ad,
                    fragment.requireActivity(),
                    fragment.adContainer
                ) { visible -> updateAdVisibility(fragment, visible) }
                // The !! relies on the ad.ad != null check in shouldRender.
                ad.ad!!.render()
            } else {
                fragment.adContainer.visibility = View.GONE
                fragment.adClose.visibility = View.GONE
                // Because && short-circuits, refreshPlayAd() is called only when the SDK is
                // initialized and adEnabled is true.
                if (AdSdkManager.isInitialized() && fragment.adEnabled && fragment.viewModel.refreshPlayAd()) {
                    // The loaded ad goes to saveAd, which stores it in the shared view model
                    // instead of rendering it here.
                    AdSdkManager.loadSavedImageAd(fragment.requireActivity()) { saveAd(fragment, it) }
                }
            }
        }

        /**
         * The close button is shown exactly when the ad is, so it never sits over an empty area.
         */
        fun updateAdVisibility(fragment: TopAdDialogFragment, visible: Boolean) {
            fragment.adContainer.visibility = if (visible) View.VISIBLE else View.GONE
            fragment.adClose.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun saveAd(fragment: TopAdDialogFragment, ad: AdHolder) {
            fragment.viewModel.setPlayAd(ad)
        }
    }
    companion object {
        fun newInstance(): TopAdDialogFragment {
            val fragment = TopAdDialogFragment()
            // 传递参数
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
    }



    /**
     * adEnabled is cleared before dismiss, so an AdHolder delivered before the view is torn down
     * neither renders nor starts a load.
     */
    private fun onCloseClicked(view: View) {
        adEnabled = false

        dismiss()
    }

}
