/*
 * Animates a page between an inline slot inside a container and the full height of the screen, in
 * both directions. launchFull(baseView, view) draws the container's main_content into a bitmap. It
 * cuts the strips above and below the given view into child1 and child3, sizes child2 to the
 * view's span and adds the page's content view to childContent. When the page's refresh view gains
 * a child, listLoadFinished is posted; it reveals the strips, hides main_content and calls
 * postExpandAnim, while postDismissAnim plays the reverse and tears the page down. setContainer
 * must run first, and a running animatorSet blocks any new animation.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.SystemBarTintManager;
import com.ralsadex.mie.launcher.lscreen.view.wallpaper.WallpaperListView;

public class ScreenPopRootView extends FrameLayout {

    /**
     * Length in milliseconds of each expand or dismiss set; the expand also uses it as the start
     * delay of the button rotation, so that turn begins as the rest of the set ends.
     */
    private static final long DURATION = 350;
    /**
     * Holds the snapshot strip above the view and slides up out of sight on expand.
     */
    private ImageView child1;
    private FrameLayout child2;
    private FrameLayout childContent;
    private FrameLayout childAnim;
    /**
     * Holds the snapshot strip below the view, or is GONE when the view reaches the bottom edge
     * above the navigation bar.
     */
    private ImageView child3;
    /**
     * Bottom of the view measured from the container's top, in pixels; with mTop it gives child2's
     * starting height of mBottom - mTop.
     */
    private int mBottom;
    /**
     * Distance from the container's top to the view's top, which is also child1's height and
     * child2's starting translation.
     */
    private int mTop;
    /**
     * Set while an expand or dismiss runs and cleared in each one's end callback; every entry
     * point checks it so a second animation never starts over a running one.
     */
    AnimatorSet animatorSet;
    APagingView mBaseView;
    private View mContainer;
    private Handler mHandler;
    private int mStatusBarHeight = 0;
    private int mNavigationHeight = 0;
    /**
     * True from the start of the expand until the dismiss ends; onShowScreen and onHideScreen read
     * it.
     */
    private boolean opened;
    /**
     * Time the expand finished, used to report how long the page stayed full screen.
     */
    private long pageStartTime;
    /**
     * Time the screen was last hidden while opened, or 0 when not opened.
     */
    private long leaveTime = 0;


    /**
     * Hooks the animations call on mBaseView, each call made only after an instanceof check
     * against this interface.
     */
    public interface OnScreenPopCallback {

        void onScreenExpand();

        void onScreenClosed(long duration);

        void onScreenExandPrepare();

        void onScreenClosePrepare();
    }

    public ScreenPopRootView(Context context) {
        super(context);
    }

    public ScreenPopRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenPopRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True until the expand starts and again after the dismiss ends; while true, onLayout pins the
     * strips to their snapshot positions and new rows in the refresh view reschedule
     * listLoadFinished.
     */
    private boolean isInit = true;

    /**
     * Last step before expanding: the strips are shown and the real main_content is made
     * transparent, so the snapshot stands in for it while postExpandAnim moves the strips apart.
     */
    Runnable listLoadFinished = new Runnable() {
        @Override
        public void run() {
            child1.setVisibility(View.VISIBLE);
            child2.setVisibility(View.VISIBLE);
            child3.setVisibility(View.VISIBLE);
            mContainer.findViewById(R.id.main_content).setAlpha(0.0f);
            postExpandAnim();
        }
    };

    /**
     * Must be called before either launchFull, since it creates the main-thread handler that they
     * and the list listener post to.
     */
    public void setContainer(View container) {
        mContainer = container;
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Schedules listLoadFinished after 30 ms, but only once launchFull(baseView, view) has
     * attached a page.
     */
    public void launchFull() {
        if (mBaseView != null)
            mHandler.postDelayed(listLoadFinished, 30);
    }

    /**
     * Prepares the expand without starting it; ignored while an animation runs, and any exception
     * during setup is printed and swallowed, leaving the views in whatever state setup reached.
     */
    public void launchFull(APagingView baseView, View view) {
        if (animatorSet == null || !animatorSet.isRunning()) {
            try {
                child1 = (ImageView) findViewById(R.id.child1);
                child2 = (FrameLayout) findViewById(R.id.child2);
                childContent = (FrameLayout) findViewById(R.id.childContent);
                childAnim = (FrameLayout) findViewById(R.id.childAnim);
                child3 = (ImageView) findViewById(R.id.child3);
                mBaseView = baseView;
                ImageView btn_fullscreen = (ImageView) mBaseView.getContentView().findViewById(R.id.btn_fullscreen);
                if (btn_fullscreen != null) {
                    btn_fullscreen.setImageResource(R.drawable.ic_shrink_large);
                    btn_fullscreen.setRotation(180);
                }
                // Runs once: the listener removes itself on the first pre-draw, then calls
                // onRunning on the page 20 ms later.
                mBaseView.getContentView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mBaseView.getContentView().getViewTreeObserver().removeOnPreDrawListener(this);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBaseView.onRunning();
                            }
                        }, 20);

                        return true;
                    }
                });
                mBaseView.getContentView().findViewById(R.id.btn_fullscreen).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFilterClickListener.onClick(v);
                    }
                });
                // The strips stay invisible until listLoadFinished, so the snapshot is not shown
                // before the page has content.
                child1.setVisibility(INVISIBLE);
                child2.setVisibility(INVISIBLE);
                child3.setVisibility(INVISIBLE);
                // Each row added to the refresh view while isInit is true cancels and re-posts
                // listLoadFinished, so the expand runs once rows stop arriving: 15 ms after the
                // last one, or 150 ms when the adapter is still empty.
                mBaseView.getRefreshView().setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (isInit&&mBaseView!=null) {
                            int delay = 15;
                            if (mBaseView.getAdapter().getCount() == 0) {
                                delay = 150;
                            }
                            mHandler.removeCallbacks(listLoadFinished);
                            mHandler.postDelayed(listLoadFinished, delay);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });
                // The navigation bar height is taken off every full-height value below, so the
                // snapshot and the strips end above the bar.
                boolean hasNavBar = SystemBarTintManager.SystemBarConfig.hasNavBar(getContext());
                if (hasNavBar) {
                    mNavigationHeight = InnAndroidUtil.getNavigationBarHeight(getContext());
                }
                Rect frame1 = new Rect();
                mContainer.getGlobalVisibleRect(frame1);
                Rect frame2 = new Rect();
                view.getGlobalVisibleRect(frame2);
                // The snapshot is drawn from main_content only, at the container's width and at
                // its height less the navigation bar.
                Bitmap bitmap = Bitmap.createBitmap(mContainer.getWidth(), mContainer.getHeight() - mNavigationHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mContainer.findViewById(R.id.main_content).draw(canvas);
                // Example: with the container visible from y=0 to 1920 and the view from 400 to
                // 800, mTop is 400 and child1 is 400 px tall; mBottom is 800 and child2 is 400 px
                // tall.
                mTop = frame2.top - frame1.top;
                Rect mTopRect = new Rect(0, 0, mContainer.getWidth(), mTop);
                Bitmap topBitmap = Bitmap.createBitmap(bitmap, mTopRect.left, mTopRect.top, mTopRect.right - mTopRect.left, mTopRect.bottom - mTopRect.top);
                child1.setImageBitmap(topBitmap);
                child1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTop));
                // When the view runs past the container's bottom, mBottom is clamped to the
                // container's height less the status and navigation bar heights.
                if (frame2.bottom < frame1.bottom) {
                    mBottom = frame2.bottom - frame1.top;
                } else {
                    mBottom = frame1.bottom - frame1.top - mStatusBarHeight - mNavigationHeight;
                }
                // The page's content view is added at the final full height rather than at the
                // view's span.
                childContent.addView(mBaseView.getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContainer.getHeight() - mNavigationHeight));
                child2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBottom - mTop));
                // The lower strip runs from mBottom to the bitmap's bottom, so 800 to 1920 gives a
                // 1120 px strip; when the view reaches the bottom above the navigation bar there
                // is nothing to cut and child3 is hidden.
                if (frame2.bottom < frame1.bottom - mNavigationHeight) {
                    Rect mBottomRect = new Rect(0, mBottom, mContainer.getWidth(), mContainer.getHeight() - mNavigationHeight);
                    Bitmap bottomBitmap = Bitmap.createBitmap(bitmap, mBottomRect.left, mBottomRect.top, mBottomRect.right - mBottomRect.left, mBottomRect.bottom - mBottomRect.top);
                    child3.setImageBitmap(bottomBitmap);
                    child3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBottomRect.bottom - mBottomRect.top));
                } else {
                    child3.setVisibility(GONE);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * While isInit is true the strips are stacked at their snapshot positions instead of
     * FrameLayout's default placement; once the expand starts, plain layout plus the animated
     * translations place them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (isInit&&child1!=null&&mContainer!=null) {
            child1.layout(0, 0, mContainer.getWidth(), mTop);
            child2.layout(0, mTop, mContainer.getWidth(), mBottom);
            child3.layout(0, mBottom, mContainer.getWidth(), mContainer.getHeight() - mNavigationHeight);
        }

    }

    /**
     * Plays six animators together for DURATION: child1 slides up by mTop, child2 moves from mTop
     * to 0 while growing to full height, and child3 slides from mBottom to the bottom edge. The
     * fullscreen button turns from 180 to 360 degrees and the side margins shrink to zero. It
     * needs the views found by launchFull, so it must follow it.
     */
    public void postExpandAnim() {
        if (animatorSet == null || !animatorSet.isRunning()) {
            // Cleared first, so rows added from now on no longer reschedule listLoadFinished and
            // onLayout stops pinning the strips.
            isInit = false;
            opened = true;

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) childAnim.getLayoutParams();
            if (params2 == null) {
                params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            final FrameLayout.LayoutParams anim6Params = params2;

            int params2Padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_small);

            final View dividerView = mBaseView.getContentView().findViewById(R.id.layDivider);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Runs from 100 to 0 as a percentage of each margin; for example, at 50 a 32 px margin
            // becomes round(0.5 * 32) = 16 px.
            ValueAnimator anim5 = ValueAnimator.ofInt(100, 0);

            final LinearLayout.LayoutParams finalParams = params;
            final int marginLeft = getContext().getResources().getDimensionPixelSize(R.dimen.title_left_right);
            final int marginRight = getContext().getResources().getDimensionPixelSize(R.dimen.padding_left_right);
            anim5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animateValue = Integer.parseInt(animation.getAnimatedValue().toString());
                    finalParams.leftMargin = Math.round(animateValue * 1f / 100f * marginLeft);
                    finalParams.rightMargin = Math.round(animateValue * 1f / 100f * marginRight);
                    dividerView.setLayoutParams(finalParams);

                    anim6Params.leftMargin = Math.round(animateValue * 1f / 100f * params2Padding);
                    anim6Params.rightMargin = Math.round(animateValue * 1f / 100f * params2Padding);
                    childAnim.setLayoutParams(anim6Params);
                }
            });

            PropertyValuesHolder child1YP = PropertyValuesHolder.ofFloat("translationY", 0, 0 - mTop);
            PropertyValuesHolder child2YP = PropertyValuesHolder.ofFloat("translationY", mTop, 0);
            // _height is not a view property: anim4's update listener reads the value by name and
            // applies it as child2's layout height.
            PropertyValuesHolder child2HP = PropertyValuesHolder.ofFloat("_height", mBottom - mTop, mContainer.getHeight() - mNavigationHeight);
            PropertyValuesHolder child3YP = PropertyValuesHolder.ofFloat("translationY", mBottom, mContainer.getHeight() - mNavigationHeight);

            ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(child1, child1YP);
            ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(child2, child2YP);
            final ValueAnimator anim4 = ValueAnimator.ofPropertyValuesHolder(child2HP);
            anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object heightValue = animation.getAnimatedValue("_height");
                    if (heightValue != null)
                        child2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                Math.round(Float.parseFloat(heightValue.toString()))));
                }
            });
            anim4.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (mBaseView != null)
                        if (mBaseView instanceof OnScreenPopCallback) {
                            mBaseView.onScreenExandPrepare();
                            //清理图片内存缓存
                            if(ImageLoader.getInstance().isInited()) {
                                ImageLoader.getInstance().clearMemoryCache();
                            }
                        }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clearing animatorSet here is what lets postDismissAnim run; pageStartTime
                    // starts the full-screen time reported on close.
                    animatorSet = null;
                    pageStartTime = System.currentTimeMillis();
                    if (mBaseView != null)
                        if (mBaseView instanceof OnScreenPopCallback) {
                            mBaseView.onScreenExpand();
                        }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            ObjectAnimator anim3 = ObjectAnimator.ofPropertyValuesHolder(child3, child3YP);

            // Delayed by DURATION, so the button turns only after the strips have reached their
            // places.
            ObjectAnimator animR = ObjectAnimator.ofFloat(mBaseView.btnFullScreen, "Rotation", 180, 360);
            animR.setStartDelay(DURATION);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(anim1, anim2, anim3, anim4, animR, anim5);
            animatorSet.setDuration(DURATION);
            animatorSet.start();

        }

    }


    /**
     * Mirrors postExpandAnim with every range reversed: the strips return to their snapshot
     * positions, child2 shrinks back to mBottom - mTop, the margins grow back to full size and the
     * button turns from 0 to 180 with no delay. Ignored while any animation runs.
     */
    public void postDismissAnim() {
        if (animatorSet == null || !animatorSet.isRunning()) {
            int delay = 0;
            if (mBaseView.getRefreshView() instanceof ListView&&!(mBaseView instanceof WallpaperListView)) {
                ListView refreshView = (ListView) mBaseView.getRefreshView();
            }
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) childAnim.getLayoutParams();
            if (params2 == null) {
                params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            final FrameLayout.LayoutParams anim6Params = params2;
            int params2Padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_small);

            final View dividerView = mBaseView.getContentView().findViewById(R.id.layDivider);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            ValueAnimator anim5 = ValueAnimator.ofInt(0, 100);
            final LinearLayout.LayoutParams finalParams = params;
            final int marginLeft = getContext().getResources().getDimensionPixelSize(R.dimen.title_left_right);
            final int marginRight = getContext().getResources().getDimensionPixelSize(R.dimen.padding_left_right);
            anim5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animateValue = Integer.parseInt(animation.getAnimatedValue().toString());
                    finalParams.leftMargin = Math.round(animateValue * 1f / 100f * marginLeft);
                    finalParams.rightMargin = Math.round(animateValue * 1f / 100f * marginRight);
                    dividerView.setLayoutParams(finalParams);

                    anim6Params.leftMargin = Math.round(animateValue * 1f / 100f * params2Padding);
                    anim6Params.rightMargin = Math.round(animateValue * 1f / 100f * params2Padding);
                    childAnim.setLayoutParams(anim6Params);
                }
            });
            PropertyValuesHolder child1YP = PropertyValuesHolder.ofFloat("translationY", 0 - mTop, 0);
            PropertyValuesHolder child2YP = PropertyValuesHolder.ofFloat("translationY", 0, mTop);
            PropertyValuesHolder child2HP = PropertyValuesHolder.ofFloat("_height", mContainer.getHeight() - mNavigationHeight, mBottom - mTop);
            PropertyValuesHolder child3YP = PropertyValuesHolder.ofFloat("translationY", mContainer.getHeight() - mNavigationHeight, mBottom);


            ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(child1, child1YP);
            ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(child2, child2YP);
            final ValueAnimator anim4 = ValueAnimator.ofPropertyValuesHolder(child2HP);
            anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object heightValue = animation.getAnimatedValue("_height");
                    if (heightValue != null)
                        child2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                Math.round(Float.parseFloat(heightValue.toString()))));
                }
            });
            anim4.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Before sliding back up, child3 is given this view's height minus mBottom and
                    // mStatusBarHeight.
                    child3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getHeight() - mBottom - mStatusBarHeight));
                    if (mBaseView != null)
                        if (mBaseView instanceof OnScreenPopCallback) {
                            mBaseView.onScreenClosePrepare();
                        }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Returns to the state before launch: the real main_content shows again under
                    // the now invisible strips, and the page content is removed and destroyed.
                    // mBaseView is dropped, so a new launchFull is needed before the next expand.
                    animatorSet = null;
                    opened = false;
                    isInit = true;
                    child1.setVisibility(INVISIBLE);
                    child2.setVisibility(INVISIBLE);
                    child3.setVisibility(INVISIBLE);
                    mContainer.findViewById(R.id.main_content).setAlpha(1.0f);
                    onDestory();
                    if (mBaseView != null)
                        if (mBaseView instanceof OnScreenPopCallback) {
                            // Reports the time elapsed since the expand finished.
                            mBaseView.onScreenClosed(System.currentTimeMillis() - pageStartTime);
                        }
                    //全屏退出后清理图片内存缓存
                    if(ImageLoader.getInstance().isInited()){
                        ImageLoader.getInstance().clearMemoryCache();
                    }
                    RetainImageItemView.refreshImages();
                    mBaseView = null;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            ObjectAnimator anim3 = ObjectAnimator.ofPropertyValuesHolder(child3, child3YP);

            ObjectAnimator animR = ObjectAnimator.ofFloat(mBaseView.btnFullScreen, "Rotation", 0, 180);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(anim1, anim2, anim3, anim4, animR, anim5);
            animatorSet.setDuration(DURATION);
            if (delay > 0)
                animatorSet.setStartDelay(delay);
            animatorSet.start();
        }
    }

    /**
     * Starts the dismiss only when the clicked view is the fullscreen button and no animation is
     * running.
     */
    OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {
        @Override
        public void filterOnclick(View widgetsView) {
            if (widgetsView.getId() == R.id.btn_fullscreen) {
                if (animatorSet == null || !animatorSet.isRunning()) {
                    postDismissAnim();
                }
            }

        }
    };

    public boolean isOpened() {
        return opened;
    }

    /**
     * While opened, leaveTime is moved to now only if the screen was hidden for under 30 minutes;
     * a longer absence, or a leaveTime of 0, leaves it unchanged. When not opened it is reset to
     * 0.
     */
    public void onShowScreen() {

        if (isOpened()) {
            Logger.d("全屏离开时间%sms",String.valueOf(Math.abs(System.currentTimeMillis() - leaveTime)));
            if (Math.abs(System.currentTimeMillis() - leaveTime) < 30 * 60 * 1000) {
                leaveTime = System.currentTimeMillis();
            }
        } else {
            leaveTime = 0;
        }
    }

    /**
     * Records when the screen was hidden while the page was full screen.
     */
    public void onHideScreen() {
        if (isOpened()) {
            leaveTime = System.currentTimeMillis();
        } else {
            leaveTime = 0;
        }

    }

    /**
     * Cancels a pending listLoadFinished, detaches the page's content view and destroys the page,
     * then replaces the snapshot bitmaps in child1 and child3 with a drawable resource.
     */
    private void onDestory() {
        mHandler.removeCallbacks(listLoadFinished);
        childContent.removeAllViews();
        if (mBaseView != null)
            mBaseView.onDestroy();
        child1.setImageResource(R.drawable.ic_back);
        child3.setImageResource(R.drawable.ic_back);
    }
}
