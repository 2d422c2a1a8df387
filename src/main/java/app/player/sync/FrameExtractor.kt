/*
 * Decodes single frames from a video's first video track into rotated Bitmaps, keyed by
 * presentation time in a FrameCache. setSource must run first: it sets the lateinit cache, selects
 * the track and starts the decoder. decodeFrames serves a time from the cache or seeks, decodes
 * and drains output until it reaches a frame at or after that time. convertImageToBitmap packs the
 * Image into NV21 through toYuvBytes, compresses it to JPEG, decodes and rotates it, then caches
 * it. release frees the decoder and the extractor.
 */
package app.player.sync

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException
import model.DecodeState
import utils.BitmapUtils

class FrameExtractor(val context: Context) {

	companion object {

		/**
		 * These three YUV layouts are the ones toYuvBytes accepts; it throws for any other format.
		 */
		fun isSupportedImage(image: Image) =
			(image.format == ImageFormat.YUV_420_888
				|| image.format == ImageFormat.NV21
				|| image.format == ImageFormat.YV12)

		/**
		 * Returns the first track whose MIME type contains "video/", or -1. The `!!` throws if a
		 * track has no MIME type.
		 */
		fun findVideoTrack(extractor: MediaExtractor): Int {
			val numTracks = extractor.trackCount
			for (i in 0..<numTracks) {
				val format = extractor.getTrackFormat(i)
				val mime = format.getString(MediaFormat.KEY_MIME)!!
				if (mime.contains("video/")) {
					return i
				}
			}
			return -1
		}

	}

	/**
	 * Output layout selectors for toYuvBytes: I420 stores Y, then U, then V planes; NV21 stores Y,
	 * then interleaved V and U bytes.
	 */
	private val formatI420 = 1
	private val formatNv21 = 2
	private val extractor by lazy { MediaExtractor() }
	private var codec: MediaCodec? = null
	private lateinit var frameCache: FrameCache
	var width: Int = 0
		private set
	var height: Int = 0
		private set
	var rotationDegrees: Int = 0
		private set
	var durationUs: Long = 0
		private set
	var ready: Boolean = false
		private set
	private var inputEnded = false
	private var outputEnded = false
	var decodeState: DecodeState = DecodeState.Idle
		private set

	private var format: MediaFormat = MediaFormat()
	var colorFormat = -1
		private set

	fun isReady(): Boolean {
		return ready
	}

	/**
	 * On a cache hit the callback gets the requested timeUs. Otherwise it gets the decoded frame's
	 * own time, which can be later than timeUs. With no decoder, it returns without calling back.
	 */
	suspend fun decodeFrames(
		timeUs: Long,
		quality: Int,
		callback: (Bitmap, Long) -> Unit
	) {
		if (codec == null) return
		val cache = frameCache.get(timeUs)
		var currentFrame: Bitmap? = cache
		var isCacheFrame = (cache != null)

		if (!isCacheFrame) {
			// Decoding has to start at a sync frame. Frames before timeUs are still decoded,
			// then dropped below. The decoder drops what it holds from the last request.
			extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
			codec?.flush()
			inputEnded = false
			outputEnded = false

			val info = MediaCodec.BufferInfo()
			var hasFrame = false

			try {
				if (outputEnded) {
					// Reached end already.
					decodeState = DecodeState.Finished
				} else {
					// Stop once a frame is found or the decoder has no more output
					while (!hasFrame && !outputEnded) {
						if (!inputEnded) {
							// Waits up to 5000 µs. A negative index means no input buffer is free
							// yet, and the loop tries again on its next pass.
							val inIndex = codec?.dequeueInputBuffer(5000)
							if (inIndex != null) {
								if (inIndex >= 0) {
									// fill inputBuffers[inputBufferIndex] with valid data
									val inputBuffer = codec?.getInputBuffer(inIndex)
									if (inputBuffer != null) {
										val dataSize = extractor.readSampleData(inputBuffer, 0)
										// At the end of the track, readSampleData returns a
										// negative size. An empty buffer flagged end-of-stream is
										// then queued once, and input stops.
										if (dataSize > 0) {
											val presentationTimeUs = extractor.sampleTime
											codec?.queueInputBuffer(
												inIndex, 0, dataSize, presentationTimeUs, 0
											)
											extractor.advance()
										} else {
											codec?.queueInputBuffer(
												inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM
											)
											inputEnded = true
										}
									}
								}
							}
						}

						if (!outputEnded) {
							val outIndex: Int? = codec?.dequeueOutputBuffer(info, 5000)
							// Status codes carry no buffer, so only real output indices reach
							// getOutputImage and releaseOutputBuffer.
							if (outIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
									&& outIndex != MediaCodec.INFO_TRY_AGAIN_LATER
									&& outIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED
							) {
								if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
									outputEnded = true
									decodeState = DecodeState.Finished
								}

								// Frames before the target are released unrendered. Example: the
								// sync frame is at 0 and the target is 1_500_000; frames at 0,
								// 33_333 and so on are dropped until one is at or after 1_500_000.
								if (info.presentationTimeUs >= timeUs) {
									val image = codec!!.getOutputImage(outIndex!!)
									if (image != null) {
										currentFrame = convertImageToBitmap(
											image, quality, info.presentationTimeUs
										)
									}
									codec!!.releaseOutputBuffer(outIndex!!, false)
									hasFrame = true
								} else {
									codec!!.releaseOutputBuffer(outIndex!!, false)
								}
							}
						}
					}                }
			} catch (e: Exception) {
				e.toString()
			}

			decodeState = DecodeState.Finished

			if (currentFrame != null) {
				// info still holds the last dequeued buffer, which is the frame that ended the
				// loop.
				callback(currentFrame, info.presentationTimeUs)
			}
		} else {
			callback(currentFrame!!, timeUs)
		}
	}

	fun convertImageToBitmap(image: Image, quality: Int, timeUs: Long): Bitmap {
		// Checks the cache again by the frame's presentation time, so an exact repeat skips the
		// JPEG round trip.
		val frameBitmap = frameCache.get(timeUs)
		if (frameBitmap == null) {
			val out = ByteArrayOutputStream()
			val cropRect = image.cropRect
			val yuvImage = YuvImage(
				toYuvBytes(image, formatNv21),
				ImageFormat.NV21,
				cropRect.width(),
				cropRect.height(),
				null
			)
			// toYuvBytes already cut the crop out, so the whole image is compressed.
			yuvImage.compressToJpeg(
				Rect(0, 0, cropRect.width(), cropRect.height()),
				quality,
				out
			)
			// Here Bitmap is immutable.
			val bitmap = BitmapFactory.decodeByteArray(
				out.toByteArray(), 0, out.size()
			)

			// Rotates by the track's KEY_ROTATION, which stays 0 when the format lacks it. The
			// result is stored under the presentation time, so a later decodeFrames at exactly
			// that time is served from the cache.
			val rotated = BitmapUtils.rotate(bitmap!!, rotationDegrees)
			frameCache.put(timeUs, rotated)
			try {
				out.close()
			} catch (e: IOException) {
				// Ignored.
			}
			return rotated
		} else {
			return frameBitmap
		}
	}

	/**
	 * Copies only the crop region into a tightly packed array with no row padding. For
	 * YUV_420_888, which has 12 bits per pixel, a 640x480 crop needs 460800 bytes.
	 */
	fun toYuvBytes(image: Image, outputFormat: Int): ByteArray {
		if (outputFormat != formatI420 && outputFormat != formatNv21) {
			throw IllegalArgumentException("only support COLOR_FormatI420 and COLOR_FormatNV21")
		}

		if (!isSupportedImage(image)) {
			throw RuntimeException("can't convert Image to byte array, format " + image.format)
		}

		val crop = image.cropRect
		val format = image.format
		val width = crop.width()
		val height = crop.height()
		val planes: Array<Image.Plane> = image.planes
		var rowStrideSize = 0
		var pixelStrideSize = 0
		val data = ByteArray(width * height * ImageFormat.getBitsPerPixel(format) / 8)
		val rowData = ByteArray(planes[0].rowStride)

		val origin = 0
		var channelOffset = origin
		var outputStride = 1

		for (i in planes.indices) {
			when (i) {
				0 -> {
					channelOffset = 0
					outputStride = 1
				}

				1 -> if (outputFormat == formatI420) {
					channelOffset = width * height
					outputStride = 1
				} else if (outputFormat == formatNv21) {
					// In NV21 the V bytes sit at even offsets from width*height and the U bytes at
					// odd ones. Plane 1 (U) therefore starts one byte later, and both chroma
					// planes write every second byte. Example, 4x2: Y fills 0..7, V goes to 8 and
					// U goes to 9.
					channelOffset = width * height + 1
					outputStride = 2
				}

				2 -> if (outputFormat == formatI420) {
					// For I420, U follows the w*h Y bytes and V follows U's quarter-size plane, at
					// w*h*1.25.
					channelOffset = (width * height * 1.25).toInt()
					outputStride = 1
				} else if (outputFormat == formatNv21) {
					channelOffset = width * height
					outputStride = 2
				}
			}

			val buffer = planes[i].buffer
			rowStrideSize = planes[i].rowStride
			pixelStrideSize = planes[i].pixelStride

			// Chroma planes are half the width and half the height of the luma plane.
			val widthCut = width shr (if (i == 0) 0 else 1)
			val heightCut = height shr (if (i == 0) 0 else 1)
			// Moves to the crop's top-left sample, with both coordinates halved for chroma planes.
			buffer.position(
				(crop.top shr (if (i == 0) 0 else 1)) * rowStrideSize
					+ (crop.left shr (if (i == 0) 0 else 1)) * pixelStrideSize
			)

			for (row in 0..<heightCut) {
				var length: Int
				// The bytes are contiguous on both sides, so the row is copied in bulk.
				if ((pixelStrideSize == 1) && (outputStride == 1)) {
					length = widthCut
					buffer[data, channelOffset, length]
					channelOffset += length
				} else {
					// Reads only up to the row's last needed sample, so no padding is needed after
					// the last row. Example: widthCut 320 with pixel stride 2 reads 639 bytes.
					length = (widthCut - 1) * pixelStrideSize + 1
					buffer[rowData, 0, length]
					for (col in 0..<widthCut) {
						data[channelOffset] = rowData[col * pixelStrideSize]
						channelOffset += outputStride
					}
				}
				// Skips the rest of the row stride to reach the next row. This is not done after
				// the final row.
				if (row < heightCut - 1) {
					buffer.position(buffer.position() + rowStrideSize - length)
				}
			}
		}
		return data
	}


	/**
	 * Opens the URI, selects the first video track, reads its size and optional keys, then
	 * creates, configures and starts a decoder for its MIME type. ready is set only at the end.
	 */
	fun setSource(videoUri: Uri) {

		// Each source gets a new cache keyed by its URI string.
		frameCache = FrameCache(videoUri.toString())
		extractor.setDataSource(context, videoUri, null)
		var videoTrackIndex = findVideoTrack(extractor)
		if (videoTrackIndex < 0) {
			throw RuntimeException("No video track found in $videoUri")
		}
		extractor.selectTrack(videoTrackIndex)

		format = extractor.getTrackFormat(videoTrackIndex)
		width = format.getInteger(MediaFormat.KEY_WIDTH)
		height = format.getInteger(MediaFormat.KEY_HEIGHT)

		if (format.containsKey(MediaFormat.KEY_ROTATION)) {
			rotationDegrees = format.getInteger(MediaFormat.KEY_ROTATION)
		}

		if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
			colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT)
		}

		if (format.containsKey(MediaFormat.KEY_DURATION)) {
			durationUs = format.getLong(MediaFormat.KEY_DURATION)
		}

		var mimeType = format.getString(MediaFormat.KEY_MIME)
		// A decoder from an earlier call is freed before it is replaced.
		codec?.release()
		codec = null
		try {
			this.codec = MediaCodec.createDecoderByType(mimeType!!)
			codec!!.configure(format, null, null, 0)
			codec!!.start()
		} catch (e: IOException) {
			e.toString()
		} catch (e: RuntimeException) {
			// Configure or start failed: the created decoder is freed before the error goes on.
			codec?.release()
			codec = null
			throw e
		}
		ready = true
	}

	/** Frees the decoder and the media extractor; nothing can be decoded afterwards. */
	fun release() {
		codec?.release()
		codec = null
		extractor.release()
	}
}
