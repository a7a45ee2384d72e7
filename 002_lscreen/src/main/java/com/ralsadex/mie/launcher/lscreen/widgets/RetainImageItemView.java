/*
 * Keeps list-row images correct when a ListView recycles row views. Bitmaps loaded for a row are
 * held in a static map under a key built from the subclass tag and the row position, together with
 * the URL they came from; item views for low positions are recorded in a second static map.
 * displayImage tags the ImageView with its URL and shows a held bitmap when the URL matches;
 * otherwise it loads through the image loader with a listener that stores the result. The custom
 * displayer draws only while the view's tag still equals the URL it was started for.
 * refreshImages, run after scrolling, calls displayImages on recorded item views whose bitmap is
 * still missing.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Class Note: <br>
 * ListView中ItemView绘制中有一种情况，ListView滚动一倍，list第一行消失，第2、3行依然存在 <br>
 * 此时显示出来的，为回收的convertView，此时，就算从http/file url中异步加载图片成功了，无论从哪行开始，getItem{position}.set{Image}
 * {Bitmap} <br>
 * 都不适合了 <br>
 * <br>
 * Class Design: <br>
 * 不将Bitmap作为Item元素的属性 <br>
 * 使用map暂存已加载成功的bitmap与这个bitmap加载成功时，item的position属性 <br>
 * 之后，需添加状态监听，监听ListView是否滚动，及滚动结束的状态，调用该Item的refreshImages方法 <br>
 */
public abstract class RetainImageItemView<T extends Serializable> extends ABaseAdapter.AbstractItemView<T> {
    protected static final String TAG = "RetainImageItem";

    // 位图缓存
    private static HashMap<String, RetainBitmap> bitmapCache = new HashMap<String, RetainBitmap>();

    // itemView缓存
    private static HashMap<RetainKey, RetainImageItemView> itemViewCache = new HashMap<RetainKey, RetainImageItemView>();

    /**
     * Only instances constructed with true record themselves in itemViewCache; others still cache
     * bitmaps but are never refreshed by refreshImages.
     */
    private boolean isMain = false;

    public RetainImageItemView(boolean isMain) {
        super();
        this.isMain = isMain;
    }

    /**
     * Map key for itemViewCache. It does not override equals or hashCode, so every new RetainKey
     * is a distinct entry; duplicates are kept out only by the scan in retainItemView.
     */
    static class RetainKey {
        String key;

        String url;

        int position;

        RetainKey(String key, String url, int position) {
            this.key = key;
            this.url = url;
            this.position = position;
        }
    }

    /**
     * 保存position对应的itemView实例
     */
    protected void retainItemView(int position, String url, RetainImageItemView itemView) {
        // The same instance at the same position is already recorded, so nothing is done. A
        // different instance with the same tag and position replaces the old entry. The same
        // instance bound to a new position gets an extra entry, e.g. view A at 0 and then at 3
        // leaves both (tag, 0) and (tag, 3) mapped to A.
        try {
            if (isMain) {
                for (RetainKey key : itemViewCache.keySet()) {
                    if (itemViewCache.get(key) == itemView && key.position == position) {
                        Logger.w(TAG, "已保存了这个itemView实例");
                        return;
                    } else if (key.key.equals(itemView.setTag()) && position == key.position) {
                        // 相同tag、相同position上旧的itemView需要移除
                        Logger.w(TAG, "移除一个RetainItemView, tag = " + setTag() + ", old = "
                                + itemViewCache.get(key).toString());
                        // The break right after the removal matters: iterating the key set further
                        // after removing from the map would throw ConcurrentModificationException.
                        itemViewCache.remove(key);
                        break;
                    }
                }
                Logger.w(TAG, "保存一个RetainItemView, tag = " + setTag() + ", new = " + itemView.toString());
                // The URL is stored in the key so refreshImages can check whether the held bitmap
                // matches the URL this view last asked for.
                itemViewCache.put(new RetainKey(setTag(), url, position), itemView);
            }
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
    }

    /**
     * 刷新没有缓存图片的ItemView
     */
    public static void refreshImages() {
        try {
            // Stale views are collected first and redrawn afterwards. Redrawing goes through
            // displayImage and retainItemView, which may change itemViewCache, and that would
            // break this iteration.
            Set<RetainKey> keySet = itemViewCache.keySet();
            List<RetainImageItemView> waitRefreshItemView = new ArrayList<RetainImageItemView>();
            for (RetainKey key : keySet) {
                RetainImageItemView itemView = itemViewCache.get(key);
                RetainBitmap retainBitmap = itemView.getBitmap(key.position, key.url);
                // One item view may be recorded under several positions, so contains() makes each
                // view refresh once even if several of its positions lack bitmaps.
                if (retainBitmap == null && !waitRefreshItemView.contains(itemView)) {
                    waitRefreshItemView.add(itemView);
                }
            }
            for (RetainImageItemView itemView : waitRefreshItemView) {
                itemView.displayImages();
                Logger.d(TAG, "开始刷新ItemView--->" + itemView.toString());
            }
            if (waitRefreshItemView.size() == 0) {
                Logger.d(TAG, "所有ItemView的图片下载完成，不需要刷新");
            }
        } catch (Throwable e) {
            Logger.printExc(RetainImageItemView.class, e);
        }
    }

    /**
     * 清除项所保存的图片
     */
    public void clearImages(int position) {
        // Removes whatever is held for this tag and position, whichever URL it came from.
        bitmapCache.remove(generateKey(position));
    }

    /**
     * 通过position拿缓存的位图，url不一致时返回null
     */
    private RetainBitmap getBitmap(int position, String url) {
        RetainBitmap bitmap;
        try {
            // A hit with a different URL counts as missing. For example, key "news_2" holding URL
            // A but asked for URL B returns null, so the row reloads.
            if ((bitmap = bitmapCache.get(generateKey(position))) != null && bitmap.url.equals(url)) {
                return bitmap;
            }
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
        return null;
    }

    /**
     * 保存或更新位图
     */
    public void putBitmap(int position, String url, Bitmap bitmap) {
        try {
            // Overwrites any bitmap held earlier for the same tag and position.
            bitmapCache.put(generateKey(position), new RetainBitmap(url, bitmap));
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
    }

    static class RetainBitmap {

        Bitmap bitmap;

        String url;

        RetainBitmap(String url, Bitmap bitmap) {
            super();
            this.bitmap = bitmap;
            this.url = url;
        }

    }

    /**
     * 获取保留副本用的BitmapKey
     */
    private String generateKey(int position) {
        String s;
        try {
            // Builds keys such as tag "news" and position 3 giving "news_3". The fallback
            // concatenation yields the same string.
            s = String.format("%s_%d", setTag(), position);
        } catch (Throwable e) {
            s = setTag() + "_" + position;
        }
        return s;
    }

    /**
     * 代理图片的Listener
     */
    protected ImageLoadingListener getImageListener() {
        // The default is no listener. A subclass may return one, and every RetainImageListener
        // callback is forwarded to it.
        return null;
    }

    /**
     * ImageLoader使用的ImageLoadingListener<br>
     * 会保存传过来的position对应的Bitmap
     */
    class RetainImageListener implements ImageLoadingListener {

        /**
         * Fixed at creation so a finished load is stored under the row that requested it, even if
         * the view has since been recycled for another row.
         */
        private int position;

        RetainImageListener(int position) {
            this.position = position;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (getImageListener() != null) {
                getImageListener().onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (getImageListener() != null) {
                getImageListener().onLoadingFailed(imageUri, view, failReason);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (getImageListener() != null) {
                getImageListener().onLoadingComplete(imageUri, view, loadedImage);
            }

            // 保存加载成功的Bitmap实例
            if (loadedImage != null) {
                // Stored under imageUri, the URL given to displayImage, so getBitmap matches it on
                // the next bind. A null result stores nothing and leaves the row to be refreshed.
                putBitmap(position, imageUri, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (getImageListener() != null) {
                getImageListener().onLoadingCancelled(imageUri, view);
            }
        }
    }

    /**
     * 获取position对应的ImageListener
     */
    public RetainImageListener getListener(int index) {
        // Each call creates a fresh listener, so each request carries its own position.
        return new RetainImageListener(index);
    }

    protected DisplayImageOptions.Builder getDisplayImageBuilder() {
        // A new builder on each call, because the callers add a per-URL displayer and a loading
        // image to it.
        DisplayImageOptions.Builder displayImageBuilder = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888);
        return displayImageBuilder;
    }

    /**
     * 显示图片
     */
    protected void displayImage(ImageView imageView, String url, int showLoadingImage, int position) {
        // A null size leaves the target size to the loader.
        this.displayImage(imageView, url, showLoadingImage, position, null);
    }

    /**
     * 显示图片，支持自定义位图大小
     * 
     * @see #displayImage(ImageView, String, int, int)
     */
    protected void displayImage(ImageView imageView, String url, int showLoadingImage, int position, ImageSize imageSize) {
        try {
            // The tag is set before any load starts, so RetainDisplay compares against the latest
            // URL for this view. A newer bind of a recycled view overwrites it.
            imageView.setTag(R.id.layout_empty, url);
            // Only rows below retainCount are recorded and cached. With retainCount 5, positions 0
            // to 4 are retained and position 5 is only displayed.
            if (position < retainCount()) {
                this.retainItemView(position, url, this);
                RetainBitmap retainBitmap = getBitmap(position, url);
                if (retainBitmap != null) { // 存在位图
                    // The held bitmap is shown directly. It goes to the plain subclass listener,
                    // because storing it again is unnecessary, and imageSize is not applied here.
                    ImageLoader.getInstance().displayImageFromBitmap(url, new ImageViewAware(imageView),
                            retainBitmap.bitmap,
                            getDisplayImageBuilder().displayer(new RetainDisplay(url))
                                    .showImageOnLoading(getLoadingDrawable(showLoadingImage)).build(), getImageListener(),
                            null, null);
                } else { // 不存在位图
                    // No held bitmap, so the load uses RetainImageListener to store the result for
                    // this position.
                    ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView),
                            getDisplayImageBuilder().displayer(new RetainDisplay(url))
                                    .showImageOnLoading(getLoadingDrawable(showLoadingImage)).build(),
                            getListener(position), null, imageSize);
                }
            } else {
                // 超出保留范围，只显示图片不保存图片
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView),
                        getDisplayImageBuilder().displayer(new RetainDisplay(url))
                                .showImageOnLoading(getLoadingDrawable(showLoadingImage)).build(), getImageListener(),
                        null, imageSize);
            }
        } catch (Throwable e) {
            // Failures only print a stack trace, leaving the view with whatever it showed before.
            e.printStackTrace();
        }
    }

    protected Drawable getLoadingDrawable(int resId) {
        // Without a context no loading drawable is set.
        return LScreenManager.getInstance().getContext() != null ? LScreenManager.getInstance().getContext()
                .getResources().getDrawable(resId) : null;
    }

    /**
     * 保留图片的条数，position小于该值时才保存图片
     */
    public abstract int retainCount();

    /**
     * 唯一标识
     */
    public abstract String setTag();

    /**
     * 由子类实现，重新显示该ItemView的图片
     */
    public abstract void displayImages();

    /**
     * 自定义的RetainDisplay<br>
     * 判断imageView的tag是否为url，是则更新
     */
    static class RetainDisplay extends SimpleBitmapDisplayer {

        /**
         * The URL this request was started for, checked against the view's tag when the bitmap
         * arrives.
         */
        String url;

        RetainDisplay(String url) {
            super();
            this.url = url;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            try {
                View view = imageAware.getWrappedView();
                // If the view was rebound to another URL while loading, its tag no longer matches
                // and this result is dropped instead of overwriting the newer image.
                if (view != null && view instanceof ImageView && view.getTag(R.id.layout_empty) instanceof String
                        && url.equals(view.getTag(R.id.layout_empty))) {
                    // Only a matching view reaches the plain bitmap display.
                    super.display(bitmap, imageAware, loadedFrom);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
