package com.ralsadex.launcherpro.workspace.view;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewWrapper;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.appwidget.AppWidgetHelper;
import com.ralsadex.launcherpro.common.control.listener.ItemTouchListener;
import com.ralsadex.launcherpro.common.dispatch.EventDispatcher;
import com.ralsadex.launcherpro.common.dispatch.ModuleMap;
import com.ralsadex.launcherpro.common.drag.DragCallback;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.module.LauncherScreen;
import com.ralsadex.launcherpro.common.view.celllayout.CellLayout;
import com.ralsadex.launcherpro.common.view.item.ItemView;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;
import com.ralsadex.launcherpro.db.table.ScreenItemTable;
import com.ralsadex.launcherpro.db.table.ScreenTable;

/**
 * Module 1: one ScreenFragment per row of the screen table, with the items of its screen, and
 * the left screen page in front of them while it is shown.
 */
public class Workspace extends ScrollerViewGroup implements LauncherScreen, DragCallback, DragController.DragListener {

    /**
     * Told of each screen added while it is set.
     */
    public interface WorkspaceListener {
        void onScreenFragmentAdded(ScreenFragment fragment);
    }

    private DragController dragController;

    private WorkspaceListener workspaceListener;

    private int state;

    /**
     * Index of the home screen among the screens, the left screen page not counted.
     */
    private int homeScreen;

    private ItemTouchListener itemTouchListener = new ItemTouchListener() {
        @Override
        public void onItemClick(ItemView itemView) {
            ItemLauncher.launch(getContext(), ((ScreenItemView) itemView).getItemData());
        }
    };

    public Workspace(Context context) {
        super(context);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ModuleMap.getInstance().registerModule(this);
        setSearchBarVisible(LauncherActivity.isSearchBarShown());
    }

    @Override
    public int getModuleID() {
        return 1;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setWorkspaceListener(WorkspaceListener listener) {
        this.workspaceListener = listener;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Takes the state and renews the snapshot of the left screen page.
     */
    public void updateScreenState(int state) {
        setState(state);
        LeftScreenFragment fragment = getLeftScreenFragment();
        if (fragment != null && fragment.getWidth() > 0) {
            fragment.loadSnapshot();
        }
    }

    public int getCurrentPage() {
        return getCurrentScreen();
    }

    /**
     * The page of the left screen, or -1 while it is not shown.
     */
    public int getLScreenPage() {
        return getLeftScreenFragment() != null ? 0 : -1;
    }

    public LeftScreenFragment getLeftScreenFragment() {
        GLView first = getChildAt(0);
        if (first instanceof LeftScreenFragment) {
            return (LeftScreenFragment) first;
        }
        return null;
    }

    public void showLScreenPage() {
        if (getLeftScreenFragment() == null) {
            final int current = getCurrentScreen();
            addView(new LeftScreenFragment(getContext()), 0);
            setCurrentScreen(current + 1);
        }
    }

    public void hideLScreenPage() {
        LeftScreenFragment fragment = getLeftScreenFragment();
        if (fragment != null) {
            final int current = getCurrentScreen();
            removeView(fragment);
            fragment.cleanup();
            setCurrentScreen(Math.max(0, current - 1));
        }
    }

    /**
     * hide true takes the left screen page away, false shows it.
     */
    public void refresh(boolean hide) {
        if (hide) {
            hideLScreenPage();
        } else {
            showLScreenPage();
        }
    }

    /**
     * Counted from the left screen page, which lies one width before the first screen while hidden.
     */
    @Override
    protected int getScrollOffset() {
        return getLeftScreenFragment() != null ? getScrollX() : getScrollX() + getWidth();
    }

    @Override
    protected void onScreenChanged(int oldScreen, int newScreen) {
        super.onScreenChanged(oldScreen, newScreen);
        // the left screen page stands for the left screen, which shows once its page is reached
        if (newScreen == getLScreenPage()) {
            EventDispatcher.getInstance().sendMessage(-1, 17, 0, null);
        }
    }

    public void handleIntent(Intent intent) {
        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
            gotoScreen(homeScreen + (getLScreenPage() + 1));
        }
    }

    public void setSearchBarVisible(boolean visible) {
        final int top = visible ? getResources().getDimensionPixelSize(R.dimen.search_bar_height) : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Builds the screens anew from the database, keeping the left screen page, and shows the home
     * screen.
     */
    public void reloadData() {
        final boolean leftShown = getLeftScreenFragment() != null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            GLView child = getChildAt(i);
            if (!(child instanceof LeftScreenFragment)) {
                removeView(child);
                child.cleanup();
            }
        }

        Cursor cursor = getContext().getContentResolver().query(ScreenTable.CONTENT_URI,
                new String[]{ScreenTable.ID, ScreenTable.IDX, ScreenTable.IS_HOME_SCREEN}, null, null,
                ScreenTable.IDX);
        if (cursor != null) {
            try {
                int index = 0;
                while (cursor.moveToNext()) {
                    ScreenFragment fragment = new ScreenFragment(getContext());
                    ScreenFragment.ScreenInfo info = new ScreenFragment.ScreenInfo(cursor.getInt(1));
                    info.setPage(index);
                    fragment.setInfo(info);
                    loadItems(fragment, cursor.getInt(0));
                    addScreen(fragment);
                    if (cursor.getInt(2) == 1) {
                        homeScreen = index;
                    }
                    index++;
                }
            } finally {
                cursor.close();
            }
        }
        setCurrentScreen(homeScreen + (leftShown ? 1 : 0));
    }

    private void loadItems(ScreenFragment fragment, int screenId) {
        Cursor cursor = getContext().getContentResolver().query(ScreenItemTable.CONTENT_URI,
                new String[]{ScreenItemTable.REF_ID, ScreenItemTable.ITEM_TYPE, ScreenItemTable.CELL_X,
                        ScreenItemTable.CELL_Y, ScreenItemTable.SPAN_X, ScreenItemTable.SPAN_Y},
                ScreenItemTable.SCREEN_ID + "=?", new String[]{String.valueOf(screenId)}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ScreenItemView.ScreenItemInfo info = new ScreenItemView.ScreenItemInfo(cursor.getInt(0),
                        cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
                if (ItemLauncher.fill(getContext(), info)) {
                    addItem(fragment, info, new CellLayout.LayoutParams(cursor.getInt(2), cursor.getInt(3),
                            Math.max(1, cursor.getInt(4)), Math.max(1, cursor.getInt(5))));
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void addItem(ScreenFragment fragment, ScreenItemView.ScreenItemInfo info, CellLayout.LayoutParams params) {
        ScreenItemView view = (ScreenItemView) GLLayoutInflater.from(getContext())
                .inflate(R.layout.screen_item_view, null);
        view.bindData(info);
        view.setItemTouchListener(itemTouchListener);
        fragment.addView(view, params);
    }

    private void addScreen(ScreenFragment fragment) {
        addView(fragment);
        if (workspaceListener != null) {
            workspaceListener.onScreenFragmentAdded(fragment);
        }
    }

    /**
     * Adds the bound widget to the first free cells of the current screen that hold it.
     */
    public void addWidget(int appWidgetId) {
        AppWidgetProviderInfo providerInfo = AppWidgetManager.getInstance(getContext())
                .getAppWidgetInfo(appWidgetId);
        ScreenFragment fragment = getCurrentFragment();
        if (providerInfo == null || fragment == null) {
            return;
        }
        final int cellWidth = Math.max(1, getWidth() / fragment.getCellCountX());
        final int cellHeight = Math.max(1, getHeight() / fragment.getCellCountY());
        final int spanX = Math.min(fragment.getCellCountX(), Math.max(1,
                (providerInfo.minWidth + cellWidth - 1) / cellWidth));
        final int spanY = Math.min(fragment.getCellCountY(), Math.max(1,
                (providerInfo.minHeight + cellHeight - 1) / cellHeight));
        int[] cell = findEmptyCell(fragment, spanX, spanY);
        if (cell == null) {
            return;
        }
        AppWidgetHostView hostView = AppWidgetHelper.getHost().createView(getContext(), appWidgetId, providerInfo);
        GLViewWrapper wrapper = new GLViewWrapper(getContext());
        wrapper.setView(hostView, null);
        fragment.addView(wrapper, new CellLayout.LayoutParams(cell[0], cell[1], spanX, spanY));
    }

    /**
     * Adds the shortcut a shortcut picker returned to the first free cell of the current screen.
     */
    public void addShortcut(Intent data) {
        ScreenFragment fragment = getCurrentFragment();
        if (data == null || fragment == null) {
            return;
        }
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        int[] cell = findEmptyCell(fragment, 1, 1);
        if (intent == null || cell == null) {
            return;
        }
        ScreenItemView.ScreenItemInfo info = new ScreenItemView.ScreenItemInfo(0, 1, cell[0], cell[1], 1);
        info.setTitle(data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (bitmap != null) {
            info.setIcon(new BitmapDrawable(getResources(), bitmap));
        } else {
            info.setIcon(getContext().getPackageManager().getDefaultActivityIcon());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        info.setIntent(intent);
        addItem(fragment, info, new CellLayout.LayoutParams(cell[0], cell[1], 1, 1));
    }

    private ScreenFragment getCurrentFragment() {
        GLView child = getChildAt(getCurrentScreen());
        if (child instanceof ScreenFragment && !(child instanceof LeftScreenFragment)) {
            return (ScreenFragment) child;
        }
        return null;
    }

    private int[] findEmptyCell(ScreenFragment fragment, int spanX, int spanY) {
        final int countX = fragment.getCellCountX();
        final int countY = fragment.getCellCountY();
        boolean[][] occupied = new boolean[countX][countY];
        for (int i = 0, count = fragment.getChildCount(); i < count; i++) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) fragment.getChildAt(i).getLayoutParams();
            for (int x = lp.cellX; x < Math.min(countX, lp.cellX + lp.spanX); x++) {
                for (int y = lp.cellY; y < Math.min(countY, lp.cellY + lp.spanY); y++) {
                    occupied[x][y] = true;
                }
            }
        }
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY && free; j++) {
                        free = !occupied[i][j];
                    }
                }
                if (free) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    /**
     * No transition effect plays between the screens, so the callback runs on the next frame.
     */
    public void runAfterEffect(Runnable runnable) {
        post(runnable);
    }

    /**
     * Draws the current screen.
     */
    public void drawPreview(GLCanvas canvas) {
        GLView screen = getChildAt(getCurrentScreen());
        if (screen != null) {
            screen.draw(canvas);
        }
    }
}
