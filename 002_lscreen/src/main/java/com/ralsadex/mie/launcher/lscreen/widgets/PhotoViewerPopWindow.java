/*
 * Shows a list of wallpapers full screen in a swipeable pager that grows out of a tapped thumbnail
 * and shrinks back into it on close. Each constructor fills the shared wallpaper list, lets the
 * subclass build mContentView in initView, wires the pager, then records the thumbnail's geometry;
 * a one-shot pre-draw listener turns that into scale and offset values and starts the enter
 * animation. Pages load images through the shared ImageLoader, mark their PhotoView tag true when
 * a load ends, and keep weak bitmaps keyed by URL. When the load-more pager asks for more, a
 * background task fetches the next batch by offset, appends it to the same list and rebuilds the
 * adapter. dismiss plays the exit animation, closes after the same duration, and hands the list to
 * the callback if its size changed.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.widgets.photoview.ClickExitViewPager;
import com.ralsadex.mie.launcher.lscreen.widgets.photoview.LoadmoreViewPager;
import com.ralsadex.mie.launcher.lscreen.widgets.photoview.PhotoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class PhotoViewerPopWindow extends LscreenPopupWindow
        implements PhotoView.OnCilckExitListener, LoadmoreViewPager.LoadmoreViewPagerListener {

    /**
     * Receives the whole shared list from dismiss, and only when its size differs from the size
     * recorded at construction.
     */
    public interface OnWallpaperDatasChanged {
        public void receiveNewDatas(WallpaperBeans beans);
    }

    View mContentView;
    int mFirstShowIndex;
    ClickExitViewPager mViewPager;
    PhotoPagerAdapter mPagerAdapter;
    ViewGroup mAnimLayout;
    /**
     * mAnimImage starts with the thumbnail's picture, is used as the page at mFirstShowIndex, and
     * is the view measured for the animation geometry.
     */
    PhotoView mShowPhotoView, mAnimImage;
    /**
     * Pixel offsets that move the centre-scaled layout onto the thumbnail; start values of the
     * enter translation and end values of the exit one.
     */
    int mTopDelta, mLeftDelta;
    /**
     * Thumbnail size divided by the full view size, used as the start scale on enter and the end
     * scale on exit.
     */
    float mScaleX, mScaleY;
    static final Interpolator ANIM_DECELERATOR_IN = new DecelerateInterpolator();
    static final Interpolator ANIM_DECELERATOR_OUT = new LinearInterpolator();
    /**
     * Milliseconds for every animator and also the delay before the real dismiss, so changing it
     * keeps the close in step with the exit animation.
     */
    int mAnimDuration = 500;
    int mOriginalOrientation;
    Context mContext = null;

    /** 缩略图的宽度 */
    int thumbnailWidth;

    /** 缩略图的高度 */
    int thumbnailHeight;

    /** 缩略图坐标（left） */
    int thumbnailLeft;

    /** 缩略图坐标（top） */
    int thumbnailTop;

    /**
     * Shared by all instances; caches on disk only, so reuse of decoded bitmaps within a session
     * comes from drawableMap.
     */
    static public DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * Main-looper handler, so the delayed close and callback run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private WallpaperBeans wallpaperBeans;

    private OnWallpaperDatasChanged onWallpaperDatasChanged;

    /**
     * Maps a pager position to its live page view; destroyItem removes entries and a rebuilt
     * adapter starts from an empty map.
     */
    HashMap<Integer, PhotoView> mViewMap = new HashMap<Integer, PhotoView>();
    ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;

    /**
     * List size when the popup opened, compared in dismiss to decide whether to notify.
     */
    private int oldSize;

    /**
     * Weak references let decoded bitmaps be reclaimed; a page built later reuses one only if it
     * is still alive. Cleared on dismiss.
     */
    private Map<String, WeakReference<Bitmap>> drawableMap = new HashMap<String, WeakReference<Bitmap>>();
    /**
     * Used when a selected page is loaded again; marking the view on failure as well stops later
     * selections from retrying it, and the user gets a toast.
     */
    ImageLoadingListener mLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            setImageViewDownloaded(view);
            ToastHelper.showRealToast(mContext, R.string.txt_download_big_photo_error);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            setImageViewDownloaded(view);
            if (loadedImage != null) {
                drawableMap.put(imageUri, new WeakReference<Bitmap>(loadedImage));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * On each selection it logs an analytics event with the wallpaper id, reloads the page if its
     * view is live but not yet marked as loaded, then calls the subclass hook.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            AnalysisSDK.onCRCEvent("cliwallpaper", null, wallpaperBeans.getData().getWallpapers()
                    .get(position).getId());
            mShowPhotoView = mViewMap.get(position);
            String thumbnail = wallpaperBeans.getData().getWallpapers().get(position)
                    .getThumbnailUrl();
            if (mShowPhotoView != null && isImageViewDownloaded(mShowPhotoView) == false) {
                ImageLoader.getInstance().displayImage(thumbnail, mShowPhotoView, displayImageOptions, mLoadingListener);
            }
            PhotoViewerPopWindow.this.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Same as mLoadingListener but with no toast on failure; used for the first load of each newly
     * built page.
     */
    ImageLoadingListener mNoneLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            setImageViewDownloaded(view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            setImageViewDownloaded(view);
            if (loadedImage != null) {
                drawableMap.put(imageUri, new WeakReference<Bitmap>(loadedImage));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * Stays false in the list constructor, where it is read before any assignment; the URL
     * constructor sets it to true before creating views.
     */
    boolean isNeedGesture;

    /**
     * 获取当前正在显示的大图
     */
    public WallpaperBean getShowWallpaper() {
        // Null until initBaseView has set the adapter.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return null;
        }
        return wallpaperBeans.getData().getWallpapers().get(mViewPager.getCurrentItem());
    }

    /**
     * Order matters: mAnimImage gets its picture first, initView must then supply mContentView for
     * initBaseView, and initAnimData needs both the view tree and mAnimImage.
     */
    public PhotoViewerPopWindow(Context context, WallpaperBeans datas, ImageView animView,
            int showIndex, OnWallpaperDatasChanged onWallpaperDatasChanged) {
        super(context);
        mContext = context;
        this.wallpaperBeans = datas;
        this.onWallpaperDatasChanged = onWallpaperDatasChanged;
        oldSize = datas.getData().getWallpapers().size();
        mAnimImage = new PhotoView(mContext, isNeedGesture);
        try {
            // The clicked thumbnail is expected to carry its WallpaperBean under this tag id;
            // without it mAnimImage is left with no image.
            if (animView.getTag(R.id.wallpaper_save) != null) {
                WallpaperBean mWall = ((WallpaperBean) animView.getTag(R.id.wallpaper_save));
                long time = System.currentTimeMillis();
                // Prefers the disk-cached file for this thumbnail URL, decoded here on the calling
                // thread; any exception or error, including a missing cache entry, falls back to
                // the thumbnail's own drawable.
                File cachedFile = ImageLoader.getInstance().getDiskCache()
                        .get(mWall.getThumbnailUrl());
                if (cachedFile.exists()) {

                    Bitmap bitmap = BitmapFactory.decodeFile(cachedFile.getAbsolutePath());
                    mAnimImage.setImageBitmap(bitmap);
                } else {
                    mAnimImage.setImageDrawable(animView.getDrawable());
                }

            }

        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
            mAnimImage.setImageDrawable(animView.getDrawable());
        }

        mFirstShowIndex = showIndex;
        initView();
        initBaseView();
        initAnimData(animView);
    }

    /**
     * Single-image form: builds a one-entry list holding only the URL, enables gestures, and sets
     * oldSize to 1 so the callback fires only if the list size changes.
     */
    public PhotoViewerPopWindow(Context context, String url, ImageView animView) {
        super(context);
        isNeedGesture = true;
        mContext = context;
        this.wallpaperBeans = new WallpaperBeans();
        wallpaperBeans.setData(new WallpaperBeans.Data());
        wallpaperBeans.getData().setWallpapers(new ArrayList<WallpaperBean>());

        oldSize = 1;
        WallpaperBean wallpaperBean = new WallpaperBean();
        wallpaperBean.setUrl(url);
        wallpaperBeans.getData().getWallpapers().add(wallpaperBean);
        mAnimImage = new PhotoView(mContext, isNeedGesture);
        mAnimImage.setImageDrawable(animView.getDrawable());
        mFirstShowIndex = 0;
        initView();
        initBaseView();
        initAnimData(animView);
    }

    /**
     * Runs from the superclass constructor, before subclass field initializers; it must assign
     * mContentView with a ClickExitViewPager under R.id.pager and a group under
     * R.id.dialog_layout.
     */
    abstract protected void initView();

    @Override
    public View getContentView() {
        return mContentView;
    }

    private void initBaseView() {
        mViewPager = (ClickExitViewPager) mContentView.findViewById(R.id.pager);
        // Keeps one page built on each side of the current one.
        mViewPager.setOffscreenPageLimit(1);
        mPagerAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // The current item is set before the listener is attached, so the first page raises no
        // selection event, analytics call or hook.
        mViewPager.setCurrentItem(mFirstShowIndex);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCilckExitListener(this);
        if (mViewPager instanceof LoadmoreViewPager) {
            LoadmoreViewPager loadView = (LoadmoreViewPager) mViewPager;
            loadView.initView(mContentView);
            loadView.setViewPagerListener(this);
        }
        // The group that both animations scale and move.
        mAnimLayout = (ViewGroup) mContentView.findViewById(R.id.dialog_layout);
    }

    /**
     * Reads the thumbnail's screen position and size now; the full view's geometry is only known
     * after layout, so that part waits for the pre-draw callback.
     */
    private void initAnimData(View iv) {
        int[] screenLocation = new int[2];
        iv.getLocationOnScreen(screenLocation);
        thumbnailTop = screenLocation[1];
        thumbnailLeft = screenLocation[0];
        thumbnailWidth = iv.getWidth();
        thumbnailHeight = iv.getHeight();
        mOriginalOrientation = mContext.getResources().getConfiguration().orientation;

        ViewTreeObserver observer = mAnimImage.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Removed at once so the enter animation runs only on the first frame.
                mAnimImage.getViewTreeObserver().removeOnPreDrawListener(this);

                // Figure out where the thumbnail and full size versions are,
                // relative
                // to the screen and each other
                int[] screenLocation = new int[2];
                mAnimImage.getLocationOnScreen(screenLocation);

                float mAnimImageWidth = mAnimImage.getWidth();
                float mAnimImageHeight = mAnimImage.getHeight();

                // Scale factors to make the large version the same size as the
                // thumbnail
                mScaleX = (float) thumbnailWidth / mAnimImage.getWidth();
                mScaleY = (float) thumbnailHeight / mAnimImage.getHeight();

                // Offset the full size version to be the same as the thumbnail
                mLeftDelta = (int) ((thumbnailLeft) - (screenLocation[0] + mAnimImageWidth / 2) + mScaleX * mAnimImageWidth / 2);
                mTopDelta = (int) ((thumbnailTop) - (screenLocation[1] + mAnimImageHeight / 2) + mScaleY * mAnimImageHeight / 2);

                runEnterAnimation();
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    protected void onPageSelected(int position) {

    }

    protected void instantiateItem(View view) {

    }

    public class PhotoPagerAdapter extends PagerAdapter {

        /**
         * True only for the first build of the first-show page in this adapter; a rebuilt adapter
         * starts true again.
         */
        boolean isFirstInit = true;

        @Override
        public int getCount() {
            // Reports at least one page, so an empty list still yields one item.
            return wallpaperBeans.getData().getWallpapers().size() >= 1 ? wallpaperBeans.getData()
                    .getWallpapers().size() : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup parent, int position) {
            View ret;
            PhotoView container;
            // The first-show page reuses mAnimImage instead of a new view and makes no loader
            // request here, so the thumbnail picture it already holds is what animates.
            if (mFirstShowIndex == position) {
                mAnimImage.setScaleType(mScaleType);
                container = mAnimImage;
                container.setScaleType(mScaleType);
                parent.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ret = container;
                mViewMap.put(position, mAnimImage);

                if (isFirstInit) {
                    mShowPhotoView = container;
                    isFirstInit = false;
                } else {
                    // When this page is built again, the same view is passed to its attacher's
                    // setImageViewIfClear, if an attacher exists.
                    if (mAnimImage.getAttacher() != null) {
                        mAnimImage.getAttacher().setImageViewIfClear(container);
                    }
                }
                PhotoViewerPopWindow.this.instantiateItem(mAnimImage);
            } else {
                container = new PhotoView(parent.getContext(), isNeedGesture);
                container.setScaleType(mScaleType);
                ret = container;
                String url = wallpaperBeans.getData().getWallpapers().get(position).getThumbnailUrl();
                // reuse a bitmap already loaded for this url, if still cached
                WeakReference<Bitmap> bitmapRef = drawableMap.get(url);
                Bitmap b = null;
                if (bitmapRef != null) {
                    b = bitmapRef.get();
                }
                // Placeholder when no bitmap was cached for this URL or it has been reclaimed;
                // which drawable is used depends on an AppSettings flag.
                if (b == null) {
                    container.setImageResource(AppSettings.isTCLStream ? R.drawable.ic_default_wallpaper_tcl : R.drawable.ic_default_wallpaper);

                } else {
                    container.setImageBitmap(b);
                }
                // The loader then replaces the placeholder, and its listener marks the view and
                // records the bitmap.
                ImageLoader.getInstance().displayImage(url, container, displayImageOptions,
                		mNoneLoadingListener);
                parent.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mViewMap.put(position, container);
                PhotoViewerPopWindow.this.instantiateItem(container);
            }
            return ret;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Keeps the map to live pages only, so a selection may find no view and skip the
            // reload.
            mViewMap.remove(position);
            if (position != mFirstShowIndex) {

            }
        }
    }

    /**
     * Four parallel animators with the same duration and interpolator take the layout from
     * thumbnail scale and offset to its natural place.
     */
    public void runEnterAnimation() {
    	
        ObjectAnimator anim = ObjectAnimator.ofFloat(mAnimLayout, "scaleX", mScaleX, 1.0f);
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(mAnimDuration).start();
        anim = ObjectAnimator.ofFloat(mAnimLayout, "scaleY", mScaleY, 1.0f);
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(mAnimDuration).start();
        anim = ObjectAnimator.ofFloat(mAnimLayout, "translationX", mLeftDelta, 0.0f);
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(mAnimDuration).start();
        anim = ObjectAnimator.ofFloat(mAnimLayout, "translationY", mTopDelta, 0.0f);
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(mAnimDuration).start();
    }

    /**
     * The close is delayed by mAnimDuration so the exit animation can play; calling super.dismiss
     * directly would cut it off.
     */
    @Override
    public void dismiss() {
        runExitAnimation();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trueDismiss();

                // Only a size change is reported, for example after load-more appended items.
                if (oldSize != wallpaperBeans.getData().getWallpapers().size()
                        && onWallpaperDatasChanged != null) {
                    onWallpaperDatasChanged.receiveNewDatas(wallpaperBeans);
                }
                drawableMap.clear();
            }
        }, mAnimDuration);
    }

    /**
     * Bypasses the animated override to close at once.
     */
    private void trueDismiss() {
        super.dismiss();
    }

    /**
     * Mirror of the enter animation, from natural place back to thumbnail scale and offset, with
     * linear timing.
     */
    public void runExitAnimation() {
    	
        ObjectAnimator anim = ObjectAnimator.ofFloat(mAnimLayout, "scaleX", 1.0f, mScaleX);
        anim.setInterpolator(ANIM_DECELERATOR_OUT);
        anim.setDuration(mAnimDuration).start();
        anim = ObjectAnimator.ofFloat(mAnimLayout, "scaleY", 1.0f, mScaleY);
        anim.setInterpolator(ANIM_DECELERATOR_OUT);
        anim.setDuration(mAnimDuration).start();
        anim = ObjectAnimator.ofFloat(mAnimLayout, "translationX", 0.0f, mLeftDelta);
        anim.setInterpolator(ANIM_DECELERATOR_OUT);
        anim.setDuration(mAnimDuration).start();
        anim = ObjectAnimator.ofFloat(mAnimLayout, "translationY", 0.0f, mTopDelta);
        anim.setInterpolator(ANIM_DECELERATOR_OUT);
        anim.setDuration(mAnimDuration).start();
    }

    /**
     * Any exception from dismiss is printed and not passed on.
     */
    @Override
    public void doExit() {

        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a page as loaded by storing true in the view's plain tag; views that are not PhotoView
     * are left alone.
     */
    public void setImageViewDownloaded(View view) {
        if (view instanceof PhotoView) {
            view.setTag(true);
        }
    }

    /**
     * A null view or a view with no tag counts as not loaded.
     */
    public boolean isImageViewDownloaded(PhotoView photoView) {
        return photoView != null && photoView.getTag() != null ? (boolean) (Boolean) photoView
                .getTag() : false;
    }

    @Override
    public void onLoadmoreStart() {
        Logger.e("onLoadmoreStart()");
        // An offset of -1 means no more wallpapers: after 200 ms the loading indicator is ended
        // and a toast is shown.
        if (wallpaperBeans.getOffset() == -1) {

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager instanceof LoadmoreViewPager) {
                        LoadmoreViewPager loadView = (LoadmoreViewPager) mViewPager;
                        loadView.endLoadingMore();
                    }
                    ToastHelper.showRealToast(mContext, R.string.txt_wallpaper_end);

                }
            }, 200);
        } else {
            // Only one fetch at a time; the field is cleared in onFinished.
            if (wallpaperTask == null) {
                wallpaperTask = new WallpaperTask();
                wallpaperTask.execute();
            }
        }
    }

    WallpaperTask wallpaperTask;

    /**
     * Fetches the next batch using the shared list's offset and merges it into that list on
     * success.
     */
    class WallpaperTask extends WorkTask<Void, Void, WallpaperBeans> {

        /**
         * Assigns the field itself as well, so wallpaperTask is set even before execute returns.
         */
        WallpaperTask() {
            wallpaperTask = this;
        }

        @Override
        public WallpaperBeans workInBackground(Void... params) throws TaskException {
            int offset = wallpaperBeans.getOffset();
            return LScreenSDK.newInstance().getWallpaper(offset);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);

        }

        @Override
        protected void onSuccess(WallpaperBeans result) {
            super.onSuccess(result);
            // Stores the result's offset in the shared data through setNtof.
            wallpaperBeans.getData().setNtof(result.getOffset());
            // Appended to the same list, so the count grows and dismiss sees the change.
            wallpaperBeans.getData().getWallpapers().addAll(result.getData().getWallpapers());
            int currentItem = mViewPager.getCurrentItem();
            // A new adapter rebuilds all pages, so the old position-to-view map is dropped first.
            mViewMap.clear();
            mPagerAdapter = new PhotoPagerAdapter();
            mViewPager.setAdapter(mPagerAdapter);
            // Moves to the first new item. Example: 10 items with index 9 showing and 10 appended
            // gives count 20; 9 < 19, so index 10 is shown. If nothing was appended, it stays put.
            if (currentItem < mPagerAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(currentItem + 1);
            }

        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Clears the guard and ends the loading indicator after both success and failure, so
            // the next load can start.
            wallpaperTask = null;
            if (mViewPager instanceof LoadmoreViewPager) {
                LoadmoreViewPager loadView = (LoadmoreViewPager) mViewPager;
                loadView.endLoadingMore();
            }
        }
    }
}
