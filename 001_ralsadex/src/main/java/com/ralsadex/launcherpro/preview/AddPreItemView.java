/*
 * A preview cell whose click listener is passed to its add_screen child instead of being kept by
 * the frame. On each layout it sets its drawing-cache anchor and transform from its grandparent's
 * screen position and its own top offset.
 */
package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.graphics.engine.animation.Transformation3D;
import com.graphics.engine.view.GLFrameLayout;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;

public class AddPreItemView extends GLFrameLayout {

	/**
	 * This is set in onFinishInflate. setOnClickListener dereferences it, so it fails if called
	 * before inflation finishes.
	 */
	GLView addScreen;

	// temporaries reused to reduce gc
	private static final Point tmpPoint = new Point();
	/**
	 * These are static and shared by all instances, so their contents hold only until the next
	 * onLayout of any instance.
	 */
	private static final Transformation3D tmpTransform = new Transformation3D();
	private static final int[] tmpLocation = new int[2];

	public AddPreItemView(Context context) {
		super(context);
	}

	public AddPreItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddPreItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		setHasPixelOverlayed(false);
		addScreen = findViewById(R.id.add_screen);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		final int[] pos = tmpLocation;
		getLocationOnScreen(pos);
		((GLView) getGLParent().getGLParent()).getLocationOnScreen(pos);

		final Point anchor = tmpPoint;
		// The anchor y is the grandparent's screen y plus this view's top. For example, a
		// grandparent at y 200 and a top of 50 give the anchor (0, 250).
		anchor.set(0, pos[1] + top);
		setDrawingCacheAnchor(anchor);

		final Transformation3D transform = tmpTransform;
		// The cache is moved down by top only; x stays 0.
		transform.clear().setTranslate(0, top);
		setDrawingCacheTransform(transform);
	}

	@Override
	public void setOnClickListener(GLView.OnClickListener l) {
		addScreen.setOnClickListener(l);
	}
}
