package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralsadex.mie.launcher.lscreen.widgets.photoview.AttacherInterface;

/**
 * Image that grows from a thumbnail's place on screen (the thumbnail cropped to its box) to the
 * whole picture fitted in the view over a darkening background, and shrinks back. The listener
 * hears {@link #STATE_TRANSFORM_IN} or {@link #STATE_TRANSFORM_OUT} when a transform ends.
 */
public class SmoothImageView extends ImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;
    private static final int TRANSFORM_DURATION = 300;

    public interface TransformListener {
        void onTransformComplete(int mode);
    }

    private int mOriginalWidth, mOriginalHeight, mOriginalLocationX, mOriginalLocationY;
    private TransformListener mTransformListener;
    private AttacherInterface.OnPhotoTapListener mPhotoTapListener;
    /** 0 at the thumbnail, 1 fitted in the view. */
    private float mProgress = 1f;
    private final Matrix mMatrix = new Matrix();
    private final int[] mLocation = new int[2];
    private float mClipLeft, mClipTop, mClipRight, mClipBottom;
    private final GestureDetector mGestureDetector;

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Drawable drawable = getDrawable();
                if (mPhotoTapListener == null || drawable == null) {
                    return false;
                }
                float[] values = new float[9];
                mMatrix.getValues(values);
                float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
                float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
                mPhotoTapListener.onPhotoTap(SmoothImageView.this, (e.getX() - values[Matrix.MTRANS_X]) / width,
                        (e.getY() - values[Matrix.MTRANS_Y]) / height);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(AttacherInterface.OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    /**
     * The thumbnail's size and its position on screen.
     */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
    }

    public void transformIn() {
        transform(0f, 1f, STATE_TRANSFORM_IN);
    }

    public void transformOut() {
        transform(mProgress, 0f, STATE_TRANSFORM_OUT);
    }

    private void transform(float from, float to, final int state) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(TRANSFORM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                updateMatrix();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mTransformListener != null) {
                    mTransformListener.onTransformComplete(state);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        getLocationOnScreen(mLocation);
        float left = mOriginalLocationX - mLocation[0];
        float top = mOriginalLocationY - mLocation[1];
        float startScale = Math.max(mOriginalWidth / width, mOriginalHeight / height);
        float endScale = Math.min(viewWidth / width, viewHeight / height);
        float scale = startScale + (endScale - startScale) * mProgress;
        float centerX = left + mOriginalWidth / 2f + (viewWidth / 2f - left - mOriginalWidth / 2f) * mProgress;
        float centerY = top + mOriginalHeight / 2f + (viewHeight / 2f - top - mOriginalHeight / 2f) * mProgress;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(centerX - width * scale / 2, centerY - height * scale / 2);
        setImageMatrix(mMatrix);
        mClipLeft = left * (1 - mProgress);
        mClipTop = top * (1 - mProgress);
        mClipRight = left + mOriginalWidth + (viewWidth - left - mOriginalWidth) * mProgress;
        mClipBottom = top + mOriginalHeight + (viewHeight - top - mOriginalHeight) * mProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.argb((int) (255 * mProgress), 0, 0, 0));
        canvas.save();
        if (mClipRight > mClipLeft && mClipBottom > mClipTop) {
            canvas.clipRect(mClipLeft, mClipTop, mClipRight, mClipBottom);
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
