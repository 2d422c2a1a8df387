package transform

import android.view.TextureView
import app.video.TextureViewTransformer
import app.video.VideoTransformer

/** The Kotlin extension form of [TextureViewTransformer.createVideoTransformer]. */
fun TextureView.createVideoTransformer(): VideoTransformer = TextureViewTransformer.createVideoTransformer(this)
