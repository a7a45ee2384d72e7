/*
 * Runs a load strategy's request on an AsyncTask worker thread; the strategy is fixed at
 * construction, where null is rejected with a NullPointerException.
 */
package com.ralsadex.launcherpro.lscreen;

import android.os.AsyncTask;

import com.ralsadex.mie.launcher.lscreen.LScreenLoadStrategy;

/**
 * 异步加载大展数据
 */
public class LoadLScreenTask extends AsyncTask<Void, Void, Void> {
    public LScreenLoadStrategy strategy;
    
    public LoadLScreenTask(LScreenLoadStrategy strategy) {
        if (strategy == null) {
            throw new NullPointerException("Load LScreen strategy Object is error!");
        } else {
            this.strategy = strategy;
        }
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        strategy.requstLoadStragegy();
        return null;

    }
}
