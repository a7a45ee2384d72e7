package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Underline under the selected page's tab that follows the pager while it scrolls. With the left
 * and right tab buttons set (two pages), it spans the button of the page; else it spans an equal
 * share of the indicator's width.
 */
public class SettingUnderlinePageIndicator extends View implements PageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mScrollState;
    private int mCurrentPage;
    private float mPositionOffset;
    private View mLeftBtn;
    private View mRightBtn;
    private final int[] mLocation = new int[2];

    public SettingUnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public SettingUnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setLeftRightBtn(View left, ImageView right) {
        mLeftBtn = left;
        mRightBtn = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float left;
        float right;
        if (count == 2 && mLeftBtn != null && mRightBtn != null) {
            getLocationInWindow(mLocation);
            int x = mLocation[0];
            mLeftBtn.getLocationInWindow(mLocation);
            float left0 = mLocation[0] - x;
            float right0 = left0 + mLeftBtn.getWidth();
            mRightBtn.getLocationInWindow(mLocation);
            float left1 = mLocation[0] - x;
            float right1 = left1 + mRightBtn.getWidth();
            float position = mCurrentPage + mPositionOffset;
            left = left0 + (left1 - left0) * position;
            right = right0 + (right1 - right0) * position;
        } else {
            final float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (1f * count);
            left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
            right = left + pageWidth;
        }
        canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}
