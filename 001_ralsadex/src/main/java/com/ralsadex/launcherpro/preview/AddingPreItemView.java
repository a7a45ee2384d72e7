/*
 * A preview cell for one workspace screen, combining a thumbnail, a home-marker toggle and a
 * delete button over a manually drawn background. A home click sends this cell through
 * EventDispatcher. A delete click sends the screen's index; once that message is handled, the
 * callback removes this cell from its ScreenPreviewView, marks the new first cell as home if this
 * one was, and frees the background. The delete button is hidden whenever the bound screen has
 * children. One alpha value fades the background and both icons but not the thumbnail.
 */
package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.graphics.engine.animation.AlphaAnimation;
import com.graphics.engine.animation.Transformation3D;
import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.graphics.GLDrawable;
import com.graphics.engine.view.GLLinearLayout;
import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.dispatch.EventDispatcher;
import com.ralsadex.launcherpro.common.dispatch.MessageCallback;
import com.ralsadex.launcherpro.workspace.view.ScreenFragment;

public class AddingPreItemView extends GLLinearLayout implements
		GLView.OnClickListener {
	protected ScreenPreItemView previewItem;
	/**
	 * These hold the last touch coordinates in this view's space, recorded before children receive
	 * the event.
	 */
	private int touchX;
	private int touchY;

	private GLView homeCheck;
	private GLView homeLayout;
	private GLView deleteButton;
	private GLDrawable background;

	/**
	 * The value starts fully opaque. It applies to the background and the two icons only.
	 */
	private int alpha = 0xFF;
	public boolean selected = false;
	Rect tmpRect = new Rect();

	// temporaries reused to reduce gc
	private static final Point tmpPoint = new Point();
	/**
	 * These are static and shared by every instance, so their contents hold only until the next
	 * onLayout of any instance.
	 */
	private static final Transformation3D tmpTransform = new Transformation3D();
	private static final int[] tmpLocation = new int[2];

	public AddingPreItemView(Context context) {
		super(context);
	}

	public AddingPreItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		homeLayout = findViewById(R.id.check_home_layout);
		homeCheck = findViewById(R.id.check_home);
		// The icon starts as unset-home; bindScreen or setHomeChecked switches it.
		homeCheck.setBackgroundResource(R.drawable.ic_unsethome);
		homeCheck.setOnClickListener(this);
		previewItem = (ScreenPreItemView) findViewById(R.id.screeen_pre_view);

		deleteButton = findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);

		setHasPixelOverlayed(false);
		// The background is drawn by hand in dispatchDraw rather than set as the view background.
		background = GLDrawable.getDrawable(getResources(),
				R.drawable.bg_home_preview_normal);
		setClipChildren(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The bounds cover the whole cell and are recomputed on every layout.
		background.setBounds(0, 0, right - left, bottom - top);

		final int[] pos = tmpLocation;
		getLocationOnScreen(pos);
		((GLView) getGLParent().getGLParent()).getLocationOnScreen(pos);

		final Point anchor = tmpPoint;
		// The anchor y is the grandparent's screen y plus top; for example, 200 + 50 gives (0,
		// 250).
		anchor.set(0, pos[1] + top);
		setDrawingCacheAnchor(anchor);

		final Transformation3D transform = tmpTransform;
		transform.clear().setTranslate(0, top);
		setDrawingCacheTransform(transform);
	}

	public void setPreviewVisible(boolean visibility) {
		previewItem.setVisible(visibility);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {

		if (background != null) {
			background.setAlpha(alpha);
			background.draw(canvas);
		}

		// The original alpha is put back explicitly after restore, so the thumbnail drawn below
		// ignores the icon alpha.
		final int originAlpha = canvas.getAlpha();
		canvas.save();
		canvas.setAlpha(alpha);
		// 绘制两个小图标delete和homecheck
		if (homeLayout.isVisible()) {
			drawChild(canvas, homeLayout, this.getDrawingTime());
		}

		if (deleteButton.isVisible()) {
			drawChild(canvas, deleteButton, this.getDrawingTime());
		}

		canvas.restore();
		canvas.setAlpha(originAlpha);

		// The thumbnail is drawn last, so it paints over the background and icons where they
		// overlap.
		if (previewItem.isVisible()) {
			drawChild(canvas, previewItem, this.getDrawingTime());
		}
	}

	// 背景及小图标的alpha值
	public void setBackgroundAlpha(int _alpha) {
		alpha = _alpha;
	}

	public void bindScreen(GLView screen) {
		// A screen holding any child hides the delete button. An empty screen leaves the button as
		// it was; nothing here shows it again.
		if (screen != null) {
			// The cast requires a GLViewGroup; any other view throws ClassCastException.
			GLViewGroup currentview = (GLViewGroup) screen;
			if (currentview.getChildCount() > 0) {
				setDeleteVisible(false);
			}
		}
		if (previewItem != null) {
			previewItem.setScreen(screen);
			// The home icon is only ever switched to set here, never reset to unset.
			if (screen instanceof ScreenFragment) {
				if (((ScreenFragment) screen).getInfo().isHome()) {
					homeCheck.setBackgroundResource(R.drawable.ic_sethome);
				}
			}
		}
	}

	public GLView getBoundView() {
		// Returns null before inflation sets previewItem.
		return previewItem != null ? previewItem.getScreen() : null;
	}

	/**
	 * Reapplies bindScreen's rule to the currently bound screen.
	 */
	public void updateDeleteVisibility() {
		GLView view = getBoundView();
		if (view != null) {
			GLViewGroup currentview = (GLViewGroup) view;
			if (currentview.getChildCount() > 0) {
				setDeleteVisible(false);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(GLView view) {
		if (view == homeCheck) {
			Message msg = new Message();
			msg.obj = this;
			// The cell is passed as msg.obj. This view's icon changes only when setHomeChecked is
			// later called.
			EventDispatcher.getInstance().sendMessage(-1, 7, 15, msg);

		} else if (view == deleteButton) {
			final GLView preiewview = previewItem.getScreen();
			if (preiewview != null) {
				final GLViewGroup currentview2 = (GLViewGroup) preiewview
						.getGLParent();
				final Message msg = new Message();

				// This is the bound screen's position in its parent; the third screen, for
				// example, gives 2.
				msg.arg1 = currentview2.indexOfChild(preiewview);

				EventDispatcher.getInstance().sendMessageWithCallback(
						-1, 1, 7, msg, new MessageCallback() {
							@Override
							public void onMessageHandled(final int extra, final int arg1,
									final int arg2, final Message msg,
									final boolean async) {
								final ScreenPreviewView previewView = (ScreenPreviewView) getGLParent();

								previewView.removeView(AddingPreItemView.this);

								// The count reported is the one after this cell's removal.
								final int count = previewView.getChildCount();
								previewView.onChildCountChanged(count);

								AddingPreItemView firstView = null;
								// isHomeScreen still reads the screen bound to this removed cell.
								// Home moves only if the new first child is itself an
								// AddingPreItemView.
								if ((isHomeScreen())
										&& (previewView.getChildAt(0) instanceof AddingPreItemView)) {
									firstView = (AddingPreItemView) previewView
											.getChildAt(0);
									firstView.setHomeChecked(true); // change
																	// the home
																	// screen
																	// ui of
																	// new first
																	// preview_item

									final Message msgnew = Message.obtain();
									msgnew.arg1 = 0;
									EventDispatcher.getInstance().sendMessage(
											-1, 1, 9, null);

								}

								// The background is freed only after removal; refreshLayout then
								// closes the gap left by this cell.
								cleanup();
								previewView.refreshLayout();
							}
						});
			}

		}

	}

	public boolean isHomeScreen() {
		// Throws if the bound screen is null or not a ScreenFragment.
		return ((ScreenFragment) previewItem.getScreen()).getInfo().isHome();
	}

	public void setHomeChecked(boolean isHome) {
		if (isHome) {
			homeCheck.setBackgroundResource(R.drawable.ic_sethome);
		} else {
			homeCheck.setBackgroundResource(R.drawable.ic_unsethome);
		}
	}

	public void setDeleteVisible(boolean isVisible) {
		deleteButton.setVisible(isVisible);
	}

	public ScreenPreItemView getPreviewItem() {
		return previewItem;
	}

	public void setHomeLayoutVisible(boolean homeLayoutVisible) {
		homeLayout.setVisible(homeLayoutVisible);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (background != null) {
			background.clear();
		}
	}

	public void fadeOutDelete() {
		if (deleteButton != null) {
			deleteButton.setHasPixelOverlayed(false);
			// The fade lasts 200 ms, and setFillAfter keeps the button transparent once the fade
			// ends. Its visibility flag is left unchanged.
			AlphaAnimation aphAnimation = new AlphaAnimation(1.0f, 0.0f);
			aphAnimation.setDuration(200);
			aphAnimation.setFillAfter(true);
			deleteButton.setAnimation(aphAnimation);
		}
	}

	public void fadeInDelete() {
		if (deleteButton != null) {
			deleteButton.setHasPixelOverlayed(false);
			// Without fillAfter, the button returns to its normal drawing after this 200 ms fade,
			// which ends fully opaque anyway.
			AlphaAnimation aphAnimation = new AlphaAnimation(0.0f, 1.0f);
			aphAnimation.setDuration(200);
			deleteButton.setAnimation(aphAnimation);
		}
	}
}
