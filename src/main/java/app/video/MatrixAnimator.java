package app.video;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

/**
 * ValueAnimator that moves a matrix's translation from a start matrix to an end matrix
 */
public abstract class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    public Matrix currentMatrix = new Matrix();
    /**
     * Only translation is animated. Scale and skew stay as in startMatrix.
     */
    public float[] deltas = new float[2];
    /**
     * Starts at 0, matching the first value, so the steps add up to the full delta.
     */
    public float lastFraction;

    /**
     * Constructor with start and end matrices
     */
    public MatrixAnimator(Matrix startMatrix, Matrix endMatrix) {
        // Default duration is 300 ms.
        this(startMatrix, endMatrix, 300);
    }

    /**
     * Constructor with duration
     */
    public MatrixAnimator(Matrix startMatrix, Matrix endMatrix, long duration) {
        setFloatValues(0f, 1f);
        setDuration(duration);
        addUpdateListener(this);

        // Extract transform values
        float[] values = new float[9];
        float[] endValues = new float[9];

        startMatrix.getValues(values);
        endMatrix.getValues(endValues);

        // Calculate translation deltas
        deltas[0] = endValues[Matrix.MTRANS_X] - values[Matrix.MTRANS_X]; // x translation
        deltas[1] = endValues[Matrix.MTRANS_Y] - values[Matrix.MTRANS_Y]; // y translation

        currentMatrix.set(startMatrix);
    }

    /**
     * Called for each animation update with new matrix
     */
    public abstract void applyMatrix(Matrix matrix);

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float fraction = (Float) animator.getAnimatedValue();

        // Apply delta to matrix
        float dx = deltas[0] * (fraction - lastFraction);
        float dy = deltas[1] * (fraction - lastFraction);

        currentMatrix.postTranslate(dx, dy);
        applyMatrix(currentMatrix);

        lastFraction = fraction;
    }
}
