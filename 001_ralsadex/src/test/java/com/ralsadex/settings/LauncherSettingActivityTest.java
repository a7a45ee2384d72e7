package com.ralsadex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.graphics.engine.view.GLView;
import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.LauncherApplication;
import com.ralsadex.settings.dialog.CheckUpdateDialog;
import com.ralsadex.settings.download.ApkDownloader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class LauncherSettingActivityTest {

    private static final String APK_URL = "http://api.launcher.example/launcher-api/api/upgrade/apk/launcher-1.1.3.apk";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
            idle(100);
        }
        return null;
    }

    @Test
    public void updateCheckShowsTheServersDescriptionAndAcceptingStartsTheInstaller() throws Exception {
        LauncherSettingActivity activity = Robolectric.buildActivity(LauncherSettingActivity.class).setup().get();
        activity.findViewById(R.id.layout_update).performClick();
        AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(20);
            idle(100);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AlertDialog && !(latest instanceof CheckUpdateDialog) && latest.isShowing()) {
                dialog = (AlertDialog) latest;
            }
        }
        assertNotNull(dialog);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Faster app search"));
        assertEquals(169, LatestVersionStore.getVersionCode());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = awaitStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).isFile());
    }

    @Test
    public void theSearchBarSwitchHidesAndShowsTheHomeScreensSearchBar() throws Exception {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        GLView searchBar = home.findGLViewById(com.ralsadex.hawk.launcherpro.R.id.search_bar);
        assertTrue(searchBar.isVisible());
        LauncherSettingActivity settings = Robolectric.buildActivity(LauncherSettingActivity.class).setup().get();
        Switch searchBarSwitch = (Switch) settings.findViewById(R.id.switch_show_searchbar);
        assertTrue(searchBarSwitch.isChecked());

        settings.findViewById(R.id.layout_show_searchbar).performClick();
        assertFalse(searchBarSwitch.isChecked());
        assertFalse(searchBar.isVisible());
        assertFalse(LauncherActivity.isSearchBarShown());

        settings.findViewById(R.id.layout_show_searchbar).performClick();
        assertTrue(searchBar.isVisible());
    }

    @Test
    public void fiveTapsOnTheHeadingWithinTwoSecondsShowTheDeveloperRowAndFourDoNot() throws Exception {
        LauncherSettingActivity settings = Robolectric.buildActivity(LauncherSettingActivity.class).setup().get();
        View heading = settings.findViewById(R.id.tv_setting_switch);
        View devRow = settings.findViewById(R.id.layout_dev_debug);
        for (int i = 0; i < 4; i++) {
            heading.performClick();
        }
        idle(2100);
        assertEquals(View.GONE, devRow.getVisibility());
        for (int i = 0; i < 5; i++) {
            heading.performClick();
        }
        idle(2100);
        assertEquals(View.VISIBLE, devRow.getVisibility());
    }

    @Test
    public void theDefaultLauncherRowShowsWhileAnotherHomeIsTheDefaultAndTheScreenClosesOnceThisIs() throws Exception {
        ComponentName otherHome = new ComponentName("com.example.home", "com.example.home.Home");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(otherHome);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        home.setPriority(1);
        pm.addIntentFilterForActivity(otherHome, home);

        LauncherSettingActivity settings = Robolectric.buildActivity(LauncherSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_defaultlauncher).getVisibility());
        settings.findViewById(R.id.layout_defaultlauncher).performClick();
        // no settings app here takes the home settings, so the home chooser is asked
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(settings.isFinishing());

        pm.removeActivity(otherHome);
        idle(1500);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anApkWhoseMd5DiffersIsDroppedAndNotInstalled() throws Exception {
        Robolectric.buildActivity(LauncherSettingActivity.class).setup();
        ApkDownloader downloader = new ApkDownloader(RuntimeEnvironment.getApplication());
        downloader.setMd5("00000000000000000000000000000000");
        downloader.download(Uri.parse(APK_URL));
        assertNull(awaitStartedActivity());
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        assertFalse(new File(dir, "launcher-1.1.3.apk").exists());
    }
}
