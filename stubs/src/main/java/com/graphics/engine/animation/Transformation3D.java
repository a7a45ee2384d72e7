// Stand-in for com.graphics.engine.animation.Transformation3D (proprietary GL view engine): the alpha and matrix a GL animation sets on a frame.
package com.graphics.engine.animation;

import android.graphics.Matrix;

public class Transformation3D {
    private final Matrix matrix = new Matrix();
    private float alpha = 1.0f;

    public Transformation3D clear() {
        matrix.reset();
        alpha = 1.0f;
        return this;
    }

    public void setTranslate(float x, float y) {
        matrix.setTranslate(x, y);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
