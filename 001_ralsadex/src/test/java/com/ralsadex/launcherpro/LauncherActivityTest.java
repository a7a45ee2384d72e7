package com.ralsadex.launcherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;
import com.graphics.engine.widget.GLTextView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.appdrawer.fastsearch.FastSearchView;
import com.ralsadex.launcherpro.indicator.IndicatorItemView;
import com.ralsadex.launcherpro.prefs.LauncherPrefs;
import com.ralsadex.launcherpro.search.index.SearchIndexManager;
import com.ralsadex.launcherpro.workspace.view.ScreenItemView;
import com.ralsadex.launcherpro.workspace.view.Workspace;
import com.ralsadex.settings.SettingsInitializer;
import com.ralsadex.settings.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final ComponentName ALPHA = new ComponentName("com.example.alpha", "com.example.alpha.Main");
    private static final ComponentName BETA = new ComponentName("com.example.beta", "com.example.beta.Main");
    private static final ComponentName BROWSER = new ComponentName("com.android.browser",
            "com.android.browser.BrowserActivity");

    @Before
    public void setUp() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        install(pm, ALPHA, "Alpha");
        install(pm, BETA, "Beta");
        install(pm, BROWSER, "Browser");
        // a launch after the first: the spinner shows until the home screen is loaded
        LauncherPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("key_is_show_guide_view", true);
    }

    @Test
    public void homeScreenShowsTheDatabaseAndLaunchesApps() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.isWorkspaceReady() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isWorkspaceReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.findGLViewById(R.id.iv_launcher_load));
        // with both onReady and onDataReady run, the startup permissions are asked
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());

        Workspace workspace = (Workspace) activity.findGLViewById(R.id.workspace);
        assertEquals(2, workspace.getChildCount());
        assertEquals(0, workspace.getCurrentPage());
        assertEquals("[Browser, Alpha, Beta, Launcher Pro]", titles((GLViewGroup) workspace.getChildAt(0)).toString());
        GLViewGroup dock = (GLViewGroup) activity.findGLViewById(R.id.dock);
        List<String> dockTitles = titles(dock);
        assertEquals(3, dockTitles.size());
        assertEquals("Browser", dockTitles.get(2));

        GLViewGroup indicator = (GLViewGroup) activity.findGLViewById(R.id.indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(2, indicator.getChildCount());
        assertTrue(((IndicatorItemView) indicator.getChildAt(0)).isCurrent());

        View root = activity.getWindow().getDecorView();
        ScreenItemView alpha = (ScreenItemView) ((GLViewGroup) workspace.getChildAt(0)).getChildAt(1);
        tap(root, alpha);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ALPHA, started.getComponent());

        int y = root.getHeight() / 3;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, root.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 6; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    root.getWidth() * (0.8f - 0.1f * i), y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 140, MotionEvent.ACTION_UP, root.getWidth() * 0.2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, workspace.getCurrentPage());
        assertEquals(workspace.getWidth(), workspace.getScrollX());
        assertFalse(((IndicatorItemView) indicator.getChildAt(0)).isCurrent());
        assertTrue(((IndicatorItemView) indicator.getChildAt(1)).isCurrent());

        tap(root, dock.getChildAt(2));
        assertEquals(BROWSER, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void theSearchBarOpensTheSearchWhichListsMatchingAppsStartsOneAndClosesOnBack() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        while (!(activity.isWorkspaceReady() && SearchIndexManager.getInstance().isLoaded())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        FastSearchView search = (FastSearchView) activity.findGLViewById(R.id.drawer_search);
        assertFalse(search.isVisible());
        tap(root, activity.findGLViewById(R.id.search_bar));
        assertTrue(search.isVisible());

        ListView results = (ListView) search.findViewById(R.id.fast_search_results);
        assertEquals(0, results.getCount());
        ((EditText) search.findViewById(R.id.fast_search_query)).setText("ET");
        assertEquals(1, results.getCount());
        assertEquals("Beta", results.getItemAtPosition(0).toString());
        results.performItemClick(null, 0, 0);
        assertEquals(BETA, shadowOf(activity).getNextStartedActivity().getComponent());
        assertFalse(search.isVisible());

        tap(root, activity.findGLViewById(R.id.search_bar));
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        assertFalse(search.isVisible());
    }

    @Test
    public void anAppInstalledGetsAnIconOnTheHomeScreenWhileTheSettingIsOn() throws Exception {
        LauncherActivity activity = startReady();
        Workspace workspace = (Workspace) activity.findGLViewById(R.id.workspace);
        PackageManager pm = activity.getPackageManager();
        install(pm, new ComponentName("com.example.gamma", "com.example.gamma.Main"), "Gamma");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamma")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Browser, Alpha, Beta, Launcher Pro, Gamma]",
                titles((GLViewGroup) workspace.getChildAt(0)).toString());

        SettingsInitializer.getSettings().putString(SettingsStore.KEY_AUTO_SHORTCUT, "false");
        install(pm, new ComponentName("com.example.delta", "com.example.delta.Main"), "Delta");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.delta")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, titles((GLViewGroup) workspace.getChildAt(0)).size());
    }

    @Test
    public void aPackageOfTwoAppsInstalledGetsAnIconForEachInACellOfItsOwn() throws Exception {
        LauncherActivity activity = startReady();
        Workspace workspace = (Workspace) activity.findGLViewById(R.id.workspace);
        PackageManager pm = activity.getPackageManager();
        install(pm, new ComponentName("com.example.gamma", "com.example.gamma.Main"), "Gamma");
        ComponentName notes = new ComponentName("com.example.gamma", "com.example.gamma.Notes");
        shadowOf(pm).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(notes, filter);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamma")));
        shadowOf(Looper.getMainLooper()).idle();

        GLViewGroup screen = (GLViewGroup) workspace.getChildAt(0);
        assertEquals("[Browser, Alpha, Beta, Launcher Pro, Gamma, Gamma]", titles(screen).toString());
        // the second in the cell beside the first, not on top of it
        assertTrue(screen.getChildAt(5).getLeft() > screen.getChildAt(4).getLeft());
    }

    /** The home activity started, once its workspace is loaded (5 s at most). */
    static LauncherActivity startReady() throws InterruptedException {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 0; i < 500 && !activity.isWorkspaceReady(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void tap(View root, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> titles(GLViewGroup group) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            GLView child = group.getChildAt(i);
            if (child instanceof ScreenItemView) {
                GLTextView title = (GLTextView) child.findViewById(R.id.item_title);
                titles.add(((TextView) title.getChildAt(0)).getText().toString());
            }
        }
        return titles;
    }

    private static void install(PackageManager pm, ComponentName cn, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = cn.getPackageName();
        app.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = cn.getPackageName();
        activity.name = cn.getClassName();
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        PackageInfo info = new PackageInfo();
        info.packageName = cn.getPackageName();
        info.applicationInfo = app;
        shadowOf(pm).installPackage(info);
        shadowOf(pm).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(cn, filter);
    }
}
