/*
 * A vertical ScrollView that ties its scroll offset to a collapsing weather header. At offset 0
 * the weather panel is fully open. At closeHeight its temperature, icon and three info views have
 * shrunk into a 35dp strip, and the rest of the panel has faded out. setup must be called first;
 * layout pre-draw callbacks or the first touch then run initByScreenOn, which stores each animated
 * view's start and target geometry in its tag and scrolls to the closed position. On release,
 * touch handling snaps partial drags open or closed with an ObjectAnimator on ScrollY, and it
 * stretches the panel when it is pulled down past the top. It also snaps a strip of height
 * mMainBottomHeight at the content's end to shown or hidden. The isDrag and isAnimRunning flags,
 * shared by dispatchTouchEvent, onScrollChanged, fling and the animator listener, decide which
 * path reacts to a scroll change.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsView;
import com.ralsadex.mie.launcher.lscreen.widgets.WeatherContainer;

import java.util.ArrayList;

public class MainWeatherScrollView extends ScrollView {
    public static final String TAG = "MainWeatherScrollView";
    /**
     * Extra gap in dp left above bottomY when placing the shrunken views; info views on screens
     * 480px wide or narrower use 10dp instead.
     */
    private static final int FLIDING_BORDER = 8;
    private AccelerateDecelerateInterpolator mADInterpolator = new AccelerateDecelerateInterpolator();
    ObjectAnimator mAnimator;
    WeatherContainer mWeaContainer;
    RelativeLayout mWeaLayout;
    ViewGroup mBottomLayout;
    View mMainBottom;
    int bottomHeight;
    int bottomY = 0;
    int targetHeight = 0;
    int screenWidth = 0;
    View mTempView, mIconView;
    View mInfo1, mInfo2, mInfo3, mLoactionView;
    /**
     * Scroll offset at which the header is fully collapsed; offsets from 0 to this value map
     * linearly to collapse progress in setViewScrollValue.
     */
    int closeHeight;
    /**
     * Height of mTempView when its target was computed; after each animation it is compared with
     * the current height to shift the view's targetY.
     */
    int mTempHeight;
    View mAfterWea, mAccuIcon;
    int weatherHeight;
    MainScrollListener mScrollListener;
    /**
     * Height of the snapping strip at the end of the content, read from the top_height dimension
     * in setup.
     */
    int mMainBottomHeight;
    NewsView mNewsTagContainer;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each constructor clears any layer, so the view draws without an offscreen buffer.
     */
    public MainWeatherScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    public MainWeatherScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    public MainWeatherScrollView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Must run before any touch or layout callback. It casts contentView to WeatherContainer,
     * makes it the toggle listener and registers the init callbacks through initData.
     */
    public void setup(View contentView, View bottomView) {
        mWeaContainer = (WeatherContainer) contentView;
        mScrollListener = mWeaContainer;
        mWeaLayout = (RelativeLayout) contentView.findViewById(R.id.weather_show_layout);
        mMainBottom = bottomView;
        mMainBottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.top_height);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initData();
        // If the power service can't be fetched, mPowerManager stays null and the power-save
        // refresh in dispatchTouchEvent is skipped.
        try {
            mPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        } catch (Exception e) {
        }
    }

    private PowerManager mPowerManager;

    public PowerManager getPowerManager() {
        return mPowerManager;
    }

    /**
     * Guarded by mBottomLayout, so repeated setup calls don't add the same views to otherViews
     * again; otherViews holds the parts that only fade while the header collapses.
     */
    private void initData() {
        if (mBottomLayout != null) {
            return;
        }
        mBottomLayout = (ViewGroup) mWeaLayout.findViewById(R.id.weather_bottom);
        mTempView = mWeaLayout.findViewById(R.id.weather_change_temp_type);
        mIconView = mWeaLayout.findViewById(R.id.weather_icon_today);
        mInfo1 = mWeaLayout.findViewById(R.id.weather_info_1);
        mInfo2 = mWeaLayout.findViewById(R.id.weather_info_2);
        mInfo3 = mWeaLayout.findViewById(R.id.weather_info_3);
        mLoactionView = mWeaContainer.findViewById(R.id.wea_re_1);
        otherViews.add(mLoactionView);
        otherViews.add(mWeaLayout.findViewById(R.id.wea_re_3));
        otherViews.add(mWeaLayout.findViewById(R.id.wea_re_2));
        otherViews.add(mWeaLayout.findViewById(R.id.Weather_info_detail));
        mAfterWea = mWeaLayout.findViewById(R.id.weather_show_afterday_layout);
        otherViews.add(mAfterWea);
        mAccuIcon = mWeaLayout.findViewById(R.id.weather_wwwaccuweathercom);
        otherViews.add(mAccuIcon);
        // Both layouts get a one-shot listener because either may receive its height first. Each
        // listener removes itself and returns true so that frame still draws, and initByScreenOn
        // ignores the call until both heights are known.
        mWeaLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                mWeaLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                initByScreenOn();// 初始化数据
                return true;
            }
        });

        mBottomLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                mBottomLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                initByScreenOn();// 初始化数据
                return true;
            }
        });
    }

    /**
     * animViews are moved and scaled toward their ViewInfo targets, while otherViews only fade;
     * both lists are filled during initialization.
     */
    ArrayList<View> animViews = new ArrayList<View>();
    ArrayList<View> otherViews = new ArrayList<View>();

    /**
     * Stores in the view's tag where it starts and where it ends up when collapsed: scaled so its
     * height becomes 35dp, with its scaled top 8dp above bottomY. Scaling happens around the
     * view's pivot, so diffY and diffX are the half-shrink subtracted to align the visible edge.
     */
    private View setViewInfo(View view) {
        // The shared targets are computed on the first call only, so weatherHeight must already be
        // set by then.
        if (targetHeight == 0) {
            targetHeight = AndroidUtil.dip2px(getContext(), 35);
            bottomY = weatherHeight - targetHeight;
            screenWidth = AndroidUtil.getDisplayMetricsWith(getContext());
        }
        ViewInfo vi = new ViewInfo();
        vi.x = (int) view.getX();
        vi.y = (int) view.getY();
        vi.height = view.getHeight();
        vi.width = view.getWidth();
        // Example: a 140px view with targetHeight 35px gets targetScale 0.25 and diffY (140-35)/2
        // = 52.5, so targetY is bottomY minus 52 minus 8dp in pixels.
        vi.targetScale = (float) targetHeight / (float) view.getHeight();
        float diffY = (view.getHeight() - view.getHeight() * vi.targetScale) / 2;
        float diffX = (view.getWidth() - view.getWidth() * vi.targetScale) / 2;
        vi.targetY = (int) (bottomY - diffY) - AndroidUtil.dip2px(getContext(), FLIDING_BORDER);
        float f = 3.5f;
        // Info views are spread over the width to the right of the first 1/f of the screen, in
        // steps of (f-1)/(3f); with f = 3.5 on a 1080px screen they land near 308, 565 and 822px,
        // the last less 3dp.
        if (screenWidth > 480) {
            if (view == mInfo1) {
                vi.targetX = (int) (((1f / f) * screenWidth));
                vi.targetScale = vi.targetScale * 1.1f;
            } else if (view == mInfo2) {
                vi.targetX = (int) (((1f / f) + (f - 1f) / (f * 3)) * screenWidth);
                vi.targetScale = vi.targetScale * 1.1f;
            } else if (view == mInfo3) {
                vi.targetX = (int) (((1f / f) + 2 * (f - 1f) / (f * 3)) * screenWidth) - AndroidUtil.dip2px(getContext(), 3);
                vi.targetScale = vi.targetScale * 1.1f;
            } else if (view == mIconView) {
                vi.targetX = AndroidUtil.dip2px(getContext(), 9);
                vi.targetX = (int) (vi.targetX - diffX);
            } else if (view == mTempView) {
                vi.targetScale = vi.targetScale * 0.75f;
                ViewInfo icon = (ViewInfo) mIconView.getTag();
                vi.targetX = (int) (icon.targetX + icon.targetScale * icon.width - diffX) + AndroidUtil.dip2px(getContext(), 12);
                mTempHeight = view.getHeight();
            }
        } else {
            if (view == mInfo1) {
                vi.targetX = (int) (((1f / f) * screenWidth)) - AndroidUtil.dip2px(getContext(), 4);
                vi.targetScale = vi.targetScale * 1.02f;
                vi.targetY = (int) (bottomY - diffY) - AndroidUtil.dip2px(getContext(), 10);
            } else if (view == mInfo2) {
                vi.targetX = (int) (((1f / f) + (f - 1f) / (f * 3)) * screenWidth) - AndroidUtil.dip2px(getContext(), 3);
                vi.targetScale = vi.targetScale * 1.02f;
                vi.targetY = (int) (bottomY - diffY) - AndroidUtil.dip2px(getContext(), 10);
            } else if (view == mInfo3) {
                vi.targetX = (int) (((1f / f) + 2 * (f - 1f) / (f * 3)) * screenWidth) - AndroidUtil.dip2px(getContext(), 3);
                vi.targetScale = vi.targetScale * 1.02f;
                vi.targetY = (int) (bottomY - diffY) - AndroidUtil.dip2px(getContext(), 10);
            } else if (view == mIconView) {
                vi.targetX = AndroidUtil.dip2px(getContext(), 6);
                vi.targetX = (int) (vi.targetX - diffX);
            } else if (view == mTempView) {
                vi.targetScale = vi.targetScale * 0.7f;
                ViewInfo icon = (ViewInfo) mIconView.getTag();
                vi.targetX = (int) (icon.targetX + icon.targetScale * icon.width - diffX) + AndroidUtil.dip2px(getContext(), 4);
                mTempHeight = view.getHeight();
            }
        }
        view.setTag(vi);
        return view;
    }

    /**
     * Start position and size captured from the laid-out view, plus the collapsed position and
     * scale; setViewScrollValue interpolates between the two.
     */
    public static class ViewInfo {
        int x;
        int y;
        int height;
        int width;
        int targetX;
        int targetY;
        float targetScale;

        @Override
        public String toString() {
            return "ViewInfo [x=" + x + ", y=" + y + ", height=" + height + ", width=" + width + ", targetX=" + targetX + ", targetY="
                    + targetY + ", targetScale=" + targetScale + "]";
        }

    }

    /**
     * Runs from the pre-draw listeners and on touch down. Heights are captured once, and the
     * method returns early until both are positive or once it has completed.
     */
    public void initByScreenOn() {
        try {
            if (weatherHeight <= 0) {
                weatherHeight = mWeaLayout.getHeight();
            }
            if (bottomHeight <= 0) {
                bottomHeight = mBottomLayout.getHeight();
            }
            if (weatherHeight <= 0 || bottomHeight <= 0 || isInited) {
                return;
            }
            animViews.add(setViewInfo(mInfo1));
            animViews.add(setViewInfo(mInfo2));
            animViews.add(setViewInfo(mInfo3));
            animViews.add(setViewInfo(mIconView));
            animViews.add(setViewInfo(mTempView));
            // The original Y values of these two views are kept as Integer tags, and the pull-down
            // stretch offsets the views from them.
            mAfterWea.setTag((int) mAfterWea.getY());
            mAccuIcon.setTag((int) mAccuIcon.getY());
            // Example: location 100px, weather 600px and bottom 200px give closeHeight 500.
            closeHeight = mLoactionView.getHeight() + weatherHeight - bottomHeight;
            // The view starts collapsed; the explicit setViewScrollValue applies the collapsed
            // geometry without waiting for a scroll callback.
            scrollToCloseWeather();
            setViewScrollValue(closeHeight);
            isInited = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts snaps back to closeHeight made outside a drag; reset when a drag scrolls the view.
     */
    private int mScollToRunCount = 0;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (isAnimRunning) {
            setViewScrollValue(t);
        } else if (!isDrag) {
            if (oldt >= closeHeight && t < closeHeight) {
                if (mScollToRunCount < 30) {// 防天气过度滑动
                    scrollToCloseWeather();// 这里首先会触发 setViewScrollValue(t);
                } else {
                    Log.d(TAG, "mScollToRunCount = " + mScollToRunCount);
                }
                mScollToRunCount++;
            } else if (oldt <= scrollEndY - mMainBottomHeight && t > scrollEndY - mMainBottomHeight) {
                scrollTo(0, scrollEndY - mMainBottomHeight);
            }
        } else {
            mScollToRunCount = 0;
            setViewScrollValue(t);
        }
    }

    private int lastScrollY = 0;

    /**
     * Offsets above closeHeight are clamped, and a repeat of the last applied value returns early.
     * Callers needing a refresh must therefore pass another value first, and since lastScrollY
     * starts at 0, a first call with 0 does nothing.
     */
    public void setViewScrollValue(int crollY) {
        try {
            if (crollY >= closeHeight) {
                crollY = closeHeight;
            }
            if (lastScrollY != crollY) {
                lastScrollY = crollY;
            } else {
                return;
            }
            if (crollY >= 0) {// 收缩
                // Example: progress 0.5 and targetScale 0.4 give scale 0.4 + 0.6*0.5 = 0.7 and a
                // position halfway to the target; faded views get alpha (1-0.5)^2 = 0.25, so they
                // vanish faster than the others shrink.
                float process = crollY / (float) closeHeight;
                for (View view : animViews) {
                    ViewInfo vi = (ViewInfo) view.getTag();
                    float scale = vi.targetScale + (1f - vi.targetScale) * (1.0f - process);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    int x = (int) (vi.x + (vi.targetX - vi.x) * process);
                    view.setX(x);
                    int y = (int) (vi.y + (vi.targetY - vi.y) * process);
                    view.setY(y);
                }
                float alpha = (1f - process) * (1.0f - process);
                for (View view : otherViews) {
                    view.setAlpha(alpha);
                }
            } else {// 回弹
                // Negative values mean the header is pulled down at offset 0, with progress capped
                // at 0.25. Example: closeHeight 400 and -200 give 0.125, so icon and temperature
                // scale to 1.0625. The two lower views move down 2.5% of weatherHeight at alpha
                // 0.875, and the panel grows to 1.125 times its height.
                float process = -crollY / (float) (closeHeight * 4);
                if (process > 0.25f) {
                    process = 0.25f;
                }
                mIconView.setScaleX(1f + process / 2f);
                mIconView.setScaleY(1f + process / 2f);
                mTempView.setScaleX(1f + process / 2f);
                mTempView.setScaleY(1f + process / 2f);
                int y = (Integer) mAfterWea.getTag();
                mAfterWea.setY(y + weatherHeight * process * 0.2f);
                mAfterWea.setAlpha(1.0f - process);
                y = (Integer) mAccuIcon.getTag();
                mAccuIcon.setY(y + weatherHeight * process * 0.2f);
                mAccuIcon.setAlpha(1.0f - process);
                // The panel is resized through new FrameLayout params carrying its current width
                // and the stretched height.
                mWeaLayout.setLayoutParams(new FrameLayout.LayoutParams(mWeaLayout.getWidth(), (int) (weatherHeight + weatherHeight
                        * process)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True from ACTION_DOWN until the up or cancel branch finishes; onScrollChanged and fling both
     * read it.
     */
    public boolean isDrag = false;

    @SuppressLint("NewApi")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int eventY = (int) ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isInited) {
                initByScreenOn();// 初始化数据
            }
            isDrag = true;
            downEventY = eventY;
            lastMotionY = eventY;
            downScrollY = getScrollY();
            diffMotionY = 0;
            // scrollEndY is the largest scroll offset: the child's height minus this view's
            // height.
            scrollEndY = getChildAt(0).getHeight() - getHeight();
        }
        if (isAnimRunning) {
            return true;
        }

        int crollY = getScrollY();
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            ToastHelper.NoNetToaster.dismiss();
            if (mWeaContainer != null) {
                mWeaContainer.searchLayoutHandleUpEvent();
            }
            // Release zones: closeHeight 800 gives start 100 and end 700. Between them the header
            // flips from its last recorded state; from 1 to 100 it opens, and from 700 to 799 it
            // closes.
            int start = closeHeight / 8;
            int end = (closeHeight * 7) / 8;
            if (crollY > start && crollY < end) {
                weaToggle(crollY);
            } else if (crollY <= start && crollY > 0) {
                doWeaAnim(crollY, 0);
            } else if (crollY >= end && crollY < closeHeight) {
                doWeaAnim(crollY, closeHeight);
            } else if (crollY == 0) {
                weatherOpened();
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // startOver is the finger's downward travel beyond what the scroll offset at
                    // DOWN could absorb. Example: a DOWN at offset 300 and a 500px drag give 200,
                    // and the stretch animates back from -200.
                    int startOver = eventY - downEventY - downScrollY;
                    if (startOver > 0) {
                        // The event goes to ScrollView as a MOVE before the stretch animation
                        // starts, then its UP action is restored for the rest of this method.
                        ev.setAction(MotionEvent.ACTION_MOVE);
                        super.dispatchTouchEvent(ev);
                        ev.setAction(MotionEvent.ACTION_UP);
                        doOverStartAnim(-startOver);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On cancel the stretch animates from -1, the smallest pull, back to 0.
                    ev.setAction(MotionEvent.ACTION_MOVE);
                    super.dispatchTouchEvent(ev);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    doOverStartAnim(-1);
                }

                try {
                    // In power-save mode, -1 then 0 returns both the stretched parts and the
                    // animated views to rest; the -1 gets past the duplicate check in
                    // setViewScrollValue. NoSuchMethodError covers platforms without
                    // isPowerSaveMode.
                    if (mPowerManager != null && mPowerManager.isPowerSaveMode()) {
                        setViewScrollValue(-1);
                        setViewScrollValue(0);
                    }
                } catch (Exception e) {
                } catch (NoSuchMethodError e) {
                }
            } else if (crollY >= closeHeight) {
                weatherClosed();
            }

            // End-strip snap: scrollEndY 3000 and mMainBottomHeight 200 give the range 2801 to
            // 2999. At 2900 or more the view animates to 3000, and below that back to 2800.
            if (crollY > scrollEndY - mMainBottomHeight && crollY < scrollEndY) {
                if (crollY >= scrollEndY - mMainBottomHeight / 2) {
                    doMainBottomAnim(true);
                } else {
                    doMainBottomAnim(false);
                }
            }
            // isDrag is cleared before super handles the UP, so ScrollView's release fling goes
            // through unless a snap animation has just started.
            isDrag = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // At offset 0, upward movement is first offered to the container's search layout, and
            // downward movement stretches the header and is consumed without reaching ScrollView.
            if (crollY == 0) {
                int diffY = eventY - downEventY - downScrollY;
                if (diffY < 0 && mWeaContainer != null && mWeaContainer.onSearchLayoutSizeHandler(diffY)) {
                    return true;
                }
                if (diffY > 0) {
                    setViewScrollValue(-diffY);
                    return true;
                }
            } else {
                int diffY = eventY - downEventY - downScrollY;
                if (mWeaContainer != null && mWeaContainer.onSearchLayoutSizeHandler(diffY)) {
                    return true;
                }
                // diffMotionY sums finger movement for moves made away from offset 0.
                diffMotionY += (eventY - lastMotionY);
                lastMotionY = eventY;
            }
        }
        // Exceptions from ScrollView's own handling are logged, and the event is reported as
        // unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Records the state that weaToggle flips and reports it to the listener; true means the header
     * is open at the top.
     */
    public void weatherOpened() {
        isWeatherOpen = true;
        if (mScrollListener != null) {
            mScrollListener.onMainScrollToggle(isWeatherOpen);
        }
    }

    public void weatherClosed() {
        isWeatherOpen = false;
        if (mScrollListener != null) {
            mScrollListener.onMainScrollToggle(isWeatherOpen);
        }
    }

    boolean isAnimRunning = false;
    boolean isWeatherOpen = false;

    /**
     * The target is the opposite of the last recorded state, and the state and listener are
     * updated before the animation starts rather than when it ends.
     */
    private void weaToggle(int crollY) {
        if (crollY > closeHeight || crollY < 0) {
            return;
        }
        int target;
        if (isWeatherOpen) {
            target = closeHeight;
            weatherClosed();
        } else {
            target = 0;
            weatherOpened();
        }
        doWeaAnim(crollY, target);
    }

    /**
     * Shared by every animator this class starts: it sets isAnimRunning on start and clears it on
     * end or cancel. It also re-aligns mTempView's collapsed target if that view's height changed
     * meanwhile.
     */
    Animator.AnimatorListener weaAnimListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {
            isAnimRunning = true;
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            end();
        }

        @Override
        public void onAnimationCancel(Animator arg0) {
            end();
        }

        public void end() {
            isAnimRunning = false;
            if (mTempView != null && mTempView.getHeight() != mTempHeight) {
                reMesureHeight();
            }
        }

        // Example: a height change from 100 to 80 at scale 0.3 moves targetY down by 6, and
        // mTempHeight becomes 80 so the next check compares against it.
        public void reMesureHeight() {
            try {
                if (mTempView.getTag() instanceof ViewInfo) {
                    ViewInfo vi = (ViewInfo) mTempView.getTag();
                    vi.targetY = (int) (vi.targetY + (mTempHeight - mTempView.getHeight()) * vi.targetScale);
                    mTempHeight = mTempView.getHeight();
                }
            } catch (Exception e) {
            }
        }

    };

    /**
     * Ignored while another animation runs. isAnimRunning is set before start, so the scroll
     * callbacks the animator triggers already update the views; the ScrollY property drives
     * setScrollY.
     */
    private void doWeaAnim(int from, int to) {
        if (mAnimator == null || (mAnimator != null && !mAnimator.isRunning())) {

            isAnimRunning = true;
            mAnimator = ObjectAnimator.ofInt(this, "ScrollY", from, to);
            mAnimator.setInterpolator(mADInterpolator);
            mAnimator.addListener(weaAnimListener);
            // Duration scales with distance, 350ms for a full closeHeight with a 200ms floor;
            // closeHeight 800 gives 306ms for a 700px run and 200ms for a 100px run.
            int dura = (int) Math.abs(350f * ((1f * (from - to)) / closeHeight));
            mAnimator.setDuration(dura > 200 ? dura : 200);
            mAnimator.start();
        }
    }

    /**
     * Animates setViewScrollValue through the ViewScrollValue property from overY up to 0 over
     * 250ms, so the stretch eases back while the scroll offset stays at 0.
     */
    private void doOverStartAnim(int overY) {
        if (mAnimator == null || (mAnimator != null && !mAnimator.isRunning())) {

            isAnimRunning = true;
            mAnimator = ObjectAnimator.ofInt(this, "ViewScrollValue", overY, 0);
            mAnimator.setInterpolator(mADInterpolator);
            mAnimator.addListener(weaAnimListener);
            mAnimator.setDuration(250);
            mAnimator.start();
        }
    }

    private void setScrollValue(int crollY) {
        scrollTo(0, crollY);
    }

    public void scrollToCloseWeather() {
        setScrollValue(closeHeight);
    }

    /**
     * Scrolls to the end of the content with the end strip hidden, now and again on the child's
     * next pre-draw, since the child's height may change with layout. That listener returns false,
     * which cancels that frame's draw.
     */
    public void setScrollToBottom(boolean isOpenBottom) {
        getChildAt(0).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getChildAt(0).getViewTreeObserver().removeOnPreDrawListener(this);
                int sc = getChildAt(0).getHeight() - getHeight() - mMainBottomHeight;
                LLog.v(TAG + " onPreDraw : " + sc);
                setScrollValue(sc);
                return false;
            }
        });

        int sc = getChildAt(0).getHeight() - getHeight() - mMainBottomHeight;
        LLog.v(TAG + " onPreDraw : " + sc);
        setScrollValue(sc);
    }

    /**
     * True animates to scrollEndY to show the end strip; false animates to scrollEndY minus
     * mMainBottomHeight to hide it. It shares the single animator and its running guard with the
     * header animations.
     */
    private void doMainBottomAnim(boolean toggle) {
        if (mAnimator == null || (mAnimator != null && !mAnimator.isRunning())) {

            isAnimRunning = true;
            if (toggle) {
                mAnimator = ObjectAnimator.ofInt(this, "ScrollY", getScrollY(), scrollEndY);
            } else {
                mAnimator = ObjectAnimator.ofInt(this, "ScrollY", getScrollY(), scrollEndY - mMainBottomHeight);
            }
            mAnimator.setInterpolator(mADInterpolator);
            mAnimator.addListener(weaAnimListener);
            mAnimator.setDuration(250);
            mAnimator.start();
        }
    }

    @Override
    public void fling(int velocityY) {
        if (!isAnimRunning && !isDrag) {
            super.fling(velocityY);
        }
    }

    /**
     * Set once initialization has captured all targets; later calls to initByScreenOn then return
     * early.
     */
    boolean isInited = false;
    private int downEventY = 0;
    private int downScrollY = 0;
    private int scrollEndY = 0; // 抵达底部的scrollY
    private float lastMotionY = 0; // 上次移动的位置
    private float diffMotionY = 0;

    /**
     * Receives the header state on each open or close; hasToTop is true when the header opens.
     */
    public interface MainScrollListener {
        public void onMainScrollToggle(boolean hasToTop);
    }

    /**
     * 设置NewsView
     */
    public void setNewsView(NewsView newsView) {
        mNewsTagContainer = newsView;
    }

}
