// Stand-in for com.graphics.engine.animation.AlphaAnimation (proprietary GL view engine): fades a GL view, as android.view.animation.AlphaAnimation does.
package com.graphics.engine.animation;

public class AlphaAnimation extends Animation {
    private final float fromAlpha;
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation3D t) {
        t.setAlpha(fromAlpha + (toAlpha - fromAlpha) * interpolatedTime);
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return false;
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }

    @Override
    public boolean hasAlpha() {
        return true;
    }
}
