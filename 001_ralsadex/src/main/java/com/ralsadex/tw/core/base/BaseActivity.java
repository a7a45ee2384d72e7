package com.ralsadex.tw.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsadex.tw.core.common.FullScreenHelper;

/**
 * A store screen: a title bar, the content and a footer, one above the other, each filled from a
 * layout; views added to the root lie over all three.
 */
public class BaseActivity extends Activity {
    private FrameLayout mRootView;
    private FrameLayout mHeadView;
    private FrameLayout mContentView;
    private FrameLayout mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TWEnvHelp.initEnv(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        mHeadView = new FrameLayout(this);
        mContentView = new FrameLayout(this);
        mFooterView = new FrameLayout(this);
        column.addView(mHeadView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(column);
        setContentView(mRootView);
    }

    private void setLayout(FrameLayout parent, int layoutId) {
        parent.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, parent, true);
    }

    public void setTitleLayout(int layoutId) {
        setLayout(mHeadView, layoutId);
    }

    public void setContentLayout(int layoutId) {
        setLayout(mContentView, layoutId);
    }

    public void setFooterLayout(int layoutId) {
        setLayout(mFooterView, layoutId);
    }

    public void setContentBgColor(int color) {
        mRootView.setBackgroundColor(color);
    }

    public void setHeadBgColor(int color) {
        mHeadView.setBackgroundColor(color);
    }

    public void addViewToRootView(View view) {
        mRootView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeViewToRootView(View view) {
        mRootView.removeView(view);
    }

    public void hideSystemUI() {
        FullScreenHelper.enterFullScreen(getWindow(), mRootView);
    }

    public void showSystemUI() {
        FullScreenHelper.exitFullScreen(getWindow(), mRootView);
    }
}
