// Stand-in for com.graphics.engine.animation.AnimationSet (proprietary GL view engine): a GL animation that runs its children through an android.view.animation.AnimationSet.
package com.graphics.engine.animation;

import android.view.animation.Interpolator;
import android.view.animation.Transformation;

public class AnimationSet extends Animation {
    private final android.view.animation.AnimationSet set;
    private final Transformation setTransformation = new Transformation();

    public AnimationSet(boolean shareInterpolator) {
        set = new android.view.animation.AnimationSet(shareInterpolator);
    }

    public void addAnimation(android.view.animation.Animation a) {
        set.addAnimation(a);
    }

    @Override
    public void setDuration(long durationMillis) {
        super.setDuration(durationMillis);
        set.setDuration(durationMillis);
    }

    @Override
    public void setInterpolator(Interpolator i) {
        super.setInterpolator(i);
        set.setInterpolator(i);
    }

    @Override
    public void setFillAfter(boolean fillAfter) {
        super.setFillAfter(fillAfter);
        set.setFillAfter(fillAfter);
    }

    @Override
    public void setStartOffset(long startOffset) {
        super.setStartOffset(startOffset);
        set.setStartOffset(startOffset);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        set.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public void reset() {
        super.reset();
        set.reset();
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        outTransformation.clear();
        boolean more = super.getTransformation(currentTime, outTransformation);
        if (set.getStartTime() != getStartTime()) {
            set.setStartTime(getStartTime());
        }
        setTransformation.clear();
        more = set.getTransformation(currentTime, setTransformation) || more;
        outTransformation.compose(setTransformation);
        return more;
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return set.willChangeTransformationMatrix();
    }

    @Override
    public boolean willChangeBounds() {
        return set.willChangeBounds();
    }

    @Override
    public boolean hasAlpha() {
        return set.hasAlpha();
    }
}
