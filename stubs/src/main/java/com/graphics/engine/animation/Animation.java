// Stand-in for com.graphics.engine.animation.Animation (proprietary GL view engine): an android.view.animation.Animation that fills a Transformation3D.
package com.graphics.engine.animation;

import android.view.animation.Transformation;

public abstract class Animation extends android.view.animation.Animation {
    private final Transformation3D transformation3D = new Transformation3D();

    public Animation() {
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Transformation3D t3 = transformation3D.clear();
        applyTransformation(interpolatedTime, t3);
        t.clear();
        t.setAlpha(t3.getAlpha());
        t.getMatrix().set(t3.getMatrix());
    }

    protected void applyTransformation(float interpolatedTime, Transformation3D t) {
    }
}
