/*
 * Draws one transition-effect preview: the chosen page item, then the workspace scaled to this
 * view's width. The workspace is offset by a top padding that is zero when the search bar is shown
 * or the view is compact. The preview and workspace views are set from outside, and measuring
 * derives this view's width from the preview item's aspect ratio. onEffectEnd hides the preview
 * item and hands the end callback to the workspace.
 */
package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.common.layout.LayoutHelper;
import com.ralsadex.launcherpro.workspace.view.Workspace;

/**
 * 过场特效效果预览布局
 */
public class EffectPreviewLayout extends GLViewGroup {

    /** 预览的屏幕项*/
    private GLView previewView;
    /** 工作屏视图 */
    private GLView workspaceView;

    /** 顶部间距 */
    private int paddingTop;

    public EffectPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updatePaddingTop();
    }

    public EffectPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updatePaddingTop();
    }

    public EffectPreviewLayout(Context context) {
        super(context);
        updatePaddingTop();
    }

    public void updatePaddingTop() {
        // The search bar state is read only when this runs; each constructor calls it once.
        final boolean shown = LauncherActivity.isSearchBarShown();
        if (shown) {
            paddingTop = 0;
        } else {
            paddingTop = getResources().getDimensionPixelSize(R.dimen.preview_padding_top);
        }
    }

    /**
     * 过场预览结束时的回调函数
     * @param type 特效类型
     * @param to 要切到的屏幕项
     * @param endCallback 结束效果的回调
     */
    public void onEffectEnd(int type, GLView to, Runnable endCallback) {
        // The callback is passed on only for an AddingPreItemView preview, through the workspace's
        // runAfterEffect; with any other preview it is not run here.
        if (previewView instanceof AddingPreItemView) {
            AddingPreItemView preView = (AddingPreItemView)previewView;
            preView.setPreviewVisible(false);
            ((Workspace)workspaceView).runAfterEffect(endCallback);
        }
    }

    public void setWorkspaceView(GLView workspaceView) {
        this.workspaceView = workspaceView;
    }

    public void setPreviewView(GLView previewView) {
        this.previewView = previewView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LayoutHelper.layoutChildren(l, t, r, b, this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        // Without a preview view, the spec sizes are kept and children are not measured.
        if (previewView != null) {
            // Uses previewView's laid-out size minus its padding, so the preview must already be
            // laid out with a nonzero inner height.
            final int maxWidth = previewView.getWidth() - previewView.getPaddingLeft() - previewView.getPaddingRight();
            final int maxHeight = previewView.getHeight() - previewView.getPaddingTop() - previewView.getPaddingBottom();
            final int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Scale the width to try and maintain the aspect ratio
            final int width = (int)((float)(maxWidth * height) / maxHeight);
            // An inner preview of 300 x 500 and a height of 1000 give a width of 600. The original
            // spec modes are kept for the children's specs.
            setMeasuredDimension(width, height);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, wSpecMode);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, hSpecMode);
            LayoutHelper.measureChildren(widthMeasureSpec, heightMeasureSpec, this);
        }
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        if (previewView != null && previewView instanceof AddingPreItemView) {
            AddingPreItemView addingPreview = (AddingPreItemView)previewView;
            // selected is true only for this one draw, so the preview renders in its selected look
            // without affecting its other draws.
            addingPreview.selected = true;
            previewView.draw(canvas);
            addingPreview.selected = false;
        }
        canvas.save();
        // The scale is this view's width over the workspace width, for example 540 / 1080 = 0.5.
        // The scroll offset is subtracted after scaling, so the current page starts at the left
        // edge.
        final float sx = (float)getWidth() / workspaceView.getWidth();
        canvas.translate(0, paddingTop);
        canvas.scale(sx, sx);
        canvas.translate(-workspaceView.getScrollX(), 0);
        ((Workspace)workspaceView).drawPreview(canvas);
        canvas.restore();
    }

    public void clearWorkspace() {
        // dispatchDraw reads workspaceView without a null check, so setWorkspaceView must run
        // before this view is shown again.
        workspaceView = null;
        setVisibility(View.GONE);

    }

    public void setCompact(boolean compact) {
        // Same padding rule as updatePaddingTop, with compact taking the place of a shown search
        // bar.
        if (compact) {
            paddingTop = 0;
        } else {
            paddingTop = getResources().getDimensionPixelSize(R.dimen.preview_padding_top);
        }
    }

}
