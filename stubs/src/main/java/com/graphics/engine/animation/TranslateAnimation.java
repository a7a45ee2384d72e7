// Stand-in for com.graphics.engine.animation.TranslateAnimation (proprietary GL view engine): moves a GL view by pixel deltas, as android.view.animation.TranslateAnimation does.
package com.graphics.engine.animation;

public class TranslateAnimation extends Animation {
    private final float fromXDelta;
    private final float toXDelta;
    private final float fromYDelta;
    private final float toYDelta;

    public TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        this.fromXDelta = fromXDelta;
        this.toXDelta = toXDelta;
        this.fromYDelta = fromYDelta;
        this.toYDelta = toYDelta;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation3D t) {
        t.setTranslate(fromXDelta + (toXDelta - fromXDelta) * interpolatedTime,
                fromYDelta + (toYDelta - fromYDelta) * interpolatedTime);
    }
}
