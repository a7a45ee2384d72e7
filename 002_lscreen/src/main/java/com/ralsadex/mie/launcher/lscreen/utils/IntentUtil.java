/*
 * Launches activities on behalf of the screen: URLs in a browser, specific packages, calendar
 * apps, a music playlist and the app's permission settings. Several entry points also record an
 * analytics event through AnalysisSDK.onCRCEvent. URL opening tries the preferred browser package,
 * then the default browser package, then any handler. gotoSettings uses isIntentExisting to choose
 * between a custom permissions action and the standard app-details screen.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentUtil {

    private final static String DEFAULT_BROWER = "com.android.browser";

    /**
     * Falls back in three steps. First it tries the preferred browser found by
     * getDefaultBrowserAppPackage, or DEFAULT_BROWER if none is found. If that throws, it tries
     * DEFAULT_BROWER, unless it was already the one tried. Last, it sends a package-free VIEW
     * intent with FLAG_ACTIVITY_NEW_TASK. An exception from that final start propagates to the
     * caller.
     */
    public static void openUrlByBrower(String url, Context context) throws Exception {
        String browerPackage = getDefaultBrowserAppPackage(context);
        if (browerPackage == null) {
            browerPackage = DEFAULT_BROWER;
        }
        Uri content_url = Uri.parse(url);
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(content_url);
            intent.setPackage(browerPackage);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                if (!browerPackage.equals(DEFAULT_BROWER)) {
                    browerPackage = DEFAULT_BROWER;
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(content_url);
                    intent.setPackage(browerPackage);
                    context.startActivity(intent);
                    // Returning here prevents the package-free intent from also being started
                    // after the fallback browser succeeded.
                    return;
                }
            } catch (Exception e1) {
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Pairs each preferred-activity filter with the component at the same index. It scans from the
     * last entry back and returns the package of the first filter carrying the BROWSABLE category.
     * No match, or any exception, yields null, and the caller then uses DEFAULT_BROWER.
     */
    private static String getDefaultBrowserAppPackage(Context context) {
        try {
            ArrayList<IntentFilter> intentFilterList = new ArrayList<IntentFilter>();
            ArrayList<ComponentName> componentNames = new ArrayList<>();
            context.getPackageManager().getPreferredActivities(intentFilterList, componentNames, null);
            if (intentFilterList != null && componentNames != null) {
                for (int i = intentFilterList.size() - 1; i >= 0; i--) {
                    IntentFilter iFilter = intentFilterList.get(i);
                    Iterator<String> iterator = iFilter.categoriesIterator();
                    if (iterator != null) {
                        while (iterator.hasNext())
                            if (iterator.next().equals("android.intent.category.BROWSABLE"))
                                return componentNames.get(i).getPackageName();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public enum IntentModule {
        App, STORE
    }


    /**
     * The analytics event is sent after the launch attempt. In the STORE case, an
     * ActivityNotFoundException skips onCRCEvent, so "shop" is recorded only when startActivity
     * returned normally.
     */
    public static void intentModuleApp(Context context, IntentModule module) {
        switch (module) {
            case App:
                InnAndroidUtil.startActivity(context, "com.ralsadex.live");
                AnalysisSDK.onCRCEvent("app", null, null, null);
                break;
            case STORE:
                try {
                    Intent intent = new Intent(
                            "com.ralsadex.ecommerce.activity.MainTabActivity");
                    context.startActivity(intent);
                    AnalysisSDK.onCRCEvent("shop", null, null, null);
                } catch (ActivityNotFoundException e) {
                }
                break;

        }
    }

    /**
     * Tries three calendar packages in turn, each through InnAndroidUtil.startActivity, then
     * records a "schedule" event.
     */
    public static void intentSystemCalendar(Context context) {
        InnAndroidUtil.startActivity(context, "com.android.calendar");
        InnAndroidUtil.startActivity(context, "com.tct.calendar");
        InnAndroidUtil.startActivity(context, "com.google.android.calendar");
        AnalysisSDK.onCRCEvent("schedule", null, null, null);
    }

    public static final String TCT_ACTION_MANAGE_APP = "android.intent.action.tct.MANAGE_PERMISSIONS";

    public static final String TCT_EXTRA_PACKAGE_NAME = "android.intent.extra.tct.PACKAGE_NAME";

    /**
     * Prefers TCT_ACTION_MANAGE_APP with the package name as an extra, when any activity resolves
     * that action. Otherwise it opens the standard application-details settings for a package: URI
     * built from the context's own package name.
     */
    public static void gotoSettings(Context context) {
        context = InnAndroidUtil.getRealApplicationContext(context);

        Intent intent = null;
        if (isIntentExisting(context, TCT_ACTION_MANAGE_APP)) {
            intent = new Intent(TCT_ACTION_MANAGE_APP);
            intent.putExtra(TCT_EXTRA_PACKAGE_NAME,
                    context.getPackageName());
        } else {
            Uri uri = Uri.parse("package:" + context.getPackageName());

            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    uri);
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Retrying with FLAG_ACTIVITY_NEW_TASK covers a non-Activity context, which Android
            // requires to start activities in a new task. An exception on the retry propagates.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isIntentExisting(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        // MATCH_ALL asks the package manager to include every matching activity, not only default
        // ones. Any match counts as existing.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_ALL);

        return resolveInfoList.size() > 0;
    }

    /**
     * An empty or null trackId gives a playlist-only URI. For example, playlistId "7" and trackId
     * "3" end in ".../FeaturedPlaylist/7/3". The intent starts from LScreenManager's current
     * activity.
     */
    public static void intentMixMusic(String playlistId,String trackId) {
        String url;
        if ( TextUtils.isEmpty(trackId)) {
            url = "content://com.alcatel.music5.providers.MediaContentProvider/FeaturedPlaylist/"+playlistId;
        } else {
            url = "content://com.alcatel.music5.providers.MediaContentProvider/FeaturedPlaylist/"+playlistId+"/"+trackId;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        LScreenManager.getInstance().getActivity().startActivity(intent);
    }

    public static void intentFeturedPlayList() {
    }

}
