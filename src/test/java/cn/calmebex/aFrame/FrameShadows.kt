/*
 * Two Robolectric shadows for image paths that are native on a device. ImageMediaCodec wraps each
 * MediaCodec output buffer as a 4×2 YUV_420_888 Image. JpegYuvImage converts NV21 data to RGB in
 * Kotlin and encodes the requested crop with Bitmap.compress.
 */
package cn.calmebex.aFrame

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import android.media.MediaCodec
import java.io.OutputStream
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaCodec

/**
 * ShadowMediaCodec gives no output Image (getOutputImage is native). This one gives each output
 * buffer as a 4×2 YUV_420_888 image: Y from its first 8 bytes, then U and V 2 bytes each.
 */
@Implements(MediaCodec::class)
class ImageMediaCodec : ShadowMediaCodec() {
    @RealObject
    private lateinit var codec: MediaCodec

    @Implementation
    protected fun getOutputImage(index: Int): Image = Yuv(codec.getOutputBuffer(index)!!)

    private class Yuv(bytes: ByteBuffer) : Image() {
        // Y uses bytes 0..7 with row stride 4, which gives two rows of four. U uses bytes 8..9 and
        // V bytes 10..11, each with stride 2: one chroma sample for each 2×2 block.
        private val planes = arrayOf(Plane(bytes, 0, 8, 4), Plane(bytes, 8, 2, 2), Plane(bytes, 10, 2, 2))

        init {
            // Image's own validity checks read mIsImageValid, so it is set here by hand.
            mIsImageValid = true
        }

        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = 4
        override fun getHeight() = 2
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Image.Plane> = arrayOf(*planes)
        override fun close() {}
    }

    private class Plane(bytes: ByteBuffer, from: Int, size: Int, private val rowStride: Int) : Image.Plane() {
        /**
         * duplicate gives each plane its own position and limit, so slicing one plane leaves the
         * shared buffer's position alone for the others.
         */
        private val slice = bytes.duplicate().apply { clear(); position(from); limit(from + size) }.slice()
        override fun getRowStride() = rowStride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = slice
    }
}

/**
 * Robolectric has no YuvImage encoder (compressToJpeg is native): this one turns the NV21 pixels
 * into colours (BT.601) and hands the crop to Bitmap's JPEG encoder.
 */
@Implements(YuvImage::class)
class JpegYuvImage {
    @RealObject
    private lateinit var image: YuvImage

    @Implementation
    protected fun compressToJpeg(rect: Rect, quality: Int, stream: OutputStream): Boolean {
        val w = image.width
        val yuv = image.yuvData
        fun at(i: Int) = yuv[i].toInt() and 0xff
        fun channel(value: Double) = value.toInt().coerceIn(0, 255)
        val pixels = IntArray(w * image.height) { i ->
            val y = at(i)
            // NV21 holds the full Y plane, followed by V,U pairs, one pair for each 2×2 block. For
            // w=4, h=2, pixel 5 (row 1, column 1) reads 8 + 0·4 + 0·2 = 8, the same pair as pixel
            // 0.
            val chroma = w * image.height + (i / w / 2) * w + (i % w / 2) * 2
            val v = at(chroma) - 128
            val u = at(chroma + 1) - 128
            // These are BT.601 coefficients on Y; channel truncates each result and clamps it to
            // 0..255.
            Color.rgb(channel(y + 1.402 * v), channel(y - 0.344 * u - 0.714 * v), channel(y + 1.772 * u))
        }
        val frame = Bitmap.createBitmap(pixels, w, image.height, Bitmap.Config.ARGB_8888)
        return Bitmap.createBitmap(frame, rect.left, rect.top, rect.width(), rect.height())
            .compress(Bitmap.CompressFormat.JPEG, quality, stream)
    }
}
