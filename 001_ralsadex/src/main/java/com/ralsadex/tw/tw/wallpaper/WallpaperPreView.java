package com.ralsadex.tw.tw.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;

/**
 * The wallpapers of a set, one a page, swiped through. The set loads off the main thread; it loads
 * again whenever its content changes while the view is resumed, and the selected item is then
 * reported again.
 */
public class WallpaperPreView extends ViewPager implements WallpaperSet.ContentListener {
    private static final String TAG = "WallpaperPreView";
    private static final ThreadPool sThreadPool = new ThreadPool();

    public interface DataListener {
        void onItemSelected(int index, TWPath path);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<WallpaperItem> mItems = new ArrayList<WallpaperItem>();
    private final SparseArray<ImageView> mImageViews = new SparseArray<ImageView>();
    private final Object mLoadLock = new Object();
    private WallpaperSet mWallpaperSet;
    private int mFirstIndex;
    private volatile long mSetVersion = -1;
    private boolean mLoaded;
    private boolean mResumed;
    private int mScrollState = SCROLL_STATE_IDLE;
    private DataListener mDataListener;
    private LoadingListener mLoadingListener;

    public WallpaperPreView(Context context) {
        this(context, null);
    }

    public WallpaperPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PreviewAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyItemSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        });
    }

    public void setWallpaperSet(WallpaperSet wallpaperSet) {
        mWallpaperSet = wallpaperSet;
    }

    public void setFirstIndex(int firstIndex) {
        mFirstIndex = firstIndex;
    }

    public void setDataListener(DataListener dataListener) {
        mDataListener = dataListener;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    public boolean getIsDragging() {
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    public int getWallpaperSize() {
        return mItems.size();
    }

    public ImageView getCurImageView() {
        return mImageViews.get(getCurrentItem());
    }

    public void resume() {
        mResumed = true;
        mWallpaperSet.addContentListener(this);
        reload();
    }

    public void pause() {
        mResumed = false;
        mWallpaperSet.removeContentListener(this);
    }

    @Override
    public void onContentDirty() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mResumed) {
                    reload();
                }
            }
        });
    }

    private void reload() {
        if (mLoadingListener != null) {
            mLoadingListener.onLoadingStarted();
        }
        final WallpaperSet set = mWallpaperSet;
        sThreadPool.submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                synchronized (mLoadLock) {
                    ArrayList<WallpaperItem> items = null;
                    boolean failed = false;
                    long version = set.reload();
                    if (version != mSetVersion) {
                        try {
                            items = set.getWallpaperItem(0, set.getWallpaperItemCount());
                        } catch (RuntimeException e) {
                            Log.w(TAG, "loading " + set.getPath() + " failed", e);
                            failed = true;
                        }
                    }
                    onLoaded(version, items, failed);
                }
                return null;
            }
        });
    }

    private void onLoaded(final long version, final ArrayList<WallpaperItem> items, final boolean failed) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (items != null) {
                    mSetVersion = version;
                    mItems.clear();
                    mItems.addAll(items);
                    getAdapter().notifyDataSetChanged();
                    if (!mLoaded && !mItems.isEmpty()) {
                        mLoaded = true;
                        setCurrentItem(Math.min(mFirstIndex, mItems.size() - 1), false);
                    }
                    notifyItemSelected();
                }
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingFinished(failed);
                }
            }
        });
    }

    private void notifyItemSelected() {
        int index = getCurrentItem();
        if (mDataListener != null && index < mItems.size()) {
            mDataListener.onItemSelected(index, mItems.get(index).getPath());
        }
    }

    private void loadImage(final ImageView imageView, WallpaperItem item) {
        final ThreadPool.Job<Bitmap> job = item.requestImage(WallpaperItem.TYPE_PREVIEW);
        sThreadPool.submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                final Bitmap bitmap = job.run(jc);
                if (bitmap != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
                return null;
            }
        });
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            mImageViews.put(position, imageView);
            loadImage(imageView, mItems.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (mImageViews.get(position) == object) {
                mImageViews.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
