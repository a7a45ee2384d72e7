package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.lang.ref.WeakReference;

/**
 * Places the drawable of its ImageView through the view's image matrix. The base matrix follows the
 * scale type (centre crop fills the view; any other type fits the whole picture in the centre);
 * {@link #onMove(float)} picks which part of a picture wider than the view shows; with gestures
 * enabled, two fingers zoom (up to {@link #MAX_SCALE}) and one finger drags the zoomed picture.
 * {@link #cleanup()} lets go of the view, {@link #setImageViewIfClear(ImageView)} takes one again.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	static final float MAX_SCALE = 3f;

	private WeakReference<ImageView> mImageView;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	private final boolean mGesturesEnabled;
	private ScaleGestureDetector mScaleDetector;

	/** 0 shows the left edge of a picture wider than the view, 1 the right edge. */
	private float mMovePercent = 0.5f;
	private float mZoom = 1f;
	private float mZoomX, mZoomY;
	private float mLastX, mLastY;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();

	public PhotoViewAttacher(ImageView imageView, boolean gesturesEnabled) {
		mGesturesEnabled = gesturesEnabled;
		attach(imageView);
	}

	private void attach(ImageView imageView) {
		mImageView = new WeakReference<ImageView>(imageView);
		if (mGesturesEnabled) {
			mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							float zoom = Math.max(1f, Math.min(MAX_SCALE, mZoom * detector.getScaleFactor()));
							mZoomX = detector.getFocusX() - (detector.getFocusX() - mZoomX) * zoom / mZoom;
							mZoomY = detector.getFocusY() - (detector.getFocusY() - mZoomY) * zoom / mZoom;
							mZoom = zoom;
							update();
							return true;
						}
					});
			imageView.setOnTouchListener(this);
		}
		update();
	}

	public ImageView getImageView() {
		return mImageView == null ? null : mImageView.get();
	}

	public void setImageViewIfClear(ImageView imageView) {
		if (getImageView() == null) {
			attach(imageView);
		}
	}

	public void cleanup() {
		ImageView imageView = getImageView();
		if (imageView != null && mGesturesEnabled) {
			imageView.setOnTouchListener(null);
		}
		mImageView = null;
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		mScaleType = scaleType;
		update();
	}

	public void onMove(float percent) {
		mMovePercent = Math.max(0f, Math.min(1f, percent));
		update();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && mZoom > 1f) {
				mZoomX += event.getX() - mLastX;
				mZoomY += event.getY() - mLastY;
				update();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		default:
			break;
		}
		// A picture at its own size lets the touch through, so a tap still reaches the pager.
		if (mZoom > 1f) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return mScaleDetector.isInProgress();
	}

	/** Builds the matrix again from the drawable, the view's size, the move percent and the zoom. */
	public void update() {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		float scale = mScaleType == ScaleType.CENTER_CROP ? Math.max(viewWidth / width, viewHeight / height)
				: Math.min(viewWidth / width, viewHeight / height);
		mBaseMatrix.setScale(scale, scale);
		mBaseMatrix.postTranslate((viewWidth - width * scale) * mMovePercent, (viewHeight - height * scale) / 2);

		if (mZoom > 1f) {
			// The zoomed picture keeps covering the view where it can.
			mZoomX = Math.min(0f, Math.max(viewWidth * (1 - mZoom), mZoomX));
			mZoomY = Math.min(0f, Math.max(viewHeight * (1 - mZoom), mZoomY));
		} else {
			mZoomX = 0f;
			mZoomY = 0f;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postScale(mZoom, mZoom);
		mDrawMatrix.postTranslate(mZoomX, mZoomY);
		imageView.setImageMatrix(mDrawMatrix);
	}
}
