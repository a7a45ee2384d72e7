// Stand-in for com.graphics.engine.animation.RotateAnimation (proprietary GL view engine): turns a GL view about a pivot, as android.view.animation.RotateAnimation does.
package com.graphics.engine.animation;

public class RotateAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final int pivotXType;
    private final float pivotXValue;
    private final int pivotYType;
    private final float pivotYValue;
    private float pivotX;
    private float pivotY;

    public RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
            int pivotYType, float pivotYValue) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation3D t) {
        t.getMatrix().setRotate(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime, pivotX, pivotY);
    }
}
