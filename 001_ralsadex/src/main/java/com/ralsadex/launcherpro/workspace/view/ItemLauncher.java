package com.ralsadex.launcherpro.workspace.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.hawk.ts.sdk.IconConfig;
import com.ralsadex.launcherpro.common.importer.ActionManager;
import com.ralsadex.launcherpro.common.util.ToastUtils;
import com.ralsadex.hawk.wallpaper.BitmapUtils;
import com.ralsadex.launcherpro.db.table.AppTable;
import com.ralsadex.launcherpro.db.table.ShortcutTable;
import com.ralsadex.launcherpro.model.info.FakeAppInfo;
import com.ralsadex.launcherpro.wallpaper.WallpaperManager2;

import java.io.File;
import java.net.URISyntaxException;

/**
 * What a screen or dock item shows and starts: an app (item type 1) its title, icon and launch
 * intent from the app table; a fake app (type 2) the dial or messaging intent of its action; a
 * shortcut (type 6) its title, intent and icon from the shortcut table. The icon
 * is drawn through the icon configuration when a theme customizes it.
 */
public class ItemLauncher {

    private ItemLauncher() {
    }

    /**
     * Fills in the title, icon and intent of the item; false when there is nothing to show.
     */
    public static boolean fill(Context context, ScreenItemView.ScreenItemInfo info) {
        final PackageManager pm = context.getPackageManager();
        Intent intent = null;
        Drawable icon = null;
        ComponentName iconComponent = null;
        if (info.getType() == 1 || info.getType() == 6) {
            // an app's row is in the app table, a shortcut's in the shortcut table with its icon's file
            Cursor cursor = context.getContentResolver().query(
                    info.getType() == 1 ? AppTable.CONTENT_URI : ShortcutTable.CONTENT_URI,
                    new String[]{AppTable.TITLE, AppTable.INTENT, AppTable.IMG_PATH}, AppTable.ID + "=?",
                    new String[]{String.valueOf(info.getItemId())}, null);
            if (cursor == null) {
                return false;
            }
            String iconFile;
            try {
                if (!cursor.moveToFirst()) {
                    return false;
                }
                info.setTitle(cursor.getString(0));
                intent = Intent.parseUri(cursor.getString(1), 0);
                iconFile = cursor.getString(2);
            } catch (URISyntaxException e) {
                return false;
            } finally {
                cursor.close();
            }
            if (info.getType() == 6) {
                // the icon's file lies in the app's files folder
                Bitmap bitmap = iconFile == null ? null
                        : BitmapUtils.decodeFile(new File(context.getFilesDir(), iconFile).getPath());
                icon = bitmap != null ? new BitmapDrawable(context.getResources(), bitmap)
                        : pm.getDefaultActivityIcon();
            } else {
                ComponentName component = intent.getComponent();
                iconComponent = component;
                try {
                    icon = pm.getActivityIcon(component);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        } else if (info.getType() == 2) {
            FakeAppInfo fake = ActionManager.getFakeAppInfo(info.getItemId());
            if (fake == null) {
                return false;
            }
            info.setTitle(context.getString(fake.getTitleRes()));
            if (ActionManager.ACTION_FAKE_DIAL.equals(fake.getIntentAction())) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
            } else {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            }
            icon = pm.getDefaultActivityIcon();
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                iconComponent = new ComponentName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                try {
                    icon = pm.getActivityIcon(iconComponent);
                } catch (PackageManager.NameNotFoundException e) {
                    // the default icon stays
                }
            }
        } else {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IconConfig iconConfig = WallpaperManager2.getIconConfig();
        if (iconConfig != null && iconConfig.isCustomized() && iconComponent != null) {
            icon = iconConfig.renderDrawableFor(icon, iconComponent);
        }
        info.setIcon(toBitmap(context, icon));
        info.setIntent(intent);
        return true;
    }

    /**
     * Icons are drawn as bitmaps (a folder draws its items' bitmaps into its own icon).
     */
    private static Drawable toBitmap(Context context, Drawable icon) {
        if (icon instanceof BitmapDrawable) {
            return icon;
        }
        final int size = context.getResources().getDimensionPixelSize(R.dimen.item_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void launch(Context context, ScreenItemView.ScreenItemInfo info) {
        if (info != null) {
            start(context, info.getIntent());
        }
    }

    public static void start(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, R.string.app_not_install, Toast.LENGTH_SHORT);
        }
    }
}
