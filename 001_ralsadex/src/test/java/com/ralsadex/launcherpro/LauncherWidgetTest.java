package com.ralsadex.launcherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.graphics.engine.view.GLViewGroup;
import com.graphics.engine.view.GLViewWrapper;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.view.celllayout.CellLayout;
import com.ralsadex.launcherpro.workspace.view.ScreenItemView;
import com.ralsadex.launcherpro.workspace.view.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A widget bound for the launcher (the answer to its bind request, code 5) shows on the current
 * screen in free cells that hold its size, and a picked shortcut (code 4) in the next free cell;
 * both are stored, so the screens built anew from the database keep them.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherWidgetTest {

    @Test
    public void aBoundWidgetAndAPickedShortcutStayOnTheCurrentScreen() throws Exception {
        LauncherActivity activity = LauncherActivityTest.startReady();
        Workspace workspace = (Workspace) activity.findGLViewById(R.id.workspace);
        workspace.gotoScreen(workspace.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidgetProvider");
        info.minWidth = workspace.getWidth() / 3;
        info.minHeight = 10;
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        shadowOf(manager).addInstalledProvider(info);
        shadowOf(manager).bindAppWidgetId(7, info.provider);

        shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));

        GLViewGroup screen = (GLViewGroup) workspace.getChildAt(workspace.getCurrentPage());
        GLViewWrapper wrapper = (GLViewWrapper) screen.getChildAt(screen.getChildCount() - 1);
        assertTrue(wrapper.getChildAt(0) instanceof AppWidgetHostView);
        assertEquals(7, ((AppWidgetHostView) wrapper.getChildAt(0)).getAppWidgetId());
        assertEquals(2, ((CellLayout.LayoutParams) wrapper.getLayoutParams()).spanX);

        Intent music = new Intent(Intent.ACTION_MAIN).setClassName("com.example.music", "com.example.music.Main");
        shadowOf(activity).callOnActivityResult(4, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, music).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Music"));
        workspace.reload();
        screen = (GLViewGroup) workspace.getChildAt(workspace.getCurrentPage());
        assertTrue(screen.getChildAt(screen.getChildCount() - 2) instanceof GLViewWrapper);
        ScreenItemView shortcut = (ScreenItemView) screen.getChildAt(screen.getChildCount() - 1);
        assertEquals("Music", shortcut.getItemData().getTitle());
        assertEquals(music.getComponent(), shortcut.getItemData().getIntent().getComponent());
    }

    @Test
    public void aConfiguredWidgetThatIsNoLongerThereAddsNothing() throws Exception {
        LauncherActivity activity = LauncherActivityTest.startReady();
        Workspace workspace = (Workspace) activity.findGLViewById(R.id.workspace);
        GLViewGroup screen = (GLViewGroup) workspace.getChildAt(workspace.getCurrentPage());
        final int items = screen.getChildCount();

        shadowOf(activity).callOnActivityResult(6, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9));

        screen = (GLViewGroup) workspace.getChildAt(workspace.getCurrentPage());
        assertEquals(items, screen.getChildCount());
    }
}
