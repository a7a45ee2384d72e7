package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * ImageView whose picture is placed by a {@link PhotoViewAttacher}: scaled by the scale type set on
 * it, moved sideways by {@link PhotoViewAttacher#onMove(float)}, and zoomed and dragged by the fingers
 * when gestures are enabled.
 */
public class PhotoView extends ImageView {

	public interface OnCilckExitListener {
		void doExit();
	}

	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context, boolean gesturesEnabled) {
		super(context);
		super.setScaleType(ScaleType.MATRIX);
		mAttacher = new PhotoViewAttacher(this, gesturesEnabled);
	}

	public PhotoViewAttacher getAttacher() {
		return mAttacher;
	}

	@Override
	public ScaleType getScaleType() {
		return mAttacher.getScaleType();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// ImageView's constructor may call this before the attacher exists.
		if (mAttacher != null) {
			mAttacher.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mAttacher.update();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		mAttacher.update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAttacher.update();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttacher.cleanup();
		super.onDetachedFromWindow();
	}
}
