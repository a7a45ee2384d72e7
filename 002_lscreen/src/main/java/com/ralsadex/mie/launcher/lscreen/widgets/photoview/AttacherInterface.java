package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.graphics.RectF;
import android.view.View;

/**
 * Holds only listener interfaces; it has no state of its own.
 */
public class AttacherInterface {
	
	public interface OnPhotoTapListener {
		
		/**
		 * A callback to receive where the user taps on a photo. You will only receive a callback if
		 * the user taps on the actual photo, tapping on 'whitespace' will be ignored.
		 * 
		 * @param view - View the user tapped.
		 * @param x - where the user tapped from the of the Drawable, as percentage of the Drawable width.
		 * @param y - where the user tapped from the top of the Drawable, as percentage of the Drawable height.
		 */
		public void onPhotoTap(View view, float x, float y);
		
	}

	/**
	 * Unlike OnPhotoTapListener, coordinates here are in view pixels, not Drawable fractions.
	 */
	public interface OnViewTapListener {
		
		/**
		 * A callback to receive where the user taps on a ImageView. You will receive a callback if
		 * the user taps anywhere on the view, tapping on 'whitespace' will not be ignored.
		 * 
		 * @param view - View the user tapped.
		 * @param x - where the user tapped from the left of the View.
		 * @param y - where the user tapped from the top of the View.
		 */
		public void onViewTap(View view, float x, float y);
		
	}

	/**
	 * Receives only the Drawable's displayed bounds, not the matrix itself.
	 */
	public interface OnMatrixChangedListener {
		
		/**
		 * Callback for when the Matrix displaying the Drawable has changed. This could be because
		 * the View's bounds have changed, or the user has zoomed.
		 * 
		 * @param rect - Rectangle displaying the Drawable's new bounds.
		 */
		void onMatrixChanged(RectF rect);
		
	}

	

}
