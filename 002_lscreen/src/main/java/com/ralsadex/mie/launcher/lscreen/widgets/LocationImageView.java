/*
 * Image view that spins without end around its vertical axis (rotationY 0 to 360 in 1500 ms,
 * linear, repeating) while started. Calling startAnim before the view has a size only records the
 * request, and the first layout then starts it. The running animator is kept in the view's tag so
 * stopAnim or a restart can end it, and all animator work is posted to the main thread.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class LocationImageView extends ImageView{
	private boolean animPlaying = false;
	private int width = 0;
	private int height = 0;
	private Handler mHandler =new Handler(Looper.getMainLooper());

	public LocationImageView(Context context) {
		super(context);
	}

	public LocationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The size is captured once, at the first layout that finds both fields zero; a later
		// resize keeps the old pivot.
		if (width == 0 && height==0) {
			width = getWidth();
			height = getHeight();
			if (animPlaying) {
				startAnim();
			}


		}
	}

	public void startAnim(){
		animPlaying = true;
		if (width != 0 || height != 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					View layoutGrad = LocationImageView.this;
					ObjectAnimator anim = (ObjectAnimator) layoutGrad.getTag();
					if (anim != null) {
						anim.end();
					}
					// Pivot at the center, e.g. a 48x48 view turns around (24, 24).
					layoutGrad.setPivotX(width / 2);
					layoutGrad.setPivotY(height / 2);
					anim = ObjectAnimator.ofFloat(layoutGrad,"rotationY", 0,360);
					anim.setDuration(1500);
					anim.setInterpolator(new LinearInterpolator());
					anim.setRepeatCount(ValueAnimator.INFINITE);
					anim.start();
					layoutGrad.setTag(anim);
				}
			});
		}

	}

	public void stopAnim(){
		animPlaying = false;
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				View gradEffect = LocationImageView.this;
				final ObjectAnimator tag = (ObjectAnimator) gradEffect.getTag();
				if (tag != null) {
					tag.end();
				}
				gradEffect.setTag(null);
			}
		});
	}

	/**
	 * Detaching ends the animator and clears the tag, so no spin keeps running on a removed view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try{
			this.stopAnim();
		}catch(Exception e){
		}
	}

}
