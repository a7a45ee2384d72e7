package com.ralsadex.launcherpro.lscreen;

/**
 * 滑动展示lscreen需要宿主执行的操作
 */
public interface LScreenCallback {

    /**
     * 显示大展
     */
    void show(boolean isOneTouch);

    /**
     * 隐藏大展
     */
    void hide();

    /**
     * 滚动的值
     */
    void scroll(float value);

    /**
     * lscreen 动画是否可用
     */
    boolean isAvailable();
}
