package com.ralsadex.launcherpro.workspace.view;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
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
import com.ralsadex.launcherpro.common.dispatch.MessageCallback;
import com.ralsadex.launcherpro.common.dispatch.ModuleMap;
import com.ralsadex.launcherpro.common.drag.DragCallback;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.drag.DragScroller;
import com.ralsadex.launcherpro.common.drag.DropTarget;
import com.ralsadex.launcherpro.common.util.IdGenerator;
import com.ralsadex.launcherpro.common.dispatch.ContainerCallback;
import com.ralsadex.launcherpro.common.view.celllayout.CellLayout;
import com.ralsadex.launcherpro.common.view.item.ItemView;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;
import com.ralsadex.launcherpro.folder.Folder;
import com.ralsadex.launcherpro.folder.FolderItemView;
import com.ralsadex.hawk.wallpaper.BitmapUtils;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.launcherpro.db.table.AppTable;
import com.ralsadex.launcherpro.db.table.FolderItemTable;
import com.ralsadex.launcherpro.db.table.FolderTable;
import com.ralsadex.launcherpro.db.table.ScreenItemTable;
import com.ralsadex.launcherpro.db.table.ScreenTable;
import com.ralsadex.launcherpro.db.table.ShortcutTable;
import com.ralsadex.launcherpro.db.table.WidgetItemTable;
import com.ralsadex.launcherpro.model.info.AppInfo;
import com.ralsadex.launcherpro.model.info.ItemInfo;
import com.ralsadex.launcherpro.model.info.ShortcutInfo;
import com.ralsadex.launcherpro.model.info.WidgetInfo;
import com.ralsadex.launcherpro.model.item.ScreenItem;
import com.ralsadex.launcherpro.prowidget.ProWidgetCallback;
import com.ralsadex.launcherpro.prowidget.ProWidgetHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Module 1: one ScreenFragment per row of the screen table, with the items of its screen, and
 * the left screen page in front of them while it is shown.
 */
public class Workspace extends ScrollerViewGroup implements ContainerCallback, DragCallback, DragController.DragListener,
        DropTarget, DragScroller.ScrollListener {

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

    /**
     * The screen table id of each screen, in their order.
     */
    private List<Integer> screenIds = new ArrayList<Integer>();

    private DragScroller dragScroller;

    /**
     * The screen a drag shows its drop cell on.
     */
    private ScreenFragment dragOverFragment;

    private GLView.OnLongClickListener itemLongClickListener = new GLView.OnLongClickListener() {
        @Override
        public boolean onLongClick(GLView view) {
            if (dragController == null || DragController.inPreview) {
                return false;
            }
            dragController.startDrag(view, Workspace.this, ((ScreenItemView) view).getItemData(), 0, null, 1.1f);
            return true;
        }
    };

    private ItemTouchListener itemTouchListener = new ItemTouchListener() {
        @Override
        public void onItemClick(ItemView itemView) {
            if (((ScreenItemView) itemView).isFolder()) {
                ((Folder) getGLParent().findViewById(R.id.folder)).open((ScreenFolderView) itemView);
            } else {
                ItemLauncher.launch(getContext(), ((ScreenItemView) itemView).getItemData());
            }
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
        EventDispatcher.getInstance().registerReceiver(this);
        setSearchBarVisible(LauncherActivity.isSearchBarShown());
    }

    @Override
    public int getModuleID() {
        return 1;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
        dragScroller = new DragScroller(this, getContext());
        dragScroller.setScrollZone(getResources().getDimensionPixelSize(R.dimen.drag_scroll_zone));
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
    public void onScreenChanged(int oldScreen, int newScreen) {
        super.onScreenChanged(oldScreen, newScreen);
        // the left screen page stands for the left screen, which shows once its page is reached while
        // the workspace shows (the edit mode hides it and moves it along with its thumbnails)
        if (newScreen == getLScreenPage() && isVisible()) {
            EventDispatcher.getInstance().sendMessage(-1, 17, 0, null);
        }
    }

    public void handleIntent(Intent intent) {
        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
            // home leaves the screen edit mode
            EventDispatcher.getInstance().sendMessage(-1, 7, 1, null);
            // and hides the left screen, whose hide brings back its screen: the home screen after it
            EventDispatcher.getInstance().sendMessageWithCallback(-1, 17, 1, null, new MessageCallback() {
                @Override
                public void onMessageHandled(int sender, int receiver, int event, Message msg, boolean handled) {
                    gotoScreen(homeScreen + (getLScreenPage() + 1));
                }
            });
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
        screenIds.clear();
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
                    info.setHome(cursor.getInt(2) == 1);
                    fragment.setInfo(info);
                    loadItems(fragment, cursor.getInt(0));
                    addScreen(fragment);
                    screenIds.add(cursor.getInt(0));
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
                CellLayout.LayoutParams params = new CellLayout.LayoutParams(cursor.getInt(2), cursor.getInt(3),
                        Math.max(1, cursor.getInt(4)), Math.max(1, cursor.getInt(5)));
                if (cursor.getInt(1) == 3) {
                    addItem(fragment, new ScreenFolderView.FolderInfo(loadFolderItems(cursor.getInt(0)),
                            cursor.getInt(0), 3, cursor.getInt(2), cursor.getInt(3), cursor.getInt(4)), params);
                    continue;
                }
                ScreenItemView.ScreenItemInfo info = new ScreenItemView.ScreenItemInfo(cursor.getInt(0),
                        cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
                if (ItemLauncher.fill(getContext(), info)) {
                    addItem(fragment, info, params);
                } else if (cursor.getInt(1) == 4) {
                    addWidgetView(fragment, cursor.getInt(0), params);
                } else if (cursor.getInt(1) == 5) {
                    ProWidgetCallback widget = ProWidgetHost.createWidget(getContext(), cursor.getInt(0));
                    if (widget != null) {
                        fragment.addView(widget.getWidgetView(), params);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The items of the folder of this id that are still there, in their order.
     */
    private List<FolderItemView.FolderItemData> loadFolderItems(int folderId) {
        List<FolderItemView.FolderItemData> items = new ArrayList<FolderItemView.FolderItemData>();
        Cursor cursor = getContext().getContentResolver().query(FolderItemTable.CONTENT_URI,
                new String[]{FolderItemTable.REF_ID, FolderItemTable.ITEM_TYPE},
                FolderItemTable.FOLDER_ID + "=?", new String[]{String.valueOf(folderId)}, FolderItemTable.IDX);
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                FolderItemView.FolderItemData data = new FolderItemView.FolderItemData(cursor.getInt(0),
                        cursor.getInt(1));
                if (ItemLauncher.fill(getContext(), data)) {
                    data.setPosition(items.size());
                    items.add(data);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private void addItem(ScreenFragment fragment, ScreenItemView.ScreenItemInfo info, CellLayout.LayoutParams params) {
        ScreenItemView view = (ScreenItemView) GLLayoutInflater.from(getContext())
                .inflate(info instanceof ScreenFolderView.FolderInfo ? R.layout.screen_folder_view
                        : R.layout.screen_item_view, null);
        view.bindData(info);
        view.setItemTouchListener(itemTouchListener);
        view.setOnLongClickListener(itemLongClickListener);
        fragment.addView(view, params);
    }

    private void addScreen(ScreenFragment fragment) {
        addView(fragment);
        if (workspaceListener != null) {
            workspaceListener.onScreenFragmentAdded(fragment);
        }
    }

    /**
     * Stores the bound widget in the first free cells of the current screen that hold it, as the
     * importer stores its widgets, and shows it.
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
        final int itemId = IdGenerator.nextId(getContext());
        WidgetInfo widget = new WidgetInfo(appWidgetId, providerInfo.provider);
        widget.setScreenItemId(itemId);
        saveItem(fragment, itemId, widget, cell, spanX, spanY);
        ContentValues values = widget.toContentValues();
        values.put(WidgetItemTable.HAS_CONFIGURE, providerInfo.configure != null ? 1 : 0);
        getContext().getContentResolver().insert(WidgetItemTable.CONTENT_URI, values);
        reload();
    }

    private void addWidgetView(ScreenFragment fragment, int appWidgetId, CellLayout.LayoutParams params) {
        AppWidgetProviderInfo providerInfo = AppWidgetManager.getInstance(getContext())
                .getAppWidgetInfo(appWidgetId);
        if (providerInfo != null) {
            AppWidgetHostView hostView = AppWidgetHelper.getHost().createView(getContext(), appWidgetId, providerInfo);
            GLViewWrapper wrapper = new GLViewWrapper(getContext());
            wrapper.setView(hostView, null);
            fragment.addView(wrapper, params);
        }
    }

    /**
     * Stores the shortcut a shortcut picker returned, with its icon, in the first free cell of the
     * current screen and shows it.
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
        final int itemId = IdGenerator.nextId(getContext());
        final int id = IdGenerator.nextId(getContext());
        ShortcutInfo shortcut = new ShortcutInfo(id, itemId, intent, data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        saveItem(fragment, itemId, shortcut, cell, 1, 1);
        ContentValues values = shortcut.toContentValues();
        Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        File icon = new File(getContext().getFilesDir(), "shortcut_" + id + ".png");
        if (bitmap != null && IoUtils.copyStream(new ByteArrayInputStream(BitmapUtils.toByteArray(bitmap)), icon)) {
            values.put(ShortcutTable.IMG_PATH, icon.getName());
        }
        getContext().getContentResolver().insert(ShortcutTable.CONTENT_URI, values);
        reload();
    }

    /**
     * Puts the app in the first free cell of the screens, stored as the importer stores its apps.
     */
    public void addApp(AppInfo app) {
        for (int i = getLScreenPage() + 1; i < getChildCount(); i++) {
            ScreenFragment fragment = (ScreenFragment) getChildAt(i);
            int[] cell = findEmptyCell(fragment, 1, 1);
            if (cell != null) {
                getContext().getContentResolver().insert(AppTable.CONTENT_URI, app.toContentValues());
                saveItem(fragment, IdGenerator.nextId(getContext()), app, cell, 1, 1);
                reload();
                return;
            }
        }
    }

    /**
     * Writes the screen_item row of the item at the cell of the screen.
     */
    private void saveItem(ScreenFragment fragment, int id, ItemInfo itemInfo, int[] cell, int spanX, int spanY) {
        ScreenItem item = new ScreenItem(id, screenIds.get(fragment.getInfo().getPage()), itemInfo);
        item.setPosition(cell[0], cell[1]);
        item.setSpan(spanX, spanY);
        getContext().getContentResolver().insert(ScreenItemTable.CONTENT_URI, item.toContentValues(getContext()));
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

    // ---- the screen edit mode: each change is written to the screen table

    /**
     * Event 7 deletes the empty screen at arg1 (a page), 9 makes the first screen the home screen
     * and 17 stores the order the screens now have.
     */
    @Override
    public boolean onMessage(int sender, int event, Message message) {
        switch (event) {
            case 7:
                GLView page = getChildAt(message.arg1);
                if (!(page instanceof ScreenFragment) || page instanceof LeftScreenFragment
                        || ((ScreenFragment) page).getChildCount() > 0) {
                    return false;
                }
                getContext().getContentResolver().delete(ScreenTable.CONTENT_URI, ScreenTable.ID + "=?",
                        new String[]{String.valueOf(screenIds.get(((ScreenFragment) page).getInfo().getPage()))});
                removeView(page);
                saveScreenOrder();
                return true;
            case 9:
                GLView first = getChildAt(getLScreenPage() + 1);
                if (first instanceof ScreenFragment) {
                    setHomeScreen((ScreenFragment) first);
                }
                return true;
            case 17:
                saveScreenOrder();
                return true;
            default:
                return false;
        }
    }

    /**
     * Adds an empty screen after the others, or null when there are nine already.
     */
    public ScreenFragment addNewScreen() {
        final int count = getChildCount() - (getLScreenPage() + 1);
        if (count >= 9) {
            return null;
        }
        final int id = IdGenerator.nextId(getContext());
        ContentValues values = new ContentValues();
        values.put(ScreenTable.ID, id);
        values.put(ScreenTable.IDX, count);
        values.put(ScreenTable.IS_HOME_SCREEN, 0);
        values.put(ScreenTable.SCREEN_TYPE, 0);
        getContext().getContentResolver().insert(ScreenTable.CONTENT_URI, values);
        ScreenFragment fragment = new ScreenFragment(getContext());
        ScreenFragment.ScreenInfo info = new ScreenFragment.ScreenInfo(count);
        info.setPage(screenIds.size());
        fragment.setInfo(info);
        screenIds.add(id);
        addScreen(fragment);
        return fragment;
    }

    public void setHomeScreen(ScreenFragment home) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            if (child instanceof ScreenFragment && !(child instanceof LeftScreenFragment)) {
                ScreenFragment.ScreenInfo info = ((ScreenFragment) child).getInfo();
                info.setHome(child == home);
                values.put(ScreenTable.IS_HOME_SCREEN, child == home ? 1 : 0);
                getContext().getContentResolver().update(ScreenTable.CONTENT_URI, values, ScreenTable.ID + "=?",
                        new String[]{String.valueOf(screenIds.get(info.getPage()))});
            }
        }
        saveScreenOrder();
    }

    /**
     * Numbers the screens in the order they stand and finds the home screen among them.
     */
    private void saveScreenOrder() {
        ContentValues values = new ContentValues();
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            if (child instanceof ScreenFragment && !(child instanceof LeftScreenFragment)) {
                ScreenFragment.ScreenInfo info = ((ScreenFragment) child).getInfo();
                info.setIndex(index);
                if (info.isHome()) {
                    homeScreen = index;
                }
                values.put(ScreenTable.IDX, index);
                getContext().getContentResolver().update(ScreenTable.CONTENT_URI, values, ScreenTable.ID + "=?",
                        new String[]{String.valueOf(screenIds.get(info.getPage()))});
                index++;
            }
        }
    }

    // ---- drag and drop: each drop is written to the database, then the screens are built anew from it

    @Override
    public void scrollLeft() {
        if (getCurrentScreen() > getLScreenPage() + 1) {
            gotoScreen(getCurrentScreen() - 1);
        }
    }

    @Override
    public void scrollRight() {
        if (getCurrentScreen() < getChildCount() - 1) {
            gotoScreen(getCurrentScreen() + 1);
        }
    }

    @Override
    public void getDropHitRect(Rect outRect) {
        getGlobalVisibleRect(outRect);
    }

    @Override
    public boolean isDropEnabled() {
        return !DragController.inPreview;
    }

    @Override
    public boolean acceptDrop(DragCallback.DragInfo dragInfo) {
        ScreenFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return false;
        }
        int[] cell = findCell(fragment, dragInfo.x, dragInfo.y);
        GLView target = itemAt(fragment, cell);
        ScreenItemView.ScreenItemInfo dragged = (ScreenItemView.ScreenItemInfo) dragInfo.dragSource.getDragItem();
        // an app or action joins another item into a folder; nothing else goes onto a taken cell
        return target == null || target == dragInfo.dragSource.getDragView()
                || (dragged.getType() == 1 || dragged.getType() == 2) && target instanceof ScreenItemView
                && isFolderable((ScreenItemView) target);
    }

    private boolean isFolderable(ScreenItemView view) {
        int type = view.getItemData().getType();
        return type == 1 || type == 2 || type == 3;
    }

    @Override
    public void onDragOver(DragCallback.DragInfo dragInfo) {
        dragScroller.onDragMove(dragInfo.x, dragInfo.y);
        ScreenFragment fragment = getCurrentFragment();
        if (fragment != dragOverFragment && dragOverFragment != null) {
            dragOverFragment.setDragView(null, null);
        }
        dragOverFragment = fragment;
        if (fragment != null) {
            int[] cell = findCell(fragment, dragInfo.x, dragInfo.y);
            fragment.setDragView(dragInfo.dragSource.getDragView(), new int[]{cell[0], cell[1], 1, 1});
        }
    }

    @Override
    public void onDragExit(DragCallback.DragInfo dragInfo) {
        dragScroller.stopScroll();
        if (dragOverFragment != null) {
            dragOverFragment.setDragView(null, null);
            dragOverFragment = null;
        }
    }

    @Override
    public void onDrop(DragCallback.DragInfo dragInfo) {
        ScreenFragment fragment = getCurrentFragment();
        int[] cell = findCell(fragment, dragInfo.x, dragInfo.y);
        final int screenId = screenIds.get(fragment.getInfo().getPage());
        ScreenItemView target = (ScreenItemView) itemAt(fragment, cell);
        GLView dragView = dragInfo.dragSource.getDragView();
        ScreenItemView.ScreenItemInfo dragged = (ScreenItemView.ScreenItemInfo) dragInfo.dragSource.getDragItem();
        if (target == dragView) {
            dragView.setVisibility(VISIBLE);
            return;
        }
        if (target == null) {
            if (dragInfo.dragSource.getDragSource() == this) {
                ContentValues values = new ContentValues();
                values.put(ScreenItemTable.SCREEN_ID, screenId);
                values.put(ScreenItemTable.CELL_X, cell[0]);
                values.put(ScreenItemTable.CELL_Y, cell[1]);
                updateItem(dragView, values);
            } else {
                insertItem(screenId, dragged.getType(), dragged.getItemId(), cell[0], cell[1], dragged.getTitle());
            }
        } else {
            int folderId = target.getItemData().getItemId();
            if (!target.isFolder()) {
                // the two items make a folder in the target's place
                folderId = IdGenerator.nextId(getContext());
                ContentValues folder = new ContentValues();
                folder.put(FolderTable.ID, folderId);
                folder.put(FolderTable.FOLDER_TYPE, 0);
                folder.put(FolderTable.CREATE_DATE_TIME, System.currentTimeMillis());
                folder.put(FolderTable.SORT_TYPE, 0);
                folder.put(FolderTable.SORT_DIRECTION, 0);
                getContext().getContentResolver().insert(FolderTable.CONTENT_URI, folder);
                insertFolderItem(folderId, 0, target.getItemData());
                ContentValues values = new ContentValues();
                values.put(ScreenItemTable.ITEM_TYPE, 3);
                values.put(ScreenItemTable.REF_ID, folderId);
                values.putNull(ScreenItemTable.TITLE);
                updateItem(target, values);
            }
            insertFolderItem(folderId, target.isFolder()
                    ? ((ScreenFolderView.FolderInfo) target.getItemData()).getItems().size() : 1, dragged);
            if (dragInfo.dragSource.getDragSource() == this) {
                deleteItem(dragView);
            }
        }
        reload();
    }

    @Override
    public void onDropCompleted(GLView target, DragCallback.DragInfo dragInfo, boolean success, boolean flung) {
        dragScroller.stopScroll();
        if (success && target != this) {
            deleteItem(dragInfo.dragSource.getDragView());
            reload();
        }
    }

    /**
     * The cell of the screen under x, y on the screen.
     */
    private int[] findCell(ScreenFragment fragment, int x, int y) {
        Rect rect = new Rect();
        fragment.getGlobalVisibleRect(rect);
        final int cellWidth = Math.max(1, (fragment.getWidth() - fragment.getPaddingLeft() - fragment.getPaddingRight())
                / fragment.getCellCountX());
        final int cellHeight = Math.max(1, (fragment.getHeight() - fragment.getPaddingTop() - fragment.getPaddingBottom())
                / fragment.getCellCountY());
        int cellX = (x - rect.left - fragment.getPaddingLeft()) / cellWidth;
        int cellY = (y - rect.top - fragment.getPaddingTop()) / cellHeight;
        return new int[]{Math.max(0, Math.min(fragment.getCellCountX() - 1, cellX)),
                Math.max(0, Math.min(fragment.getCellCountY() - 1, cellY))};
    }

    private GLView itemAt(ScreenFragment fragment, int[] cell) {
        for (int i = 0, count = fragment.getChildCount(); i < count; i++) {
            GLView child = fragment.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (cell[0] >= lp.cellX && cell[0] < lp.cellX + lp.spanX && cell[1] >= lp.cellY
                    && cell[1] < lp.cellY + lp.spanY) {
                return child;
            }
        }
        return null;
    }

    /**
     * The selection of the screen_item row a view on a screen shows: its screen and cell.
     */
    private String[] rowOf(GLView view) {
        ScreenFragment fragment = (ScreenFragment) view.getGLParent();
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        return new String[]{String.valueOf(screenIds.get(fragment.getInfo().getPage())),
                String.valueOf(lp.cellX), String.valueOf(lp.cellY)};
    }

    private static final String ROW_SELECTION = ScreenItemTable.SCREEN_ID + "=? AND " + ScreenItemTable.CELL_X
            + "=? AND " + ScreenItemTable.CELL_Y + "=?";

    private void updateItem(GLView view, ContentValues values) {
        getContext().getContentResolver().update(ScreenItemTable.CONTENT_URI, values, ROW_SELECTION, rowOf(view));
    }

    private void deleteItem(GLView view) {
        getContext().getContentResolver().delete(ScreenItemTable.CONTENT_URI, ROW_SELECTION, rowOf(view));
    }

    private void insertItem(int screenId, int type, int refId, int cellX, int cellY, String title) {
        ContentValues values = new ContentValues();
        values.put(ScreenItemTable.ID, IdGenerator.nextId(getContext()));
        values.put(ScreenItemTable.SCREEN_ID, screenId);
        values.put(ScreenItemTable.ITEM_TYPE, type);
        values.put(ScreenItemTable.REF_ID, refId);
        values.put(ScreenItemTable.CELL_X, cellX);
        values.put(ScreenItemTable.CELL_Y, cellY);
        values.put(ScreenItemTable.SPAN_X, 1);
        values.put(ScreenItemTable.SPAN_Y, 1);
        values.put(ScreenItemTable.IS_AD, 0);
        values.put(ScreenItemTable.IS_USER_DEF, 1);
        values.put(ScreenItemTable.TITLE, title);
        getContext().getContentResolver().insert(ScreenItemTable.CONTENT_URI, values);
    }

    private void insertFolderItem(int folderId, int index, ScreenItemView.ScreenItemInfo item) {
        ContentValues values = new ContentValues();
        values.put(FolderItemTable.ID, IdGenerator.nextId(getContext()));
        values.put(FolderItemTable.IDX, index);
        values.put(FolderItemTable.REF_ID, item.getItemId());
        values.put(FolderItemTable.ITEM_TYPE, item.getType());
        values.put(FolderItemTable.FOLDER_ID, folderId);
        values.put(FolderItemTable.TITLE, item.getTitle());
        getContext().getContentResolver().insert(FolderItemTable.CONTENT_URI, values);
    }

    /**
     * Builds the screens anew from the database, staying on the current screen.
     */
    public void reload() {
        final int current = getCurrentScreen();
        reloadData();
        setCurrentScreen(Math.min(current, getChildCount() - 1));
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
