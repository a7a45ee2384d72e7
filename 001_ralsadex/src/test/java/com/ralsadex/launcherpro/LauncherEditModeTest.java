package com.ralsadex.launcherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.db.table.ScreenTable;
import com.ralsadex.launcherpro.workspace.view.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The indicator's long press opens the screen edit mode; its "+" adds a screen, stored in the
 * screen table, which the indicator follows; back leaves the mode.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherEditModeTest {

    @Test
    public void theEditModeAddsAScreenAndBackLeavesIt() throws Exception {
        LauncherActivity activity = LauncherActivityTest.startReady();
        Workspace workspace = (Workspace) activity.findGLViewById(R.id.workspace);
        GLView indicator = activity.findGLViewById(R.id.indicator);
        GLView preview = activity.findGLViewById(R.id.adding_preview);
        final int screens = workspace.getChildCount();

        indicator.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isVisible());

        preview.findViewById(R.id.add_screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screens + 1, workspace.getChildCount());
        assertEquals(screens + 1, ((com.graphics.engine.view.GLViewGroup) indicator).getChildCount());
        Cursor cursor = activity.getContentResolver().query(ScreenTable.CONTENT_URI, null, null, null, null);
        assertEquals(screens + 1, cursor.getCount());
        cursor.close();

        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isVisible());
        assertTrue(workspace.isVisible());
    }
}
