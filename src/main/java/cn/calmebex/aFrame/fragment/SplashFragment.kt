/*
 * Runs the app's launch screen: a privacy dialog on first run, then a media read permission
 * request, and once permission is held an optional full-screen ad before the main screen opens.
 * onViewCreated picks the branch from the stored privacy flag and the current permission state,
 * and the permission button feeds a launcher whose result either navigates or opens a dialog that
 * asks again or sends the user to settings. When an ad may load, loadSplashAd runs in one
 * coroutine while scheduleDelayedNavigation arms a fallback timer, and the adRendered flag they
 * share decides whether the timer still navigates. Each path to the main screen goes through
 * navigateToMain, which first cancels a pending timer.
 */
package cn.calmebex.aFrame.fragment

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ads.dialog.PermissionTipFragment
import app.ads.dialog.PrivacyDialogFragment
import app.binding.SplashBinding
import app.ui.ViewBindingFragment
import ads.AdSdkManager
import ads.CoolDownManager
import cn.calmebex.aFrame.MainApplication
import cn.calmebex.aFrame.R
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import permission.PermissionState
import util.Logger

/**
 * The stopped and adRendered flags are fields of the fragment, not of its view, so they keep their
 * values when the view is destroyed and rebuilt.
 */
class SplashFragment : ViewBindingFragment<SplashBinding>() {
    /**
     * Set in onCreate, which runs before onViewCreated reads it for the cooldown check.
     */
    private lateinit var coolDownManager: CoolDownManager
    /**
     * Holds an ad only after a successful render on a live view, so that onDestroy or onResume can
     * release its mediation resources.
     */
    private var splashAd: CSJSplashAd? = null

    private lateinit var videoMediaPermissions: Array<String>

    /**
     * A single instance shown under the tag "ShowTipsOnTopDlg" by both the button and the dialog's
     * confirm action. Checking the tag before showing keeps the same fragment from being added
     * twice.
     */
    private val permissionTipsDialog =
        PermissionTipFragment.newInstance(R.string.storage_permission_tips)
    /**
     * Registered while the fragment is constructed, which the Activity Result API requires. The
     * grant map is passed on, but handlePermissionResult reads the permission state again instead
     * of using it.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        handlePermissionResult(result)
    }

    /**
     * The ad-load coroutine; the fallback timer cancels it if it has not completed when the timer
     * fires.
     */
    private var loadJob: Job? = null
    private var delayJob: Job? = null
    private var countdownJob: Job? = null
    /**
     * In milliseconds. It is the progress bar maximum, the load timeout passed to the ad SDK, and
     * the base of the fallback timer, which fires at 3500 + 500 = 4000 ms.
     */
    private val splashTimeoutMs = 3500
    private var savedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * Set in onStop and never cleared, so onResume can tell a return from another screen apart
     * from the first resume.
     */
    private var stopped = false
    /**
     * Set once the render callback arrives; from then on the timer leaves navigation to the ad's
     * close callback.
     */
    private var adRendered = false

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        SplashBinding.inflate(inflater, parent, false)

    /**
     * Both values must exist before the view is built: the cooldown check runs in onViewCreated
     * and the permission array is used by the button handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coolDownManager = CoolDownManager.from(requireContext())
        videoMediaPermissions = Logger.videoMediaPermissions()

    }

    /**
     * Tied to the fragment rather than the view, because splashAd is held by the fragment and can
     * outlive a single view.
     */
    override fun onDestroy() {
        super.onDestroy()
        splashAd?.mediationManager?.destroy()
    }

    /**
     * Cancelling here keeps the timer, load and countdown coroutines from touching the binding
     * once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadJob?.cancel()
        delayJob?.cancel()
        countdownJob?.cancel()
    }

    /**
     * Finishes the Activity instead of popping the back stack, so pressing back on the splash
     * leaves the app.
     */
    override fun onBackPressed() {
        // 拦截返回键
        requireActivity().finish()
    }

    override fun onPause() {
        super.onPause()
    }// onPause End

    override fun onResume() {
        super.onResume()

        savedOrientation = requireActivity().requestedOrientation

        // Only a resume after onStop counts here. With the permission now Full or Partial, any ad
        // still held is destroyed before navigating so that it is not kept alive.
        if (Logger.mediaPermissionState(requireContext()) != PermissionState.Denied && stopped) {
            if (splashAd != null) {
                splashAd?.mediationManager?.destroy()
                splashAd = null
            }
            navigateToMain()
            return
        }

        // 从其它页面（如系统设置）回到 App 时，直接进入主页面
        Logger.mediaPermissionState(requireContext())

        // After a stop this navigates only once the permission is no longer denied; until then the
        // splash keeps its consent or permission step.
        if (stopped && Logger.mediaPermissionState(requireContext()) != PermissionState.Denied) {
            navigateToMain()
        }
    }// onResume End

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Marks that the fragment left the foreground, for example to the system settings page opened
     * from the permission dialog.
     */
    override fun onStop() {
        super.onStop()
        stopped = true
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bar starts full, 3500 of 3500.
        binding.progressLoading.max = splashTimeoutMs
        binding.progressLoading.progress = splashTimeoutMs
        // Every view is hidden first, and each branch below then shows only the views it needs.
        binding.ivSplashIcon.visibility = View.GONE
        binding.btnOpenMedia.visibility = View.GONE
        binding.tvSplashTitle.visibility = View.GONE
        binding.tvSplashSubTitle.visibility = View.GONE
        binding.tvTipsVideoPermission.visibility = View.GONE
        binding.adContainer.visibility = View.GONE
        binding.splashTips.visibility = View.GONE
        binding.progressLoading.visibility = View.GONE
        binding.tvLoadingTips.visibility = View.GONE

        val version = "v2.6.5"
        binding.tvSplashTitle.text = getString(R.string.app_name) + "\n" + version

        // onAgree both sets this flag and stores USER_AGREE_PRIVACY in sp_aframe_options.
        if (MainApplication.agreedPrivacyValue) {
            when (Logger.mediaPermissionState(requireContext())) {
                PermissionState.Full,
                PermissionState.Partial -> {
                    binding.ivSplashIcon.visibility = View.VISIBLE
                    binding.btnOpenMedia.visibility = View.GONE
                    binding.tvSplashTitle.visibility = View.VISIBLE
                    binding.tvSplashSubTitle.visibility = View.VISIBLE
                    binding.tvTipsVideoPermission.visibility = View.GONE
                    binding.adContainer.visibility = View.GONE

                    // Copies the stored start count into MainApplication; it is 0 when the key is
                    // absent.
                    MainApplication.startCountValue =
                        requireContext().getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE)
                            .getLong("APP_START_COUNT", 0L)

                    // 广告 SDK 已初始化且不在冷却期时才加载开屏广告
                    val canLoadAd =
                        AdSdkManager.isInitialized() && !coolDownManager.isCoolingDown()

                    // Example: when the SDK is initialized and not cooling down, the load starts
                    // and the timer fires at 4000 ms. Otherwise the app navigates at once and
                    // shows no ad.
                    if (canLoadAd) {
                        binding.progressLoading.visibility = View.VISIBLE
                        binding.tvLoadingTips.visibility = View.VISIBLE
                        loadJob = viewLifecycleOwner.lifecycleScope.launch {
                            loadSplashAd()
                        }
                        // Adding 500 ms to the SDK timeout makes the timer fire only after the
                        // SDK's own timeout has passed.
                        scheduleDelayedNavigation((splashTimeoutMs + 500).toLong())
                    } else {
                        navigateToMain()
                    }
                }

                // Navigation now waits for handlePermissionResult, or for a resume after a stop.
                PermissionState.Denied -> {
                    binding.ivSplashIcon.visibility = View.VISIBLE
                    binding.btnOpenMedia.visibility = View.VISIBLE
                    binding.tvSplashTitle.visibility = View.GONE
                    binding.tvSplashSubTitle.visibility = View.VISIBLE
                    binding.tvTipsVideoPermission.visibility = View.VISIBLE
                    binding.adContainer.visibility = View.GONE
                }
            }
        } else {

            PrivacyDialogFragment.showIfAbsent(
                childFragmentManager,
                object : PrivacyDialogFragment.PrivacyListener {
                    override fun onDisagree() {
                        // finish the current Activity directly
                        requireActivity().finish()
                    }

                    override fun onAgree() {
                        // In this callback the agreement flag is stored as true and the permission
                        // prompt is shown. In onDisagree() the Activity is finished.
                        MainApplication.agreedPrivacyValue = true

                        // 记录用户已同意隐私弹窗
                        val sharedPreferences = requireContext().getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE)
                        // apply() writes asynchronously, and the in-memory flag above is already
                        // set, so this session does not wait for the disk write.
                        val editor = sharedPreferences.edit()
                        editor.putBoolean("USER_AGREE_PRIVACY", true)
                        editor.apply()

                        // This shows the same layout as the Denied branch without checking the
                        // permission state, so the user taps the button next even if access is
                        // already granted.
                        binding.ivSplashIcon.visibility = View.VISIBLE
                        binding.btnOpenMedia.visibility = View.VISIBLE
                        binding.tvSplashTitle.visibility = View.GONE
                        binding.tvSplashSubTitle.visibility = View.VISIBLE
                        binding.tvTipsVideoPermission.visibility = View.VISIBLE
                        binding.adContainer.visibility = View.GONE
                    }
                }
            )
        }

        // 点击授予读写权限
        binding.btnOpenMedia.setOnClickListener { v -> onOpenMediaClick(v) }
    }// onViewCreated End

    /**
     * 点击打开媒体权限按钮：显示提示并申请媒体读取权限
     */
    private fun onOpenMediaClick(view: View) {
        // 检查是否已经有 Fragment 在显示
        val existing = childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg")
        // The tip is shown above the system permission prompt while the request runs.
        if (existing == null) {
            permissionTipsDialog.show(childFragmentManager, "ShowTipsOnTopDlg")
        }

        // The request is launched whether or not the tip was newly shown.
        permissionLauncher.launch(videoMediaPermissions)
    }

    /**
     * The grant map is ignored and the state is read again, so a Partial grant, such as selected
     * media only, also counts as success.
     */
    private fun handlePermissionResult(result: Map<String, Boolean>) {
        // Dismissed whatever the outcome, before the state is checked. The shown one is looked up by
        // its tag: after a recreation the field is a new instance that was never shown.
        (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") as? PermissionTipFragment)?.dismiss()

        val state = Logger.mediaPermissionState(requireContext())
        when (state) {
            PermissionState.Full,
            PermissionState.Partial -> {
                // 权限已取得，直接进入 MainFragment
                navigateToMain()
                return
            }

            // If showRationale is true the system can still show its request dialog, so confirming
            // asks again. If it is false after a denial, the request would not appear, so
            // confirming opens the app settings instead.
            PermissionState.Denied -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Android 14+：检查 永久媒体授权(READ_MEDIA_VIDEO) 或 临时媒体选择授权(READ_MEDIA_VISUAL_USER_SELECTED)
                    val showRationale =
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)
                        || shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)

                    showPermissionDialog(showRationale)
                    return
                }

                // Matches exactly API 33; API 32 and lower fall through to READ_EXTERNAL_STORAGE
                // below.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    // Android 13：检查视频权限
                    val showRationale =
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)
                    showPermissionDialog(showRationale)
                    return
                }

                // Android 12 及以下：检查外部存储权限
                val showRationale =
                    shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                showPermissionDialog(showRationale)
                return
            }
        }
    }// Handle permission result End

    /**
     * The confirm action depends on the showRationale value captured when the dialog is built.
     * Cancel only dismisses the dialog and leaves the splash on its permission screen.
     */
    private fun showPermissionDialog(showRationale: Boolean) {
        MaterialAlertDialogBuilder(
            requireContext(),
            R.style.MaterialAlertDialog
        )
            .setTitle(R.string.grant_permission_title)
            .setMessage(R.string.permission_media_read_media_tips)
            .setNegativeButton(R.string.tips_cancel) { dialog, _ ->
                onDialogCancel(dialog)
            }
            .setPositiveButton(R.string.tips_ok) { dialog, _ ->
                onDialogConfirm(showRationale, dialog)
            }
            .setCancelable(true)
            .show()
    }// End

    private fun onDialogCancel(dialog: DialogInterface?) {
        dialog?.dismiss()
    }// End

    /**
     * The settings branch relies on onResume: after the user returns, a stopped fragment whose
     * permission is no longer denied navigates.
     */
    private fun onDialogConfirm(showRationale: Boolean, dialog: DialogInterface?) {
        if (showRationale) {
            val existing = childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg")
            if (existing == null) {
                permissionTipsDialog.show(childFragmentManager, "ShowTipsOnTopDlg")
            }

            permissionLauncher.launch(videoMediaPermissions)
        } else {
            openAppSettings()
        }
        dialog?.dismiss()
    }// End

    /**
     * Can be reached from the timer, load or render failure, or ad close. When delayJob itself
     * calls this, the job is not yet completed, so it cancels itself; the navigate call does not
     * suspend, so it still runs.
     */
    private fun navigateToMain() {
        // 导航前先取消延迟跳转任务
        delayJob?.let { job ->
            if (!job.isCompleted) {
                job.cancel()
                delayJob = null
            }
        }
        // Keeps findNavController from running when a late SDK callback arrives after the fragment
        // has been removed.
        if (isAdded && !isDetached) {
            findNavController().navigate(R.id.action_splashFragment_to_MainFragment)
        }
    }

    /**
     * 在容器中展示开屏广告，广告关闭后进入主页面
     */
    fun showSplashAd(ad: CSJSplashAd?, adContainer: ViewGroup?) {
        // A null ad returns without navigating; the only caller here passes a non-null ad.
        if (ad == null) return

        ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) {
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {
            }

            // After a render this is the only callback that navigates, because adRendered stops
            // the timer from doing so.
            override fun onSplashAdClose(ad: CSJSplashAd?, dueType: Int) {
                adContainer?.removeAllViews()
                navigateToMain()
            }
        })

        if (adContainer != null) {
            adContainer.removeAllViews()
            // Only updates the tip text (3, 2, 1 over 4.5 s); the countdown does not close the ad.
            startCountdown(3)
            ad.showSplashView(adContainer)
        } else {
            navigateToMain()
        }
    }// End

    /**
     * Replaces any earlier timer, so only one fallback is pending at a time.
     */
    fun scheduleDelayedNavigation(delay: Long) {
        delayJob?.cancel()

        // 使用 viewLifecycleOwner 的 lifecycleScope
        delayJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(delay)

            // Once the ad has rendered, the timer does nothing and the ad's close callback
            // navigates.
            if (adRendered) return@launch
            if (loadJob?.isCompleted == false) {
                loadJob?.cancel()
                loadJob = null
            }
            navigateToMain()
        }
    }// End

    /**
     * 按屏幕尺寸（扣除底部提示栏高度）请求开屏广告
     */
    suspend fun loadSplashAd() {

        // Asks for an ad the size of the window minus the tip bar. Example: 1080x2400 px at
        // density 2.75 gives 392.7x872.7 dp; a 132 px bar is 48 dp, so the express size is
        // 392.7x824.7 dp and the image size is 1080x2268 px.
        val screenSize = getScreenSize()

        val screenWidth = screenSize.first   // px
        val screenHeight = screenSize.second // px

        val (widthDp, heightDp) = toDpSize(screenWidth, screenHeight)

        // ① 实际 view 高度（px）
        val viewHeightPx = binding.splashTips.height
        // ② 转换成 dp
        val viewHeightDp = pxToDp(viewHeightPx, requireContext())

        val ttAdNative = TTAdSdk.getAdManager().createAdNative(requireActivity())
        val adSlot = AdSlot.Builder()
            .setCodeId(getString(R.string.bd_splash_ad))
            .setExpressViewAcceptedSize(widthDp, heightDp - viewHeightDp)
            .setImageAcceptedSize(screenWidth, screenHeight - viewHeightPx)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()
        // The final argument passes splashTimeoutMs as the SDK's load timeout.
        ttAdNative.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
            // Nothing happens on load; the ad is shown only after it renders.
            override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
            }

            // navigateToMain cancels the pending timer, so the timer does not navigate a second
            // time.
            override fun onSplashLoadFail(error: CSJAdError?) {
                val code = error?.code
                val message = error?.msg
                Logger.warn("onSplashLoadFail: $code, $message")
                navigateToMain()
            }

            override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError) {
                navigateToMain()
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                if (ad == null) {
                    adRendered = false
                    navigateToMain()
                    return
                }

                // The fragment or its view is gone. The flag is still set so the timer does not
                // navigate a second time, and the ad is released instead of kept.
                if (!isAdded || view == null) {
                    adRendered = true
                    ad.mediationManager?.destroy()
                    if (isAdded) {
                        navigateToMain()
                    }
                    return
                }

                // Kept so that onDestroy, or onResume after a stop, can destroy it later.
                adRendered = true
                splashAd = ad
                binding.progressLoading.visibility = View.GONE
                binding.tvLoadingTips.visibility = View.GONE
                binding.ivSplashIcon.visibility = View.GONE
                binding.btnOpenMedia.visibility = View.GONE
                binding.tvSplashTitle.visibility = View.GONE
                binding.tvSplashSubTitle.visibility = View.GONE
                binding.tvTipsVideoPermission.visibility = View.GONE
                binding.adContainer.visibility = View.VISIBLE
                // The tip bar becomes visible to show the countdown text next to the ad.
                binding.splashTips.visibility = View.VISIBLE
                binding.progressLoading.visibility = View.GONE
                binding.tvLoadingTips.visibility = View.GONE
                showSplashAd(ad, binding.adContainer)
            }
        }, splashTimeoutMs)
    } // End

    // 像素 px 转 dp
    fun pxToDp(px: Int, context: Context): Float {
        // Example: 132 px at density 2.75 gives 48 dp.
        val density = context.resources.displayMetrics.density
        return px / density
    }

    /**
     * On API 30+ this uses the current window bounds; below that it uses the display's real
     * metrics, which include the system bars.
     */
    fun getScreenSize(): Pair<Int, Int> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds
            Pair(bounds.width(), bounds.height())
        } else {
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getRealMetrics(metrics)
            Pair(metrics.widthPixels, metrics.heightPixels)
        }
    }

    /**
     * Uses the same display density as pxToDp, so the subtracted bar height and the screen size
     * share one unit.
     */
    fun toDpSize(screenWidthPx: Int, screenHeightPx: Int): Pair<Float, Float> {
        val density = resources.displayMetrics.density

        val widthDp = screenWidthPx / density
        val heightDp = screenHeightPx / density

        return widthDp to heightDp
    }

    /**
     * Example with 3: the text shows 3 at 0 ms, 2 at 1500 ms and 1 at 3000 ms, and the loop ends
     * at 4500 ms without a further update.
     */
    fun startCountdown(seconds: Int) {
        countdownJob?.cancel()
        countdownJob = viewLifecycleOwner.lifecycleScope.launch {
            var remaining = seconds
            while (isActive && remaining > 0) {
                updateCountdownText(remaining)
                delay(1500)
                remaining--
            }
        }
    }

    /**
     * Guards against a late update after the view is gone. The generic string covers values
     * outside 1–3, which a countdown starting at 3 never reaches.
     */
    private fun updateCountdownText(seconds: Int) {
        if (view == null || !isAdded) return
        binding.splashTips.text = getString(
            when (seconds) {
                3 -> R.string.splash_show3
                2 -> R.string.splash_show2
                1 -> R.string.splash_show1
                else -> R.string.splash_show
            }
        )
    }

    companion object {

    }
}
