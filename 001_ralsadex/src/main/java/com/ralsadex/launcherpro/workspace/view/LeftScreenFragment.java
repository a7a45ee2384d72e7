/*
 * A workspace page that shows a fading bitmap snapshot of the LScreenContainer held by ModuleMap
 * under id 17 instead of drawing its own children, and intercepts every touch. The snapshot is
 * taken lazily on the first draw while enabled, or on demand through loadSnapshot. captureView
 * draws the container into a reused ARGB bitmap with its forceDraw flag raised, and the bitmap is
 * wrapped in a BitmapGLDrawable for the GL canvas. dispatchDraw fades it by the parent's
 * horizontal scroll, and cleanup releases the drawable.
 */
package com.ralsadex.launcherpro.workspace.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.graphics.engine.graphics.BitmapGLDrawable;
import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.view.GLViewGroup;
import com.ralsadex.launcherpro.common.dispatch.ModuleMap;
import com.ralsadex.launcherpro.common.module.Module;
import com.ralsadex.launcherpro.lscreen.LScreenContainer;

public class LeftScreenFragment extends ScreenFragment {
    private Bitmap snapshot;
    private BitmapGLDrawable snapshotDrawable;
    /**
     * When false, dispatchDraw takes no new snapshot, but a drawable that already exists is still
     * drawn.
     */
    boolean enabled = true;

    public LeftScreenFragment(Context context) {
        super(context);
        initPadding();
    }

    public LeftScreenFragment(Context context, AttributeSet attrset) {
        super(context, attrset);
        initPadding();
    }

    public LeftScreenFragment(Context context, AttributeSet attrset, int defstyle) {
        super(context, attrset, defstyle);
        initPadding();
    }

    private void initPadding() {
        setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view's own onTouchEvent, so child views never
        // get them.
        return true;
    }

    public void disableSnapshot() {
        enabled = false;
        invalidate();
    }

    public void enableSnapshot() {
        enabled = true;
        invalidate();
    }

    public void loadSnapshot() {
        Module module = ModuleMap.getInstance().getModule(17);
        if (module != null) {
            // The old GL drawable is cleared before it is replaced; captureView reuses the bitmap
            // itself.
            if (snapshotDrawable != null) {
                snapshotDrawable.clear();
                snapshotDrawable = null;
            }
            updateSnapshot((LScreenContainer) module);
        }
    }

    private void updateSnapshot(LScreenContainer refView) {
        snapshotDrawable = new BitmapGLDrawable(new BitmapDrawable(captureView(refView)));
    }

    private Bitmap captureView(View view) {
        // The bitmap is sized to this view on the first capture and kept for every later capture.
        if (snapshot == null) {
            snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        ((LScreenContainer) view).forceDraw = true;
        view.draw(new Canvas(snapshot));
        ((LScreenContainer) view).forceDraw = false;
        return snapshot;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // Lazy capture on the first draw after loading or cleanup, skipped while disabled or while
        // the module is absent.
        if (enabled && snapshotDrawable == null) {
            Module module = ModuleMap.getInstance().getModule(17);
            if (module != null) {
                updateSnapshot((LScreenContainer) module);
            }
        }
        if (snapshotDrawable != null) {
            // super.dispatchDraw is never called, so only the snapshot is painted.
            int alpha = canvas.getAlpha();
            canvas.save();
            GLViewGroup parent = (GLViewGroup) getGLParent();
            // fade out while the parent scrolls away from this screen
            float percent = 1.0f - 1.0f * parent.getScrollX() / parent.getWidth();
            if (percent > 1.0f) {
                percent = 1.0f;
            }
            if (percent < 0.0f) {
                percent = 0.0f;
            }
            canvas.setAlpha((int) (255 * percent));
            snapshotDrawable.setBounds(0, 0, getWidth(), getHeight());
            snapshotDrawable.draw(canvas);
            canvas.restore();
            // The alpha read before drawing is put back so later drawing on this canvas is not
            // faded.
            canvas.setAlpha(alpha);
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        if (snapshotDrawable != null) {
            snapshotDrawable.clear();
            snapshotDrawable = null;
            // The bitmap is dropped only when a drawable existed, so the next capture creates a
            // new one.
            snapshot = null;
        }
    }

}
