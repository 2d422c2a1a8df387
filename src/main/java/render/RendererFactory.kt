package render

import app.listener.FrameListener
import app.render.AudioRenderer
import app.render.SurfaceRenderer
import callback.FormatListener
import engine.Renderer

class RendererFactory {
    /** The player's renderers: video to a surface, then audio to an AudioTrack. */
    fun create(formatListener: FormatListener, frameListener: FrameListener): Array<Renderer> =
        arrayOf(
            SurfaceRenderer(formatListener = formatListener, frameListener = frameListener),
            AudioRenderer()
        )
}
