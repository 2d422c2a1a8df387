/*
 * Lets a TextureView's content be pinched, dragged and double-tapped by rewriting the transform
 * matrix the view applies to its texture. A single TouchHandler is installed during construction
 * and owns a GestureDetector and a ScaleGestureDetector. It feeds each accepted touch to both
 * detectors before doing its own drag handling. After a drag or a finished pinch, the content is
 * snapped back: content narrower than the view is centred, and wider content is moved so no gap
 * shows at an edge. That move is played by a TransformAnimator that pushes each frame to
 * setTransform, and taps and long presses are reported through the optional Actions callback.
 */
package cn.calmebex.aFrame.viewex

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.TextureView
import android.view.View
import app.video.MatrixAnimator
import cn.calmebex.aFrame.R
import kotlin.math.abs

class AdvancedVideoTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(
    context, attrs, defStyleAttr
) {
    /**
     * Scale limits are checked against the matrix's horizontal scale while pinching. They come
     * from the defaults, then the layout attributes, then the setters.
     */
    private var minScale = 0f
    private var maxScale = 0f

    private val zoomFactor: Float

    /**
     * The matrix to return to on double tap
     */
    private val originMatrix: Matrix

    /**
     * The (x,y) of the first down pointer
     */
    private val touchStart: PointF
    private val touchOffset: PointF

    /**
     * The current transform matrix
     */
    private var transformMatrix: Matrix? = null

    private var contentBounds: Rect
    /**
     * Holds the horizontal scale last read from transformMatrix by updateScaleFromMatrix; double
     * tap compares it with 1 and resets it.
     */
    private var currentScale = 0f
    /**
     * Holds one of the TOUCH_* constants; only TOUCH_MODE_DRAG lets ACTION_MOVE pan the content.
     */
    private var touchMode = 0
    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * Public and nullable; every callback site checks it for null first, so having no callback is
     * an allowed state.
     */
    var actions: Actions? = null

    /**
     * Has user long pressed the image?
     */
    private var longPressed = false

    /**
     * Defaults are set first so layout attributes can override them. Creating the TouchHandler
     * here also creates both gesture detectors, so they exist before any touch arrives.
     */
    init {
        minScale = DEFAULT_MIN_ZOOM
        maxScale = DEFAULT_MAX_ZOOM
        if (attrs != null) {
            initAttributes(attrs)
        }
        setOnTouchListener(TouchHandler())
        zoomFactor = DEFAULT_ZOOM_FACTOR
        originMatrix = Matrix()
        touchStart = PointF()
        touchOffset = PointF()
        contentBounds = Rect()
        currentScale = 1f
    }

    /**
     * A missing attribute falls back to the value already in the field. recycle sits in finally so
     * the TypedArray is released even if reading throws. Neither value is checked against 1 or
     * against the other, unlike the setters.
     */
    private fun initAttributes(attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.AdvancedVideoTextureView, 0, 0
        )
        try {
            minScale = typedArray.getFloat(R.styleable.AdvancedVideoTextureView_baMinZoom, minScale)
            maxScale = typedArray.getFloat(R.styleable.AdvancedVideoTextureView_baMaxZoom, maxScale)
        } finally {
            typedArray.recycle()
        }
    }

    interface Actions {
        fun onSingleTap()
        fun onLongPressEnd()
        fun onLongPressStart()
    }

    fun setActionCallback(callback: Actions) {
        actions = callback
    }

    private var viewRect = Rect()
    private var contentRect = Rect()
    private val mPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG) }
    var paintText: Paint = Paint().apply {
        color = Color.RED // 设置字体颜色
        textSize = 100f // 设置字体大小
        textAlign = Paint.Align.LEFT // 设置字体对齐方式
    }

    /**
     * 设置最大缩放
     */
    fun setMaxScale(scale: Float) {
        // Example: with the default minimum 0.8, passing 0.9 throws because it is below 1, and any
        // value below minScale also throws.
        if (scale < 1 || scale < minScale) {
            throw RuntimeException(
                "maxScale can't be lower than 1 or minScale($minScale)"
            )
        }
        maxScale = scale
    }

    /**
     * 设置最小缩放
     */
    fun setMinScale(scale: Float) {
        // Accepts only values from 1 up to maxScale, so a minimum below 1, like the default 0.8,
        // can come only from the default or the layout attribute.
        if (!(1 <= scale && scale <= maxScale)) {
            throw RuntimeException(
                "minScale can't be lower than 1 or larger than maxScale($maxScale)"
            )
        }
        minScale = scale
    }

    /**
     * 设置初始化矩阵
     */
    fun setOriginMatrix(matrix: Matrix) {
        // Double tap animates back to this matrix. transformMatrix is overwritten too, but nothing
        // here calls setTransform, so the view keeps showing its old transform until the next
        // gesture or animation applies one.
        originMatrix.set(matrix)
        if (transformMatrix != null) {
            transformMatrix!!.set(matrix)
        }
    }

    /**
     * Holds all per-gesture state for the view. matrixValues is a shared scratch array that
     * onTouch, scaleMatrix, fitTransformToBounds and updateScaleFromMatrix each overwrite before
     * reading.
     */
    inner class TouchHandler : OnTouchListener {
        private var matrixValues: FloatArray
        private var lastTouch: PointF
        private var animator: MatrixAnimator? = null
        private var startFocusX = 0f
        private var startFocusY = 0f
        private var prevFocusX = 0f
        private var prevFocusY = 0f
        private var focusX = 0f
        private var focusY = 0f
        private var startSpan = 0f
        private var prevSpan = 0f
        private var currentSpan = 0f
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // getTransform(null) returns a new Matrix holding the texture's current transform, so
            // the first touch starts from whatever the view already shows.
            if (transformMatrix == null) {
                transformMatrix = getTransform(null)
            }
            var dX = 0f
            var dY = 0f
            // Touches outside the view's bounds, mapped through the current transform, are refused
            // before the detectors see them. At scale 0.8 about the centre of a 1000x500 view the
            // rect is (100,50,900,450), so a touch at x=50 returns false. A lift is always taken, so
            // a press or drag that ends outside still ends.
            val rect: RectF = RectF(
                0f, 0f, width.toFloat(), height.toFloat()
            )
            transformMatrix!!.mapRect(rect)
            if (event.actionMasked != MotionEvent.ACTION_UP && (event.x < rect.left ||
                event.x > rect.right ||
                event.y < rect.top ||
                event.y > rect.bottom)
            ) {
                return false
            }
            // Both detectors see the event before the mode switch below, so a pinch is handled by
            // ScaleListener while ACTION_MOVE ignores it outside drag mode.
            gestureDetector!!.onTouchEvent(event)
            scaleDetector!!.onTouchEvent(event)
            transformMatrix!!.getValues(matrixValues)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Indexed assignment on a PointF calls set(x, y), so this stores the down
                    // position.
                    lastTouch[event.x] = event.y
                    touchMode = TOUCH_MODE_DRAG
                }
                MotionEvent.ACTION_MOVE -> {
                    val currentPoint = PointF(event.x, event.y)
                    val dx = currentPoint.x - lastTouch.x
                    val dy = currentPoint.y - lastTouch.y
                    if (touchMode == TOUCH_MODE_DRAG) {
                        // The finger movement is applied first and the bounds are then measured on
                        // the moved matrix, so the correction below is relative to where the drag
                        // put the content.
                        transformMatrix!!.postTranslate(dx, dy)
                        transformMatrix!!.getValues(matrixValues)
                        val origTransX = matrixValues[Matrix.MTRANS_X]
                        val origTransY = matrixValues[Matrix.MTRANS_Y]
                        val canvasBounds = Rect(0, 0, width, height)
                        val canvasRect = RectF(canvasBounds)
                        val imageRect = Rect(0, 0, width, height)
                        val imageBounds = RectF(imageRect)
                        transformMatrix!!.mapRect(imageBounds)
                        // With scale and translation only, the mapped rect's left equals the
                        // translation. At scale 0.8 in a 1000-wide view the content is 800 wide;
                        // with translation 130 after a drag, dX = -130 + 100 = -30, which
                        // recentres it. Wider content is only pulled back when an edge leaves a
                        // gap.
                        if (imageBounds.width() <= canvasRect.width()) {
                            // Center horizontally
                            dX = -origTransX + ((canvasRect.width() - imageBounds.width()) / 2).toInt()
                        } else if (imageBounds.left > canvasRect.left) {
                            // Align to left
                            dX = -(imageBounds.left - canvasRect.left)
                        } else if (imageBounds.right < canvasRect.right) {
                            // Align to right
                            dX = canvasRect.right - imageBounds.right
                        }
                        // Unlike the horizontal case, the bottom gap is tested before the top one,
                        // and the centring value is not truncated to whole pixels.
                        if (imageBounds.height() <= canvasRect.height()) {
                            // Center vertically
                            dY = -origTransY + (canvasRect.height() - imageBounds.height()) / 2
                        } else if (imageBounds.bottom < canvasRect.bottom) {
                            // Align to bottom
                            dY = canvasRect.bottom - imageBounds.bottom
                        } else if (imageBounds.top > canvasRect.top) {
                            // Align to top
                            dY = -(imageBounds.top - canvasRect.top)
                        }
                        // lastTouch advances only while dragging, so each delta is measured from
                        // the previous move.
                        lastTouch = currentPoint
                        // The animation runs from the dragged position to the corrected one, so
                        // the content visibly springs back rather than jumping.
                        val beforeMatrix = Matrix(transformMatrix)
                        transformMatrix!!.postTranslate(dX, dY)
                        animateTo(beforeMatrix, transformMatrix!!)
                    }
                }
                // ACTION_UP always gets past the bounds check, so a long press ends here even if
                // the finger has left the content.
                MotionEvent.ACTION_UP -> {
                    if (longPressed) {
                        longPressed = false
                        if (actions != null) {
                            actions!!.onLongPressEnd()
                        }
                    }
                    touchMode = TOUCH_MODE_IDLE
                }
                // Lifting one finger of a pinch leaves the mode idle, so the remaining finger does
                // not pan until a fresh ACTION_DOWN.
                MotionEvent.ACTION_POINTER_UP -> touchMode = TOUCH_MODE_IDLE
                // touchStart and touchOffset take the position of pointer index 0. The wait mode
                // keeps ACTION_MOVE from panning while two fingers are down.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    touchStart[event.x] = event.y
                    touchOffset.set(touchStart)
                    touchMode = TOUCH_WAIT_POINTER_UP
                }
            }
            // Runs for every accepted event, moves included, not just for taps.
            performClick()
            return true
        }

        /**
         * Animates to given matrix
         */
        private fun animateTo(
            start: Matrix,
            end: Matrix
        ) {
            // Any running animation is cancelled first, so only one animator drives setTransform
            // at a time.
            if (animator != null) {
                animator!!.cancel()
                animator = null
            }
            if (animator == null) {
                animator =
                    TransformAnimator(start, end, this)
                animator!!.start()
            }
            // transformMatrix holds the target as soon as the animation starts, so the next drag
            // or pinch builds on where the content will end rather than on the frame on screen.
            if (transformMatrix != null) {
                transformMatrix!!.set(end)
            }
        }

        /**
         * Called by TransformAnimator for each frame; setTransform and invalidate resolve to the
         * outer view.
         */
        fun setTransformAndInvalidate(matrix: Matrix) {
            setTransform(matrix)
            invalidate()
        }

        /**
         * GestureDetector's callback listener
         */
        inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Only a scale outside 0.98 to 1.01 is reset. At scale 2 a double tap animates
                // back to originMatrix, while content already near scale 1 is left as it is.
                if (!(0.98f <= currentScale && currentScale <= 1.01f)) {
                    currentScale = 1f
                    if (transformMatrix != null) {
                        animateTo(transformMatrix!!, Matrix(originMatrix))
                    }
                }
                return true
            }

            /**
             * GestureDetector confirms a single tap only when no second tap follows, so a double
             * tap does not also report onSingleTap.
             */
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (actions != null) {
                    actions!!.onSingleTap()
                }
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                if (actions != null) {
                    actions!!.onLongPressStart()
                }
                // Cleared in onTouch on ACTION_UP, which is also where onLongPressEnd is reported.
                longPressed = true
            }
        }

        /**
         * ScaleGestureDetector's callback listener
         */
        inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                if (transformMatrix == null) {
                    // The fallback is the view's own matrix from View.getMatrix, not the texture
                    // transform read by getTransform.
                    transformMatrix = matrix
                    updateScaleFromMatrix(transformMatrix!!)
                }
                startFocusX = detector.focusX
                startFocusY = detector.focusY
                // Seeding the previous values with the start values makes the first onScale
                // compare against the span at the start of the gesture.
                startSpan = detector.currentSpan
                prevFocusX = startFocusX
                prevFocusY = startFocusY
                prevSpan = startSpan
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                super.onScaleEnd(detector)
                // Once the pinch finishes, the content is centred or pulled to the edges the same
                // way a drag is.
                fitTransformToBounds()
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                currentSpan = detector.currentSpan
                focusX = detector.focusX
                focusY = detector.focusY
                // The previous values advance only when handleScale applied the step; otherwise
                // the next ratio covers both events.
                if (handleScale(detector)) {
                    prevFocusX = focusX
                    prevFocusY = focusY
                    prevSpan = currentSpan
                }
                // handleScale divides by prevSpan, which this listener keeps itself, so the
                // factor does not come from the detector.
                return false
            }

            // Scales by the span change and follows the focus movement
            private fun handleScale(detector: ScaleGestureDetector): Boolean {
                // prevSpan holds the previous span in pixels, not a scale. A span going from 200
                // to 220 gives 1.1.
                val scale = currentSpan / prevSpan
                if (transformMatrix == null) return false
                // The zoom pivots on the focus where the pinch began. The focus's movement since
                // the last step is added as a translation, so the content follows the fingers as
                // they slide.
                scaleMatrix(transformMatrix!!, scale, startFocusX, startFocusY)
                transformMatrix!!.postTranslate(
                    detector.focusX - prevFocusX, detector.focusY - prevFocusY
                )
                // The scale is applied straight to the view here, without animation.
                updateScaleFromMatrix(transformMatrix!!)
                // setTransform receives a separate copy, and transformMatrix stays the handler's
                // own working matrix.
                val transform = Matrix(matrix)
                transform.set(transformMatrix)
                setTransform(transform)
                return true
            }

            // Scales around (px, py), keeping the result within [minScale, maxScale]
            private fun scaleMatrix(
                matrix: Matrix,
                scale: Float,
                px: Float,
                py: Float
            ) {
                matrix.getValues(matrixValues)
                // Only the horizontal scale is read; this local shadows the outer currentScale
                // field.
                val currentScale = matrixValues[Matrix.MSCALE_X]
                // A step toward a limit already reached, within 0.001, is dropped, so further
                // pinching at the limit leaves the matrix alone.
                if (scale < 1f && abs(currentScale - minScale) < 0.001f) {
                    return
                }
                if (scale > 1f && abs(currentScale - maxScale) < 0.001f) {
                    return
                }
                var relativeScale = scale
                val scaled = currentScale * relativeScale
                // Example: at scale 9.5 with a step of 1.1, the result 10.45 exceeds the maximum
                // 10. The step becomes 10/9.5 ≈ 1.0526, and the scale lands exactly on 10.
                if (scale < 1f && scaled < minScale) {
                    relativeScale = minScale / matrixValues[Matrix.MSCALE_X]
                } else if (scale > 1f && scaled > maxScale) {
                    relativeScale = maxScale / matrixValues[Matrix.MSCALE_X]
                }
                matrix.postScale(relativeScale, relativeScale, px, py)
            }

            // Centers or aligns the content to the view bounds and animates there
            private fun fitTransformToBounds() {
                // Applies the same correction as the drag branch in onTouch. Example: a pinch
                // ending at scale 0.8 on a 1000x500 view with translation (60, 40) gives content
                // 800x400, so dX = -60 + 100 = 40 and dY = -40 + 50 = 10.
                transformMatrix!!.getValues(matrixValues)
                val origTransX = matrixValues[Matrix.MTRANS_X]
                val origTransY = matrixValues[Matrix.MTRANS_Y]
                var dX = 0f
                var dY = 0f
                val canvasBounds = Rect(0, 0, width, height)
                val canvasRect = RectF(canvasBounds)
                val imageRect = Rect(0, 0, width, height)
                val imageBounds = RectF(imageRect)
                transformMatrix!!.mapRect(imageBounds)
                if (imageBounds.width() <= canvasRect.width()) {
                    // Center horizontally
                    dX = -origTransX + ((canvasRect.width() - imageBounds.width()) / 2).toInt()
                } else if (imageBounds.left > canvasRect.left) {
                    // Align to left
                    dX = -(imageBounds.left - canvasRect.left)
                } else if (imageBounds.right < canvasRect.right) {
                    // Align to right
                    dX = canvasRect.right - imageBounds.right
                }
                if (imageBounds.height() <= canvasRect.height()) {
                    // Center vertically
                    dY = -origTransY + (canvasRect.height() - imageBounds.height()) / 2
                } else if (imageBounds.bottom < canvasRect.bottom) {
                    // Align to bottom
                    dY = canvasRect.bottom - imageBounds.bottom
                } else if (imageBounds.top > canvasRect.top) {
                    // Align to top
                    dY = -(imageBounds.top - canvasRect.top)
                }
                val beforeMatrix = Matrix(transformMatrix)
                transformMatrix!!.postTranslate(dX, dY)
                animateTo(beforeMatrix, transformMatrix!!)
            }
        }

        /**
         * Sets `currentScale` based on values in given matrix.
         *
         * @param matrix to update the `currentScale` from
         */
        private fun updateScaleFromMatrix(matrix: Matrix) {
            // Also invalidates the outer view so it redraws after the scale change.
            matrix.getValues(matrixValues)
            currentScale = matrixValues[Matrix.MSCALE_X]
            this@AdvancedVideoTextureView.invalidate()
        }

        /**
         * These assignments run when the outer init calls setOnTouchListener(TouchHandler()), so
         * onTouch can use scaleDetector and gestureDetector with !!.
         */
        init {
            matrixValues = FloatArray(9)
            scaleDetector = ScaleGestureDetector(
                context, ScaleListener()
            )
            gestureDetector = GestureDetector(
                context, GestureListener()
            )
            lastTouch = PointF()
        }
    }

    /**
     * Animation to given matrix
     */
    internal inner class TransformAnimator(
        startTransform: Matrix,
        endTransform: Matrix,
        private val touchHandler: TouchHandler
    ) : MatrixAnimator(startTransform, endTransform) {
        /**
         * Every matrix the base class hands over goes to the handler, which sets it as the view
         * transform and redraws.
         */
        override fun applyMatrix(matrix: Matrix) {
            touchHandler.setTransformAndInvalidate(matrix)
        }

    }

    companion object {
        const val KEY_SUPER_STATE = "superState"
        const val KEY_MIN_SCALE = "minScale"
        const val KEY_MAX_SCALE = "maxScale"
        /**
         * The default minimum is below 1, so content may shrink to 80% and be centred. setMinScale
         * itself would refuse this value.
         */
        const val DEFAULT_MIN_ZOOM = 0.8f
        const val DEFAULT_MAX_ZOOM = 10f
        const val DEFAULT_ZOOM_FACTOR = 3f
        /**
         * Only DRAG lets ACTION_MOVE pan; TOUCH_WAIT_POINTER_UP is set while a second finger is
         * down.
         */
        const val TOUCH_MODE_IDLE = 0
        const val TOUCH_MODE_DRAG = 1
        const val TOUCH_WAIT_POINTER_UP = 2
    }
}
