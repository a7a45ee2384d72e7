/*
 * Full-screen container for the page-editing screen, registered with EventDispatcher and ModuleMap
 * as module 8. Action 0 shows it, starts the preview layout and listens to the workspace. Action 1
 * starts the hide animation and, 410 ms later, resets the workspace, posts follow-up messages and
 * stops listening. DragController.inPreview follows this state, and setWorkspace must be called
 * before either action.
 */
package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.graphics.engine.view.GLFrameLayout;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.dispatch.ContainerCallback;
import com.ralsadex.launcherpro.common.dispatch.EventDispatcher;
import com.ralsadex.launcherpro.common.dispatch.ModuleMap;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;
import com.ralsadex.launcherpro.workspace.view.ScreenFragment;
import com.ralsadex.launcherpro.workspace.view.Workspace;
import com.ralsadex.launcherpro.workspace.view.Workspace.WorkspaceListener;

public class DragPreview extends GLFrameLayout implements ContainerCallback, WorkspaceListener {

    /** 缩略图区域 */
    protected PreviewLayout previewLayout;

    /** 编辑界面布局 */
    private GLView previewView;

    /** 管理工作屏 */
    private Workspace workspace;

    public DragPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragPreview(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // 注册Module
        EventDispatcher.getInstance().registerReceiver(this);
        ModuleMap.getInstance().registerModule(this);
        previewLayout = (PreviewLayout)findViewById(R.id.drag_layout);
        previewView = findViewById(R.id.preview_layout);
    }

    public void setWorkspace(ScrollerViewGroup workspace) {
        previewLayout.setWorkspace(workspace);
        // The argument must be a Workspace, because it is cast here.
        this.workspace = (Workspace)workspace;
    }

    /**
     * Together with onTouchEvent returning true, every gesture is taken and consumed by this view
     * instead of reaching its children through normal dispatch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截所有触摸事件
        return true;
    }

    @Override
    public boolean onMessage(int module, int action, Message msg) {
        // Every action, known or not, is reported as handled.
        switch (action) {
            case 0:
                setVisible(true);
                previewLayout.show();
                DragController.inPreview = true;
                workspace.setWorkspaceListener(this);
                break;
            case 1:
                // The reset waits for runAfterHide's delay, so the view stays visible and
                // inPreview stays true while the hide animation runs.
                runAfterHide(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);  
                        previewLayout.onHidden();
                        workspace.clearAnimation();
                        workspace.setState(0);
                        EventDispatcher.getInstance().sendMessage(-1, 10, 3, null);
                        PreviewLayout.currentPreview = null;
                        EventDispatcher.getInstance().sendMessage(-1, 15, 0, null);
                        DragController.inPreview = false;
                        workspace.setWorkspaceListener((WorkspaceListener)null);
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }

    public void runAfterHide(Runnable r) {
        previewLayout.startHide();
        // The delay is fixed rather than tied to the animation's end, and r runs through the
        // view's message queue.
        postDelayed(r, 410L);
    }

    @Override
    public int getModuleID() {
        return 8;
    }

    @Override
    public void cleanup() {
        EventDispatcher.getInstance().unregisterReceiver(this);
        // Undoes both registrations from initViews before the superclass cleanup.
        ModuleMap.getInstance().unregisterModule(this);
        super.cleanup();
    }

    @Override
    public void onScreenFragmentAdded(ScreenFragment fragment) {
        previewLayout.addFragmentPreview(fragment);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only previewView is measured, at the full size. Its bottom padding is a quarter of the
        // width plus 11% of the height: 1080 x 1920 gives 270 + 211.2, truncated to 481.
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        final int paddingBottom = (int)(w / 4 + (h * 0.11f));
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        previewView.setPadding(0, previewView.getPaddingTop(), 0, paddingBottom);
        previewView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPreviewEnabled(boolean enabled) {
        previewLayout.setPreviewEnabled(enabled);
    }
}
