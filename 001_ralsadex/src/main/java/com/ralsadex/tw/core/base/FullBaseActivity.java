package com.ralsadex.tw.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A store screen whose content fills the whole window, with its title bar laid over the top and its
 * footer over the bottom.
 */
public class FullBaseActivity extends Activity {
    private FrameLayout mContentContainer;
    private FrameLayout mHeadContainer;
    private FrameLayout mFooterContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(this);
        mContentContainer = new FrameLayout(this);
        mHeadContainer = new FrameLayout(this);
        mFooterContainer = new FrameLayout(this);
        root.addView(mContentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mHeadContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        root.addView(mFooterContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private void setLayout(FrameLayout container, int layoutId) {
        container.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, container, true);
    }

    public void setTitleLayout(int layoutId) {
        setLayout(mHeadContainer, layoutId);
    }

    public void setContentLayout(int layoutId) {
        setLayout(mContentContainer, layoutId);
    }

    public void setFooterLayout(int layoutId) {
        setLayout(mFooterContainer, layoutId);
    }

    public void setContentBgColor(int color) {
        mContentContainer.setBackgroundColor(color);
    }

    public void setHeadBgColor(int color) {
        mHeadContainer.setBackgroundColor(color);
    }
}
