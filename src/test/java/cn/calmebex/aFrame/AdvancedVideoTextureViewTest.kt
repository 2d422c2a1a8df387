/*
 * Tests the video view's gestures with real Matrix arithmetic on a 1000x1000 view whose origin
 * matrix is the fitted 16:9 video. send() builds finger MotionEvents at y 500 and dispatches them;
 * pinch() composes send() calls into a two-finger gesture; scale() reads the horizontal scale of
 * the current transform. Callbacks append their names to calls, which each test checks in order.
 */
package cn.calmebex.aFrame

import android.graphics.Matrix
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import cn.calmebex.aFrame.Screens.idle
import cn.calmebex.aFrame.viewex.AdvancedVideoTextureView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import transform.createVideoTransformer

/** Job 25: pinch zoom within 0.8..10, double tap back to the fitted video, taps reach the player. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real Matrix arithmetic
class AdvancedVideoTextureViewTest {
    /**
     * Callback names in the order they arrive; JUnit makes a new test instance per test, so each
     * test starts with an empty list.
     */
    private val calls = mutableListOf<String>()
    /**
     * Kept across send calls so every event of one gesture carries its ACTION_DOWN time.
     */
    private var downTime = 0L

    /** A 1000x1000 view showing a 16:9 video fitted as the player does it. */
    private fun view() = AdvancedVideoTextureView(RuntimeEnvironment.getApplication()).apply {
        layout(0, 0, 1000, 1000)
        val transformer = createVideoTransformer()
        transformer.setVideoSize(Size(1920, 1080), true)
        // The fitted matrix becomes the origin that a double tap returns to.
        setOriginMatrix(transformer.getTargetMatrix())
        setActionCallback(object : AdvancedVideoTextureView.Actions {
            override fun onSingleTap() { calls += "tap" }
            override fun onLongPressStart() { calls += "long" }
            override fun onLongPressEnd() { calls += "end" }
        })
    }

    private fun AdvancedVideoTextureView.send(action: Int, vararg xs: Float) {
        // Robolectric's uptime moves with the looper clock, so the gap between events is the time
        // idled between them.
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        // Pointer ids equal their indices 0..n-1, and all fingers share y 500, so only x varies.
        val props = Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 500f; pressure = 1f; size = 1f } }
        val event = MotionEvent.obtain(downTime, now, action, xs.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        dispatchTouchEvent(event)
        event.recycle()
        // 10 ms between consecutive events.
        idle(10)
    }

    /** Two fingers on the centre line move from [from] to [to] apart. */
    private fun AdvancedVideoTextureView.pinch(from: Float, to: Float) {
        send(MotionEvent.ACTION_DOWN, 500 - from / 2)
        // Pointer index 1 in the action's index bits marks the second finger going down.
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 500 - from / 2, 500 + from / 2)
        for (step in 1..10) {
            // For example from 200 to 1000 at step 5: span = 200 + 800 * 5 / 10 = 600, fingers at
            // x 200 and 800.
            val span = from + (to - from) * step / 10
            send(MotionEvent.ACTION_MOVE, 500 - span / 2, 500 + span / 2)
        }
        // The second finger lifts first, then the last finger ends the gesture.
        send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 500 - to / 2, 500 + to / 2)
        send(MotionEvent.ACTION_UP, 500 - to / 2)
        // Lets pending work run before the transform is read.
        idle(500)
    }

    /**
     * A fresh matrix is read on each call; MSCALE_X is its horizontal scale.
     */
    private fun AdvancedVideoTextureView.scale() = FloatArray(9).also { getTransform(null).getValues(it) }[Matrix.MSCALE_X]

    @Test
    fun pinchZoomStaysWithinItsLimits() {
        val view = view()
        // Each pinch spreads the fingers five times wider, 25 times over both, so the scale must
        // stop at the upper limit of 10.
        repeat(2) { view.pinch(200f, 1000f) }
        assertEquals(10f, view.scale(), 0.01f)
        // Each pinch narrows the span to a fifth, so the scale must stop at the lower limit of
        // 0.8.
        repeat(2) { view.pinch(1000f, 200f) }
        assertEquals(0.8f, view.scale(), 0.01f)
    }

    @Test
    fun doubleTapRestoresTheFittedVideo() {
        val view = view()
        // Read before any pinch, while the transform is still the fitted one.
        val fitted = FloatArray(9).also { view.getTransform(null).getValues(it) }
        view.pinch(200f, 1000f)
        assertTrue(view.scale() > 3f)
        // Two taps 50 ms apart form a double tap.
        repeat(2) {
            view.send(MotionEvent.ACTION_DOWN, 500f)
            view.send(MotionEvent.ACTION_UP, 500f)
            idle(50)
        }
        idle(500)
        val reset = FloatArray(9).also { view.getTransform(null).getValues(it) }
        assertArrayEquals(fitted, reset, 0.01f)
        // The double tap is no play/pause tap.
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun singleTapAndLongPressReachThePlayer() {
        val view = view()
        view.send(MotionEvent.ACTION_DOWN, 500f)
        view.send(MotionEvent.ACTION_UP, 500f)
        // 400 ms passes with no second tap, so the single tap is reported.
        idle(400)
        assertEquals(listOf("tap"), calls)
        view.send(MotionEvent.ACTION_DOWN, 500f)
        // Held 700 ms, long enough to start a long press.
        idle(700)
        view.send(MotionEvent.ACTION_UP, 500f)
        idle(400)
        assertEquals(listOf("tap", "long", "end"), calls)
        // Zoomed out to 0.8 the content spans x 100..900: a press lifted at x 50 still ends.
        view.pinch(1000f, 200f)
        view.send(MotionEvent.ACTION_DOWN, 500f)
        idle(700)
        view.send(MotionEvent.ACTION_UP, 50f)
        idle(400)
        assertEquals(listOf("tap", "long", "end", "long", "end"), calls)
    }
}
