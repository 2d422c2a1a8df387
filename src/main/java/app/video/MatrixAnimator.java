package app.video;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

/**
 * ValueAnimator that moves a matrix from a start matrix to an end matrix
 */
public abstract class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    public Matrix currentMatrix = new Matrix();
    /**
     * All nine values are animated, so a reset to a matrix of another scale restores the scale.
     */
    public float[] startValues = new float[9];
    public float[] endValues = new float[9];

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
        startMatrix.getValues(startValues);
        endMatrix.getValues(endValues);

        currentMatrix.set(startMatrix);
    }

    /**
     * Called for each animation update with new matrix
     */
    public abstract void applyMatrix(Matrix matrix);

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float fraction = (Float) animator.getAnimatedValue();

        // Interpolate each value between start and end
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            values[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
        }

        currentMatrix.setValues(values);
        applyMatrix(currentMatrix);
    }
}
