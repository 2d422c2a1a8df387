/*
 * Plays one local video on a texture view, with frame stepping, seeking, playlist navigation,
 * saving or sharing the current frame, favorites, mute and an ad slot. Buttons, gestures and
 * lifecycle callbacks send playback ops through dispatchPlaybackOp into viewModel.opState. Decode
 * results come back through viewModel.decodeState into onDecodeState, which acts on whichever op
 * is current. Playback itself starts only once the texture view's surface arrives: the data source
 * is set, the transformer is sized and playVideo runs. The companion SURFACE field is shared by
 * every instance and outlives a single fragment, so a fresh onCreate and stopPlayback both clear
 * it.
 */
package cn.calmebex.aFrame.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.ui.ViewBindingFragment
import cn.calmebex.aFrame.MainApplication
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.dt.LocalVideo
import cn.calmebex.aFrame.viewex.AdvancedVideoTextureView
import codec.Sync
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import ads.CoolDownManager
import ads.NativeAdBinder
import cn.calmebex.aFrame.MainViewModel
import app.binding.PlayVideoBinding
import app.ads.dialog.BackwardTipsDialog
import app.ads.dialog.PermissionTipFragment
import app.ads.dialog.TipPlayDialogFragment
import app.ads.dialog.TopAdDialogFragment
import app.folders.ImageInfoDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.DecodeState
import model.PlayState
import model.PlaybackOp
import app.player.sync.FrameExtractor
import app.recommendation.PromotedAppsDialog
import app.video.VideoTransformer
import transform.createVideoTransformer
import utils.BitmapUtils
import util.Logger
import utils.ShareUtils
import utils.UiUtils

/**
 * Keeps only screen-side state. The player, the current op, the play state, the frame position and
 * the decode state all live on viewModel, and this class reads and sets them there.
 */
class PlayVideoFragment : ViewBindingFragment<PlayVideoBinding>() {

    /**
     * Set in onCreate, before observeFlows reads isCoolingDown to decide whether to subscribe to
     * ads at all.
     */
    private lateinit var coolDownManager: CoolDownManager
    /**
     * Set through selectVideo. The surface listener, the frame file names, the favorites icon and
     * the next and previous buttons all read it, and reading it before it is set throws. Only the
     * favorites button checks isInitialized first.
     */
    lateinit var video: LocalVideo // 当前视频

    /**
     * Stays null until updatePlaylist runs. The next and previous buttons treat null and empty the
     * same way and show a toast.
     */
    private var videos: List<LocalVideo>? = null
    /**
     * Created each time the texture view's surface becomes available. The next and previous
     * buttons and onDestroy depend on that having happened.
     */
    private lateinit var aspectRatioAdapter: VideoTransformer

    /**
     * True from onLongPressStart to onLongPressEnd. onDecodeState reads it to decide how to
     * restart playback after a decoded frame.
     */
    private var longPressActive = false
    /**
     * Lets the first Decoded state restore the screen orientation exactly once for this instance.
     */
    private var firstFrameShown = false
    private val frameExtractor by lazy { FrameExtractor(requireContext()) }
    /**
     * Scale of the seek bar. A progress value maps to a position as progress / seekBarMax *
     * duration, so 5000000 on a 60000 duration seeks to 30000.
     */
    private val seekBarMax = 10000000
    /**
     * The orientation that onCreate replaced with a lock. It is put back on the first decoded
     * frame and then set to -10000, which the restore check treats as already done.
     */
    private var savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /**
     * One dialog instance reused by every permission request. It is shown only when no fragment
     * holds its tag, and both permission callbacks dismiss it.
     */
    private val permissionTip = PermissionTipFragment.newInstance(R.string.storage_write_tips)
    /**
     * Mirrors showBackwardTipsFlow while the view is resumed, and decides whether pressing
     * backward shows the tips dialog.
     */
    private var showBackwardTips = true
    /**
     * Press time of the forward button, or -1 when it is not held. repeatStep compares it against
     * the value it read at the start to detect the same continuous press.
     */
    private var pressStartMs = -1L
    /**
     * The same press marker for the backward button.
     */
    private var touchStartMs = -1L
    /**
     * Mute state from before a long press, written back when the press ends.
     */
    private var wasMuted = true
    private var permissionNeeded = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. The result goes to onWritePermissionResult, which
     * ends in saving the frame.
     */
    private val requestWritePermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted: Boolean ->
        onWritePermissionResult(granted)
    }

    /**
     * A separate launcher, so a grant from the share button leads to shareFrame rather than
     * saveFrame.
     */
    private val requestWritePermissionForShare = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted: Boolean ->
        onWritePermissionResultForShare(granted)
    }

    /**
     * Remembers during a seek-bar drag whether the drag stopped running playback. It is Start only
     * in that case, and onStopTrackingTouch resets it to Idle.
     */
    private var playAction: PlaybackOp = PlaybackOp.Idle

    /**
     * Cleared by the ad close button. After that, the ad collector skips binding any further ads
     * for this instance.
     */
    private var adVisible = true

    private val nativeAdObserver = Observer<TTNativeExpressAd> { }

    /**
     * Held as one instance so that onPause and stopPlayback can remove the exact observer that
     * observeFlows added.
     */
    private val decodeStateObserver = Observer<DecodeState> { onDecodeState(it) }


    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PlayVideoBinding {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        return PlayVideoBinding.inflate(inflater, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before the lock below, so the first decoded frame can put the original orientation
        // back.
        savedOrientation = requireActivity().requestedOrientation
        // LOCKED holds whatever orientation is current while the video loads.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        coolDownManager = CoolDownManager.from(requireContext())

        arguments?.let {

        }

        // Runs while the fragment is at least CREATED, so playlist updates can arrive before the
        // view or the surface exists.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.playlistFlow.collect { collectPlaylistUpdateFlow(it) }
            }
        }

        // Collects the selected video under the same CREATED rule. A fresh start expects video to
        // be set through this path before the surface listener reads it.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                collectVideoSelectionFlow()
            }
        }
        // Runs on every create, including the restore path that returns early below.
        viewModel.player.setPaused(false)

        // 处于屏幕旋转或者后台
        if (savedInstanceState != null) {
            // On recreation, a saved op other than Idle is replayed once and then cleared. The
            // return skips the reset, the surface clearing, player initialization and the Start
            // dispatch, so the existing player carries on.
            if (viewModel.savedOpFlow.value != PlaybackOp.Idle) {
                dispatchPlaybackOp(viewModel.savedOpFlow.value)
                viewModel.setSavedOp(PlaybackOp.Idle)
            }
            return
        }

        // Reached only on a fresh start.
        viewModel.resetPlayback()

        // 只有新启动才重置
        SURFACE = null
        viewModel.player.initialize(requireContext())

        // Only sets the op. Decoding starts from the surface listener's playVideo call, and
        // onDecodeState then finds Start and keeps playing.
        dispatchPlaybackOp(PlaybackOp.Start)

        lifecycleScope.launch {
            // The first timerFlow value seen while RESUMED shows the controls. take(1) then ends
            // the collection, so later values change nothing.
            viewModel.timerFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).take(1).collectLatest { setControlsVisible(true) }
        }
    }

    fun setupWindowInsets() {
        // On P and later, the view's own inset handling is replaced by a listener that returns the
        // insets exactly as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.textureViewPlayer.setOnApplyWindowInsetsListener { _, windowInsets ->
                windowInsets
            }
        }
    }


    private fun setupPlayerControls() {
        setupWindowInsets()

        binding.apply {

            // 隐藏播放进度条
            groupSeekbar.visibility = View.GONE
            videoSeekBar.max = seekBarMax

            // 快进
            btnForwardFrame.setOnTouchListener { view, event ->
                when (event.action) {
                    // Press start: the press time is recorded and Forward becomes the current op.
                    // A paused player steps one frame at once, unless a seek is in flight. Further
                    // steps come from onDecodeState calling repeatStep once that frame decodes. If
                    // the player is playing, only the op changes.
                    MotionEvent.ACTION_DOWN -> {
                        pressStartMs = System.currentTimeMillis()

                        dispatchPlaybackOp(PlaybackOp.Forward)

                        val state = viewModel.playState.value
                        if (state != PlayState.Playing) {
                            if (state == PlayState.Paused) {
                                if (!viewModel.isSeeking.get()) viewModel.nextFrame()
                            }
                        }

                    }
                    // Clears the hold marker and issues Stop, ending the repeated stepping; a
                    // cancelled touch ends it the same way.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        pressStartMs = -1
                        dispatchStop()
                    }
                }
                // 避免 onClick 触发（防止重复执行）
                true
            }

            // 快退
            btnBackwardFrame.setOnTouchListener { view, event: MotionEvent? ->
                when (event?.action) {
                    // The same press handling as forward, but in the Idle, Ready and Paused states
                    // it also shows the backward tips dialog when showBackwardTips is set, and
                    // then steps one frame back.
                    MotionEvent.ACTION_DOWN -> {
                        touchStartMs = System.currentTimeMillis()

                        dispatchPlaybackOp(PlaybackOp.Backward)

                        val state = viewModel.playState.value
                        if (state != PlayState.Playing) {
                            // 立即显示提示语
                            if (state == PlayState.Idle || state == PlayState.Ready || state == PlayState.Paused) {
                                if (showBackwardTips) {
                                    // The tag check stops a second tips dialog from stacking while
                                    // one is already shown.
                                    if (childFragmentManager.findFragmentByTag("TipsBackwardUseTAG") == null)
                                        BackwardTipsDialog.createInstance().show(childFragmentManager, "TipsBackwardUseTAG")
                                }

                                if (!viewModel.isSeeking.get()) viewModel.previousFrame()
                            }
                        }

                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        touchStartMs = -1
                        dispatchStop()
                    }
                }
                // 避免 onClick 触发（防止重复执行）
                true
            }

            textureViewPlayer.setActionCallback(object : AdvancedVideoTextureView.Actions {
                // A single tap stops playback when it is playing, and starts it from Idle, Ready
                // or Paused.
                override fun onSingleTap() {
                    togglePlayback()
                }

                override fun onLongPressStart() {
                    // The mute state is saved, and the player is muted only if it was not muted
                    // already. That way onLongPressEnd can restore the saved state exactly.
                    wasMuted = viewModel.player.isMuted()
                    if (!wasMuted) viewModel.player.setMuted(true)

                    // A long press starts playback when it is not running. Because the end of the
                    // press always dispatches Stop, a press made during playback also leaves the
                    // video stopped afterwards.
                    if (viewModel.playState.value != PlayState.Playing) togglePlayback()

                    longPressActive = true
                }

                override fun onLongPressEnd() {
                    dispatchStop()

                    viewModel.player.setMuted(wasMuted)

                    longPressActive = false
                }
            })

            ivToolbarMenu.setOnClickListener {
                // The menu icon and the options panel always end up in opposite states. Clicking
                // while the panel is hidden shows the panel and hides the icon, and clicking while
                // it is shown does the reverse.
                val optionsShown = (toolbarOpt.visibility == View.VISIBLE)
                toolbarOpt.visibility = if (!optionsShown) View.VISIBLE else View.GONE
                it.visibility = if (toolbarOpt.visibility == View.GONE) View.VISIBLE else View.GONE
            }

            ivSaveFrame.setOnClickListener {
                // When no write permission is needed the frame is saved without a permission check.
                // Otherwise write permission is needed first.
                if (!Logger.needsWritePermission()) {
                    // The name is the video name up to its last dot, then "_", framePosition and ".jpg",
                    // so "clip.mp4" with 3 gives "clip_3.jpg". A name with no dot is used whole.
                    saveFrame(video.name.substringBeforeLast('.') + "_" + viewModel.framePosition.value + ".jpg")
                } else {
                    // When permission is granted the frame is saved now. Otherwise the request
                    // result arrives later in onWritePermissionResult, which builds the name again
                    // from framePosition as it is at that moment.
                    if (hasPermission(permissionNeeded)) {
                        saveFrame(video.name.substringBeforeLast('.') + "_" + viewModel.framePosition.value + ".jpg")
                    } else {
                        // 显示权限申请说明弹窗
                        if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null)
                            // The tip dialog is shown alongside the system request, and the
                            // permission callbacks dismiss it.
                            permissionTip.show(childFragmentManager, "ShowTipsOnTopDlg")
                        // 申请存储权限
                        requestWritePermission.launch(permissionNeeded)
                    }
                }

                // The panel closes right away, even while a permission request is still pending.
                toolbarOpt.visibility = View.GONE
                ivToolbarMenu.visibility = View.VISIBLE
            }

            ivShareFrame.setOnClickListener {
                // Follows the save button's branches, but ends in shareFrame and uses the share
                // launcher, so a later grant also shares.
                if (!Logger.needsWritePermission()) {
                    shareFrame(video.name.substringBeforeLast('.') + "_" + viewModel.framePosition.value + ".jpg")
                } else {
                    if (hasPermission(permissionNeeded)) shareFrame(video.name.substringBeforeLast('.') + "_" + viewModel.framePosition.value + ".jpg") else {
                        // 显示权限申请说明弹窗
                        if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null)
                            permissionTip.show(childFragmentManager, "ShowTipsOnTopDlg")
                        // 申请存储权限
                        requestWritePermissionForShare.launch(permissionNeeded)
                    }
                }

                toolbarOpt.visibility = View.GONE
                ivToolbarMenu.visibility = View.VISIBLE
            }

            // 处理进度拖动事件
            videoSeekBar.max = seekBarMax
            videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only user drags above zero, while the player is not playing and no seek is
                    // in flight, seek here. Dragging to 2500000 with a 120000 duration seeks to
                    // 30000 at the closest sync point. Progress 0 is skipped here, but
                    // onStopTrackingTouch still seeks to it.
                    if (fromUser && progress > 0) {
                        if (viewModel.playState.value != PlayState.Playing) {
                            if (!viewModel.isSeeking.get()) {
                                // The loading view shown here is hidden again by the next Decoded
                                // or Finished state.
                                binding.loadingView.visibility = View.VISIBLE
                                viewModel.player.seekTo(
                                    (
                                            progress.toDouble() / seekBarMax * viewModel.player.duration()
                                            ).toLong(), Sync.CLOSEST_SYNC
                                )
                                viewModel.requestFrame(true)
                            }
                        }
                    }
                }

                // A drag pauses playback, and onStopTrackingTouch starts it again.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    if (viewModel.playState.value == PlayState.Playing) {
                        // Start is recorded only when playback was running, so releasing the bar
                        // resumes only what the drag stopped.
                        playAction = PlaybackOp.Start
                        dispatchStop()
                    }
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    if (playAction == PlaybackOp.Start) {
                        // Start is dispatched before the final seek below, so the frame decoded
                        // after the seek finds Start and playback continues from the new position.
                        dispatchPlaybackOp(PlaybackOp.Start)
                    }
                    playAction = PlaybackOp.Idle

                    // A last seek to the bar's final value when it is let go, skipped while an
                    // earlier seek is still in flight.
                    if (!viewModel.isSeeking.get()) {
                        viewModel.player.seekTo(
                            (
                                    videoSeekBar.progress.toDouble() / seekBarMax * viewModel.player.duration()
                                    ).toLong(), Sync.CLOSEST_SYNC
                        )
                        viewModel.requestFrame(true)
                    }
                }
            })

            ivFavorites.setOnClickListener {
                // The guard skips the toggle before any video is selected. favoritesFlow.first()
                // takes one current snapshot for toggleFavorite to act on.
                if (this@PlayVideoFragment::video.isInitialized) {
                    lifecycleScope.launch {
                        toggleFavorite(viewModel.favoritesFlow.first())
                    }
                }

                toolbarOpt.visibility = View.GONE
                ivToolbarMenu.visibility = View.VISIBLE
            }

            ivVolume.setOnClickListener {
                // 声音开关
                lifecycleScope.launch { applyMute(!viewModel.player.isMuted()) }

                toolbarOpt.visibility = View.GONE
                ivToolbarMenu.visibility = View.VISIBLE
            }

            adClose.setOnClickListener {
                // Hides the ad and the close button for this instance, and stops later ads from
                // being bound.
                adVisible = false
                adClose.visibility = View.GONE
                binding.flAdContainer.visibility = View.GONE
                binding.ivToolbarMenu.visibility = View.VISIBLE
            }

            ivHelp.setOnClickListener {
                toolbarOpt.visibility = View.GONE
                ivToolbarMenu.visibility = View.VISIBLE

                // The help button leaves the screen through onBackPressed, the same path as the
                // back button, including its stop and count check.
                onBackPressed()
            }

            ivPlayTips.setOnClickListener {
                if (childFragmentManager.findFragmentByTag("show_play_tip_dialog") == null)
                    TipPlayDialogFragment.newInstance().show(childFragmentManager, "show_play_tip_dialog")

                toolbarOpt.visibility = View.GONE
                ivToolbarMenu.visibility = View.VISIBLE
            }

            // 上下一个
            ivNextVideo.setOnClickListener {
                // A null or empty playlist shows a toast and changes nothing else.
                if (!videos.isNullOrEmpty()) {
                    // indexOf compares by equality. If the current video is not in the list, the
                    // index is -1 and nothing happens apart from closing the panel.
                    val index = videos?.indexOf(video)
                    if (index != -1) {
                        val newIndex = index?.plus(1)
                        if (newIndex != null) {
                            // At the last item a toast is shown and the current video stays in
                            // place.
                            if (newIndex < videos!!.size) {
                                // Both this fragment and the view model switch to the new video,
                                // and the cache is cleared before the new source is opened.
                                video = videos!![newIndex]
                                viewModel.setLocalVideo(videos!![newIndex])

                                viewModel.resetCache()

                                // A source that fails to open shows a dialog that cannot be
                                // dismissed without a button. Its OK button leaves the screen.
                                if (!viewModel.player.setDataSource(video.uri)) {
                                    MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                                        .setTitle(R.string.tips_title)
                                        .setMessage(R.string.tips_open_video_fail)
                                        .setPositiveButton(R.string.tips_ok) { dialog, _ ->
                                            findNavController().popBackStack()
                                            dialog?.dismiss()
                                        }.setCancelable(false)
                                        .show()
                                } else {
                                    // A rotation of 90 or 270 swaps width and height, so a
                                    // 1920x1080 stream with rotation 90 gives Size(1080, 1920).
                                    // This keeps the transformer's matrix matched to the upright
                                    // picture.
                                    val size = if (viewModel.player.rotation() != 90 && viewModel.player.rotation() != 270)
                                        Size(viewModel.player.width(), viewModel.player.height())
                                    else Size(viewModel.player.height(), viewModel.player.width())
                                    aspectRatioAdapter.setVideoSize(size, true)

                                    val newMatrix = aspectRatioAdapter.targetMatrix
                                    textureViewPlayer.setOriginMatrix(newMatrix)

                                    // A missing audio track only shows a warning. Playback still
                                    // needs at least one video track.
                                    if (viewModel.player.audioTrackCount() < 1) {
                                        Toast.makeText(requireContext(), "视频不包含音轨", Toast.LENGTH_SHORT).show()
                                    }

                                    if (viewModel.player.videoTrackCount() > 0) {
                                        playVideo()
                                    } else Toast.makeText(requireContext(), "视频不包含视频轨道", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(requireContext(), "已经是最后一个视频了", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } else {
                    Toast.makeText(requireContext(), "播放列表没有更多视频", Toast.LENGTH_SHORT).show()
                }

                toolbarOpt.visibility = View.GONE
                ivToolbarMenu.visibility = View.VISIBLE
            }

            ivPreVideo.setOnClickListener {
                if (!videos.isNullOrEmpty()) {
                    val index = videos?.indexOf(video)
                    if (index != -1) {
                        val newIndex = index?.minus(1)
                        if (newIndex != null) {
                            // The same steps as the next button, moving one place back. At index 0
                            // a toast is shown instead.
                            if (newIndex >= 0) {
                                video = videos!![newIndex]
                                viewModel.setLocalVideo(videos!![newIndex])

                                viewModel.resetCache()

                                if (!viewModel.player.setDataSource(video.uri)) {
                                    MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                                        .setTitle(R.string.tips_title)
                                        .setMessage(R.string.tips_open_video_fail)
                                        .setPositiveButton(R.string.tips_ok) { dialog, _ ->
                                            findNavController().popBackStack()
                                            dialog?.dismiss()
                                        }.setCancelable(false)
                                        .show()
                                } else {
                                    val size = if (viewModel.player.rotation() != 90 && viewModel.player.rotation() != 270)
                                        Size(viewModel.player.width(), viewModel.player.height())
                                    else Size(viewModel.player.height(), viewModel.player.width())
                                    aspectRatioAdapter.setVideoSize(size, true)

                                    val newMatrix = aspectRatioAdapter.targetMatrix
                                    textureViewPlayer.setOriginMatrix(newMatrix)

                                    if (viewModel.player.audioTrackCount() < 1) {
                                        Toast.makeText(requireContext(), "视频不包含音轨", Toast.LENGTH_SHORT).show()
                                    }

                                    if (viewModel.player.videoTrackCount() > 0) {
                                        playVideo()
                                    } else Toast.makeText(requireContext(), "视频不包含视频轨道", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(requireContext(), "前面没有视频了", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } else {
                    Toast.makeText(requireContext(), "播放列表没有更多视频", Toast.LENGTH_SHORT).show()
                }

                toolbarOpt.visibility = View.GONE
                ivToolbarMenu.visibility = View.VISIBLE
            }

            // Sets the volume icon when privacy consent was given. The volumeFlow collector may
            // overwrite it later.
            if(MainApplication.agreedPrivacyValue) ivVolume.setIconResource(R.drawable.ic_volume)
        }
    }

    private fun onWritePermissionResult(granted: Boolean) {
        // The tip dialog is dismissed whatever the outcome.
        permissionTip.dismiss()

        when {
            granted -> {
                saveFrame(video.name.substringBeforeLast('.') + "_" + viewModel.framePosition.value + ".jpg")
            }
            // A denial still allowed to show a rationale opens the rationale dialog, which can
            // request again. Any other denial, such as one marked as do-not-ask-again, opens the
            // dialog that leads to app settings.
            shouldShowRequestPermissionRationale(permissionNeeded) -> {
                showPermissionRationale()
            }
            else -> showPermissionDenied()
        }
    }

    private fun onWritePermissionResultForShare(granted: Boolean) {
        // Mirrors onWritePermissionResult, but routes the grant and the rationale dialog to
        // sharing.
        permissionTip.dismiss()

        when {
            granted -> {
                shareFrame(video.name.substringBeforeLast('.') + "_" + viewModel.framePosition.value + ".jpg")
            }
            shouldShowRequestPermissionRationale(permissionNeeded) -> {
                showPermissionRationaleForShare()
            }
            else -> showPermissionDenied()
        }
    }

    private fun onDecodeState(status: DecodeState) {
        // Each Decoded state acts according to whatever op is current when it arrives, not the op
        // that requested the frame.
        when(status) {
            is DecodeState.Decoded -> {
                Logger.log("start AFrameDecoded")

                // Only the first decoded frame restores the orientation that onCreate locked.
                if (!firstFrameShown) {
                    firstFrameShown = true

                    if(savedOrientation != -10000) {
                        requireActivity().requestedOrientation = savedOrientation
                        savedOrientation = -10000
                    }
                }

                // Hides the loading view that a seek drag shows.
                binding.loadingView.visibility = View.GONE

                // A zero position leaves the seek bar alone. The bar value is position / duration
                // * seekBarMax, so 30000 of 120000 gives 2500000 on a 10000000 scale.
                if (status.position > 0L) {
                    viewModel.setPosition(status.position)
                    binding.videoSeekBar.setText(UiUtils.formatTime(status.position))
                    binding.videoSeekBar.progress = ((status.position.toDouble() / viewModel.player.duration() * seekBarMax).toInt())
                }

                // While Start is current, each decoded frame sets Playing and, when resumed, asks
                // the view model to continue playback.
                if (viewModel.opState.value == PlaybackOp.Start) {
                    viewModel.setPlayState(PlayState.Playing)

                    // Playback continues only while resumed. During a long press, longPressActive
                    // routes it through PlayPauseCoroutine instead.
                    if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                        if (longPressActive) {
                            lifecycleScope.launch { viewModel.startPlayback() }
                        } else viewModel.startPlayback()
                    }
                } else if (viewModel.opState.value == PlaybackOp.Backward) {
                    // After a backward step the player is flushed and the state set to Paused, so
                    // the next step is not mixed with queued output.
                    viewModel.player.flush()
                    viewModel.setPlayState(PlayState.Paused)

                    // touchStartMs is above zero only between ACTION_DOWN and ACTION_UP of the
                    // backward button, so stepping repeats only while it is held past a long press.
                    if (touchStartMs > 0L) {
                        lifecycleScope.launch { repeatStep({ touchStartMs }) { viewModel.previousFrame() } }
                    }

                } else if (viewModel.opState.value == PlaybackOp.Forward) {
                    // The same handling as backward, but the repeated step runs on the IO
                    // dispatcher.
                    viewModel.player.flush()
                    viewModel.setPlayState(PlayState.Paused)

                    if (pressStartMs > 0L) {
                        lifecycleScope.launch(Dispatchers.IO) { repeatStep({ pressStartMs }) { viewModel.nextFrame() } }
                    }

                } else if (viewModel.opState.value == PlaybackOp.Seek) {

                } else if (viewModel.opState.value == PlaybackOp.Stop) {
                    Logger.log("start AFrameDecoded")

                    // Stop flushes the player and sets Paused. Releasing a step button, a long
                    // press or a seek drag all end up here.
                    viewModel.player.flush()
                    viewModel.setPlayState(PlayState.Paused)
                } else {
                    Logger.log("start ${viewModel.opState.value}")
                }
            }

            is DecodeState.Idle -> {}

            is DecodeState.Finished -> {

                // Finished always hides the loading view. When the view model reports isReady,
                // renderers are stopped and playback starts again. Otherwise a toast is shown.
                binding.loadingView.visibility = View.GONE

                if (viewModel.isReady()) {
                    viewModel.player.stopRenderers()
                    viewModel.startPlayback()
                } else Toast.makeText(requireContext(), "Play Finished", Toast.LENGTH_SHORT).show()
            }
        }
    }


    fun setupSurfaceListener() {
        binding.textureViewPlayer.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // A new transformer is built for each arriving surface, with a 50 ms animation
                    // duration.
                    aspectRatioAdapter = binding.textureViewPlayer.createVideoTransformer()
                    aspectRatioAdapter.setAnimationDuration(50)

                    // The data source for the current video is opened only here, once a surface
                    // exists, and every later player setup depends on it.
                    val sourceSetSuccess = viewModel.player.setDataSource(video.uri)
                    if (!sourceSetSuccess) {
                        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                            .setTitle(R.string.tips_title)
                            .setMessage(R.string.tips_open_video_fail)
                            .setPositiveButton(R.string.tips_ok) { dialog, _ ->
                                findNavController().popBackStack()
                                dialog?.dismiss()
                            }
                            .setCancelable(false)
                            .show()
                        // After a failed open the player gets no surface and playback never
                        // starts.
                        return
                    } else {
                        val size = if (viewModel.player.rotation() != 90 && viewModel.player.rotation() != 270)
                            Size(viewModel.player.width(), viewModel.player.height())
                        else Size(viewModel.player.height(), viewModel.player.width())
                        aspectRatioAdapter.setVideoSize(size, true)

                        val newMatrix = aspectRatioAdapter.targetMatrix
                            binding.textureViewPlayer.setOriginMatrix(newMatrix)

                        // Stores the surface only if none is held, so a surface kept from before
                        // survives a recreated view.
                        if (getSurface() == null) setSurface(surface)

                        if (viewModel.player.audioTrackCount() < 1) {
                            Toast.makeText(requireContext(), "视频不包含音轨", Toast.LENGTH_SHORT).show()
                        }

                        if (viewModel.player.videoTrackCount() > 0) {
                            // The player receives the surface and the matrix only when a video
                            // track exists, and playback starts right after.
                            viewModel.player.setSurface(surface, newMatrix)
                            playVideo()
                        } else Toast.makeText(requireContext(), "视频不包含视频轨道", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    // 如果从外部提供 Surface，则返回 false
                    return getSurface() == null
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
    }

    private fun dispatchPlaybackOp(op: PlaybackOp) {
        // The op is read before it is replaced, because the decoder reset depends on the
        // transition between the two.
        val current = viewModel.opState.value

        // 在前进、后退与播放之间切换时重置解码器
        if ((current == PlaybackOp.Start && op == PlaybackOp.Backward) ||
            (current == PlaybackOp.Forward && op == PlaybackOp.Backward) ||
            (current == PlaybackOp.Backward && op == PlaybackOp.Forward) ||
            (current == PlaybackOp.Backward && op == PlaybackOp.Start)
        ) {
            viewModel.player.resetDecoder()
        }

        // The new op is published after any reset, so the next decode already runs on the reset
        // decoder.
        viewModel.setOp(op)
    }

    /**
     * Issues a Stop op. onDecodeState then flushes the player and pauses.
     */
    private fun dispatchStop() {
        dispatchPlaybackOp(PlaybackOp.Stop)
    }

    private fun togglePlayback() {
        // Playing stops. Idle, Ready and Paused start through playVideo. Any other state leaves
        // the tap without effect.
        val state = viewModel.playState.value
        if (state == PlayState.Playing) {
            dispatchStop()
            return
        }
        if (state != PlayState.Idle && state != PlayState.Ready && state != PlayState.Paused) {
            return
        }
        dispatchPlaybackOp(PlaybackOp.Start)
        playVideo()
    }


    private fun observeFlows() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The favorites icon shows as set when the current video's URI string appears in any
            // folder's uriVideos. It runs only while the view is resumed and reads video, so video
            // must be set by then.
            viewModel.favoritesFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collectLatest { folders ->
                val favorite = folders.any { video.uri.toString() in it.uriVideos }
                binding.ivFavorites.setIconResource(if (favorite) R.drawable.ic_favorited else R.drawable.ic_favorites)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.showBackwardTipsFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collectLatest { showBackwardTips = it }
        }

        lifecycleScope.launch {
            viewModel.volumeFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // The icon follows the player's own isMuted rather than the emitted value. Muted
                // shows ic_volume and unmuted shows ic_mute.
                binding.ivVolume.setIconResource(if (viewModel.player.isMuted()) R.drawable.ic_volume else R.drawable.ic_mute)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Adds the decode observer on each resume. onPause removes it, so decode states are
            // handled only while resumed.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.decodeState.observe(viewLifecycleOwner, decodeStateObserver)
            }
        }
        // 处于冷冻时不显示广告或横幅
        if (!coolDownManager.isCoolingDown()) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.adFlow.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collectLatest { ad ->
                    val expressAd = ad.ad ?: return@collectLatest
                    if (!adVisible) return@collectLatest
                    NativeAdBinder.bindExpressAd(ad, requireActivity(), binding.flAdContainer) {
                        binding.adClose.visibility = View.VISIBLE
                    }
                    expressAd.render()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectMuteStateFlow()
            }
        }
    }

    fun saveFrame(name: String) {
        // Runs on IO. It first tries BitmapUtils.saveImage. If that returns null, it takes one
        // bitmap from frameFlow and saves it to the gallery at quality 100. A result URI is shown
        // on the main thread, and when both steps fail nothing is shown.
        lifecycleScope.launch(Dispatchers.IO) {
            val ctx = requireContext()
            val uri = BitmapUtils.saveImage(saveDirectory, name, ctx)

            if (uri == null) {
                viewModel.frameFlow.take(1).collectLatest { bitmap ->
                    val saved = MainViewModel.saveBitmapToGallery(bitmap, ctx, saveDirectory, name, 100)
                    if (saved != null) withContext(Dispatchers.Main) { showImageInfo(saved) }
                }
            } else withContext(Dispatchers.Main) { showImageInfo(uri) }
        }
    }

    fun shareFrame(name: String) {
        // The same two save steps as saveFrame, but it shares the resulting URI directly from the
        // IO coroutine. When both steps fail nothing is shared.
        lifecycleScope.launch(Dispatchers.IO) {
            val ctx = requireContext()
            val uri = BitmapUtils.saveImage(saveDirectory, name, ctx)

            if (uri != null) {
                ShareUtils.share(this@PlayVideoFragment, uri, name)
            } else viewModel.frameFlow.take(1).collectLatest { bitmap ->
                MainViewModel.saveBitmapToGallery(bitmap, ctx, saveDirectory, name, 100)
                    ?.let { ShareUtils.share(this@PlayVideoFragment, it, name) }
            }
        }
    }

    fun showPermissionRationale() {
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
            .setTitle("存储权限")
            .setMessage(R.string.tips_storage_permission)
            .setNegativeButton(R.string.tips_cancel) { dialog, _ -> dialog?.dismiss() }
            .setPositiveButton(R.string.ok) { dialog, _ ->
                if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null)
                    permissionTip.show(childFragmentManager, "ShowTipsOnTopDlg")
                requestWritePermission.launch(permissionNeeded)
                dialog.dismiss()
            }
            .setCancelable(false) // 必须选择
            .show()
    }

    fun showPermissionDenied() {
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
            .setTitle("存储权限")
            .setMessage(R.string.tips_storage_permission)
            .setNegativeButton(R.string.tips_cancel) { dialog, _ -> dialog?.dismiss() }
            .setPositiveButton(R.string.ok) { dialog, _ ->
                openAppSettings()
                dialog.dismiss()
            }
            .setCancelable(false) // 必须选择
            .show()
    }

    fun showPermissionRationaleForShare() {
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
            .setTitle("存储权限")
            .setMessage(R.string.tips_storage_permission)
            .setNegativeButton(R.string.tips_cancel) { dialog, _ -> dialog?.dismiss() }
            .setPositiveButton(R.string.ok) { dialog, _ ->
                if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null)
                    permissionTip.show(childFragmentManager, "ShowTipsOnTopDlg")
                requestWritePermissionForShare.launch(permissionNeeded)
                dialog.dismiss()
            }
            .setCancelable(false) // 必须选择
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set only once a surface arrived.
        if (::aspectRatioAdapter.isInitialized) aspectRatioAdapter.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // A running Start op is saved and stopped on pause. onResume restarts when
        // viewModel.savedOpFlow is Start, and clears it.
        if (viewModel.opState.value == PlaybackOp.Start) {
            viewModel.opState.value?.let { viewModel.setSavedOp(it) }
            dispatchStop()
        }

        // The observer is removed before the window is restored, so decode states arriving while
        // paused are not handled.
        viewModel.decodeState.removeObserver(decodeStateObserver)

        // Brings back the system bars that enterFullscreen hid in onResume.
        restoreWindow()
    }

    override fun onResume() {
        super.onResume()

        // 隐藏状态栏和导航栏
        enterFullscreen()

        if (viewModel.savedOpFlow.value == PlaybackOp.Start) {
            // Taken once: a later pause by the user is not undone by the next resume.
            viewModel.setSavedOp(PlaybackOp.Idle)
            // The op is set before playVideo, so the first decoded frame finds Start and keeps
            // playing.
            dispatchPlaybackOp(PlaybackOp.Start)
            playVideo()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three need the binding, so they run here. The surface listener is set before any
        // surface can arrive, and observeFlows last adds the collectors and the decode observer.
        setupPlayerControls()
        setupSurfaceListener()
        observeFlows()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    private fun setControlsVisible(visible: Boolean) {
        if(visible) {
            binding.apply {
                // Shown controls and hidden controls differ in one way: the help icon uses
                // INVISIBLE and keeps its layout space, while the others use GONE.
                groupSeekbar.visibility = View.VISIBLE

                ivHelp.visibility = View.VISIBLE
                ivToolbarMenu.visibility = View.VISIBLE
            }

        } else {
            binding.apply {
                groupSeekbar.visibility = View.GONE

                ivHelp.visibility = View.INVISIBLE
                ivToolbarMenu.visibility = View.GONE
            }
        }

        // The options panel is closed in both cases.
        binding.toolbarOpt.visibility = View.GONE
    }

    fun showOtherAppDialog() {
        // 播放一定次数后显示其他应用
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
            .setTitle(R.string.tips_title)
            .setMessage(R.string.other_app_go_alert)
            .setNegativeButton(R.string.tips_cancel) { dialog, _ ->
                dialog?.dismiss()

                // Both buttons leave the screen. OK first shows the promoted apps sheet on
                // parentFragmentManager, so the sheet is not tied to this fragment when it is
                // popped.
                findNavController().popBackStack()
            }
            .setPositiveButton(R.string.ok) { dialog, _ ->
                // 显示应用推荐 BottomSheet
                if (parentFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG") == null) PromotedAppsDialog.create().show(parentFragmentManager, "AppRecommendationBottomSheet_TAG")

                dialog.dismiss()

                findNavController().popBackStack()
            }.setCancelable(false)
            .show()

    }

    /** 查看图片信息 */
    private fun showImageInfo(savedUri: Uri) {
        // When UiUtils.isPermissionGranted passes, the info sheet and the top ad dialog are each
        // shown once per tag. Otherwise a snackbar offers to open the saved image.
        if (UiUtils.isPermissionGranted(this)) {
            // 显示图片信息 BottomSheet
            if (childFragmentManager.findFragmentByTag("ImageInfoBottomSheetFragment_TAG") == null)
                ImageInfoDialog.newInstance(savedUri).show(childFragmentManager, "ImageInfoBottomSheetFragment_TAG")

            // 显示顶部插页广告
            if (childFragmentManager.findFragmentByTag("ShowTopAdDialog") == null)
                TopAdDialogFragment.newInstance().show(childFragmentManager, "ShowTopAdDialog")
        } else {
            Snackbar.make(binding.root, R.string.tips_save_frame_success, Snackbar.LENGTH_LONG)
                .setAction(R.string.view) { openImage(savedUri, it) }
                .show()
        }
    }

    /** 打开指定文件 */
    private fun openImage(uri: Uri, view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The read grant lets the viewing app open a content URI that this app owns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        requireActivity().startActivity(intent)
    }

    override fun onBackPressed() {
        // Playback is stopped before leaving, which also clears the shared SURFACE.
        stopPlayback()

        val count = MainApplication.startCountValue

        // Only these exact start counts show the other-app dialog, which pops back itself. Every
        // other count pops back directly.
        if(count == 50L || count == 90L || count == 120L || count == 190L || count == 226L) showOtherAppDialog()
        else findNavController().popBackStack()
    }


    fun restoreWindow() {
        val window = requireActivity().window
        val decorView = window.decorView

        // Undoes enterFullscreen: content fits the system windows again and the bars are shown.
        WindowCompat.setDecorFitsSystemWindows(window, true)

        // 显示状态栏和导航栏
        ViewCompat.getWindowInsetsController(decorView)?.let { controller ->
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun enterFullscreen() {
        val window = requireActivity().window
        val decorView = window.decorView

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 隐藏状态栏和导航栏
        ViewCompat.getWindowInsetsController(decorView)?.let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            // With the bars hidden, a swipe shows them only for a moment.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /** The playlist the next / previous buttons step through. */
    fun updatePlaylist(playlist: List<LocalVideo>) {
        // The list is replaced whole. The next and previous buttons find the current position in
        // it with indexOf.
        videos = playlist
    }

    /** The selected video becomes the one the player opens. */
    fun selectVideo(video: LocalVideo) {
        this.video = video
    }

    /**
     * While a step button is held past a long press (from the press start that [pressStart] reads,
     * -1 once let go), steps again after the delay set in Options.
     */
    private suspend fun repeatStep(pressStart: () -> Long, step: () -> Unit) {
        // The press start is read once. The first delay waits until the long-press timeout has
        // passed since that start: a press at 1000 with a 500 timeout, checked at 1100, waits 400,
        // and a negative wait returns at once. A further delay comes from longPressFrameDelayFlow.
        val start = pressStart()
        delay(start + ViewConfiguration.getLongPressTimeout() - System.currentTimeMillis())
        delay(viewModel.longPressFrameDelayFlow().first().toLong())
        // Steps once, and only while the same press is still held and no seek is in flight. That
        // step decodes a frame, whose Decoded state calls repeatStep again, which is how holding
        // keeps stepping.
        if (start > 0L && pressStart() == start && !viewModel.isSeeking.get()) step()
    }

    /** 开始播放并更新 UI */
    private fun playVideo() {
        // Unpauses and starts the player before the view model is told to start, so decoding has a
        // running player.
        viewModel.player.setPaused(false)
        viewModel.player.start()

        viewModel.startPlayback()
    }

    /** 停止播放 */
    fun stopPlayback() {
        // The order matters. Pausing and removing the observer come first, so no decode state is
        // handled while the cache is reset and the player stops. SURFACE is then cleared so the
        // next surface is stored afresh.
        viewModel.player.setPaused(true)
        viewModel.decodeState.removeObserver(decodeStateObserver)
        viewModel.resetCache()
        viewModel.player.stop()

        SURFACE = null
    }

    companion object {
        /**
         * Held in the companion, so it is shared by all instances and survives recreation. It is
         * set by the first available surface, cleared on a fresh onCreate and in stopPlayback, and
         * it decides what onSurfaceTextureDestroyed returns.
         */
        private var SURFACE: SurfaceTexture? = null
        fun getSurface() = SURFACE

        fun setSurface(surface: SurfaceTexture?) {
            SURFACE = surface
        }

    }

}
