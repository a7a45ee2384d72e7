package com.ralsadex.tw.client.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.tw.tw.theme.PreImageView;

import java.util.List;

/**
 * Full-screen previews, one a page; a tap on a page tells the listener (which closes it).
 */
public class PreImageViewViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick();
    }

    private List<PreImageView> mViews;
    private OnItemClickListener mOnItemClickListener;

    public PreImageViewViewPager(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setPreImageViewList(List<PreImageView> views) {
        mViews = views;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PreImageView view = mViews.get(position);
                view.setOnCustomerClickListener(new PreImageView.OnCustomerClickListener() {
                    @Override
                    public void onCustomerClick() {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick();
                        }
                    }
                });
                container.addView(view);
                view.loadPreview();
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PreImageView view = (PreImageView) object;
                view.recyclePreview();
                container.removeView(view);
            }
        });
    }

    public void setCurrentView(int index) {
        setCurrentItem(index, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
