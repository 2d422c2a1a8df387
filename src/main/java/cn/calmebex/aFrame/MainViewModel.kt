package cn.calmebex.aFrame

import ads.AdSdkManager.BannerLoadListener
import app.player.sync.FrameExtractor
import app.player.sync.PlayerController
import model.AdHolder
import model.DecodeState
import model.PlayState
import model.PlaybackOp
import repository.ConfigRepository
import repository.FavoritesRepository
import state.InitialSortState
import state.InitialStatus
import state.InitialUiState
import state.PlayerState
import state.SortState
import task.JobManager
import util.logMessage
import utils.BitmapUtils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import cn.calmebex.aFrame.db.AppDatabase
import cn.calmebex.aFrame.db.table.FavoritesFolder
import cn.calmebex.aFrame.dt.AppConfig
import cn.calmebex.aFrame.dt.BooleanKeys
import cn.calmebex.aFrame.dt.FloatKeys
import cn.calmebex.aFrame.dt.IntKeys
import cn.calmebex.aFrame.dt.LocalVideo
import cn.calmebex.aFrame.dt.StringKeys

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * MainViewModel：承载主页面与播放器共享的 UI 状态。
 *
 * @param favoritesRepo 收藏夹仓库。
 * @param configRepo    配置仓库，提供偏好设置的 DataStore。
 */
class MainViewModel(
    private val favoritesRepo: FavoritesRepository,
    private val configRepo: ConfigRepository
) : ViewModel() {

    val pendingJobs = JobManager()

    /* -------------------- Favorites -------------------- */

    /**
     * 收藏夹文件夹列表，来自仓库。
     */
    val favoritesFlow = favoritesRepo.folders

    /** 内部可变流。*/
    private val selectedFolder = MutableStateFlow<Long?>(null)
    /** 供外部观察的只读流。*/
    val folderFlow: StateFlow<Long?> = selectedFolder

    private val configFlow = MutableStateFlow(AppConfig.DEFAULT)

    /* -------------------- Player settings -------------------- */

    /**
     * 字体大小流。
     */
    val fontSizeFlow: Flow<Float> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[FloatKeys.WORD_SIZE] ?: 5f }

    /**
     * 主题模式流。
     */
    val themeFlow: Flow<Int> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[IntKeys.THEME] ?: 0 }

    /**
     * 排序顺序流。
     */
    val sortOrderFlow: Flow<Int> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[IntKeys.SORTING_ORDER] ?: 1 }

    /**
     * 循环模式流。
     */
    val loopModeFlow: Flow<Int> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[IntKeys.LOOP_MODE] ?: 8 }

    /**
     * 用户偏好的排序方式。目前未被外部观察。
     */
    private val loadSortBy: Flow<String> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[StringKeys.SORT_BY] ?: "name" }

    /**
     * 默认字幕语言代码流。目前未被外部观察。
     */
    private val loadSubtitleLang: Flow<String> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[StringKeys.SUB_LANGUAGE] ?: "cn" }

    /**
     * 字幕语言流。
     */
    val subtitleFlow: Flow<String> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[StringKeys.SUB_LANGUAGE] ?: "cn" }

    /**
     * 默认播放速度流。
     */
    val speedFlow: Flow<Float> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[FloatKeys.DEFAULT_PLAY_SPEED] ?: 1.0f }

    /**
     * 是否自动播放开关。true 自动播放。
     */
    fun autoPlayFlow(): Flow<Boolean> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[BooleanKeys.AUTO_PLAY] ?: true }

    val isFirstLaunch: Boolean = true

    /** 默认音量 */
    val volumeFlow: Flow<Int> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[IntKeys.DEFAULT_VOLUME] ?: 100 }

    /** 锁定方向 */
    val orientationFlow: Flow<Int> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[IntKeys.LOCK_ORIENTATION] ?: 1 }

    private val titleTextLive = MutableLiveData<String>().apply { value = "Untitled" }
    private val currentUriLive = MutableLiveData<Uri?>().apply { value = null }
    private val currentPathLive = MutableLiveData<String?>().apply { value = null }

    // 播放进度
    val progressFlow = MutableStateFlow(0L)

    /* -------------------- Sorting & UI -------------------- */
    /** 当前排序状态。*/
    val sortState = MutableStateFlow<SortState>(InitialSortState)

    val positionLive = MutableLiveData<Long>().apply { value = 0L }
    private val durationLive = MutableLiveData<Long>().apply { value = 0L }
    /**
     * UI 状态。
     */
    val uiStateLive = MutableLiveData<InitialUiState?>().apply { value = InitialUiState }

    /* -------------------- Dialog communication -------------------- */
    /** 暂存的收藏夹。*/
    val pendingFlow = MutableStateFlow<FavoritesFolder?>(null)
    /**
     * This is the same object as pendingFlow, so a write through either name reaches every
     * collector of both.
     */
    val pendingFlowAlias = pendingFlow

    val statusLive = MutableLiveData<InitialStatus>().apply { value = InitialStatus }
    /**
     * This is the same LiveData as statusLive, not a copy, so posting through either name updates
     * observers of both.
     */
    val statusLiveAlias = statusLive

    val titleLive = MutableLiveData<InitialStatus>().apply { value = InitialStatus }
    private val subtitleStatusLive = MutableLiveData<InitialStatus>().apply { value = InitialStatus }
    val playerStateLive = MutableLiveData<PlayerState>().apply { value = PlayerState.DEFAULT }
    val currentLive      = MutableLiveData(PlayerState.DEFAULT)
    /**
     * This is the same LiveData as currentLive, so both names share one value and one set of
     * observers.
     */
    val currentLiveAlias = currentLive

    private val videoListFlow = MutableStateFlow(emptyList<LocalVideo>())
    private val currentVideoFlow = MutableStateFlow(LocalVideo())

    /* -------------------- Pangle Ad -------------------- */
    /** 主页面 Banner 广告状态。 */
    val mainBannerFlow = MutableStateFlow(AdHolder())

    /** 侧边横幅广告状态。 */
    val sideBannerFlow = MutableStateFlow(AdHolder())

    /** 广告状态。 */
    val adFlow = MutableStateFlow(AdHolder())

    /**
     * Starts at -1, which is outside every valid list index.
     */
    val indexFlow = MutableStateFlow(-1)

    /**
     * A video handed in by another app: the Uri and whether it came as a shared stream (which
     * asks before it plays). The main screen collects it and puts back (null to true) once done.
     */
    val receivedVideoFlow = MutableStateFlow<Pair<Uri?, Boolean>>(null to false)

    fun setUri(uri: Pair<Uri?, Boolean>) {
        receivedVideoFlow.value = uri
    }

    /** Raised by the volume keys and the volume broadcast. */
    val placeholderFlow = MutableStateFlow(false)

    fun showPlaceholder() {
        placeholderFlow.value = true
    }

    /** Destroys every banner ad the view model holds. */
    fun releaseAllAds() {
        destroyBannerAd(mainBannerFlow)
        destroyBannerAd(sideBannerFlow)
        destroyBannerAd(adFlow)
    }

    /** Called when the activity goes away: playback stops with it. */
    fun onPause() {
        player.setPaused(true)
        if (opState.value == PlaybackOp.Start) setOp(PlaybackOp.Stop)
        runCatching { player.pauseRenderers() }
    }

    /** The album the grid shows: "" for all videos, else a bucket or a favourites folder name. */
    private val selectedAlbum = MutableStateFlow("")
    val selectedAlbumFlow: StateFlow<String> = selectedAlbum

    fun setSelectedAlbum(name: String) {
        selectedAlbum.value = name
    }

    /** The video the player shows, and the list it steps through with next / previous. */
    val localVideoFlow: StateFlow<LocalVideo> = currentVideoFlow
    val playlistFlow: StateFlow<List<LocalVideo>> = videoListFlow

    fun setLocalVideo(video: LocalVideo) {
        currentVideoFlow.value = video
    }

    fun setPlaylist(list: List<LocalVideo>) {
        videoListFlow.value = list
    }

    /* -------------------- Playback -------------------- */

    /** The engine the player screen plays its video with. */
    val player = PlayerController()

    private val savedOp = MutableStateFlow(PlaybackOp.Idle)

    /** The op that ran when the player screen paused or was recreated; it resumes it, then puts back Idle. */
    val savedOpFlow: StateFlow<PlaybackOp> = savedOp

    fun setSavedOp(op: PlaybackOp) {
        savedOp.value = op
    }

    private val currentOp = MutableStateFlow(PlaybackOp.Idle)

    /** What the player screen last asked for; it handles each decoded frame according to it. */
    val opState: StateFlow<PlaybackOp> = currentOp

    fun setOp(op: PlaybackOp) {
        currentOp.value = op
    }

    private val currentPlayState = MutableStateFlow(PlayState.Idle)
    val playState: StateFlow<PlayState> = currentPlayState

    fun setPlayState(state: PlayState) {
        currentPlayState.value = state
    }

    /** True while a step or a seek is decoding its frame; the screen starts no other meanwhile. */
    val isSeeking = AtomicBoolean(false)

    private val decoded = MutableLiveData<DecodeState>(DecodeState.Idle)

    /** What each request gave: Decoded(position) for the frame it showed, or Finished at the end. */
    val decodeState: LiveData<DecodeState> = decoded

    /** The shown frame's position (µs): the suffix of a saved frame's file name. */
    val framePosition: StateFlow<Long> = progressFlow

    fun setPosition(position: Long) {
        progressFlow.value = position
    }

    /** Ticks once a second with the milliseconds since it was collected. */
    val timerFlow: Flow<Long> = flow {
        var elapsedMs = 0L
        while (true) {
            delay(1000)
            elapsedMs += 1000
            emit(elapsedMs)
        }
    }

    private var frameExtractor: FrameExtractor? = null

    /** The shown frame as a bitmap, decoded again from the video; nothing when that fails. */
    val frameFlow: Flow<Bitmap> = flow {
        var frame: Bitmap? = null
        frames()?.decodeFrames(progressFlow.value, 100) { bitmap, _ -> frame = bitmap }
        frame?.let { emit(it) }
    }.flowOn(Dispatchers.IO)

    @Synchronized
    private fun frames(): FrameExtractor? {
        val context = player.appContext ?: return null
        return frameExtractor ?: runCatching {
            FrameExtractor(context).apply { setSource(localVideoFlow.value.uri) }
        }.getOrNull()?.also { frameExtractor = it }
    }

    /** Frees the frame grabber of the last video; the next frame comes from the current one. */
    @Synchronized
    fun resetCache() {
        frameExtractor?.release()
        frameExtractor = null
    }

    /** One engine request at a time. */
    private val engineLock = Mutex()

    /**
     * Runs [work] on the engine, then reports where the video stands in [decodeState]. [seeking]
     * holds [isSeeking] until then.
     */
    private fun decode(seeking: Boolean, work: suspend (CoroutineScope) -> Unit) {
        if (seeking) isSeeking.set(true)
        viewModelScope.launch {
            val state = withContext(Dispatchers.IO) {
                val scope = this
                engineLock.withLock {
                    try {
                        work(scope)
                        val position = player.getPosition()
                        if (position == Long.MIN_VALUE) DecodeState.Finished else DecodeState.Decoded(position)
                    } catch (e: Exception) {
                        logMessage("decode failed: $e")
                        null
                    }
                }
            }
            if (seeking) isSeeking.set(false)
            if (state is DecodeState.Decoded && playState.value == PlayState.Idle) setPlayState(PlayState.Ready)
            state?.let { decoded.value = it }
        }
    }

    /**
     * Shows the next frame when it is due; the player screen calls it again for each frame while it
     * plays. At the end it starts again from the beginning.
     */
    fun startPlayback() {
        decode(false) { scope ->
            if (player.getPosition() == Long.MIN_VALUE) {
                player.seekToClosestSync()
                player.flush()
            }
            player.startPlayback(scope)
        }
    }

    /** Shows the next frame at once. */
    fun nextFrame() {
        decode(true) {
            player.flush()
            player.drainRenderers(false)
        }
    }

    /** Shows the frame before the shown one. */
    fun previousFrame() {
        decode(true) { scope -> player.seekAndFetch(scope) }
    }

    /** Shows the frame the player stands at, at once (after player.seekTo). */
    fun requestFrame(seeking: Boolean) {
        decode(seeking) {
            player.flush()
            player.drainRenderers(false)
        }
    }

    /** A new video starts: nothing asked, nothing shown. */
    fun resetPlayback() {
        setOp(PlaybackOp.Idle)
        setSavedOp(PlaybackOp.Idle)
        setPlayState(PlayState.Idle)
        isSeeking.set(false)
        setPosition(0L)
        decoded.value = DecodeState.Idle
        resetCache()
    }

    /** Whether a frame of the video has been shown, so the end starts it over. */
    fun isReady(): Boolean = playState.value != PlayState.Idle

    /** Whether the one-time note about the ads still shows; its OK clears it. */
    val showAdNoteFlow: Flow<Boolean> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[BooleanKeys.SHOW_AD_NOTE] ?: true }

    fun setShowAdNote(show: Boolean) {
        viewModelScope.launch { configRepo.dataStore.edit { it[BooleanKeys.SHOW_AD_NOTE] = show } }
    }

    /** The ad the top ad dialog loads, held here where the player's banner shows it too. */
    val topAdFlow: StateFlow<AdHolder> = adFlow

    fun setPlayAd(ad: AdHolder) {
        adFlow.value = ad
    }

    /**
     * Whether a new ad is due: none is held, or the held one was clicked or is 55 minutes old;
     * such a stale ad is destroyed first.
     */
    fun refreshPlayAd(): Boolean {
        val held = adFlow.value
        if (held.ad != null && (held.clicked || held.isExpired)) destroyBannerAd(adFlow)
        return adFlow.value.ad == null
    }

    /** Whether the backward tips show; their "don't show again" box stores the opposite. */
    val showBackwardTipsFlow: Flow<Boolean> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[BooleanKeys.SHOW_BACKWARD_TIPS] ?: true }

    fun setShowBackwardTips(show: Boolean) {
        store(BooleanKeys.SHOW_BACKWARD_TIPS, show)
    }

    /** Cancels the jobs the view model holds for its screens. */
    fun clear() {
        pendingJobs.clear()
    }

    /**
     * 保存或更新收藏夹。
     * @param folder 待持久化的收藏夹对象。
     */
    fun saveFavorite(folder: FavoritesFolder) {
        // Runs in viewModelScope, so the call returns before the folder is stored, and the save is
        // cancelled if the ViewModel is cleared first.
        viewModelScope.launch { favoritesRepo.saveFavorite(folder) }
    }

    /**
     * 新增收藏夹。
     * @param title 收藏夹名称。
     */
    fun addFolder(title: String) {
        viewModelScope.launch { favoritesRepo.addFolder(title) }
    }

    /* -------------------- Favourites sheet, folders sheet -------------------- */

    /**
     * The stored folder named [name], else the favourites folder [buildFolder] would name so
     * (the sheet's input carries no marker), else null.
     */
    suspend fun findFolder(name: String): FavoritesFolder? =
        favoritesRepo.find(name) ?: favoritesRepo.find(buildFolder(name).name)

    /** A new, empty favourites folder: [title] behind the marker that isValid() recognises. */
    fun buildFolder(title: String): FavoritesFolder =
        FavoritesFolder(name = cn.calmebex.aFrame.db.table.FAVORITES_MARKER + title)

    /** Stores the folder (replacing one of the same name) and returns once it is stored. */
    suspend fun addNewFolder(folder: FavoritesFolder) {
        favoritesRepo.saveFavorite(folder)
    }

    /** Rewrites the video list of the stored folder of the same name. */
    fun updateFolder(folder: FavoritesFolder) {
        viewModelScope.launch { favoritesRepo.update(folder) }
    }

    /** Takes the video's uri out of every folder that holds it. */
    fun removeFromFavorites(video: LocalVideo) {
        viewModelScope.launch { favoritesRepo.removeVideo(video.uri.toString()) }
    }

    /** The banner of the folders sheet: the side banner. */
    val playAdFlow: StateFlow<AdHolder> = sideBannerFlow

    /**
     * Destroys the side banner (shown, or its view gone with the sheet) and requests the next one
     * into [playAdFlow]; the request needs a ready ad SDK.
     */
    fun releaseAds(activity: FragmentActivity) {
        destroyBannerAd(sideBannerFlow)
        showSideBanner(this, activity)
    }

    /**
     * 更新当前排序状态。
     * @param state 最新的排序状态对象。
     */
    fun updateState(state: SortState) {
        // StateFlow skips a value equal to the current one, so setting an equal SortState does not
        // notify collectors.
        sortState.value = state
    }

    /* -------------------- Options and dialogs -------------------- */

    /** Writes one setting to the DataStore; the matching flow then emits the new value. */
    private fun <T> store(key: androidx.datastore.preferences.core.Preferences.Key<T>, value: T) {
        viewModelScope.launch {
            configRepo.dataStore.updateData { it.toMutablePreferences().apply { set(key, value) } }
        }
    }

    /** 播放视频时静音（设置页第一个开关）。 */
    fun videoMuteFlow(): Flow<Boolean> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[BooleanKeys.VIDEO_MUTE] ?: false }

    fun setVideoMute(value: Boolean) {
        store(BooleanKeys.VIDEO_MUTE, value)
    }

    /** 按原始分辨率保存当前帧（设置页第二个开关）。 */
    fun originalScreenshotFlow(): Flow<Boolean> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[BooleanKeys.ORIGINAL_SCREENSHOT] ?: false }

    fun setOriginalScreenshot(value: Boolean) {
        store(BooleanKeys.ORIGINAL_SCREENSHOT, value)
    }

    fun setAutoPlay(value: Boolean) {
        store(BooleanKeys.AUTO_PLAY, value)
    }

    /** 长按逐帧播放的帧间延迟（毫秒）。 */
    fun longPressFrameDelayFlow(): Flow<Int> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[IntKeys.LONG_PRESS_FRAME_DELAY] ?: 0 }

    fun setLongPressFrameDelay(ms: Int) {
        store(IntKeys.LONG_PRESS_FRAME_DELAY, ms)
    }

    /** Whether the play tips are shown; the tips dialog's "don't show" box stores the opposite. */
    val showPlayTipsFlow: Flow<Boolean> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[BooleanKeys.SHOW_PLAY_TIPS] ?: true }

    fun setShowPlayTips(show: Boolean) {
        store(BooleanKeys.SHOW_PLAY_TIPS, show)
    }

    /** The version whose changelog was last shown (0 before the first). */
    val versionFlow: Flow<Int> = configRepo.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[IntKeys.VERSION_LOG_SHOWN] ?: 0 }

    fun setVersionLogShown(version: Int) {
        store(IntKeys.VERSION_LOG_SHOWN, version)
    }

    /**
     * These helpers use no instance state; the ViewModel and context are passed in explicitly.
     */
    companion object {

        /**
         * Creates the view model with repositories over the app's single database and DataStore.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = checkNotNull(this[APPLICATION_KEY])
                MainViewModel(
                    FavoritesRepository(AppDatabase.getInstance(application).favoritesDao()),
                    ConfigRepository(application)
                )
            }
        }

        /**
         * 将位图保存至系统相册，并返回 URI。
         *
         * @param bitmap 待保存位图。
         * @param context 任意上下文。
         * @param path 图片保存的目录名。
         * @param fileName 文件名。
         * @param quality 压缩质量 1~100。
         * @return 已存在或保存成功时返回 Uri；插入失败返回 null。
         */
        fun saveBitmapToGallery(
            bitmap: Bitmap,
            context: Context,
            path: String,
            fileName: String,
            quality: Int
        ): Uri? {

            val contentValues: ContentValues
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later the image goes through MediaStore with RELATIVE_PATH.
                // Older versions write a file directly.
                val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                val uriSave: Uri? = BitmapUtils.saveImage(path, fileName, context)
                // An existing image is returned as it is, and the new bitmap is not written.
                if (uriSave != null) return uriSave
                else {

                    contentValues = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                        put(MediaStore.Images.Media.DESCRIPTION, "Screenshot by aFramePlayer")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                        put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
                        put(MediaStore.Images.Media.RELATIVE_PATH, path)
                        // IS_PENDING = 1 keeps the row hidden from other apps until the bytes are
                        // written and the flag is cleared below.
                        put(MediaStore.Images.Media.IS_PENDING, 1)
                    }
                    // insert can return null, and then nothing is written and null is returned.
                    var uri: Uri? = context.contentResolver.insert(collection, contentValues)
                    uri?.let {
                        // If openFileDescriptor returns null, the !! throws NullPointerException
                        // and no Uri is returned.
                        context.contentResolver.openFileDescriptor(uri, "w", null).use { parcelFileDescriptor ->
                            bitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                quality,
                                FileOutputStream(parcelFileDescriptor!!.fileDescriptor))
                        }
                        // Clear the pending flag only after compress has written the data. The
                        // update sends the same values again, so the other columns are rewritten
                        // as well.
                        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                        context.contentResolver.update(uri, contentValues, null, null)
                        contentValues.clear()
                        context.contentResolver.notifyChange(uri, null)
                    }
                    return uri
                }
            } else {
                //适配Android 10以下
                val appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                // Creates only the top-level Pictures directory. mkdirs below creates the nested
                // path.
                if (!appDir.exists()) appDir.mkdir()
                val fileDir = File(appDir, path)

                if (!fileDir.exists()) fileDir.mkdirs()
                val file = File(fileDir, fileName)
                // If the file already exists it is left untouched, and its Uri is returned without
                // writing this bitmap.
                if (!file.exists()) {
                    FileOutputStream(file).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
                    }
                }
                // The authority must match a FileProvider declared by the app, and the file must
                // lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                val uri: Uri = FileProvider.getUriForFile(context, "cn.calmebex.aFrame.fileProvider", file)
                //刷新相册
                MediaScannerConnection.scanFile(context, arrayOf<String>(file.absolutePath), null) { _, _ -> }
                // The scan runs asynchronously, so the Uri can be returned before the gallery has
                // indexed the file.
                return uri

            }
        }

        /**
         * 加载并显示主页面 Banner 广告。
         */
        fun showMainBanner(model: MainViewModel, context: FragmentActivity) {
            // The main banner asks for a 300 × 130 dp express view.
            loadExpressAd(
                activity = context,
                adFlow = model.mainBannerFlow,
                slot = context.getString(R.string.pangle_main_banner),
                height = 130f)
        }

        /**
         * The AdHolder is changed in place and the StateFlow value stays the same object, so
         * collectors are not notified. Nothing happens when no ad is held.
         */
        fun destroyBannerAd(adFlow: MutableStateFlow<AdHolder>){
            if (adFlow.value.ad != null) {
                adFlow.value.ad!!.destroy()
                adFlow.value.ad = null
                adFlow.value.clicked = false
                adFlow.value.timestamp = -1L
            }
        }

        /**
         * 加载并显示侧边 Banner 广告。
         */
        fun showSideBanner(model: MainViewModel, context: FragmentActivity) {
            // The side banner asks for a 300 × 45 dp express view.
            loadExpressAd(
                activity = context,
                adFlow = model.sideBannerFlow,
                slot = context.getString(R.string.pangle_side_banner),
                height = 45f
            )
        }

        /**
         * 加载 Banner 模板广告。已点击或超过 55 分钟的旧广告会先被销毁。
         *
         * @param activity 宿主 Activity。
         * @param adFlow 广告状态。
         * @param slot Pangle 广告位 ID。
         * @param height 期望广告高度（dp）。
         * @param requestPermission 是否请求权限。
         */
        fun loadExpressAd(
            activity: FragmentActivity,
            adFlow: MutableStateFlow<AdHolder>,
            slot: String,
            height: Float,
            requestPermission:Boolean = false
        ){

            // While the SDK is not ready, nothing is destroyed or requested. The call only logs.
            if (TTAdSdk.isSdkReady()) {

                if (adFlow.value.ad != null) {
                    val timestamp = System.currentTimeMillis()
                    // 55 * 60 * 1000 = 3,300,000 ms. A held ad that was clicked or is older than
                    // that is destroyed so that a new one is requested.
                    if(adFlow.value.clicked || timestamp - adFlow.value.timestamp > 55 * 60 * 1000)
                    {
                        adFlow.value.ad!!.destroy()
                        adFlow.value.ad = null
                    }
                }

                // A fresh ad is kept and no request is made. A load happens only when the slot is
                // empty or was just cleared above.
                if (adFlow.value.ad == null) {

                    val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)

                    if (requestPermission)
                        // The permission prompt is shown only when the caller asks for it; by
                        // default it is skipped.
                        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity)
                    //创建广告请求参数AdSlot
                    val adSlot = AdSlot.Builder()
                        .setCodeId(slot) // 广告id
                        .setAdCount(1)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(300f,height)
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .build()

                    //请求广告，调用加载广告接口加载广告

                    mTTAdNative.loadBannerExpressAd(adSlot, BannerLoadListener(slot) { adFlow.value = it })
                }

            } else {
                logMessage( "sdk isn't ready." )
            }

        }
    }
}
