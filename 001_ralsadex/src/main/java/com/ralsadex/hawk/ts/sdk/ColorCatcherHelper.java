/*
 * Links the app to an external theme content provider through the ContentResolver. The constructor
 * registers three ContentObservers on the given Handler, and each observer turns change
 * notifications into calls on the single shared ThemeListener field. Because observers exist
 * before setListener is called, any change that arrives while the listener is null is dropped.
 * Separately, getIconByClassName queries a bitmap for one component and openProviderStream opens
 * the provider root. Call release when done; it unregisters every observer and clears the
 * listener.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 通过ContentProvider访问颜色捕手（ColorCatcher）的主题提供者。

 统一管理与颜色捕手的交互，包括读取图标数据、监听主题和图标变化，
 以及打开提供者的输入流。通过{@link Context#getContentResolver()}与颜色捕手的
 {@code ColorCatcherProvider}通信。
 */
class ColorCatcherHelper {
    private static final String TAG = "ColorCatcherHelper";

    /**
     * Base provider URI; the theme, reset, icon and change URIs all append a path to it.
     */
    private static final String PROVIDER_URI = "content://com.tct.colorcatcher.provider.ColorCatcherProvider";

    private static final String THEME_URI = PROVIDER_URI + "/theme";

    /**
     * Compared against the last path segment of a theme change URI to decide the shuffle state.
     */
    private static final String WALLSHUFFULE_ENABLE_URI = "wallshuffuleenabled";

    private static final String WALLSHUFFULE_DISABLE_URI = "wallshuffuledisabled";

    private static final String RESET_URI = PROVIDER_URI + "/reset_current_theme";

    private static final String CURRENT_THEME_URI = PROVIDER_URI + "/current_theme_app_icon";

    private static final String APP_ICON_CHANGE_URI = PROVIDER_URI + "/app_icon_change";

    /**
     * Used for every ContentResolver call and as the Toast context when registration fails.
     */
    private Context context;

    /**
     * Observer fields are reset to null after unregistering, so unregisterObservers can run more
     * than once.
     */
    private ContentObserver themeObserver;

    private ContentObserver resetObserver;

    private ContentObserver iconObserver;

    /**
     * Read on the handler's thread by every observer; null means notifications are ignored.
     */
    private ThemeListener listener;

    /**
     主题变化事件监听器。

     当颜色捕手的主题状态变化时接收回调，分为随机壁纸开关、主题重置和图标变化三种事件。
     */
    interface ThemeListener {
        /**
         随机壁纸开关状态变化时回调。

         @param disabled {@code true}表示随机壁纸已禁用
         */
        void onShuffleChanged(boolean disabled);

        /**
         主题被重置时回调。
         */
        void onThemeReset();

        /**
         应用图标变化时回调。
         */
        void onIconChanged();
    }

    /**
     创建颜色捕手辅助类并注册内容观察者。

     立即通过{@link #registerObservers(Handler)}开始监听颜色捕手的主题变化。

     @param context 用于访问内容解析器的上下文
     @param handler 用于接收内容变化回调的处理器
     */
    ColorCatcherHelper(Context context, Handler handler) {
        // The context must be assigned before registerObservers, because that method uses it at
        // once.
        this.context = context;
        registerObservers(handler);
    }

    /**
     设置主题变化事件监听器。

     只能设置一个监听器，后设置的会覆盖之前的。

     @param listener 主题变化监听器，可为{@code null}以取消通知
     */
    void setListener(ThemeListener listener) {
        this.listener = listener;
    }

    /**
     注册颜色捕手的内容观察者。

     监听三个URI：{@link #THEME_URI} 监听随机壁纸开关变化、{@link #RESET_URI} 监听主题重置、
     {@link #APP_ICON_CHANGE_URI} 监听图标变化。注册失败时提示检查颜色捕手的版本。

     @param handler 用于接收内容变化回调的处理器
     */
    private void registerObservers(Handler handler) {
        // Overrides the two-argument onChange so the URI path can be inspected. For example, a
        // change on theme/wallshuffuledisabled reports disabled as true. Any other last segment,
        // including the enable value, gives false, and so does an empty path.
        themeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (listener != null) {
                    List<String> segments = uri.getPathSegments();
                    boolean disabled = (segments != null
                            && segments.size() > 0
                            && WALLSHUFFULE_DISABLE_URI.equals(segments.get(segments.size() - 1)));

                    listener.onShuffleChanged(disabled);
                }
            }
        };

        // The reset observer ignores the URI, so any change at or below RESET_URI is reported as a
        // reset.
        resetObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (listener != null) {
                    listener.onThemeReset();
                }
            }
        };

        iconObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (listener != null) {
                    listener.onIconChanged();
                }
            }
        };

        // notifyForDescendants is true, so changes on sub-paths also fire. If one registration
        // throws, the remaining ones are skipped and any earlier ones stay registered.
        try {
            context.getContentResolver().registerContentObserver(Uri.parse(THEME_URI), true, themeObserver);
            context.getContentResolver().registerContentObserver(Uri.parse(RESET_URI), true, resetObserver);
            context.getContentResolver().registerContentObserver(Uri.parse(APP_ICON_CHANGE_URI), true, iconObserver);

        } catch (IllegalArgumentException e) {
            Log.d(TAG, "register theme change observer fail,error is " + e.toString());
            Toast.makeText(
                    context,
                    "Register theme change observer fail, please check the version of color catcher,make sure the version is v2.0",
                    Toast.LENGTH_LONG).show();

        }
    }

    /**
     取消注册所有内容观察者。

     移除{@link #registerObservers(Handler)}中注册的所有观察者。
     */
    private void unregisterObservers() {
        // Each observer is unregistered only if it is non-null and is then cleared, so a second
        // call does nothing.
        if (themeObserver != null) {
            context.getContentResolver().unregisterContentObserver(themeObserver);
            themeObserver = null;
        }
        if (resetObserver != null) {
            context.getContentResolver().unregisterContentObserver(resetObserver);
            resetObserver = null;
        }
        if (iconObserver != null) {
            context.getContentResolver().unregisterContentObserver(iconObserver);
            iconObserver = null;
        }
    }

    /**
     从颜色捕手查询指定组件的图标位图。

     通过{@link #CURRENT_THEME_URI}查询颜色捕手提供的图标数据。

     @param className 组件类名，作为查询参数
     @return 图标位图，查询失败返回{@code null}
     */
    Bitmap getIconByClassName(String className) {
        Log.d(TAG, "getIconByClassName: className is " + className);
        Cursor cursor = null;
        Bitmap bmp = null;

        try {
            // The class name goes in selectionArgs while selection is null, so matching is left to
            // the provider.
            cursor = context.getContentResolver()
                    .query(
                            Uri.parse(CURRENT_THEME_URI),
                            null,
                            null,
                            new String[] { className },
                            null);
            // Only the first row is read. A null cursor or zero rows leaves bmp null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                byte[] b = cursor.getBlob(cursor.getColumnIndex("icon_data"));
                // decodeByteArray returns null for bytes it cannot decode. Any exception from
                // reading the column is caught below, so the method yields null instead of
                // throwing.
                bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                Log.d(TAG, "getIconByClassName return normal");
            } else {
                Log.d(TAG, "getIconByClassName: cursor is null");
            }

        } catch (Exception e) {
            Log.d(TAG, "getIconByClassName error: exception is " + e.toString());

        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bmp;
    }

    /**
     打开颜色捕手提供者的输入流。

     通过{@code ContentResolver#openInputStream(Uri)}读取{@link #PROVIDER_URI}对应的数据。

     @return 输入流，或{@code null}表示打开失败
     */
    InputStream openProviderStream() {
        // Returns null when the provider has no stream for the root URI; the caller must close a
        // non-null stream.
        InputStream is = null;
        Uri mUri = Uri.parse(PROVIDER_URI);
        try {
            is = context.getContentResolver().openInputStream(mUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     释放资源并取消注册所有观察者。

     调用{@link #unregisterObservers()}移除内容观察者并清空监听器引用。
     */
    void release() {
        // Observers are removed before the listener is cleared, so no callback can run after
        // release.
        unregisterObservers();
        listener = null;
    }
}
