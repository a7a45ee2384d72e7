package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.animation.AlphaAnimation;
import com.graphics.engine.view.GLFrameLayout;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;
import com.ralsadex.launcherpro.workspace.view.ScreenFragment;

/**
 * The strip of screen thumbnails shown while the screens are previewed; the one on show is
 * currentPreview.
 */
public class PreviewLayout extends GLFrameLayout {

    public static PreviewLayout currentPreview;

    protected ScrollerViewGroup workspace;

    private boolean previewEnabled = true;

    public PreviewLayout(Context context) {
        super(context);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWorkspace(ScrollerViewGroup workspace) {
        this.workspace = workspace;
    }

    public void setPreviewEnabled(boolean enabled) {
        this.previewEnabled = enabled;
    }

    public void show() {
        clearAnimation();
        currentPreview = this;
        setVisible(previewEnabled);
    }

    /**
     * Fades the strip out over 400 ms; onHidden follows once the caller's hide delay is over.
     */
    public void startHide() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    public void onHidden() {
        clearAnimation();
        setVisible(false);
    }

    public void addFragmentPreview(ScreenFragment fragment) {
        invalidate();
    }
}
