package app.video;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.util.Size;
import android.view.TextureView;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Transformer class to handle video size transformations using matrix operations
 */
public final class VideoTransformer {
    public final TextureView textureView;
    /**
     * Oldest record first, capped at maxHistorySize. The last entry is re-applied after a view
     * resize.
     */
    public final List<TransformRecord> transformHistory = new ArrayList<>();

    // Configuration
    public final int maxHistorySize = 5;
    public long animationDuration = 300;
    public boolean animationEnabled = true;
    /**
     * currentMatrix is changed in place as frames are applied. targetMatrix is replaced by a new
     * instance on every apply, so a running animation keeps its own target.
     */
    public Matrix currentMatrix = new Matrix();
    public Matrix targetMatrix = new Matrix();
    /**
     * Null when no animation is running; both the end and cancel callbacks reset it.
     */
    public ValueAnimator transformAnimator;

    /**
     * Data class to track transform history
     * 
     * @param videoSize The size of the video
     * @param timestamp The timestamp when this transform was recorded
     */
    public static final class TransformRecord {
        public final Size videoSize;
        public final long timestamp;

        public TransformRecord(Size videoSize, long timestamp) {
            Intrinsics.checkNotNullParameter(videoSize, "videoSize");
            this.videoSize = videoSize;
            this.timestamp = timestamp;
        }

        public Size getVideoSize() {
            return videoSize;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TransformRecord)) {
                return false;
            }
            TransformRecord other = (TransformRecord) o;
            if (!Intrinsics.areEqual(videoSize, other.videoSize)) {
                return false;
            }
            return timestamp == other.timestamp;
        }

        @Override
        public int hashCode() {
            return videoSize.hashCode() * 31 + Long.hashCode(timestamp);
        }

        @Override
        public String toString() {
            return "TransformRecord(videoSize=" + videoSize + ", timestamp=" + timestamp + ")";
        }
    }

    // Layout listener that re-applies the last video size when the view's size changes
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starting at 0 makes the first layout with a real size re-apply.
        private int lastWidth = 0;
        private int lastHeight = 0;

        @Override
        public void onGlobalLayout() {
            // Layout passes that keep the same size are ignored.
            if (textureView.getWidth() != lastWidth || textureView.getHeight() != lastHeight) {
                lastWidth = textureView.getWidth();
                lastHeight = textureView.getHeight();

                // Recalculate with last known video size
                TransformRecord lastTransform = CollectionsKt.lastOrNull(transformHistory);
                if (lastTransform != null) {
                    // Applied immediately and not recorded again, so resizing neither animates nor
                    // grows the history.
                    applyVideoSize(lastTransform.getVideoSize(), true);
                }
            }
        }
    };

    public VideoTransformer(TextureView textureView) {
        Intrinsics.checkNotNullParameter(textureView, "textureView");
        this.textureView = textureView;

        // Register layout listener
        textureView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Set the video size and apply transformation
     *
     * @param videoSize The size of the video to display
     * @param immediate If true, apply transformation immediately without animation
     */
    public void setVideoSize(Size videoSize, boolean immediate) {
        Intrinsics.checkNotNullParameter(videoSize, "videoSize");

        // Wait for layout if TextureView hasn't been measured yet
        if (textureView.getWidth() == 0 || textureView.getHeight() == 0) {
            // Keeps re-posting until both sides are non-zero. Nothing is recorded meanwhile.
            textureView.post(() -> setVideoSize(videoSize, immediate));
            return;
        }

        // Record this transform
        recordTransform(videoSize);

        // Apply transformation
        applyVideoSize(videoSize, immediate);
    }

    /**
     * Apply video size transformation using matrix
     *
     * @param videoSize Size of the video
     * @param immediate If true, apply immediately
     */
    public void applyVideoSize(Size videoSize, boolean immediate) {
        final int viewWidth = textureView.getWidth();
        final int viewHeight = textureView.getHeight();

        // Also avoids division by zero in the ratio below.
        if (viewWidth <= 0 || viewHeight <= 0 || videoSize.getWidth() <= 0 || videoSize.getHeight() <= 0) {
            return;
        }

        // Calculate video aspect ratio
        float videoRatio = (float) videoSize.getHeight() / videoSize.getWidth();

        // Height of the video when scaled to the view's width
        int scaledHeight = (int) (viewWidth * videoRatio);

        int outputWidth;
        int outputHeight;

        // Otherwise the view is the limit in height, and the width shrinks to keep the ratio.
        if (viewHeight > scaledHeight) {
            // Keep view width
            outputWidth = viewWidth;
            outputHeight = scaledHeight;
        } else {
            // Keep view height
            outputWidth = (int) (viewHeight / videoRatio);
            outputHeight = viewHeight;
        }

        // Calculate translation to center the video
        float xOffset = (viewWidth - outputWidth) / 2f;
        float yOffset = (viewHeight - outputHeight) / 2f;

        // Create target matrix
        Matrix newMatrix = new Matrix();
        newMatrix.setScale(
                outputWidth / (float) viewWidth,
                outputHeight / (float) viewHeight);
        // Translating after the scale keeps the offsets in view pixels.
        newMatrix.postTranslate(xOffset, yOffset);

        targetMatrix = newMatrix;

        // Apply transformation
        if (immediate || !animationEnabled) {
            // A running animation would go on to the target it was started for.
            cancelAnimation();
            textureView.setTransform(targetMatrix);
            // Keeps the start point of the next animation in step.
            currentMatrix.set(targetMatrix);
        } else {
            animateToMatrix(targetMatrix);
        }
    }

    /**
     * Animate to target matrix
     *
     * @param targetMatrix Target transformation matrix
     */
    public void animateToMatrix(final Matrix targetMatrix) {
        if (transformAnimator != null) {
            // cancel also runs the old animator's onAnimationEnd, which sets its own target before
            // startMatrix is copied.
            transformAnimator.cancel();
        }

        // A copy, because currentMatrix changes on every frame.
        final Matrix startMatrix = new Matrix(currentMatrix);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            Matrix transform = new Matrix();
            interpolateMatrix(startMatrix, targetMatrix, fraction, transform);
            textureView.setTransform(transform);
            currentMatrix.set(transform);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // No operation
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends exactly on the target instead of the last interpolated frame.
                textureView.setTransform(targetMatrix);
                currentMatrix.set(targetMatrix);
                transformAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                transformAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // No operation
            }
        });

        transformAnimator = animator;
        animator.start();
    }

    /**
     * Cancel the running transform animation, if any
     */
    public void cancelAnimation() {
        if (transformAnimator != null) {
            transformAnimator.cancel();
        }
    }

    /**
     * Returns a copy of the target transformation matrix
     */
    public Matrix getTargetMatrix() {
        // A copy, so callers cannot change the stored target.
        return new Matrix(targetMatrix);
    }

    /**
     * Interpolate between two matrices
     *
     * @param start  Start matrix
     * @param end    End matrix
     * @param t      Interpolation factor (0-1)
     * @param result Resulting matrix
     */
    public void interpolateMatrix(Matrix start, Matrix end, float t, Matrix result) {
        float[] startValues = new float[9];
        float[] endValues = new float[9];
        float[] resultValues = new float[9];

        start.getValues(startValues);
        end.getValues(endValues);

        // Interpolates each of the 9 values separately. This stays valid for the
        // scale-and-translate matrices built here; for example, t 0.5 between scales 1 and 0.5
        // gives 0.75.
        for (int i = 0; i < 9; i++) {
            resultValues[i] = startValues[i] + (endValues[i] - startValues[i]) * t;
        }

        result.setValues(resultValues);
    }

    /**
     * Record transform to history
     *
     * @param videoSize Video size to record
     */
    public void recordTransform(Size videoSize) {
        transformHistory.add(new TransformRecord(videoSize, System.currentTimeMillis()));

        // Maintain history size limit
        while (transformHistory.size() > maxHistorySize) {
            transformHistory.remove(0);
        }
    }

    /**
     * Release resources
     */
    public void release() {
        if (transformAnimator != null) {
            transformAnimator.cancel();
        }

        // Without this the view tree keeps the listener and this transformer reachable.
        textureView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        transformHistory.clear();
    }

    /**
     * Set the animation duration; negative values are raised to 0
     *
     * @param duration Duration in milliseconds
     */
    public void setAnimationDuration(long duration) {
        animationDuration = RangesKt.coerceAtLeast(duration, 0L);
    }
}
