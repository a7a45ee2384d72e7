/*
 * Wraps a CleanIconView found by the item_icon id. It passes progress and clean-animation calls
 * straight through to it and turns off dragging for this item.
 */
package com.ralsadex.launcherpro.cleanmaster;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.view.item.ItemView;

/**
 * 带动画的清理图标
 */
public class CleanItemView extends ItemView {

    /**
     * Set in onFinishInflate. The delegating methods throw NullPointerException if they are called
     * before inflation finishes.
     */
    private CleanIconView icon;

    public CleanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (CleanIconView) findViewById(R.id.item_icon);
    }

    @Override
    protected boolean isDragEnabled() {
        return false;
    }

    public void setProgress(float progress) {
        icon.setProgress(progress);
    }

    public void startCleanAnimation() {
        icon.startCleanAnimation();
    }

    public void finishCleanAnimation(Runnable action) {
        icon.finishCleanAnimation(action);
    }

}
