package com.ralsadex.launcherpro.preview;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.graphics.engine.view.GLFrameLayout;
import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLLinearLayout;
import com.graphics.engine.view.GLView;
import com.graphics.engine.widget.GLTextView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.appwidget.AppWidgetHelper;
import com.ralsadex.launcherpro.common.dispatch.ContainerCallback;
import com.ralsadex.launcherpro.common.dispatch.EventDispatcher;
import com.ralsadex.launcherpro.common.dispatch.ModuleMap;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.indicator.IndicatorView;
import com.ralsadex.launcherpro.preview.addingtool.ToolItem;
import com.ralsadex.launcherpro.workspace.view.ScreenFragment;
import com.ralsadex.launcherpro.workspace.view.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * Module 7, the screen edit mode above the workspace, hidden until opened (event 0, the
 * indicator's long press): the strip of screen thumbnails, the adding tool below it and the effect
 * preview that plays when a thumbnail is opened (event 1). Event 15 makes the screen of the
 * thumbnail in the message the home screen; event 21 (an item added to a screen during a drag)
 * renews the thumbnails' delete buttons. Back leaves it.
 */
public class AddingPreview extends GLFrameLayout implements ContainerCallback {

    private Workspace workspace;

    private IndicatorView indicator;

    private DragController dragController;

    private boolean addEnabled = true;

    private AddingPreviewLayout previewLayout;

    private AddingTool addingTool;

    private EffectPreviewLayout effectPreview;

    public AddingPreview(Context context) {
        super(context);
    }

    public AddingPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddingPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisible(false);
        previewLayout = (AddingPreviewLayout) findViewById(R.id.adding_preview_layout);
        addingTool = (AddingTool) findViewById(R.id.adding_tool);
        effectPreview = (EffectPreviewLayout) findViewById(R.id.effect_preview);
        EventDispatcher.getInstance().registerReceiver(this);
        ModuleMap.getInstance().registerModule(this);
        List<ToolItem> items = new ArrayList<ToolItem>();
        items.add(new ToolItem() {
            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.tool_widgets);
            }

            @Override
            public GLView createContentView(Context context) {
                return createWidgetList(context);
            }
        });
        addingTool.setItems(items);
    }

    /**
     * The widgets of the installed apps; a tap binds one for the launcher's host (asking the user
     * through the system, request code 5, when the launcher may not bind it itself) and adds it.
     */
    private GLView createWidgetList(final Context context) {
        GLLinearLayout list = (GLLinearLayout) GLLayoutInflater.from(context).inflate(R.layout.tool_content_list, null);
        for (final AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            GLTextView row = (GLTextView) GLLayoutInflater.from(context).inflate(R.layout.tool_content_item, null);
            row.setText(info.label);
            row.setOnClickListener(new GLView.OnClickListener() {
                @Override
                public void onClick(GLView v) {
                    hide();
                    AppWidgetHelper.pendingWidgetId = AppWidgetHelper.getHost().allocateAppWidgetId();
                    if (AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(AppWidgetHelper.pendingWidgetId,
                            info.provider)) {
                        workspace.addWidget(AppWidgetHelper.pendingWidgetId);
                    } else {
                        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetHelper.pendingWidgetId);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
                        ((Activity) getContext()).startActivityForResult(intent, 5);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.tool_item_height)));
        }
        return list;
    }

    @Override
    public int getModuleID() {
        return 7;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
        previewLayout.setWorkspace(workspace);
        effectPreview.setWorkspaceView(workspace);
    }

    public void setIndicator(IndicatorView indicator) {
        this.indicator = indicator;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
        previewLayout.setDragController(dragController);
    }

    public void setAddEnabled(boolean enabled) {
        this.addEnabled = enabled;
    }

    public void refreshPreview() {
        if (isVisible()) {
            previewLayout.refreshLayout();
        }
        invalidate();
    }

    @Override
    public boolean onMessage(int sender, int event, Message message) {
        switch (event) {
            case 0:
                if (!isVisible() && !DragController.dragging) {
                    show();
                }
                return true;
            case 1:
                openScreen();
                return true;
            case 15:
                setHome((AddingPreItemView) message.obj);
                return true;
            case 21:
                for (int i = 0; i < previewLayout.getChildCount(); i++) {
                    if (previewLayout.getChildAt(i) instanceof AddingPreItemView) {
                        ((AddingPreItemView) previewLayout.getChildAt(i)).updateDeleteVisibility();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void show() {
        DragController.inPreview = true;
        setVisible(true);
        // focused, it gets the back key
        setFocusableInTouchMode(true);
        requestFocus();
        effectPreview.setVisible(false);
        workspace.setVisible(false);
        // the thumbnails take drags while they show
        dragController.addDragListener(previewLayout);
        dragController.addDropTarget(previewLayout);
        previewLayout.show();
        addingTool.reset();
    }

    /**
     * The thumbnail in the middle grows into its screen, which then shows.
     */
    private void openScreen() {
        GLView current = previewLayout.getChildAt(previewLayout.getCurrentScreen());
        if (!(current instanceof AddingPreItemView)) {
            return;
        }
        effectPreview.setPreviewView(current);
        effectPreview.setVisible(true);
        effectPreview.onEffectEnd(0, current, new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    public void hide() {
        if (!isVisible()) {
            return;
        }
        effectPreview.setVisible(false);
        effectPreview.setPreviewView(null);
        dragController.removeDragListener(previewLayout);
        dragController.removeDropTarget(previewLayout);
        previewLayout.onHidden();
        setVisible(false);
        workspace.setVisible(true);
        DragController.inPreview = false;
    }

    private void setHome(AddingPreItemView item) {
        workspace.setHomeScreen((ScreenFragment) item.getBoundView());
        for (int i = 0; i < previewLayout.getChildCount(); i++) {
            GLView child = previewLayout.getChildAt(i);
            if (child instanceof AddingPreItemView) {
                ((AddingPreItemView) child).setHomeChecked(child == item);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackKey();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back closes an open tool, else the edit mode.
     */
    @Override
    public boolean onBackKey() {
        if (!isVisible()) {
            return false;
        }
        if (!addingTool.collapseContent()) {
            hide();
        }
        return true;
    }
}
