package transform

import android.view.TextureView
import app.video.TextureViewTransformerKt
import app.video.VideoTransformer

/** The Kotlin extension form of [TextureViewTransformerKt.createVideoTransformer]. */
fun TextureView.createVideoTransformer(): VideoTransformer = TextureViewTransformerKt.createVideoTransformer(this)
