package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.hawk.provider.ThemeApplyResultUri;
import com.ralsadex.hawk.provider.ThemeApplyUri;
import com.ralsadex.hawk.ts.sdk.IconConfig;
import com.ralsadex.launcherpro.LauncherApplication;
import com.ralsadex.launcherpro.wallpaper.WallpaperManager2;
import com.ralsadex.tw.client.views.CustomDownloadBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeDetailsActivityTest {
    private static final ComponentName DIALER = new ComponentName("com.android.dialer", "com.android.dialer.Main");
    private static final ComponentName BROWSER = new ComponentName("com.android.browser", "com.android.browser.Main");

    private final AppServices services = new AppServices();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private void idle(long ms) throws Exception {
        services.idle(app, ms);
    }

    /** Waits for the download bar (the footer is made anew when a download starts) to start with the text. */
    private CustomDownloadBar awaitBar(Activity activity, String text) throws Exception {
        CustomDownloadBar bar = activity.findViewById(R.id.download_bar);
        for (int i = 0; i < 150 && (bar == null || !bar.getText().toString().startsWith(text)); i++) {
            idle(100);
            bar = activity.findViewById(R.id.download_bar);
        }
        assertTrue(bar.getText() + " is not " + text, bar.getText().toString().startsWith(text));
        return bar;
    }

    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(48, 48);
    }

    private static int corner(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(14, 48);
    }

    @Test
    public void onlineThemeDownloadsRetriesAppliesAndThemesTheIcons() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        Intent intent = new Intent(app, ThemeDetailsActivity.class)
                .putExtra(ThemeDetailsActivity.KEY_THEME_ID, "1001")
                .putExtra(ThemeDetailsActivity.KEY_THEME_PACKAGE_NAME, "com.ralsadex.theme.ocean");
        ActivityController<ThemeDetailsActivity> controller = Robolectric.buildActivity(ThemeDetailsActivity.class,
                intent).setup();
        ThemeDetailsActivity activity = controller.get();
        awaitBar(activity, "Download");
        assertEquals("Ocean", ((TextView) activity.findViewById(R.id.details_activity_title_view_id)).getText());
        assertEquals("1.2", ((TextView) activity.findViewById(R.id.theme_version_name_content)).getText());
        assertEquals("Ralsadex Studio", ((TextView) activity.findViewById(R.id.theme_author_content)).getText());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.preview_container)).getChildCount());

        // the server breaks the first transfer off: retry goes on from there to the end
        awaitBar(activity, "Download").performClick();
        awaitBar(activity, "Downloading");
        awaitBar(activity, "Download failed, tap to retry").performClick();
        CustomDownloadBar bar = awaitBar(activity, "Apply");

        IconConfig iconConfig = WallpaperManager2.getIconConfig();
        assertFalse(iconConfig.isCustomized());
        bar.performClick();
        Dialog toast = null;
        for (int i = 0; i < 100 && toast == null; i++) {
            idle(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && shows(dialog, "Theme applied")) {
                toast = dialog;
            }
        }
        assertTrue("the success message shows", toast != null);
        idle(2500);
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // the theme's wallpaper is set
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int pixel = wallpaper.getPixel(10, 10);
        assertTrue("the wallpaper is the theme's blue (a JPEG)", Math.abs(Color.red(pixel) - 0x01) < 8
                && Math.abs(Color.green(pixel) - 0x57) < 8 && Math.abs(Color.blue(pixel) - 0x9B) < 8);

        // the theme's own icon for the dialer; another app's icon on the theme's background
        assertTrue(iconConfig.isCustomized());
        assertEquals(Color.parseColor("#FF00BFA5"), centre(iconConfig.renderDrawableFor(new ColorDrawable(Color.RED), DIALER)));
        Drawable browser = iconConfig.renderDrawableFor(new ColorDrawable(Color.RED), BROWSER);
        assertEquals(Color.RED, centre(browser));
        assertEquals(Color.parseColor("#FF0277BD"), corner(browser));
    }

    private static boolean shows(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void themeFileThatDoesNotMatchItsMd5IsNotApplied() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File theme = new File(app.getFilesDir(), "ocean.theme");
        try (InputStream in = StubServer.class.getResourceAsStream("/server/themestore.example/ocean.theme")) {
            Files.copy(in, theme.toPath());
        }
        ContentValues values = new ContentValues();
        values.put("filePath", theme.getPath());
        values.put("md5", "0123456789abcdef0123456789abcdef");
        values.put("packageName", "com.ralsadex.theme.ocean");
        values.put("theme_type", 0);

        assertEquals(1, app.getContentResolver().update(ThemeApplyUri.getUri(app), values, null, null));
        int result = -1;
        for (int i = 0; i < 100 && result == -1; i++) {
            Thread.sleep(20);
            Cursor cursor = app.getContentResolver().query(ThemeApplyResultUri.getUri(app), null, null, null, null);
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        }

        assertEquals(1, result);
        assertFalse(WallpaperManager2.getIconConfig().isCustomized());
    }
}
