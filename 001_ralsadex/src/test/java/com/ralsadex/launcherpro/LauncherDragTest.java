package com.ralsadex.launcherpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.graphics.engine.view.GLViewGroup;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.db.table.FolderItemTable;
import com.ralsadex.launcherpro.db.table.ScreenItemTable;
import com.ralsadex.launcherpro.folder.Folder;
import com.ralsadex.launcherpro.workspace.view.ScreenFolderView;
import com.ralsadex.launcherpro.workspace.view.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * An icon long-pressed and dropped onto another makes a folder of the two, in the database too,
 * and a tap opens it with both; one let go where it was pressed stays there.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDragTest {

    @Test
    public void anIconDroppedOnAnotherMakesAFolderThatOpens() throws Exception {
        LauncherActivity activity = start();
        Workspace workspace = (Workspace) activity.findGLViewById(R.id.workspace);
        GLViewGroup screen = (GLViewGroup) workspace.getChildAt(workspace.getCurrentPage());
        final int items = screen.getChildCount();
        assertTrue(items >= 2);

        int[] from = center(screen.getChildAt(0));
        int[] to = center(screen.getChildAt(1));
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 5, from[1] + (to[1] - from[1]) * i / 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idle();

        screen = (GLViewGroup) workspace.getChildAt(workspace.getCurrentPage());
        assertEquals(items - 1, screen.getChildCount());
        Cursor folders = activity.getContentResolver().query(ScreenItemTable.CONTENT_URI,
                new String[]{ScreenItemTable.REF_ID}, ScreenItemTable.ITEM_TYPE + "=3", null, null);
        assertTrue(folders.moveToFirst());
        Cursor folderItems = activity.getContentResolver().query(FolderItemTable.CONTENT_URI, null,
                FolderItemTable.FOLDER_ID + "=?", new String[]{folders.getString(0)}, null);
        assertEquals(2, folderItems.getCount());
        folders.close();
        folderItems.close();

        ScreenFolderView folderView = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof ScreenFolderView) {
                folderView = (ScreenFolderView) screen.getChildAt(i);
            }
        }
        folderView.performClick();
        Folder folder = (Folder) activity.findGLViewById(R.id.folder);
        assertTrue(folder.isOpen());
        assertEquals(2, ((ScreenFolderView.FolderInfo) folderView.getItemData()).getItems().size());
    }

    @Test
    public void anIconLongPressedAndLetGoInPlaceStaysWhereItWas() throws Exception {
        LauncherActivity activity = start();
        Workspace workspace = (Workspace) activity.findGLViewById(R.id.workspace);
        int[] at = center(((GLViewGroup) workspace.getChildAt(workspace.getCurrentPage())).getChildAt(0));
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(DragController.dragging);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(DragController.dragging);
        GLViewGroup screen = (GLViewGroup) workspace.getChildAt(workspace.getCurrentPage());
        assertEquals(View.VISIBLE, screen.getChildAt(0).getVisibility());
        assertArrayEquals(at, center(screen.getChildAt(0)));
    }

    private static LauncherActivity start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String name : new String[]{"alpha", "beta"}) {
            ComponentName cn = new ComponentName("com.example." + name, "com.example." + name + ".Main");
            shadowOf(pm).addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(cn, filter);
        }
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 0; i < 500 && !activity.isWorkspaceReady(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }
}
