package media

import android.graphics.SurfaceTexture
import android.media.MediaCrypto
import android.media.MediaFormat

/** How a decoder is configured: its type, format, the texture it draws to (none for audio). */
class RenderTarget(
    val mimeType: String,
    val format: MediaFormat,
    val surfaceTexture: SurfaceTexture?,
    val crypto: MediaCrypto?,
    val flags: Int
)
