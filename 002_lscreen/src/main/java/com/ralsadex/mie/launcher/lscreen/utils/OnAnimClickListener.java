/*
 * Abstract click listener that also animates the touched view. addListenerView installs a touch
 * listener and this click handler together. The touch listener shrinks the view on press and
 * restores it on release, cancel or outside, and returns false so normal click delivery still
 * reaches onClick. Only one view is kept shrunk at a time.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnAnimClickListener implements View.OnClickListener {

	private static float CLICK_SCALE = 0.95f;
	private static final int CLICK_DURATION = 150;
	
	View mAnimView;
	
	boolean isClicked=false;
	
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				doDownAnim(v);
				break;
			case MotionEvent.ACTION_UP:
				doUpAnim(v);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				doUpAnim(v);
				break;
			case MotionEvent.ACTION_CANCEL:
				doUpAnim(v);
				break;
			}
			return false;
		}
	};
	
	/**
	 * Restores any view still shrunk from an earlier press first, then scales this view from 1 to
	 * 0.95 over 150 ms.
	 */
	protected void doDownAnim(View v){
		if (mAnimView != null) {
			doUpAnim(mAnimView);
		}
		isClicked=true;
		mAnimView = v;

		ObjectAnimator.ofFloat(v, "scaleX",new float[] { 1f, CLICK_SCALE})
				.setDuration(CLICK_DURATION).start();
		ObjectAnimator.ofFloat(v, "scaleY",new float[] { 1f, CLICK_SCALE})
				.setDuration(CLICK_DURATION).start();
	}
	
	protected void doUpAnim(View v){
		// The isClicked guard stops repeated up, outside or cancel events from replaying the grow
		// animation on a view that was not pressed.
		if(isClicked && mAnimView!=null){
			isClicked=false;
			mAnimView = null;
			
			ObjectAnimator.ofFloat(v, "scaleX",new float[] { CLICK_SCALE, 1f})
			.setDuration(CLICK_DURATION).start();
			ObjectAnimator.ofFloat(v, "scaleY",new float[] { CLICK_SCALE, 1f})
			.setDuration(CLICK_DURATION).start();
		}
	}

	public void addListenerView(View view) {
		if (view != null) {
			view.setOnTouchListener(mOnTouchListener);
			view.setOnClickListener(this);
		}
	}

	public void removeListenerView(View view) {
		if (view != null) {
			view.setOnTouchListener(null);
			view.setOnClickListener(null);
		}
	}


}
