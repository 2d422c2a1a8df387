/*
 * Shows the device's videos in a grid, either one MediaStore album or one favourites folder, and
 * manages media-permission prompts, a bottom banner ad and a reward ad that hides ads for a
 * cooldown. onCreate restores the page size and album, reads the access state, cooldown and grid
 * width, and onViewCreated runs setupViews and then observeFlows. Each value of the view model's
 * selected-album flow goes through loadVideosForAlbum, which fills videoAdapter, and the adapter's
 * bind callback starts per-cell coroutines for thumbnails and favourite state. selectedAlbum,
 * initLoadItemCount and adShown are shared across these paths, and the first two survive
 * recreation through the saved-instance bundle.
 */
package cn.calmebex.aFrame.fragment

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdInteractionListener
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import cn.calmebex.aFrame.MainActivity
import cn.calmebex.aFrame.MainApplication
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.dt.LocalVideo
import ads.AdSdkManager
import ads.CoolDownManager
import ads.NativeAdBinder
import model.AdHolder
import app.recommendation.PromotedAppsDialog
import app.binding.MainBinding
import app.ads.dialog.DontShowAgainDialog
import app.ads.dialog.PermissionTipFragment
import app.ads.dialog.TipPlayDialogFragment
import permission.PermissionState
import app.ui.ViewBindingFragment
import cn.calmebex.aFrame.fragment.panel.FavoritesDialogFragment
import cn.calmebex.aFrame.db.table.FavoritesFolder
import app.folders.FoldersDialogFragment
import util.DurationFormatter
import util.Logger
import util.NetworkUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cn.calmebex.aFrame.db.table.isValid
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import ui.adapter.VideoAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Locale

@Suppress("SameParameterValue", "unused", "UNUSED_PARAMETER")
class MainFragment : ViewBindingFragment<MainBinding>() {
    /**
     * Set to 1 in onPause; onResume moves it to 3 only when access is Full and initStorageAccess
     * was not Partial.
     */
    private var resumeState = 0 // 1 = onPause 之后, 3 = onPause 之后再次 onResume

    /**
     * Filled in onCreate and passed to mediaPermissionLauncher by both the grant button and the
     * rationale dialog, so it must not be read before onCreate.
     */
    private lateinit var videoMediaPermissions: Array<String>

    /**
     * Empty means all videos. loadVideosForAlbum sets it, it is saved under "selected_album" and
     * restored in onCreate, refreshVideos reloads it, and the empty-album toast names it.
     */
    var selectedAlbum = ""

    /**
     * Number of grid columns, chosen in onCreate before setupViews builds the GridLayoutManager.
     */
    private var spanCount = 3

    private var lastPage = -1

    /**
     * Row limit for the first album query. onSaveInstanceState replaces it with the adapter's item
     * count, so a user who had scrolled to 250 items gets a first query of 250 after recreation.
     * Values below 1 fall back to ITEM_INIT_LOAD_SIZE.
     */
    private var initLoadItemCount = 100

    /**
     * Cancelled in onDestroy.
     */
    private var loadJob: Job? = null

    /**
     * Starts true. It turns false when the user closes the banner, when a reward is granted, or
     * when onResume finds a cooldown running, and from then on showBannerAd binds nothing for this
     * fragment instance.
     */
    private var adShown = true

    /**
     * Built in onCreate. isCoolingDown is read in observeFlows, where it decides whether to load
     * the banner at all, and in onResume, where it decides whether to hide the ad area.
     */
    lateinit var coolDownManager: CoolDownManager

    /**
     * The access state at creation. onResume compares it with the current state so that a change
     * from Partial to Full resets the selection to all videos once; after that it is set to Full
     * and the reset does not repeat.
     */
    private lateinit var initStorageAccess: PermissionState

    /**
     * Created with the fragment and shown under the tag "ShowTipsOnTopDlg" on top of the system
     * permission prompt, by showTopDialog and by showRationaleDialog.
     */
    private val readMediaPermissionTipDialog =
        PermissionTipFragment.newInstance(R.string.storage_permission_tips)

    /**
     * Dismissed from the location launcher's result callback.
     */
    private val locationPermissionTipDialog =
        PermissionTipFragment.newInstance(R.string.storage_permission_location_tips)

    // 位置权限
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Launchers are registered as property initialisers, which happens during construction,
     * because registerForActivityResult must be called before the fragment is created.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            // Dismiss dialog when permission result arrives
            locationPermissionTipDialog.dismiss()
        }

    // 读取手机状态权限提醒
    private val phonePermissionTipDialog =
        PermissionTipFragment.newInstance(R.string.storage_permission_phone_tips)

    // 请求单个权限
    private val phonePermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {
            // Dismissed on any result, whether granted or denied.
            phonePermissionTipDialog.dismiss()
        }

    /**
     * The lambda is the bind callback the adapter calls for each cell with its holder, video and
     * position. It fills the labels and wires the cell's clicks, and the async work runs in the
     * fragment's lifecycleScope.
     */
    val videoAdapter = VideoAdapter { holder, video, position ->
        lifecycleScope.launch {
            // The thumbnail load runs in its own coroutine and is not cancelled when the cell is
            // rebound, unlike the favourite-icon job below.
            with(LoadThumbnail(this@MainFragment, video, holder)) { invoke() }
        }

        val duration = video.duration
        // A zero duration hides the label instead of showing a zero time.
        if (duration != 0L) {
            holder.durationView.text = DurationFormatter.format(duration)
            holder.durationView.visibility = View.VISIBLE
        } else {
            holder.durationView.visibility = View.GONE
        }

        val name = video.name
        if (name.isNotEmpty()) {
            // Only the last ".mp4" and everything after it is cut, and the match is
            // case-sensitive: "clip.mp4" shows "clip", while "clip.MP4" and "movie.mkv" show in
            // full.
            holder.titleView.text = name.substringBeforeLast(".mp4")
            holder.titleView.visibility = View.VISIBLE
        } else {
            holder.titleView.visibility = View.GONE
        }

        // Opening the video runs through OpenVideoAction inside a coroutine, so the click handler
        // returns at once.
        holder.thumbnail.setOnClickListener {
            lifecycleScope.launch {
                with(OpenVideoAction(this@MainFragment, video, holder)) { invoke() }
            }
        }

        // One icon collection per cell: the one for the video the cell showed before is cancelled,
        // else it would go on setting that video's state on the recycled cell.
        (holder.favoriteIcon.tag as? Job)?.cancel()
        // The job is kept in the view's tag so the next bind of this cell can find it and cancel
        // it. Because it runs in lifecycleScope, it also ends when the fragment is destroyed.
        holder.favoriteIcon.tag = lifecycleScope.launch {
            with(CollectFavoriteIconState(this@MainFragment, holder, video)) { invoke() }
        }

        // toggleFavorite suspends to read the current folder list, so it runs in a coroutine.
        holder.favoriteIcon.setOnClickListener {
            lifecycleScope.launch {
                toggleFavorite(video, holder)
            }
        }
    }

    // 读取视频的权限请求
    private val mediaPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            // The result map is ignored. Access is read again from Logger.storageAccess, so a
            // partial grant of user-selected media counts as Partial, not Denied.
            // The shown tip is looked up by its tag: after a recreation this field is a new instance
            // that was never shown.
            (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") as? PermissionTipFragment)?.dismiss()
            val access = Logger.mediaPermissionState(requireContext())
            when (access) {
                // 全权限访问
                PermissionState.Full -> {
                    // Full and Partial both reload the shown album; only Partial shows the card
                    // that offers full access.
                    binding.cvTipAllPermission.visibility = View.GONE
                    lifecycleScope.launch {
                        refreshVideos()
                    }
                }

                // 部分权限访问
                PermissionState.Partial -> {
                    binding.cvTipAllPermission.visibility = View.VISIBLE
                    lifecycleScope.launch {
                        refreshVideos()
                    }
                }

                // 无权限
                PermissionState.Denied -> {
                    binding.cvTipAllPermission.visibility = View.GONE
                    // Picks which permission to check for a rationale by API level, matching the
                    // permissions requested on each level.
                    when {
                        Build.VERSION.SDK_INT >= 34 -> {
                            // On 34 and above, rationale is checked for both the full and the
                            // user-selected video permission. After a plain denial one of them
                            // wants a rationale, so the dialog asks again. When neither does,
                            // further prompts are blocked, so the positive button opens app
                            // settings instead.
                            val firstApply =
                                !shouldShowRequestPermissionRationale(
                                    Manifest.permission.READ_MEDIA_VIDEO
                                ) && !shouldShowRequestPermissionRationale(
                                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                                )
                            showRationaleDialog(!firstApply)
                        }

                        // API 33 has only READ_MEDIA_VIDEO to check; older levels fall back to
                        // READ_EXTERNAL_STORAGE.
                        Build.VERSION.SDK_INT == 33 -> {
                            val showRationale = shouldShowRequestPermissionRationale(
                                Manifest.permission.READ_MEDIA_VIDEO
                            )
                            showRationaleDialog(showRationale)
                        }

                        else -> {
                            val showRationale = shouldShowRequestPermissionRationale(
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            showRationaleDialog(showRationale)
                        }
                    }
                }
            }
        }

    /**
     * Inflates without attaching to the container.
     */
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): MainBinding = MainBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoMediaPermissions = Logger.videoMediaPermissions()
        // getInt returns 0 when the key is absent, and loadVideosForAlbum later turns 0 into
        // ITEM_INIT_LOAD_SIZE.
        if (savedInstanceState != null) {
            initLoadItemCount = savedInstanceState.getInt("INIT_LOAD_ITEM_COUNT")
            selectedAlbum = savedInstanceState.getString("selected_album").orEmpty()
        }

        // Read once per creation as the baseline that onResume compares against.
        initStorageAccess = Logger.mediaPermissionState(requireContext())
        coolDownManager = CoolDownManager.from(requireContext())

        // Read only here, so the column count follows orientation only when the fragment is
        // created again: 5 in landscape and 3 otherwise, including when no activity is attached
        // yet.
        spanCount = when (activity?.resources?.configuration?.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                5
            }

            else -> {
                3
            }
        }
    }

    /**
     * Cancels the load job and clears the view model when the fragment itself is destroyed, not
     * just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
        viewModel.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Marks that the screen was left, for onResume.
     */
    override fun onPause() {
        super.onPause()
        resumeState = 1
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a cooldown started by a reward in another activity hides the
        // ad area as soon as the user returns. The banner collector itself is skipped only at view
        // creation.
        if (coolDownManager.isCoolingDown) {
            adShown = false
            binding.adListBottomContainer.visibility = View.GONE
            binding.adClose.visibility = View.GONE
        }
        // Access is read again on every resume because the user may have changed it in system
        // settings, opened by openAppSettings, while this screen was paused.
        val access = Logger.mediaPermissionState(requireContext())
        when (access) {
            PermissionState.Full -> {
                binding.cvTipAllPermission.visibility = View.GONE
                // The upgrade from Partial to Full is handled once by selecting all videos, so the
                // full library is listed instead of only the user-selected items.
                if (initStorageAccess == PermissionState.Partial) {
                    lifecycleScope.launch {
                        viewModel.setSelectedAlbum("")
                    }
                    initStorageAccess = PermissionState.Full
                } else if (resumeState == 1) {
                    resumeState = 3
                }
            }

            PermissionState.Partial -> {
                binding.cvTipAllPermission.visibility = View.VISIBLE
            }

            PermissionState.Denied -> {
                binding.cvTipAllPermission.visibility = View.GONE
            }
        }
    }

    // 配置保存
    override fun onSaveInstanceState(outState: Bundle) {
        // An empty adapter, for example while the first load is still running, keeps the previous
        // count instead of saving 0.
        if (videoAdapter.itemCount > 0) {
            initLoadItemCount = videoAdapter.itemCount
        }
        outState.putInt("INIT_LOAD_ITEM_COUNT", initLoadItemCount)
        outState.putString("selected_album", selectedAlbum)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeFlows()

        // Because the check runs on every view creation, recreating the view while the count still
        // equals, say, 50 shows the prompt again.
        val startCount = MainApplication.startCountValue
        // 在第50、100、160、200、260、300次启动应用时弹出评分提示对话框
        if (startCount == 50L || startCount == 100L || startCount == 160L || startCount == 200L || startCount == 260L || startCount == 300L) {
            // The dialog cannot be cancelled, so the user has to pick one of the buttons; the
            // positive one opens the store.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.tips_title)
                .setMessage(R.string.tips_rate_app)
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    openAppStore(requireContext())
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * observeUiState starts first, so the album list begins loading before the banner and the
     * other collectors. Every collector is bound to the view lifecycle through flowWithLifecycle,
     * so it stops when the view is destroyed, even though it is launched in the fragment's scope.
     */
    fun observeFlows() {
        observeUiState()

        // If a cooldown is running at view creation, the banner is neither requested nor collected
        // for this view's lifetime, even after the cooldown ends.
        if (!coolDownManager.isCoolingDown) {
            MainViewModel.showMainBanner(viewModel, requireActivity())
            lifecycleScope.launch {
                viewModel.mainBannerFlow
                    .flowWithLifecycle(
                        viewLifecycleOwner.lifecycle,
                        Lifecycle.State.RESUMED
                    ).collect { ad ->
                        showBannerAd(ad)
                    }
            }
        }

        // take(1) sits upstream of flowWithLifecycle, so each return to RESUMED collects receivedVideoFlow
        // afresh and can deliver one more item. versionFlow below puts take(1) downstream, so it
        // ends after its first item for the whole view lifetime.
        lifecycleScope.launch {
            viewModel.receivedVideoFlow
                .take(1)
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collect { video ->
                    ReceiveVideoTips.runCoroutine(video, this@MainFragment)
                }
        }

        // Folder lists arrive only while the view is resumed.
        lifecycleScope.launch {
            viewModel.favoritesFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                // collectLatest: FolderVideosCollector never returns, so each new folder list
                // must cancel it and start it again over that list.
                .collectLatest { folders -> FolderVideosCollector.runCoroutine(folders, this@MainFragment) }
        }
    }

    /**
     * Each album value triggers a full reload. With collect, a new value waits until the previous
     * load has finished, and the collection restarts whenever the view returns to RESUMED.
     */
    fun observeUiState() {
        lifecycleScope.launch {
            viewModel.selectedAlbumFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collect { albumName ->
                    loadVideosForAlbum(albumName)
                }
        }
    }

    /**
     * The folders dialog passes its display label, and the localised all-videos label maps to the
     * empty selection. If that label is "All videos", choosing it sets "" and any other name is
     * passed through unchanged.
     */
    fun selectAlbum(name: String) {
        val allVideos = getString(R.string.tips_item_all_videos)
        if (name == allVideos) {
            viewModel.setSelectedAlbum("")
        } else {
            viewModel.setSelectedAlbum(name)
        }
    }

    // 收藏夹为空时询问是否切换到显示所有视频
    fun showEmptyFavoritesDialog() {
        // The positive button selects all videos; the negative one just closes the dialog.
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
            .setTitle(R.string.tips_title)
            .setMessage("此收藏夹没有内容，是否切换到显示所有视频？")
            .setNegativeButton(R.string.tips_cancel) { dialog, _ ->
                dialog?.dismiss()
            }
            .setPositiveButton(R.string.tips_ok) { dialog, _ ->
                lifecycleScope.launch {
                    clearSearchQuery()
                }
                dialog.dismiss()
            }
            .show()
    }

    // 名称属于收藏夹时加载收藏夹中的视频，否则按相册加载
    suspend fun loadVideosForAlbum(albumName: String) {
        // Clears the grid first, so the old album's items do not stay visible while the new one
        // loads or when nothing matches.
        videoAdapter.submitList(emptyList())

        // 收藏夹
        if (albumName.isNotEmpty() && isValid(albumName)) {
            // isValid decides whether the name belongs to a favourites folder. take(1) reads the
            // current folder list once instead of following later changes.
            viewModel.favoritesFlow
                .take(1)
                .collect { folders ->
                    val target = folders.firstOrNull { it.name == albumName }
                    // An unknown folder name submits nothing, so the grid stays empty and
                    // selectedAlbum keeps its old value.
                    if (target != null) {
                        val videos = target.uriVideos.map { uriString ->
                            LocalVideo(uri = uriString.toUri())
                        }

                        // An empty folder leaves selectedAlbum unchanged and offers to switch to
                        // all videos.
                        if (videos.isEmpty()) {
                            showEmptyFavoritesDialog()
                        } else {
                            selectedAlbum = albumName
                            videoAdapter.submitList(videos)

                            // Stale entries are pruned after the list is shown; any change is
                            // stored through updateFolder and does not alter the grid that was
                            // just submitted.
                            lifecycleScope.launch {
                                removeMissingVideos(target)
                            }
                        }
                    }
                }
        } else {
            // 相册加载
            if (initLoadItemCount < 1) {
                // Covers both the default of 0 from a bundle without the key and a saved count of
                // 0.
                initLoadItemCount = ITEM_INIT_LOAD_SIZE // 100
            }

            val allVideos = getString(R.string.tips_item_all_videos)
            // The all-videos label and the empty string both query with an empty album. For
            // example, "" does not equal the label, so it takes the else branch and passes ""
            // unchanged.
            val localVideos = if (albumName == allVideos) {
                selectedAlbum = ""   // 全部 → 空字符串
                loadFolderVideos(initLoadItemCount, loaded = 0, "")
            } else {
                selectedAlbum = albumName   // 具体相册
                loadFolderVideos(initLoadItemCount, loaded = 0, albumName)
            }

            // Only a non-empty result reaches the adapter, so a failed or empty query leaves the
            // grid cleared.
            if (localVideos.isNotEmpty()) {
                // Ensures submitList runs on the main thread whatever dispatcher the caller uses.
                withContext(Dispatchers.Main) {
                    videoAdapter.submitList(localVideos)
                }
                // MainActivity.isActive acts as a one-shot flag: the first non-empty load after it
                // is set clears it and shows the play tips if the first value of showPlayTipsFlow
                // allows.
                if (MainActivity.isActive) {
                    MainActivity.isActive = false
                    lifecycleScope.launch {
                        viewModel.showPlayTipsFlow
                            .take(1)
                            .collect { visible ->
                                showPlayTips(visible)
                            }
                    }
                }
            } else {
                // For all videos selectedAlbum is empty, so the album name in the message is
                // blank.
                Toast.makeText(
                    requireContext(),
                    "相册：$selectedAlbum 里面没有视频文件。",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    private fun clearSearchQuery() {
        viewModel.setSelectedAlbum("")
    }

    /** The heart on a cell: a favourite is removed after a confirmation, else added to a folder. */
    private suspend fun toggleFavorite(video: LocalVideo, holder: VideoAdapter.VideoViewHolder) {
        // Favourites store URIs as strings, so membership is tested on the string form.
        val uri = video.uri.toString()
        // If any folder holds the URI, the heart asks for confirmation and then removes the video
        // through removeFromFavorites.
        if (viewModel.favoritesFlow.first().any { uri in it.uriVideos }) {
            MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                .setTitle(R.string.tips_title_del_favorite)
                .setMessage(R.string.tips_msg_del_favorite)
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    viewModel.removeFromFavorites(video)
                    dialog.dismiss()
                }
                .show()
        } else {
            // Mode 1 opens the dialog for picking a target folder. The URI is appended only if
            // that folder lacks it, so picking the same folder twice does not add a duplicate.
            FavoritesDialogFragment.show(childFragmentManager, 1) { folder ->
                if (uri !in folder.uriVideos) {
                    folder.uriVideos = folder.uriVideos + uri
                    viewModel.saveFavorite(folder)
                }
            }
        }
    }

    /** Drops the folder's entries whose video is no longer in MediaStore. */
    private suspend fun removeMissingVideos(folder: FavoritesFolder) {
        // Each stored URI is queried on the IO dispatcher. A null cursor or one with no rows
        // counts as missing.
        val resolver = requireContext().contentResolver
        val present = withContext(Dispatchers.IO) {
            folder.uriVideos.filter { uri ->
                resolver.query(uri.toUri(), null, null, null, null)?.use { it.count > 0 } == true
            }
        }
        // Writes back only when something was dropped. For example, a folder of 5 with 2 deleted
        // videos leaves 3, and updateFolder stores the shorter list.
        if (present.size != folder.uriVideos.size) {
            folder.uriVideos = present
            viewModel.updateFolder(folder)
        }
    }

    /** Loads the shown album again, e.g. once media access has been granted. */
    private suspend fun refreshVideos() {
        // An empty selectedAlbum reloads all videos, because loadVideosForAlbum treats "" as the
        // full library.
        loadVideosForAlbum(selectedAlbum)
    }

    /** Shows the held banner ad in the list's bottom container, with its close button. */
    private fun showBannerAd(ad: AdHolder) {
        // A holder without an ad is ignored.
        val expressAd = ad.ad ?: return
        // Once the banner has been closed or rewarded away, later emissions are not bound again.
        if (!adShown) return
        // The close button appears only through the binder's callback, and render() is called
        // after binding.
        NativeAdBinder.bindExpressAd(ad, requireActivity(), binding.adListBottomContainer) {
            binding.adClose.visibility = View.VISIBLE
        }
        expressAd.render()
    }

    /** The reward's effect here: the banner area goes away at once. */
    private fun grantReward() {
        // Hides the ad area for this view; the cooldown that keeps it hidden on later starts is
        // started by the caller.
        adShown = false
        binding.adListBottomContainer.visibility = View.GONE
        binding.adClose.visibility = View.GONE
    }

    /**
     * Shows the play tips once the first videos are listed, unless the user turned them off or the
     * main screen is stopped (another screen such as the player is on top); they show on a later start.
     */
    private fun showPlayTips(visible: Boolean) {
        // show() commits a fragment transaction, which throws once state is saved, so the
        // isStateSaved check skips it then. The tag check keeps two tip dialogs from stacking.
        if (visible && !childFragmentManager.isStateSaved && childFragmentManager.findFragmentByTag("show_play_tip_dialog") == null) {
            TipPlayDialogFragment.newInstance().show(childFragmentManager, "show_play_tip_dialog")
        }
    }

    private fun showOptions() {
        // Both menu destinations are reached through the navigation graph's actions from this
        // screen.
        navController.navigate(R.id.action_MainFragment_to_optionsFragment)
    }

    private fun showAbout() {
        navController.navigate(R.id.action_MainFragment_to_aboutFragment)
    }

    private fun showTopDialog() {
        // The tag check keeps the single tip instance from being added twice.
        if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null) {
            readMediaPermissionTipDialog
                .show(
                    childFragmentManager,
                    "ShowTipsOnTopDlg"
                )
        }
    }

    fun setupViews() {
        binding.ivNoAd.run {
            // The no-ad button is shown only when the ad SDK reports it is ready at view setup.
            visibility = if (AdSdkManager.isSdkReady()) View.VISIBLE else View.GONE
            setOnClickListener {
                // Disabled while the tip dialog is open so repeated taps cannot open more dialogs.
                // It is enabled again as soon as the reward load has been started or the dialog
                // has been declined, not when the ad finishes.
                isEnabled = false
                val message = getString(R.string.no_ad_video_loading_tip)
                if (DontShowAgainDialog.shouldShowTips(requireContext())) {
                    DontShowAgainDialog.showTipsDialog(
                        requireContext(),
                        message = message,
                        positiveText = getString(R.string.tips_ok),
                        negativeText = getString(R.string.tips_cancel),
                        onPositive = {
                            loadRewardAd()
                            binding.ivNoAd.isEnabled = true
                        },
                        onNegative = {
                            binding.ivNoAd.isEnabled = true
                        }
                    )
                } else {
                    loadRewardAd()
                    binding.ivNoAd.isEnabled = true
                }
            }
        }

        videoAdapter.run {
            loadOffset = 2
            // Load-more is used only for albums. Favorites are submitted whole, so paging them
            // would duplicate items. The selection is read from the view model: a folder's list
            // can show before loadVideosForAlbum sets selectedAlbum.
            loadMoreAction = {
                if (!isValid(viewModel.selectedAlbumFlow.value)) {
                    lifecycleScope.launch {
                        with(LoadMoreVideos(videoAdapter, this@MainFragment)) { invoke() }
                    }
                }
            }
            // With PREVENT_WHEN_EMPTY, the RecyclerView holds back the restored scroll position
            // until the adapter has items, which matters because the first list arrives
            // asynchronously.
            stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        binding.videoList.run {
            // A vertical grid whose width in columns is spanCount, chosen in onCreate.
            layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
            adapter = videoAdapter
        }

        binding.srlList.run {
            setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )
            // Pull-to-refresh runs CollectVideoFlow in the fragment's scope.
            setOnRefreshListener {
                lifecycleScope.launch {
                    with(CollectVideoFlow(this@MainFragment)) { invoke() }
                }
            }
        }


        binding.rlFolders.setOnClickListener {
            showPopupMenu(it)
        }

        binding.ivFolder.setOnClickListener {
            // The chosen album goes through selectAlbum, so the all-videos label becomes the empty
            // selection.
            FoldersDialogFragment.show(childFragmentManager) { albumName ->
                selectAlbum(albumName)
            }
        }

        // 部分权限提醒按钮
        binding.btnPermissionGrant.setOnClickListener {
            // The tip is shown before the system prompt, and the launcher's callback dismisses it
            // by tag once the result returns.
            showTopDialog()
            mediaPermissionLauncher.launch(videoMediaPermissions)
        }

        // 全权限按钮
        binding.btnPermissionGrantAll.setOnClickListener {
            // Full access can only be granted in system settings, so this button explains that
            // first and then opens settings.
            showPermissionDialog()
        }

        // 收藏夹按钮
        binding.ivActions.setOnClickListener {
            // Mode 0 opens the dialog for browsing folders, unlike mode 1 in toggleFavorite, and
            // the picked item is handed to CollectFavoritesFolders.
            FavoritesDialogFragment.show(childFragmentManager, 0) { info ->
                lifecycleScope.launch {
                    with(CollectFavoritesFolders(this@MainFragment, info)) { invoke() }
                }
            }
        }

        // 按当前存储权限显示提示
        val access = Logger.mediaPermissionState(requireContext())
        // Sets the same card visibility as onResume and the permission callback, so the card is
        // right before the first resume.
        when (access) {
            PermissionState.Full -> {
                binding.cvTipAllPermission.visibility = View.GONE
            }

            PermissionState.Partial -> {
                binding.cvTipAllPermission.visibility = View.VISIBLE
            }

            PermissionState.Denied -> {
                binding.cvTipAllPermission.visibility = View.GONE
            }
        }
        // Closing the banner also sets adShown to false, so later banner emissions stay hidden.
        binding.adClose.setOnClickListener {
            adShown = false
            binding.adClose.visibility = View.GONE
            binding.adListBottomContainer.visibility = View.GONE
        }

        // take(1) sits after flowWithLifecycle, so VersionLogDialogAction receives at most one
        // version value for this view.
        lifecycleScope.launch {
            viewModel.versionFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .take(1)
                .collect {
                    VersionLogDialogAction(this@MainFragment)(it)
                }
        }


        // Checked once per view creation. The dialog cannot be cancelled, but both buttons only
        // close it.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                .setTitle("警告")
                .setMessage("无网络链接，部分功能受限，请检查设备网络链接！")
                .setNegativeButton(R.string.tips_cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .setPositiveButton(R.string.tips_ok) { dialog, _ ->
                    dialog?.dismiss()
                }
                .setCancelable(false)
                .show()
        }

    }

    /**
     * Runs QueryVideosPage on the IO dispatcher with its coroutine scope, the page size and the
     * count already loaded as the offset; the first page uses an offset of 0.
     */
    suspend fun loadFolderVideos(
        pageSize: Int,
        loaded: Int,
        albumName: String,
    ): List<LocalVideo> =
        withContext(Dispatchers.IO) {
            QueryVideosPage.runCoroutine(this, albumName, this@MainFragment, pageSize, loaded)
        }

    /**
     * On Android 10 and later, the query limit and the sort by DATE_MODIFIED descending go in a
     * Bundle of query arguments. Earlier versions use a sort string and apply no limit, so
     * pageSize has no effect there: 100 returns the 100 newest videos on Android 10, but every row
     * on Android 9.
     */
    private suspend fun queryDeviceVideos(pageSize: Int = 0): List<LocalVideo> {
        return withContext(Dispatchers.IO) {
            // On Q and later, the volume-specific URI for VOLUME_EXTERNAL is used for the query.
            val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }

            val projection = arrayOf(
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
            )
            val result = mutableListOf<LocalVideo>()

            try {
                val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val queryArgs = Bundle().apply {
                        // A pageSize of 0 or less, the default, sets no limit.
                        if (pageSize > 0) {
                            putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                        }
                        putStringArray(
                            ContentResolver.QUERY_ARG_SORT_COLUMNS,
                            arrayOf(MediaStore.Video.VideoColumns.DATE_MODIFIED)
                        )
                        putInt(
                            ContentResolver.QUERY_ARG_SORT_DIRECTION,
                            ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                        )
                    }
                    requireContext().contentResolver.query(
                        collection,
                        projection,
                        queryArgs,
                        null
                    )

                } else {
                    // The same newest-first order, expressed as a SQL ORDER BY string.
                    val sortOrder =
                        "${MediaStore.Video.VideoColumns.DATE_MODIFIED} DESC "
                    requireContext().contentResolver.query(
                        collection,
                        projection,
                        null,
                        null,
                        sortOrder
                    )
                }

                // use closes the cursor even if reading a row throws.
                cursor?.use {
                    while (it.moveToNext()) {
                        try {
                            // Column indexes are looked up inside the per-row try, so a missing
                            // column throws IllegalArgumentException on every row and the result
                            // ends up empty.
                            val idIndex =
                                it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)
                            val dateModifiedIndex =
                                it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED)
                            val nameIndex =
                                it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)
                            val durationIndex =
                                it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)
                            val bucketIndex =
                                it.getColumnIndexOrThrow("bucket_display_name")

                            val id = it.getLong(idIndex)
                            val dateModified = it.getLong(dateModifiedIndex)
                            val name = it.getString(nameIndex)
                            val duration = it.getLong(durationIndex)
                            val bucketName = it.getString(bucketIndex)

                            // Item URIs are always built on EXTERNAL_CONTENT_URI with the row id,
                            // whichever collection URI the query used.
                            val uri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                id
                            )

                            result.add(
                                LocalVideo(
                                    uri = uri,
                                    date = dateModified,
                                    name = name,
                                    meta_id = id,
                                    duration = duration,
                                    bucket = bucketName
                                )
                            )
                        } catch (e: IllegalArgumentException) {
                            // 列不存在，跳过这一行
                            continue
                        }
                    }
                }
            } catch (e: SecurityException) {
                // Errors are only logged. Rows read before the failure stay in the result, so the
                // caller may get a partial or empty list.
                Log.e("VideoRepo", "Permission denied", e)
            } catch (e: Exception) {
                Log.e("VideoRepo", "General error loading videos", e)
            }

            result
        }
    }

    /**
     * Runs QueryVideosSince on the IO dispatcher with the given timestamp and album.
     */
    suspend fun loadVideosSince(
        since: Long,
        albumName: String,
    ): List<LocalVideo> =
        withContext(Dispatchers.IO) {
            QueryVideosSince.runCoroutine(this, albumName, since, this@MainFragment)
        }

    /**
     * Tries the market: scheme first, so an installed store app handles the link.
     */
    fun openAppStore(context: Context) {
        val uri = Uri.parse("market://details?id=${context.packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // These flags open the store in its own task and keep it out of the history of this app's
        // task.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )

        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            // With no app for market:, a zh-CN locale gets only a message, and every other locale
            // falls back to the Play Store web page.
            if (isChineseLocale()) {
                Toast
                    .makeText(
                        requireContext(),
                        "此设备的应用市场上未发现此应用",
                        Toast.LENGTH_SHORT,
                    ).show()
            } else {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        "https://play.google.com/store/apps/details?id=${context.packageName}".toUri()
                    )
                )
            }
        }
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms close the activity. For a first press at 10,000 ms, the time
        // is stored and a message shown; a press at 11,500 ms (1,500 later) finishes the activity,
        // while one at 12,500 ms (2,500 later) shows the message again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressedTime < exitIntervalMillis) {
            requireActivity().finish()
        } else {
            lastBackPressedTime = System.currentTimeMillis()
            Toast
                .makeText(
                    requireContext(),
                    R.string.tips_exit_app,
                    Toast.LENGTH_SHORT,
                ).show()
        }
    }

    /**
     * The result depends only on equality with Locale.CHINA.
     */
    fun isChineseLocale(): Boolean {
        val language =
            Locale.getDefault().language // zh-CN: 'zh', zh-TW: 'zh', en-US: 'en', etc.
        val country =
            Locale.getDefault().country // zh-HK: 'HK', zh-CN: 'CN', en-US: 'US', etc.
        // Only language zh with country CN matches; zh-TW, zh-HK and plain zh return false.
        return Locale.getDefault() == Locale.CHINA
    }

    /**
     * Requests one reward video, with a reward amount of 1, for the ad unit named in resources. A
     * new RewardVideoLoader is created for each request, so each load keeps its own ad field.
     */
    fun loadRewardAd() {
        val rewardVideoAdSlot = AdSlot.Builder()
            .setCodeId(getString(R.string.bd_video_ad))
            .setAdLoadType(TTAdLoadType.LOAD)
            .setRewardAmount(1)
            .setRewardName("一日免广告")
            .build()

        // The ad native is created for the host activity, which the SDK needs in order to show the
        // full-screen ad.
        val videoLoader = AdSdkManager.getAdManager().createAdNative(requireActivity())
        videoLoader.loadRewardVideoAd(
            /* adSlot = */ rewardVideoAdSlot,
            /* rewardVideoAdListener = */ RewardVideoLoader(requireActivity())
        )
    }

    fun showPopupMenu(view: View) {
        val popupMenu = PopupMenu(requireContext(), view)
        popupMenu.menuInflater.inflate(R.menu.menu_main, popupMenu.menu)
        // Every item returns true, so each click counts as handled, including ids with no branch.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.action_display_tips_dlg -> {
                    // The same tag as showPlayTips, so a tip dialog opened from the menu and an
                    // automatic one never stack.
                    if (childFragmentManager.findFragmentByTag("show_play_tip_dialog") == null) {
                        TipPlayDialogFragment.newInstance().show(
                            childFragmentManager,
                            "show_play_tip_dialog"
                        )
                    }
                }

                R.id.action_option -> {
                    lifecycleScope.launch {
                        showOptions()
                    }

                }

                R.id.action_about -> {
                    lifecycleScope.launch {
                        showAbout()
                    }
                }

                R.id.action_others_app -> {
                    if (childFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG") == null) {
                        PromotedAppsDialog.create().show(
                            childFragmentManager,
                            "AppRecommendationBottomSheet_TAG"
                        )
                    }
                }

                R.id.action_rate_app -> {
                    openAppStore(requireContext())
                }

                else -> {}
            }
            true
        }
        popupMenu.show()
    }

    /**
     * After settings close, onResume reads access again and updates the card and the list.
     */
    private fun showPermissionDialog() {
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
            .setTitle(R.string.grant_permission_title)
            .setMessage(R.string.permission_all_media_permission)
            .setNegativeButton(R.string.tips_cancel) { dialog, _ ->
                dialog?.dismiss()
            }
            .setPositiveButton(R.string.tips_ok) { dialog, _ ->
                openAppSettings()
                dialog?.dismiss()
            }
            .setCancelable(true)
            .show()
    }

    /**
     * With showTips true, the tip is shown over a fresh system request; with false, the system
     * prompt can no longer appear, so the only path is app settings.
     */
    fun showRationaleDialog(showTips: Boolean) {
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
            .setTitle(R.string.grant_permission_title)
            .setMessage(R.string.permission_media_read_media_tips)
            .setNegativeButton(R.string.tips_cancel) { dialog, _ ->
                dialog?.dismiss()
            }
            .setPositiveButton(R.string.tips_ok) { dialog, _ ->
                if (showTips) {
                    // The same tag as showTopDialog, so the tip is shown at most once at a time.
                    if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null) {
                        readMediaPermissionTipDialog.show(
                            childFragmentManager,
                            "ShowTipsOnTopDlg"
                        )
                    }
                    mediaPermissionLauncher.launch(videoMediaPermissions)
                } else {
                    openAppSettings()
                }
                dialog?.dismiss()
            }
            .setCancelable(true)
            .show()
    }

    /**
     * Window for the second back press that closes the activity.
     */
    private val exitIntervalMillis = 2000L

    /**
     * Starts at 0, so the first press always lands outside the window and only shows the message.
     */
    private var lastBackPressedTime = 0L

    /**
     * Handles the results of loading one reward ad. Once the video is cached, the ad is stored,
     * listeners are attached and it is shown right away; a load error restores the no-ad button.
     */
    inner class RewardVideoLoader(private val activity: Activity) :
        TTAdNative.RewardVideoAdListener {

        /**
         * Holds the loaded ad from onAdLoaded until showLoadedAd shows it.
         */
        private var ad: TTRewardVideoAd? = null
        private val interactionListener = TTAdInteractionListener { _, _ -> }

        /**
         * Hides the loading view and shows the no-ad button again so the user can retry; the
         * message includes the SDK's error code.
         */
        override fun onError(code: Int, message: String) {
            binding.loadingView.visibility = View.GONE
            Toast.makeText(requireContext(), "激励广告加载错误: $code", Toast.LENGTH_SHORT).show()
            binding.ivNoAd.visibility = View.VISIBLE
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {}
        override fun onRewardVideoCached() {}
        /**
         * Showing waits for the cached callback, not the load callback, so playback starts from a
         * fully cached video.
         */
        override fun onRewardVideoCached(ad: TTRewardVideoAd) {
            onAdLoaded(ad)
            showLoadedAd()
        }

        fun onAdLoaded(ad: TTRewardVideoAd) {
            // Only the first ad is kept while one is held; a second cache callback before showing
            // is ignored.
            if (this.ad != null) return
            this.ad = ad
            ad.setRewardAdInteractionListener(RewardAdCallback(activity))
            ad.setAdInteractionListener(interactionListener)
        }

        fun showLoadedAd() {
            val ad = this.ad ?: return
            ad.showRewardVideoAd(
                activity
            )
            // Cleared after showing, so the same ad object is never shown twice.
            this.ad = null
        }
    }

    /**
     * Receives the reward ad's playback events, and only the reward-arrived event acts.
     */
    inner class RewardAdCallback(context: Context) :
        TTRewardVideoAd.RewardAdInteractionListener {

        private val contextRef = WeakReference(context)

        override fun onAdShow() {}
        override fun onAdVideoBarClick() {}
        override fun onAdClose() {}
        override fun onVideoError() {}

        override fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String,
            code: Int,
            message: String
        ) {

        }

        override fun onSkippedVideo() {}
        override fun onVideoComplete() {}
        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extra: Bundle) {
            // An invalid reward changes nothing.
            if (!isRewardValid) return
            // 发放奖励
            grantReward()
            // The cooldown is stored through CoolDownManager. While it runs, onResume hides the ad
            // area and observeFlows skips loading the banner.
            CoolDownManager.from(requireActivity()).startCoolDown()
            Toast.makeText(
                requireActivity(),
                getString(R.string.no_ad_video_success),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    companion object {
        /**
         * 初始加载的视频数量。
         */
        private const val ITEM_INIT_LOAD_SIZE = 100
    }

}
