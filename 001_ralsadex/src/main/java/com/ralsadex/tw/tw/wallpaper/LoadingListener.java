package com.ralsadex.tw.tw.wallpaper;

public interface LoadingListener {
    void onLoadingStarted();

    void onLoadingFinished(boolean isFail);
}
