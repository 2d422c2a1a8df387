/*
 * Plays one video, given as a content Uri or a file path in the fragment arguments, in an
 * ExoPlayer with custom controls, and lets the user share it, delete it or save a copy of it.
 * onCreate resolves videoUri and the show_controls, auto_play and looping options. onViewCreated
 * then builds the player, loads the media and wires the controls, in that order, and onDestroyView
 * cancels the progress coroutine and releases the player. The playing flag is shared by the
 * buttons, the player listener and a once-a-second progress loop, and only one loop job is kept
 * running at a time. Saving copies the source stream into MediaStore on Android 10 and later, or
 * into a public Downloads folder before that.
 */
package cn.calmebex.aFrame.fragment

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import cn.calmebex.aFrame.MainApplication
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.FeaturePrefs
import unnamed.UriUtil
import unnamed.VideoDetailFragment
import unnamed.ca3
import unnamed.ci4
import unnamed.e13
import unnamed.en3
import unnamed.fr
import unnamed.ji1
import unnamed.kr2
import unnamed.mr0
import unnamed.q5
import unnamed.qa3
import unnamed.qk0
import unnamed.ry1
import unnamed.sl3
import unnamed.sy1
import unnamed.tg1
import unnamed.th3
import unnamed.x4
import unnamed.zi3

/**
 * Extends fr<tg1> and supplies the tg1 inflation through getViewBinding. The player is created in
 * onViewCreated and released in onDestroyView, so it lives as long as the view, not the fragment.
 */
class VideoPreviewFragment : fr<tg1>() {

    companion object {

    }

    /**
     * Created in onCreate from th3.e.a. Its j() result decides whether A().z0 is called there and
     * in the delete dialog's cancel path.
     */
    private lateinit var coolDownManager: th3

    // 类属性保存视频路径
    private var videoUri: Uri? = null

    // UI 状态
    private var playing: Boolean = false
    /**
     * True while the user drags the seek bar, so the progress loop skips its updates and does not
     * pull the thumb back under the finger.
     */
    private var seeking: Boolean = false
    /**
     * onCreate replaces these defaults with the show_controls, auto_play and looping arguments,
     * which fall back to the same values.
     */
    private var controlsVisible: Boolean = true // 控制面板是否可见
    /**
     * Read only in the player's ready callback, so that playback starts once.
     */
    private var autoPlay: Boolean = true
    /**
     * Sets the repeat mode passed to the player in initPlayer, and decides whether reaching the
     * end rewinds to the start.
     */
    private var looping: Boolean = false

    // ExoPlayer
    private lateinit var player: ExoPlayer

    // 进度更新任务（LifecycleScope 协程）
    private var progressJob: Job? = null

    // 注册权限请求
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            // A grant re-enters the save path, where hasStoragePermission now checks the same
            // permission that was just requested.
            saveOrRequestPermission()
        } else {
            // A denial shows the dialog whose en3.J button opens this app's settings page, where
            // the permission can still be granted by hand.
            showDeleteConfirm()
        }
    }

    // 注册保存文档请求
    private val saveDocumentLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("video/mp4")
    ) { uri: Uri? ->
        uri?.let {
            // A null Uri means the document picker was left without choosing a file, so nothing is
            // written.
            saveToUri(it)
        }
    }

    /**
     * Lazy because requireContext() throws before the fragment is attached; it is first used in
     * onCreate.
     */
    private val preferences by lazy { FeaturePrefs.f.a(requireContext()) }

    // 设置所有事件监听器
    private fun setupListeners() {
        // Shows VideoDetailFragment for the current Uri. Once deleteVideo clears videoUri, this
        // click does nothing.
        y().g.setOnClickListener { videoUri?.let { VideoDetailFragment.n.b(childFragmentManager, it) } }
        y().f.setOnClickListener {
            // Builds a dialog from x4.f.a with the en3.d title and the en3.n message. Only its b()
            // callback acts, by navigating back; a() and onCancel leave the screen as it is.
            val dialog = x4.f.a(
                getString(en3.d),
                getString(en3.n),
                object : x4.b {
                    override fun a() {

                    }

                    override fun b() {
                        androidx.navigation.fragment.a.a(this@VideoPreviewFragment).E()
                    }

                    override fun onCancel() {

                    }

                }
            )
            // The dialog is shown only when childFragmentManager.h0 returns null for this tag; the
            // delete dialog in showCoolDownAd checks the same tag.
            if (childFragmentManager.h0("AdDialogFragment_TAG") == null)
                dialog.show(childFragmentManager, "AdDialogFragment_TAG")
        }

        // 播放/暂停按钮
        y().d.setOnClickListener { togglePlayback() }

        // 视频区域点击切换播放/暂停
        y().h.setOnClickListener { togglePlayback() }

        // 视频长按显示/隐藏控制面板
        y().h.setOnLongClickListener {
            // Returning true consumes the long press, so the click listener on the same view does
            // not also toggle playback.
            toggleControls()
            true
        }

        // 进度条拖动
        y().i.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    p: SeekBar?,
                    pr: Int,
                    fromUser: Boolean
                ) {
                    // Only user drags update the time label. The bar is read as a 0 to 100
                    // percentage: pr 40 with a 90000 ms duration shows 36000 ms.
                    if (fromUser) {
                        val duration = player.duration
                        if (duration > 0) y().j.text = formatDuration((pr * duration / 100f).toLong())
                    }
                }

                override fun onStartTrackingTouch(p: SeekBar?) { seeking = true }

                // The seek happens only on release, so a drag previews the time without seeking
                // the player at every step. A duration of 0 or less skips the seek.
                override fun onStopTrackingTouch(p: SeekBar?) {
                    seeking = false
                    val duration = player.duration
                    if (duration > 0) {
                        // Converts progress back to milliseconds the same way as
                        // onProgressChanged, then seeks the player there.
                        val t = (p!!.progress * duration / 100f).toLong()
                        player.seekTo(t)
                    }
                }
            }
        )

        // 分享
        y().e.setOnClickListener { shareVideo() }

        // 删除按钮（带广告检查）
        y().c.setOnClickListener { showCoolDownAd() }
    }

    /**
     * Inflates tg1 without attaching it to container; attaching is left to the fragment framework.
     */
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): tg1 {
        return tg1.c(inflater, container, false)
    }

    /**
     * On API 33 and later this checks READ_MEDIA_VIDEO. On API 29 to 32 it needs nothing, because
     * saving then goes through a MediaStore insert. Older versions check WRITE_EXTERNAL_STORAGE
     * for the direct file write in saveToDownloadsDir.
     */
    private fun hasStoragePermission(): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.READ_MEDIA_VIDEO
                ) == PackageManager.PERMISSION_GRANTED
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                true
            }
            else -> {
                ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            }
        }
    }

    private fun loadVideoInfo() {
        val uri = videoUri ?: return
        val filename = uri.lastPathSegment

        try {
            when {
                uri.scheme == "file" -> {
                    val file = File(uri.path ?: "")
                    if (file.exists()) {
                        val name = file.name
                        val sizeMB = file.length() / (1024.0 * 1024)
                        val sizeStr = String.format("%.2f MB", sizeMB)
                    }
                }
                uri.scheme == "content" -> {
                    try {
                        val projection = arrayOf(
                            android.provider.OpenableColumns.DISPLAY_NAME,
                            android.provider.OpenableColumns.SIZE
                        )
                        requireContext().contentResolver.query(
                            uri, projection, null, null, null
                        )?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                val nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                                val sizeIndex = cursor.getColumnIndex(android.provider.OpenableColumns.SIZE)

                                // A missing column gives index -1, so the name falls back to the
                                // Uri's last path segment and the size to 0. For example, 1572864
                                // bytes gives 1.50 MB.
                                val name = if (nameIndex >= 0) cursor.getString(nameIndex) else filename
                                val size = if (sizeIndex >= 0) cursor.getLong(sizeIndex) else 0L
                                val sizeMB = size / (1024.0 * 1024)
                                val sizeStr = String.format("%.2f MB", sizeMB)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("VideoPreviewFragment", "获取视频信息失败", e)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("VideoPreviewFragment", "获取视频信息失败", e)
        }
    }

    private fun updateControlsState() {
        // 更新控制面板可见性
        y().b?.visibility = if (controlsVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // 更新按钮状态
        val canOpen = canOpenVideo()
        // Each action button is enabled only if the video stream can be opened right now, not
        // merely because a Uri is set.
        y().e.isEnabled = canOpen
        y().c.isEnabled = canOpen
        y().d.isEnabled = canOpen
    }

    /**
     * Used when there is nothing to act on: in loadVideo when there is no Uri, and after a
     * successful delete.
     */
    private fun disableActionButtons() {
        y().e.isEnabled = false
        y().c.isEnabled = false
        y().d.isEnabled = false
    }

    /**
     * Tests readability by opening a stream and closing it at once. Any exception, such as a
     * missing file or a revoked Uri grant, counts as not openable, and a null videoUri returns
     * false without trying.
     */
    private fun canOpenVideo(): Boolean {
        return try {
            val uri = videoUri ?: return false
            requireContext().contentResolver.openInputStream(uri)?.close()
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun navigateBack() {
        androidx.navigation.fragment.a.a(this)
            .E()
    }

    private fun togglePlayback() {
        if (playing) pausePlayback() else startPlayback()
    }

    /**
     * Checks that the stream opens before every play, so a file removed while paused gives the
     * en3.N1 toast instead of a player error.
     */
    private fun startPlayback() {
        if (!canOpenVideo()) {
            showToast(getString(en3.N1), false)
            return
        }

        // The flag and the icon are set here as well as in the player's r0 callback, so the UI
        // changes at once without waiting for that callback.
        player.play()
        playing = true
        refreshPlayIcon()
        startProgressLoop()
    }

    private fun pausePlayback() {
        player.pause()
        playing = false
        refreshPlayIcon()
        // Stops the progress loop as well, so no polling runs while paused.
        cancelProgressTask()
    }

    /**
     * Used after a delete: stopping the player, rewinding, and zeroing the bar and the label leave
     * no trace of the removed media on screen.
     */
    private fun resetPlayback() {
        player.stop()
        playing = false
        refreshPlayIcon()
        cancelProgressTask()
        player.seekTo(0)
        y().i.progress = 0
        y().j.text = "00:00"
    }

    /**
     * Flips only the controls panel; unlike updateControlsState, it leaves the buttons' enabled
     * state alone.
     */
    private fun toggleControls() {
        controlsVisible = !controlsVisible
        y().b?.visibility = if (controlsVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Besides the icon, this sets the controls panel and the view that opens VideoDetailFragment
     * from the playing flag alone. A long-press hide is therefore undone at the next play or pause
     * change.
     */
    private fun refreshPlayIcon() {
        val resId = if (playing)
            sl3.h
        else
            sl3.i
        y().d.setImageResource(resId)

        // 播放时隐藏中心播放按钮，暂停时显示
        y().b?.visibility = if (playing) View.GONE else View.VISIBLE
        y().g.visibility = if (playing) View.GONE else View.VISIBLE
    }

    /**
     * Cancels any earlier job first, so calls from onViewCreated, startPlayback, the player
     * callback and onResume never stack up several loops. The loop ends when it is cancelled, or
     * once the view is gone or the fragment is detached.
     */
    private fun startProgressLoop() {
        cancelProgressTask()
        progressJob = lifecycleScope.launch {
            while (isActive && view != null && isAdded) {
                if (player.isPlaying && !seeking && player.duration > 0) {
                    val pos = player.currentPosition
                    // pos * 100 is computed as a Long before the division, so 45000 ms of 90000 ms
                    // gives exactly 50.
                    val prog = ((pos * 100) / player.duration).toInt()
                    launch {
                        if (view != null && isAdded) {
                            y().i.progress = prog
                            y().j.text = formatDuration(pos)
                        }
                    }
                }
                // Polls once a second, so the bar and the label move in one-second steps.
                delay(1000)
            }
        }
    }

    /**
     * Clearing the field marks the loop as stopped; the next startProgressLoop starts from a clean
     * state.
     */
    private fun cancelProgressTask() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * Names the copy with a local timestamp to the second. It then takes the MediaStore route on
     * API 29 and later and the direct file route before that. Each route returns a boolean, which
     * picks the en3.B0 or the en3.A0 toast.
     */
    private fun saveVideo() {
        lifecycleScope.launch {
            try {
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(Date())
                val fileName = "video_${timeStamp}.mp4"

                val ok = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveToMediaStoreEntry(fileName)
                } else {
                    saveToDownloadsDir(fileName)
                }

                if (ok) {
                    showToast(getString(en3.B0))
                } else {
                    showToast(getString(en3.A0))
                }
            } catch (e: Exception) {
                Log.e("VideoPreviewFragment", "保存失败", e)
                showToast(getString(en3.A0) + ": ${e.message}")
            }
        }
    }

    private fun shareVideo() {
        // A file Uri goes out through the app's FileProvider; exposing it directly throws on
        // Android 7+.
        val shareUri = videoUri?.let {
            if (it.scheme == "file") FileProvider.getUriForFile(requireContext(), "cn.calmebex.aFrame.fileProvider", File(it.path ?: "")) else it
        }
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content or FileProvider
        // Uri without holding storage access itself.
        val sharingIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, shareUri)
            type = "video/*"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser opens only when there is a video; with a null Uri the built intent is
        // dropped.
        if (videoUri != null) {
            startActivity(Intent.createChooser(sharingIntent, ""))
        }
    }

    private fun showCoolDownAd() {
        // Returns early when the fragment is detached, because the dialog needs a context and the
        // child fragment manager.
        if (!isAdded || context == null) return

        // Same x4.f.a dialog as the first one, with the en3.p and en3.o strings. Here b() leads to
        // deleteVideo, and onCancel only runs the coolDownManager check.
        val dialog = x4.f.a(
            getString(en3.p),
            getString(en3.o),
            object : x4.b {
                override fun a() {

                }

                override fun b() {
                    deleteVideo()
                }

                override fun onCancel() {
                    // Calls A().z0 with the activity only when coolDownManager.j() is false, the
                    // same condition onCreate uses.
                    if (!coolDownManager.j()) {
                        A().z0(requireActivity())
                    }
                }
            }
        )
        if (childFragmentManager.h0("AdDialogFragment_TAG") == null)
            dialog.show(childFragmentManager, "AdDialogFragment_TAG")
    }

    private fun deleteVideo() {
        lifecycleScope.launch {
            // A null Uri shows en3.N1 and stops before any delete is attempted.
            val uri = videoUri ?: run {
                showToast(getString(en3.N1))
                return@launch
            }

            try {
                // A content Uri is deleted through the ContentResolver and counts as deleted when
                // at least one row is removed. A file Uri needs the file to exist and
                // File.delete() to succeed. Any other scheme fails.
                val deleteSuccess = when {
                    uri.scheme == "content" -> {
                        requireContext().contentResolver.delete(uri, null, null) > 0
                    }
                    uri.scheme == "file" -> {
                        val file = File(uri.path ?: "")
                        file.exists() && file.delete()
                    }
                    else -> false
                }

                // On success the player is reset and the buttons are disabled before videoUri is
                // cleared, so nothing later tries to play or share the deleted media.
                if (deleteSuccess) {
                    showToast(getString(en3.r))
                    resetPlayback()
                    disableActionButtons()
                    videoUri = null
                } else {
                    showToast(getString(en3.q))
                }
                // Leaves the screen whether or not the delete worked; only a thrown exception
                // keeps the user here.
                navigateBack()
            } catch (se: SecurityException) {
                Log.e("VideoPreviewFragment", "无权限删除", se)
                showToast("无权限删除该视频")
            } catch (e: Exception) {
                Log.e("VideoPreviewFragment", "删除失败", e)
                showToast(getString(en3.q) + ": ${e.message}")
            }
        }
    }

    /**
     * Reached from the permission callback: saves at once when allowed, and otherwise asks for the
     * permission first.
     */
    private fun saveOrRequestPermission() {
        if (hasStoragePermission()) {
            saveVideo()
        } else {
            requestStoragePermission()
        }
    }

    /**
     * Asks for the permission that hasStoragePermission checks on this API level. On 29 to 32 that
     * check is always true, so saveOrRequestPermission does not reach this there.
     */
    private fun requestStoragePermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_VIDEO
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

        // When the system says a rationale is due, the explanation dialog comes first, and its
        // en3.n1 button launches the same request.
        if (shouldShowRequestPermissionRationale(permission)) {
            showPermissionRationale(permission)
        } else {
            permissionLauncher.launch(permission)
        }
    }

    /**
     * Must run before loadVideo, which hands media to this player. Failures are logged and shown
     * in a toast; if creating the player itself throws, player stays unassigned.
     */
    private fun initPlayer() {
        try {
            player = ExoPlayer.b(requireContext()).j()
            y().h.player = player
            y().h.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            // 禁用默认控制器，使用自定义控制
            y().h.useController = false

            // 循环时重复全部，否则关闭重复
            player.P(if (looping) 2 else 0)

            // Adds the qa3.d listener that keeps the playing flag, the icon and the progress loop
            // in step with the player's own state changes.
            player.D(object : qa3.d {
                // Set at this player's first ready state, so auto play happens only once.
                private var autoStarted = false

                // Copies the reported playing state into the flag and the icon, and starts or
                // stops the progress loop to match.
                override fun r0(isPl: Boolean) {
                    playing = isPl; refreshPlayIcon()
                    if (isPl) startProgressLoop() else cancelProgressTask()
                }
                override fun F(state: Int) {
                    when (state) {
                        // Media3 STATE_READY. This also fires again after buffering or a seek, so
                        // auto play applies only the first time; a rewind or seek later does not
                        // restart playback. The !playing check stops playback from being started
                        // twice.
                        3 -> {
                            // 读取总时长并更新 UI
                            y().k.text = formatDuration(player.duration)
                            refreshPlayIcon()
                            if (autoPlay && !autoStarted && !playing) startPlayback()
                            autoStarted = true
                        }
                        // Marks playback as stopped. Without looping, the position, the bar and
                        // the label return to zero, so the next play starts from the beginning.
                        4 -> {
                            // 播放结束
                            playing = false
                            refreshPlayIcon()
                            if (!looping) {
                                player.seekTo(0)
                                y().i.progress = 0
                                y().j.text = "00:00"
                            }
                        }
                        // The next progress tick overwrites this label once playback is running
                        // again.
                        2 -> {
                            // 显示缓冲提示
                            y().j.text = getString(en3.l)
                        }
                    }
                }
                // Logs the error's a() text and shows it in a toast; nothing here retries or
                // resets the player.
                override fun e0(error: ca3) {
                    Log.e("VideoPreviewFragment", "播放错误: ${error.a()}")
                    showToast("播放错误: ${error.a()}", false)
                }
            })
        } catch (e: Exception) {
            Log.e("VideoPreviewFragment", "初始化播放器失败", e)
            showToast("初始化播放器失败: ${e.message}", false)
        }
    }

    /**
     * Inserts a pending video row under Movies/MyVideos and copies the source stream into it. It
     * then clears IS_PENDING so that other apps can see the finished file. A failed insert or copy
     * returns false.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveToMediaStoreEntry(fileName: String): Boolean {
        return try {
            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/MyVideos")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Video.Media.IS_PENDING, 1)
                }
            }

            val externalUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val resolver = requireContext().contentResolver
            // insert returns null when the provider refuses the row, and that ends the save as a
            // failure.
            val insertedUri = resolver.insert(externalUri, contentValues) ?: return false

            // videoUri!! throws if the Uri has been cleared, and the outer catch turns that into
            // false.
            val inputStream: InputStream? = resolver.openInputStream(videoUri!!)
            if (inputStream != null) {
                try {
                    inputStream.use { inp ->
                        val outputStream: OutputStream? = resolver.openOutputStream(insertedUri)
                        outputStream?.use { out ->
                            inp.copyTo(out)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("VideoPreviewFragment", "保存到MediaStore失败", e)
                    return false
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.clear()
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                resolver.update(insertedUri, contentValues, null, null)
            }

            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = insertedUri
            requireContext().sendBroadcast(intent)

            true
        } catch (e: Exception) {
            Log.e("VideoPreviewFragment", "保存到MediaStore失败", e)
            false
        }
    }

    /**
     * Writes the copy into a Movies folder inside the public Downloads directory, creating the
     * folder if needed. It then sends the file Uri to the media scanner.
     */
    private fun saveToDownloadsDir(fileName: String): Boolean {
        return try {
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val moviesDir = File(downloadsDir, "Movies")
            if (!moviesDir.exists()) moviesDir.mkdirs()
            val outFile = File(moviesDir, fileName)

            val resolver = requireContext().contentResolver
            val inputStream = resolver.openInputStream(videoUri!!)

            if (inputStream != null) {
                try {
                    inputStream.use { input ->
                        FileOutputStream(outFile).use { fos -> input.copyTo(fos) }
                    }
                } catch (e: Exception) {
                    Log.e("VideoPreviewFragment", "保存到Downloads目录失败", e)
                    return false
                }
            }

            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(outFile)
            requireContext().sendBroadcast(intent)

            true
        } catch (e: Exception) {
            Log.e("VideoPreviewFragment", "保存到Downloads目录失败", e)
            false
        }
    }

    /**
     * Writes into the document chosen through saveDocumentLauncher. use closes the output stream
     * even if reading the source fails.
     */
    private fun saveToUri(uri: Uri) {
        lifecycleScope.launch {
            try {
                val resolver = requireContext().contentResolver
                val outputStream: OutputStream? = resolver.openOutputStream(uri)

                if (outputStream != null) {
                    outputStream.use { out ->
                        resolver.openInputStream(videoUri!!)?.use { input ->
                            input.copyTo(out)
                        }
                    }
                }

                showToast(getString(en3.B0))
            } catch (e: Exception) {
                Log.e("VideoPreviewFragment", "保存到URI失败", e)
                showToast(getString(en3.A0) + ": ${e.message}")
            }
        }
    }

    /**
     * The en3.n1 button launches the permission request again; the en3.m button only dismisses the
     * dialog.
     */
    private fun showPermissionRationale(permission: String) {
        if (!isAdded || context == null) return

        androidx.appcompat.app.a.a(requireContext())
            .setTitle(getString(en3.u0))
            .f(getString(en3.G0))
            .i(getString(en3.n1)) { _, _ ->
                permissionLauncher.launch(permission)
            }
            .g(getString(en3.m), null)
            .l()
    }

    /**
     * Shown after a denial: the en3.J button opens the system's app details page, and en3.m
     * dismisses.
     */
    private fun showDeleteConfirm() {
        if (!isAdded || context == null) return

        androidx.appcompat.app.a.a(requireContext())
            .setTitle(getString(en3.p0))
            .f(getString(en3.q0))
            .i(getString(en3.J)) { _, _ ->
                openAppSettings()
            }
            .g(getString(en3.m), null)
            .l()
    }

    private fun openAppSettings() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: scheme with this app's package name opens the settings screen on this app.
        intent.data = Uri.parse("package:${requireContext().packageName}")
        startActivity(intent)
    }

    /**
     * Registers callbacks on the ad before showing it over the activity. Both c() and f(adError)
     * end in A().H0(); the other callbacks add nothing beyond their super calls.
     */
    private fun showAd(ad: ry1) {
        ad.setAdEventCallback(object : sy1 {
            override fun a(adTag: String, adInfo: String) {
                super.a(adTag, adInfo)
            }

            override fun b() {

            }

            override fun c() {
                A().H0()
            }

            override fun d() {

            }

            override fun e() {

            }

            override fun f(adError: ji1) {
                A().H0()
            }

            override fun h(adReward: q5) {
                super.h(adReward)
            }

        })
        ad.show(requireActivity())
    }

    /**
     * Does nothing when the fragment is detached, so callbacks that finish after the fragment is
     * gone do not crash on requireContext().
     */
    private fun showToast(message: String, longDuration: Boolean = false) {
        if (isAdded && context != null) {
            Toast.makeText(
                requireContext(),
                message,
                if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Whole seconds are split into minutes and seconds and passed to the en3.L0 pattern. For
     * example, 125000 ms gives 125 s, so m = 2 and s = 5; minutes never roll over into hours.
     */
    private fun formatDuration(ms: Long): String {
        // The sentinel marked invalid is shown as 00:00 instead of a large negative time.
        if (ms == -9223372036854775807L) return "00:00" // invalid
        val totalSec = ms / 1000
        val m = totalSec / 60
        val s = totalSec % 60
        return String.format(getString(en3.L0), m, s)
    }

    private fun setFullScreen() {
        // 设置全屏
        e13.a.a(requireActivity().window)
        dpToPx(50)
    }

    /**
     * Truncates toward zero: 50 dp at density 2.75 is 137.5, returned as 137.
     */
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * The catch also covers the case where initPlayer failed before player was assigned, since
     * reading an unset lateinit throws.
     */
    private fun releasePlayer() {
        try {
            player.release()
        } catch (e: Exception) {
            Log.e("VideoPreviewFragment", "释放播放器失败", e)
        }
    }

    // 参数传递
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The video_uri Parcelable takes priority; video_file is read only when it is absent.
        arguments?.let { args ->
            // 优先 content Uri，否则 file path
            videoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 has the typed getParcelable; older versions use the deprecated untyped
                // form.
                args.getParcelable("video_uri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable("video_uri")
            }

            if (videoUri == null) {
                val filePath = args.getString("video_file")
                if (filePath != null) {
                    val file = File(filePath)
                    // A path that does not exist leaves videoUri null, so after this toast
                    // loadVideo later disables the action buttons.
                    if (file.exists()) {
                        videoUri = Uri.fromFile(file)
                    } else {
                        showToast(getString(en3.N1), true)
                    }
                } else {
                    // With neither argument, the hosting activity is finished and the rest of
                    // onCreate is skipped.
                    showToast("未提供视频源", true)
                    requireActivity().finish()
                    return
                }
            }

            controlsVisible = args.getBoolean("show_controls", true)
            autoPlay = args.getBoolean("auto_play", true)
            looping = args.getBoolean("looping", false)
        }

        // Must be set here, before the j() checks below or the delete dialog can use it.
        coolDownManager = th3.e.a(requireContext())
        if (!coolDownManager.j()) {
            A().z0(requireActivity())
        }
        // A().r0 is called only when key_segments_feature_count is positive,
        // key_clip_ad_show_count is below 1, coolDownManager.j() is false, ci4.a.h() or kr2.a.b()
        // holds, and MainApplication.c.c() is true.
        val clipShowCount = preferences.d("key_segments_feature_count")
        val adShowCount = preferences.d("key_clip_ad_show_count")
        if (clipShowCount > 0 && adShowCount < 1) {
            if (!coolDownManager.j() && (ci4.a.h() || (kr2.a.b())) && MainApplication.c.c()) {
                A().r0(requireActivity())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mr0.b(
            this,
            "prompt_video_preview_1",
            getString(en3.C0),
            getString(en3.E1),
            false,
            true,
            getString(en3.n1),
            getString(en3.P0),
            true,
            {}
        )

        // The order matters: the player must exist before loadVideo prepares media on it and
        // before the seek handler reads its duration. The progress loop started last idles until
        // the player reports that it is playing.
        setFullScreen()
        initPlayer()
        loadVideo()
        setupListeners()
        updateControlsState()
        loadVideoInfo()
        startProgressLoop()
    }

    override fun onPause() {
        super.onPause()
        cancelProgressTask()
        // Pausing here means that returning to the screen does not resume playback; onResume
        // restarts the loop only when the player reports that it is playing.
        if (playing) pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        if (player.isPlaying) startProgressLoop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When MainApplication.c.c() is false and A().f0() holds an ad, the key_clip_ad_show_count
        // key read in onCreate is passed to preferences.f before that ad is shown.
        if (!MainApplication.c.c()
            && A().f0().value.a() != null) {
            preferences.f("key_clip_ad_show_count")
            showAd(A().f0().value.a()!!)
        }
    }

    override fun onDestroyView() {
        // Runs before onDestroy. The player is tied to the view, so it is released here and a new
        // one is built in the next onViewCreated.
        super.onDestroyView()
        cancelProgressTask()
        releasePlayer()
    }

    /**
     * Requires initPlayer to have run. After prepare, the player reaches its ready state, where
     * the listener fills in the duration label and may start auto play.
     */
    private fun loadVideo() {
        val uri = videoUri
        if (uri == null) {
            showToast(getString(en3.N1))
            disableActionButtons()
            return
        }

        try {
            val dsFactory = qk0.a(requireContext())
            val mediaSrc = zi3.b(dsFactory).d(UriUtil.b(uri))
            player.m(mediaSrc)
            player.prepare()
        } catch (e: Exception) {
            Log.e("VideoPreviewFragment", "加载视频失败", e)
            showToast("加载视频失败: ${e.message}")
        }
    }
}
