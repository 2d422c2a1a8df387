/*
 * Plays a media item's audio by decoding it through the base CodecRenderer and writing the decoded
 * output into an AudioTrack. onStreamChanged selects the audio MediaItem and builds the track.
 * createDecoderConfig turns that item into the decoder setup. The base drain loop then hands each
 * output buffer to renderOutputBuffer, whose return code tells it whether to drop, keep or release
 * the buffer. The track is paused through onPause and flushed on position resets and disables, and
 * it is released only on an incompatible stream change or on release. LatencyTracker reports
 * playback time as the last rendered presentation time less the track's reported latency.
 */
package app.render

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaCodec
import java.nio.ByteBuffer
import engine.TimeSource
import engine.TrackObserver
import media.MediaItem
import media.RenderTarget
import engine.AudioSink
import util.Logger

/**
 * A maxWaitMs of -1, the default, makes CodecRenderer.isTimedOut never report a timeout while
 * draining.
 */
class AudioRenderer(
    maxWaitMs: Long = -1,
    private var sink: AudioSink? = null
) : CodecRenderer(2, maxWaitMs) {
    /**
     * The selected audio item, null until onStreamChanged finds one; it feeds both the decoder
     * config and inputFormat.
     */
    private var currentFormat: MediaItem? = null
    private var audioTrack: AudioTrack? = null
    private var bufferSize = 0
    /**
     * Set to channelCount * 2 in configureAudioTrack, so 6 channels give 12.
     */
    private var frameBytes = 0
    /**
     * Channel counts missing from this map, such as 3 or 5, fall back to stereo in getChannelMask.
     */
    private val channelMasks = mapOf(
        1 to AudioFormat.CHANNEL_OUT_MONO,
        2 to AudioFormat.CHANNEL_OUT_STEREO,
        4 to AudioFormat.CHANNEL_OUT_QUAD,
        6 to AudioFormat.CHANNEL_OUT_5POINT1,
        8 to AudioFormat.CHANNEL_OUT_7POINT1_SURROUND
    )
    private val channelCounts = listOf(1, 2, 4, 6, 8)
    /**
     * Consulted only on the path of renderOutputBuffer taken when positionUs is negative.
     */
    var isPassthrough = false
    /**
     * Built on first use of tracker, which is also when LatencyTracker's reflective getLatency
     * lookup runs.
     */
    private val trackerLazy = lazy { LatencyTracker() }
    private val tracker get() = trackerLazy.value

    override val inputFormat: MediaItem?
        get() = currentFormat

    /**
     * Returns null when no item is selected or it has no MIME type, and then initCodec creates no
     * decoder. No surface is given, so decoded audio comes back in output ByteBuffers.
     */
    override fun createDecoderConfig(): RenderTarget? {
        val currentFormat = currentFormat ?: return null
        val mimeType = currentFormat.mimeType ?: return null
        return RenderTarget(
            mimeType = mimeType,
            format = currentFormat.mediaFormat,
            surfaceTexture = null,
            crypto = null,
            flags = 0
        )
    }

    /**
     * Returns BUFFER_SKIP to drop a buffer, BUFFER_FINISH to keep it queued after a partial write,
     * or BUFFER_SUCCESS once it is consumed. Every path except BUFFER_FINISH hands the buffer back
     * with releaseOutputBuffer.
     */
    override fun renderOutputBuffer(
        codec: MediaCodec, buffer: ByteBuffer?, index: Int, bufferInfo: MediaCodec.BufferInfo,
        positionUs: Long
    ): Long {
        val needSize = bufferInfo.size
        val outputBuffer = buffer

        // 1. 基础校验：AudioTrack和Buffer必须存在
        if (audioTrack == null || needSize <= 0 || outputBuffer == null) {
            outputBuffer?.clear()
            codec.releaseOutputBuffer(index, false)
            return BUFFER_SKIP
        }

        try {
            // 2. 时间戳同步检查
            if (positionUs >= 0) {
                // With a non-negative position, a frame whose timestamp is behind it is dropped.
                // For example, a 90_000 µs frame at position 100_000 is skipped.
                if (bufferInfo.presentationTimeUs < positionUs) {
                    codec.releaseOutputBuffer(index, false) // 丢弃
                    outputBuffer.clear()
                    return BUFFER_SKIP
                }
                // 直接阻塞写入ByteBuffer
                outputBuffer.position(bufferInfo.offset)
                // The buffer is limited to the valid bytes, so the blocking write sends exactly
                // bufferInfo.size bytes starting at bufferInfo.offset.
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                // play() runs before each write, which restarts a track left paused by onPause or
                // stopped by onPositionReset.
                audioTrack!!.play()
                val written = audioTrack!!.write(outputBuffer, bufferInfo.size, AudioTrack.WRITE_BLOCKING)
                // Partial write: needing 4096 and writing 1024 moves offset up by 1024 and size
                // down to 3072; the buffer stays queued for the rest.
                if (written < needSize) {
                    bufferInfo.offset += written
                    bufferInfo.size -= written
                    return BUFFER_FINISH
                }
                codec.releaseOutputBuffer(index, false)
                outputBuffer.clear()
                return BUFFER_SUCCESS
            }

            // 3. 根据音频类型分支处理
            val actualWrite: Int
            // Passthrough takes the whole size as written without touching the track, so the
            // buffer is released below.
            if (isPassthrough) {
                // 直通模式：直接写入，不处理数据
                actualWrite = needSize
            } else {
                // 解码后模式：需要显式数据拷贝
                val audioData = ByteArray(bufferInfo.size)
                outputBuffer.position(bufferInfo.offset)  // 必须重置position
                // Copies bufferInfo.size bytes, starting at the offset, into a fresh array for the
                // byte-array write.
                outputBuffer.get(audioData)
                actualWrite = audioTrack!!.write(audioData, 0, bufferInfo.size)
                audioTrack?.play()
            }
            // 4. 统一处理写入结果
            return when {
                // Uses the same partial-write bookkeeping as the positioned path, so the buffer
                // stays queued for the remaining bytes.
                actualWrite < needSize -> {
                    bufferInfo.offset += actualWrite
                    bufferInfo.size -= actualWrite
                    BUFFER_FINISH // 继续等待剩余数据
                }
                else -> {
                    outputBuffer.clear()  // 写入成功，清空buffer准备复用
                    codec.releaseOutputBuffer(index, false)
                    BUFFER_SUCCESS
                }
            }
        } catch (e: Exception) {
            // Any exception is logged and the buffer is released. Reporting success lets the drain
            // loop remove the buffer from its queue.
            Logger.log("写入音频错误: $e")
            outputBuffer.clear()  // 异常情况也要清空释放资源
            codec.releaseOutputBuffer(index, false)
            // 降级处理：当作成功处理避免阻塞流程
            return BUFFER_SUCCESS
        }
    }

    /**
     * Builds a track only when none exists. While one exists, later calls keep it even for a
     * different item, so onStreamChanged releases it before switching to an incompatible format.
     */
    private fun configureAudioTrack(audioConfig: MediaItem) {
        if (audioTrack == null) {
            val encoding = audioConfig.encoding
            frameBytes = audioConfig.channelCount * 2
            val channelMask = getChannelMask(audioConfig.channelCount)
            // The track gets twice the minimum for the item's rate, mask and encoding. For
            // example, a minimum of 7_680 bytes gives 15_360.
            val minBufferSize = AudioTrack.getMinBufferSize(
                audioConfig.sampleRate,
                channelMask, encoding
            )
            val audioAttributes = AudioAttributes.Builder().build()
            val audioFormat = AudioFormat.Builder()
                .setChannelMask(channelMask)
                .setEncoding(encoding)
                .setSampleRate(audioConfig.sampleRate)
                .build()
            bufferSize = minBufferSize * 2
            // Creates a streaming-mode track with default attributes and a newly generated audio
            // session.
            audioTrack = AudioTrack(
                audioAttributes, audioFormat, bufferSize,
                AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE
            )
            audioTrack?.playbackHeadPosition
        }
    }

    private fun getChannelMask(channelCount: Int): Int {
        return channelMasks[channelCount] ?: AudioFormat.CHANNEL_OUT_STEREO
    }

    /**
     * stop() runs before release, and the field is cleared so configureAudioTrack builds a new
     * track next time.
     */
    private fun releaseAudioTrack() {
        audioTrack?.run {
            stop()
            audioTrack?.release()
            audioTrack = null
        }
    }

    override fun getTimeSource(): TimeSource = tracker

    /**
     * Derives playback time from the renderer's positionUs and the current AudioTrack.
     */
    inner class LatencyTracker : TimeSource {
        private var baseTime = 0L
        private var lastFrame = 0L
        private var lastPosition = 0L

        /**
         * Resolves AudioTrack's getLatency by reflection when the tracker is built; getLatencyUs
         * multiplies its Int result by 1_000.
         */
        private val getLatencyMethod = AudioTrack::class.java.getMethod("getLatency")

        override fun findSyncTime(timeUs: Long): Long = -1

        /**
         * Returns -1 without a track, and Long.MIN_VALUE once the rendered position has reached
         * timeUs. Otherwise a positive position is reduced by the latency and floored at 0, while
         * 0 or -1 is returned as is. For example, with timeUs above 500_000, a position of 500_000
         * µs and 80 ms of latency give 420_000.
         */
        override fun toPlaybackTime(timeUs: Long): Long {
            val audioTrack = audioTrack ?: return -1
            return when {
                positionUs >= timeUs -> Long.MIN_VALUE
                else -> positionUs.takeIf { it > 0 }?.let {
                    (it - getLatencyUs(audioTrack)).coerceAtLeast(0)
                } ?: positionUs
            }
        }

        private fun getLatencyUs(audioTrack: AudioTrack) = (getLatencyMethod.invoke(audioTrack) as Int) * 1_000L

        /**
         * Moves the base and restarts the frame count but keeps lastPosition, unlike reset.
         */
        fun setBaseTime(baseTimeUs: Long) {
            baseTime = baseTimeUs
            lastFrame = 0
        }

        fun reset() {
            baseTime = 0L
            lastFrame = 0L
            lastPosition = 0L
        }
    }

    /**
     * The base call pauses the track through onPause before flushing the codec. AudioTrack.flush
     * only discards data on a paused or stopped track, so the flush here takes effect. stop then
     * leaves the track for the next write's play(), and any failure is swallowed.
     */
    override fun onPositionReset(positionUs: Long) {
        super.onPositionReset(positionUs)
        runCatching {
            tracker.setBaseTime(positionUs)
            audioTrack?.run {
                flush()
                stop()
            }
        }
    }

    override fun onPause() {
        // Also runs on every codec flush, so each flush pauses the track once it is initialized.
        super.onPause()
        runCatching {
            audioTrack?.run {
                // pause() is limited to an initialized track, and runCatching drops any exception.
                if (state == AudioTrack.STATE_INITIALIZED) {
                    pause()
                }
            }
        }
    }

    /**
     * The base call reports the removal and flushes the codec, pausing the track through onPause.
     * After that the time source is cleared and queued audio is discarded.
     */
    override fun onDisabled(observer: TrackObserver?) {
        super.onDisabled(observer)
        runCatching {
            tracker.reset()
            audioTrack?.run { flush() }
        }
    }

    override fun onStreamChanged(
        formats: List<MediaItem>,
        oldObserver: TrackObserver?,
        newObserver: TrackObserver?,
        positionUs: Long
    ) {
        // The base call records positionUs and flushes the codec before the selection below.
        super.onStreamChanged(formats, oldObserver, newObserver, positionUs)
        tracker.reset()
        val currentMediaItem = currentFormat
        // If an item is already selected, a new item with the same MIME type, channel count and
        // sample rate keeps the existing AudioTrack. Only the decoder is released, and the next
        // ensureCodec rebuilds it.
        if (currentMediaItem != null) {
            oldObserver?.onTrackRemoved(currentMediaItem, this)
            this.releaseCodec()
            currentFormat = formats.firstOrNull {
                it.isAudio && it.mimeType == currentMediaItem.mimeType &&
                    it.channelCount == currentMediaItem.channelCount && it.sampleRate == currentMediaItem.sampleRate
            }
            if (currentFormat != null) {
                newObserver?.onTrackAdded(currentFormat!!, this)
                return
            }
            // No compatible item was found, so the old track is released and configureAudioTrack
            // below builds one for the new format.
            releaseAudioTrack()
        }
        // Without any audio item, positionUs becomes -1 and isOutputReady becomes false.
        // currentFormat stays null, so createDecoderConfig returns null.
        currentFormat = formats.firstOrNull { it.isAudio } ?: run {
            this.positionUs = -1
            Logger.log("此媒体文件不含音轨")
            isOutputReady = false
            return
        }
        newObserver?.onTrackAdded(currentFormat!!, this)
        currentFormat?.let { configureAudioTrack(it) }
        isOutputReady = true
    }

    /**
     * The codec is released before the AudioTrack it writes into.
     */
    override fun release() {
        super.release()
        this.releaseCodec()
        this.releaseAudioTrack()
    }
}
