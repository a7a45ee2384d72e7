package com.ralsadex.launcherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.graphics.engine.view.GLView;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.dispatch.ModuleRegistry;
import com.ralsadex.launcherpro.indicator.IndicatorItemView;
import com.ralsadex.launcherpro.indicator.IndicatorView;
import com.ralsadex.launcherpro.lscreen.LScreenContainer;
import com.ralsadex.launcherpro.preview.AddingPreItemView;
import com.ralsadex.launcherpro.preview.AddingPreviewLayout;
import com.ralsadex.launcherpro.preview.LeftPreItemView;
import com.ralsadex.framework.notification.TopicSubscriber;
import com.ralsadex.launcherpro.lscreen.polling.PollingService;
import com.ralsadex.launcherpro.workspace.view.LeftScreenFragment;
import com.ralsadex.launcherpro.workspace.view.Workspace;
import com.ralsadex.settings.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.GlobalStoreHandler;
import stubs.server.StubServer;

/**
 * The search bar setting and the left screen page, on the home screen of two screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreensTest {

    private LauncherActivity activity;

    private Workspace workspace;

    @Before
    public void setUp() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName cn = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        shadowOf(pm).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(cn, filter);

        activity = start();
        workspace = (Workspace) activity.findGLViewById(R.id.workspace);
    }

    private static LauncherActivity start() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 0; i < 500 && !activity.isWorkspaceReady(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isWorkspaceReady());
        return activity;
    }

    @Test
    public void searchBarAndItsSpaceFollowTheSetting() throws Exception {
        assertTrue(activity.findGLViewById(R.id.search_bar).isVisible());
        assertTrue(workspace.getPaddingTop() > 0);

        SettingsManager.getInstance().putString("key_show_searchbar", "false");
        assertFalse(activity.findGLViewById(R.id.search_bar).isVisible());
        assertEquals(0, workspace.getPaddingTop());

        LauncherActivity next = start();
        assertFalse(next.findGLViewById(R.id.search_bar).isVisible());
        assertEquals(0, next.findGLViewById(R.id.workspace).getPaddingTop());
    }

    @Test
    public void withTheLeftScreenPageTheEditModeShowsTheLeftScreenItemWhoseSwitchTurnsThePageOffAndOn()
            throws Exception {
        StubServer.start();
        poll(1);
        GLView indicator = activity.findGLViewById(R.id.indicator);
        AddingPreviewLayout thumbnails = (AddingPreviewLayout) activity.findGLViewById(R.id.adding_preview_layout);
        indicator.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(thumbnails.getChildAt(0) instanceof LeftPreItemView);
        // the thumbnails moved onto it take the hidden workspace along, and the left screen stays hidden
        thumbnails.onScreenChanged(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ModuleRegistry.getInstance().containsModule(
                (LScreenContainer) activity.findViewById(R.id.left_screen_container)));

        thumbnails.findViewById(R.id.check_view).performClick();
        assertFalse(workspace.getChildAt(0) instanceof LeftScreenFragment);

        // with the page gone the item still comes first, the current screen's thumbnail beside it
        activity.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        indicator.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(thumbnails.getChildAt(0) instanceof LeftPreItemView);
        assertEquals(workspace.getChildAt(0), ((AddingPreItemView) thumbnails.getChildAt(1)).getBoundView());
        assertTrue(thumbnails.getChildAt(0).getLeft() < thumbnails.getChildAt(1).getLeft());
        assertEquals(1, thumbnails.getCurrentScreen());

        thumbnails.findViewById(R.id.check_view).performClick();
        assertTrue(workspace.getChildAt(0) instanceof LeftScreenFragment);
        StubServer.stop();
    }

    @Test
    public void withTheLeftScreenItemButNotItsPageAThumbnailDraggedOntoTheNextMovesItsScreenThere()
            throws Exception {
        StubServer.start();
        poll(1);
        GLView indicator = activity.findGLViewById(R.id.indicator);
        AddingPreviewLayout thumbnails = (AddingPreviewLayout) activity.findGLViewById(R.id.adding_preview_layout);
        indicator.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        thumbnails.findViewById(R.id.check_view).performClick();
        activity.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        indicator.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        GLView first = workspace.getChildAt(0);

        View thumbnail = thumbnails.getChildAt(1);
        int[] at = new int[2];
        thumbnail.getLocationInWindow(at);
        float x = at[0] + thumbnail.getWidth() / 2f;
        float y = at[1] + thumbnail.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        float toX = window.getWidth() - 8;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y, 0));
        }
        // held at the edge until the thumbnails scroll by one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(2, workspace.getChildCount());
        assertEquals(first, workspace.getChildAt(1));
        StubServer.stop();
    }

    @Test
    public void homeHidesTheLeftScreenAndShowsTheHomeScreen() throws Exception {
        StubServer.start();
        poll(1);
        workspace.gotoScreen(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LScreenContainer container = (LScreenContainer) activity.findViewById(R.id.left_screen_container);
        assertTrue(ModuleRegistry.getInstance().containsModule(container));

        activity.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ModuleRegistry.getInstance().containsModule(container));
        assertEquals(1, workspace.getCurrentPage());
        StubServer.stop();
    }

    /** The polling service asks the stand-in server's load strategy; its reply reaches the launcher on "polling". */
    private static void poll(int load) throws Exception {
        GlobalStoreHandler.setLoad(load);
        final boolean[] published = new boolean[1];
        TopicSubscriber<Object> seen = new TopicSubscriber<Object>() {
            @Override
            public void onEvent(String topic, Object event) {
                published[0] = true;
            }
        };
        NotificationCenter.defaultCenter().subscriber("polling", seen);
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        for (int i = 0; i < 500 && !published[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        NotificationCenter.defaultCenter().unsubscribe("polling", seen);
        assertTrue(published[0]);
    }

    @Test
    public void aPollWithLoadOnePutsTheLeftScreenPageFirstSwipingOntoItShowsTheLeftScreenAndLoadZeroTakesItAway()
            throws Exception {
        StubServer.start();
        poll(1);

        assertEquals(3, workspace.getChildCount());
        assertTrue(workspace.getChildAt(0) instanceof LeftScreenFragment);
        assertEquals(1, workspace.getCurrentPage());
        IndicatorView indicator = (IndicatorView) activity.findGLViewById(R.id.indicator);
        assertEquals(3, indicator.getChildCount());
        assertTrue(((IndicatorItemView) indicator.getChildAt(1)).isCurrent());

        int[] at = new int[2];
        workspace.getLocationInWindow(at);
        float y = at[1] + workspace.getHeight() / 2f;
        float fromX = at[0] + workspace.getWidth() * 0.1f;
        float toX = at[0] + workspace.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, workspace.getCurrentPage());
        assertTrue(((IndicatorItemView) indicator.getChildAt(0)).isCurrent());
        LScreenContainer container = (LScreenContainer) activity.findViewById(R.id.left_screen_container);
        assertTrue(ModuleRegistry.getInstance().containsModule(container));

        poll(0);
        assertFalse(workspace.getChildAt(0) instanceof LeftScreenFragment);
        assertEquals(2, workspace.getChildCount());
        StubServer.stop();
    }
}
