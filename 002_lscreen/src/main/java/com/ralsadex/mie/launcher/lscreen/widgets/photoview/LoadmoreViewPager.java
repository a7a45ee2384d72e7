/*
 * On its last page, this pager turns a leftward drag into pull-to-load-more: a loading image
 * slides in from the right edge and rotates with the finger. On release, it starts loading if the
 * image reached the centre and springs back otherwise. While loading, scrollTo is blocked until
 * endLoadingMore is called. Its own page-change listener tracks scroll state and forwards to any
 * listener given to setOnPageChangeListener. initView must run before touches arrive, since touch
 * handling uses mLoadingView and the wait layout.
 */
package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;

public class LoadmoreViewPager extends ClickExitViewPager {

	/**
	 * Every 150 px of drag turns the image one full rotation, and finger movement is amplified by
	 * 1.2.
	 */
	private final float ROTATION_RESISTANCE = 150f;
	private final float FINGER_RESISTANCE = 1.2f;
	private final int ROTATION_DURATION = 1500;

	/** 是否可以加载更多 */
	boolean isLoadMoreDrag = false;
	boolean isMoreLaoding = false;
	ImageView mLoadingView;
	float downX, centerX, mostInterval, lastInterval;
	
	ViewGroup mWaitLayout;
	View mRefreshView;
	ObjectAnimator mRefreshAnim;
	
	public final int WINDOWS_WIDTH;

	public LoadmoreViewPager(Context context) {
		super(context);
		// Calls super because the overridden setter only stores the listener; the internal
		// listener is the one ViewPager actually calls.
		super.setOnPageChangeListener(new IOnPageChangeListener());
	    
	    WINDOWS_WIDTH = AndroidUtil.getWindowWith(context);
	}
	
	public LoadmoreViewPager(Context context,AttributeSet attrs) {
		super(context,attrs);
		super.setOnPageChangeListener(new IOnPageChangeListener());
		
		WINDOWS_WIDTH = AndroidUtil.getWindowWith(context);
	}

	public void initView(View contentview) {
		
		mLoadingView = (ImageView) contentview.findViewById(R.id.loading_iv);
		// Parks the image just past the right edge of the window.
		mLoadingView.setX(WINDOWS_WIDTH);
		mLoadingView.setVisibility(View.VISIBLE);
		// The x position that centres the image; for example, window width 1080 and image width
		// 100 give 490.
		centerX = WINDOWS_WIDTH / 2 - InnAndroidUtil.getViewWidth(mLoadingView) / 2;
		mostInterval = WINDOWS_WIDTH / 2 + InnAndroidUtil.getViewWidth(mLoadingView) / 2;
		
		mWaitLayout = (ViewGroup) contentview.findViewById(R.id.wallpaper_wait_layout);
		mRefreshView = mWaitLayout.findViewById(R.id.weather_waiting_icon);
	}

	public void startRefreshAnim() {
		// Stopping first keeps two animators from rotating the same view.
		stopRefreshAnim();
		mWaitLayout.setVisibility(View.VISIBLE);
		mRefreshAnim = ObjectAnimator.ofFloat(mRefreshView, "rotation",new float[] { 0.0f, 360.0f });
        LinearInterpolator interpolator2 = new LinearInterpolator();
        mRefreshAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mRefreshAnim.setDuration(1000);
        mRefreshAnim.setInterpolator(interpolator2);
        mRefreshAnim.start();
	}
	
	public void stopRefreshAnim() {
		// The animator is cancelled only while the wait layout is visible.
		if(mWaitLayout.getVisibility() == View.VISIBLE){
			mWaitLayout.setVisibility(View.GONE);
			if(mRefreshAnim != null && mRefreshAnim.isRunning()){
				mRefreshAnim.cancel();
			}
		}
	}
	
	LoadmoreViewPagerListener mViewPagerListener;

	public void setViewPagerListener(
			LoadmoreViewPagerListener mViewPagerListener) {
		this.mViewPagerListener = mViewPagerListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The drag is armed only when idle, not already loading, and on the last page.
				if (!isMoreLaoding && currentState == 0 && getAdapter() != null
						&& getCurrentItem() == getAdapter().getCount() - 1) {
					isLoadMoreDrag = true;
					downX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// If the pager is scrolling, the gesture is dropped without loading or springing
				// back.
				if(currentState != 0){
					isLoadMoreDrag = false;
					break;
				}
				// setLoadimage clamps x at centerX, so being within 10 px of centre means the user
				// pulled far enough.
				if (mLoadingView.getX() <= centerX + 10) {
					startLoadingmore();
					if(mViewPagerListener != null){
						mViewPagerListener.onLoadmoreStart();
					}
				} else {
					resetLoadingmore();
				}
				isLoadMoreDrag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!(currentState != 0 || !isLoadMoreDrag) && mLoadingView != null) {
					
					// Positive when the finger has moved left.
					float inteval = (downX - ev.getX()) * FINGER_RESISTANCE;
					
					if (mLoadingView != null) {
						setLoadimage(inteval);
					}
					// Leftward drags are consumed so ViewPager does not see them; rightward moves
					// still reach it.
					if (inteval > 0)
						return true;
				}
				break;
			default:
				break;
			}
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * resetLoadingmore also calls this through the animator property "Loadimage", so the method
	 * name must match. x is clamped at centerX.
	 */
	public void setLoadimage(float interval) {
		lastInterval = interval;
		
		if (WINDOWS_WIDTH - interval <= centerX) {
			mLoadingView.setX(centerX);
		} else {
			mLoadingView.setX(WINDOWS_WIDTH - interval);
		}
		if (!isMoreLaoding) {
			// For example, an interval of 225 gives 225 % 150 = 75, and 75/150*360 = 180 degrees.
			mLoadingView.setRotation(interval % ROTATION_RESISTANCE / ROTATION_RESISTANCE * 360);
		}	
	}

	/*
	 * 回弹效果
	 */
	private void resetLoadingmore() {
		// Animates the interval from its last value to 0 over 350 ms, sliding the image back off
		// the right edge.
		ObjectAnimator ao = ObjectAnimator.ofFloat(this, "Loadimage", new float[] { lastInterval, 0f });
		ao.setDuration(350);
		ao.start();
	}

	/*
	 * 开始加载更多，并禁止滚动
	 */
	private void startLoadingmore() {
		if (!isMoreLaoding) {
			isMoreLaoding = true;
			startRefreshAnim();

			// Blocks scrollTo so pages cannot move while loading.
			isCanScroll = false;
			mLoadingView.setX(WINDOWS_WIDTH);
			lastInterval = 0;
		}
	}

	boolean isCanScroll = true;

	@Override
	public void scrollTo(int x, int y) {
		if (isCanScroll) {
			super.scrollTo(x, y);
		}
	}

	/**
	 * Must be called after loading finishes so that paging and new pulls work again.
	 */
	public void endLoadingMore() {
		stopRefreshAnim();
		isMoreLaoding = false;
		isCanScroll = true;
	}

	ViewPager.OnPageChangeListener mOnPageChangeListener;
	int currentState;

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public class IOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int mCurrentIndex;
		
		@Override
		public void onPageSelected(int position) {
			mCurrentIndex = position;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(position);
			}

			// While loading, selecting a page before the last one parks the image off-screen.
			if (isMoreLaoding && getAdapter() != null && getAdapter().getCount() - 1 > position) {
				mLoadingView.setX(WINDOWS_WIDTH);
				lastInterval = 0;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The stored state gates the drag handling in dispatchTouchEvent.
			currentState = state;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
	}

	public interface LoadmoreViewPagerListener {
		public void onLoadmoreStart();
	}
}
