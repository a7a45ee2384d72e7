/*
 * Drives a full-height settings panel that slides over a screenshot of the container. Its two
 * ViewPager pages are the add-sections view and SettingSystemView. An ObjectAnimator animates the
 * "Scroll" property, which calls setScroll to move the foreground and background views together.
 * When an animation ends near the bottom, the panel counts as closed: the dismiss listener fires,
 * any detail is closed and LScreenManager refreshes all screens. SettingFramLayout feeds touch
 * results back through touchOver and follows the scroll listener of the selected page.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.widgets.NoDragViewPager;
import com.ralsadex.mie.launcher.lscreen.widgets.SettingUnderlinePageIndicator;

public class SettingView implements View.OnClickListener {
	static int count = 0;
	private Context mContext;
    private NoDragViewPager mViewPager;
	private View mContentView,mContainer,mBackView,mBackScreenView,mShowView;
	private SettingAddSectionsView mAddSectionsView;
	private SettingSystemView mSysSettingView;
	private Bitmap mScreenShut;
	private boolean isAniming;
	private int mTitleHeight;
	private int mHeight;
	private PowerManager mPowerManager;
	private SettingUnderlinePageIndicator mPageIndicator;
	private ImageView mBtnRight;
	private View mBtnLeft;
	private ImageView mleftImage;
	private TextView mLeftTv;
	
	private SettingFramLayout mSettingFramLayout;

	/**
	 * The container must already be laid out. The panel height mHeight is taken from its fourth
	 * ancestor, and setBackgroudScreen, which runs before setup, sizes the screenshot from the
	 * container's width and height.
	 */
	public SettingView(Context context,PopupWindow.OnDismissListener listener,View container,int height) {
    	isAniming = false;
    	mDismissListener = listener;
    	mContainer = container;
    	mContext = context;
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_setting, null);
		mShowView = mContentView.findViewById(R.id.contentLayout);
		mViewPager = (NoDragViewPager) mContentView.findViewById(R.id.setting_viewpager);
		mBackView = mContentView.findViewById(R.id.back_layout);
		mBackScreenView = mBackView.findViewById(R.id.back_layout_creenshut);
		mPageIndicator = (SettingUnderlinePageIndicator) mContentView.findViewById(R.id.setting_Indicator);
		mLeftTv = (TextView) mContentView.findViewById(R.id.left_txt);
		mleftImage = (ImageView) mContentView.findViewById(R.id.left_image);
		mShowView.setVisibility(View.GONE);
		mTitleHeight = height;
		mHeight = ((View)mContainer.getParent().getParent().getParent().getParent()).getHeight();
		
		try {
            mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        } catch (Throwable e) {
        }
		
		mBtnLeft = mContentView.findViewById(R.id.setting_btn);
		mBtnLeft.setOnClickListener(this);
		mBtnRight = (ImageView) mContentView.findViewById(R.id.system_setting_icon);
		mBtnRight.setOnClickListener(this);
		
		setBackgroudScreen();
		setup();
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}
	
	/**
	 * Re-captures the background, refreshes both pages, and slides the panel in again from mHeight
	 * to 0.
	 */
	public void doRefresh(){
		setBackgroudScreen();
		if(mAddSectionsView!=null){
			mAddSectionsView.doRefresh();
		}
		if(mSysSettingView!=null){
			mSysSettingView.doRefresh();
		}
		doAnim(mHeight, 0);
	}

	@Override
	public void onClick(View v) {
		boolean isChanged=false;
		switch (v.getId()) {
		case R.id.setting_btn:
			isChanged=changePager(0);
			break;

		case R.id.system_setting_icon:
			isChanged=changePager(1);
			break;
		default:
			break;
		}
		// Tapping the button of the page already shown closes the panel instead of switching.
		if(!isChanged){//添加系统设置界面的消失动画
			backPressed();
		}
	}
	
	private boolean changePager(int current){
		boolean isChanged=true;
		int select=mViewPager.getCurrentItem();
		if(select==current){
			isChanged=false;
		}else{
			showPager(current);
			isChanged=true;
		}
		return isChanged;
	}
	
	/**
	 * The page-change listener is called directly so the frame layout's scroll listener follows
	 * the chosen page, alongside setCurrentItem.
	 */
	public void showPager(int currentItem){
		if(currentItem==0){
			mLeftTv.setTextColor(mContext.getResources().getColor(R.color.text_write));
			mleftImage.setImageResource(R.drawable.add_section_selected);
			mBtnRight.setImageResource(R.drawable.setting);
		}else if(currentItem==1){
			mLeftTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
			mleftImage.setImageResource(R.drawable.add_section);
			mBtnRight.setImageResource(R.drawable.setting_selected);
		}
		mViewPagerChangeListener.onPageSelected(currentItem);
		mViewPager.setCurrentItem(currentItem);
	}
    ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			try {
				if (arg0 == 0) {
					mSettingFramLayout.setSettingFramLayoutScrollListener(mAddSectionsView);
				} else if (arg0 == 1) {
					mSettingFramLayout.setSettingFramLayoutScrollListener(mSysSettingView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * getChild returns the same stored view on each call, so the object returned here is the view
	 * just added, and isViewFromObject's identity check holds.
	 */
	PagerAdapter mSettingPagerAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
		public Object instantiateItem(ViewGroup con, int pos) {
			con.addView(getChild(pos));
			return getChild(pos);
		}
	};
	public void setup(){
		mAddSectionsView = new SettingAddSectionsView(mContext);
		mSysSettingView = new SettingSystemView(mContext);
		// Lets the system page show or hide its news row as sections change on the add-sections
		// page.
		mAddSectionsView.setOnSettionChangedCallback(mSysSettingView);
		mAddSectionsView.setup();
		mSysSettingView.setup();
		mSettingFramLayout = (SettingFramLayout) mContentView.findViewById(R.id.SettingFramLayout);
		mSettingFramLayout.setSettingView(this);
		// Runs once, removing itself, to start the slide-in after the first layout.
		mContentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						mContentView.getViewTreeObserver().removeOnPreDrawListener(this);
						doAnim(mHeight, 0);
			            return true;
					}
				});
		mViewPager.setAdapter(mSettingPagerAdapter);
		mViewPager.setDragUnable();
		mPageIndicator.setLeftRightBtn(mBtnLeft, mBtnRight);
		mPageIndicator.setViewPager(mViewPager);
		mPageIndicator.setOnPageChangeListener(mViewPagerChangeListener);
	}

	private PopupWindow.OnDismissListener mDismissListener;
	private int mLastScrollY;
	
	public void backPressed(){
		doAnim(mLastScrollY, mHeight);
	}
	
	/**
	 * ObjectAnimator resolves "Scroll" to setScroll(int) by reflection, so renaming that method
	 * breaks the animation. The slide is linear over 400 ms.
	 */
	public void doAnim(int y0,int y1){
		isAniming = true;
		ObjectAnimator oa = ObjectAnimator.ofInt(this, "Scroll", new int[]{y0,y1});
		oa.addListener(mAnimListener);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		oa.setDuration(400);
		oa.setInterpolator(linearInterpolator);
		oa.start();
	}
	
	/**
	 * With mHeight 1000 and scrollY 250, the background sits at -750 and the content at 250, so
	 * they move as one strip. Repeated values are skipped.
	 */
	public void setScroll(int scrollY){
		if(mLastScrollY!=scrollY){
			mLastScrollY = scrollY;
			mBackView.setY(scrollY-mHeight);
			mShowView.setY(scrollY);
		}
	}
	
	/**
	 * Called when a drag ends. With mHeight 1000, a release at 300 (past 250) slides the panel out
	 * to 1000, while a release at 200 snaps it back to 0. Values of 0 or less do nothing.
	 */
	public void touchOver(int scrollY){
		if(scrollY>0){
			if(scrollY>mHeight/4){
				doAnim(scrollY, mHeight);
			}else{
				doAnim(scrollY, 0);
			}
		}
	}
	
	/**
	 * Skipped in power-save mode; NoSuchMethodError covers platforms without isPowerSaveMode.
	 */
	public void setBackgroudScreen(){
		Bitmap bitmap = null;
		Bitmap bitmapBackground = null;
		Canvas canvas = null;
		int mTopHeight=0;
		int mBottomHeight=0;
		try {
			if (mPowerManager != null && mPowerManager.isPowerSaveMode()) {
				return;
			}
		} catch (Exception e) {
		} catch (NoSuchMethodError e) {
		}
		try {
	    	bitmap = Bitmap.createBitmap(mContainer.getWidth(), mContainer.getHeight(), Bitmap.Config.ARGB_8888);
			if(bitmap!=null){
				canvas = new Canvas(bitmap);
				mContainer.draw(canvas);
				mTopHeight=mContext.getResources().getDimensionPixelSize(R.dimen.top_height);
				mBottomHeight=mContext.getResources().getDimensionPixelSize(R.dimen.top_height);
				// Both heights read the same dimension, so the crop starts at container height
				// minus mHeight. With a container of 1920, mHeight 1600 and a top height of 150,
				// rows 320 to 1768 (1449 rows) are kept.
				bitmapBackground=Bitmap.createBitmap(bitmap, 0, mContainer.getHeight()-mHeight+mTopHeight-mBottomHeight, mContainer.getWidth(), mHeight-mTopHeight-1);
			}
	    	// The previous screenshot is recycled before it is replaced. If any step throws,
	    	// bitmapBackground may stay null, and then the background drawable is left untouched.
	    	if (mScreenShut != null) {
				mScreenShut.recycle();
				mScreenShut = null;
			}
	    	bitmap.recycle();
			System.gc();
			bitmap = null;
			canvas = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		mScreenShut = bitmapBackground;
		if(mScreenShut!=null){
			mBackScreenView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),mScreenShut));
		}
	}

	public SettingAddSectionsView getAddSectionsView(){
		return mAddSectionsView;
	}
	
	public View getView(){
		return mContentView;
	}
	
	public View getChild(int pos){
		View view = null;
		if(pos==0){
			view = mAddSectionsView.getView();
		}else if(pos==1){
			view = mSysSettingView.getView();
		}
		return view;
	}
	
	public boolean isAniming(){
		return isAniming;
	}
	
	public int getScrollY(){
		return mLastScrollY;
	}
	
	Animator.AnimatorListener mAnimListener = new Animator.AnimatorListener() {

		@Override
	    public void onAnimationStart(Animator animation) {
			mShowView.setVisibility(View.VISIBLE);
			isAniming = true;
	    }

		@Override
	    public void onAnimationRepeat(Animator animation) {

	    }

		@Override
	    public void onAnimationEnd(Animator animation) {
			isAniming = false;
			// With mHeight 1600 and a title height of 150, any end position of 1450 or more counts
			// as closed.
			if(mLastScrollY>=mHeight-mTitleHeight){
				if(mDismissListener!=null){
					mDismissListener.onDismiss();
				}
				if(mSysSettingView!=null){
					mSysSettingView.closeDetail();
				}
				if(LScreenManager.getInstance()!=null){
					LScreenManager.getInstance().doRefreshAll();
				}
			}
	    }

		@Override
	    public void onAnimationCancel(Animator animation) {
			isAniming = false;
	    }
	};
}
