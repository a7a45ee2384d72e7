/*
 * Base for full-screen popups whose content a subclass supplies through getContentView. show()
 * sizes the window to the display plus the navigation bar, lets the content receive key events,
 * and registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS so that pressing Home closes the popup.
 * Every close path, including the Back and Home keys, ends in realDismiss, which posts the real
 * dismiss to the main thread and unregisters that receiver.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.InnWindowsUtil;

public abstract class LscreenPopupWindow extends PopupWindow implements View.OnKeyListener {

    HomeWatcherReceiver mHomeKeyReceiver ;
    Context mContext;
    public LscreenPopupWindow(Context context) {
        super(context);
        mContext=context;
    }

    public abstract View getContentView();

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed on ACTION_DOWN and closes on ACTION_UP, so one press closes once; other
        // keys return false and pass on.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                onHomePressed();
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    return true;
                else if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                    return true;
                }
        }

        return false;
    }

    protected void onHomePressed() {
        onBackPressed();

    }

    // 当按下返回键
    protected void onBackPressed() {
        LscreenPopupWindow.this.dismiss();
    }

    public void show(View v) {
        View contentView = getContentView();
        setContentView(contentView);
        // The navigation bar height is added, e.g. a 1920-pixel display with a 144-pixel bar gives
        // a 2064-pixel window.
        int height = AndroidUtil.getDisplayMetricsHeight(mContext);
        int width = AndroidUtil.getDisplayMetricsWith(mContext);

        height+=InnAndroidUtil.getNavigationBarHeight(mContext);

        this.setHeight(height);
        this.setWidth(width);

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);

        // Needed so onKey receives key events from the content view.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);

        this.setOutsideTouchable(false);

        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.showAtLocation(v, 0, 0, 0);

        // Focusable is set after showing, so update() applies it to the open window.
        this.setFocusable(true);
        this.update();

        mHomeKeyReceiver = new HomeWatcherReceiver(new HomeWatcherReceiver.OnHomeListener() {
            @Override
            public void onHomeClick() {
                LscreenPopupWindow.this.dismiss();
            }
        });
        try {
            // A failed registration is swallowed; the popup then does not close on Home.
            IntentFilter homeFilter = new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mContext.registerReceiver(mHomeKeyReceiver, homeFilter);
        } catch (Exception e) {

        }
        try {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Throwable e) {

        }

        InnWindowsUtil.addWindowState(contentView);
    }

    protected void realDismiss(){
        InnWindowsUtil.addWindowState(getContentView());
        try {

            // super.dismiss is posted to the main looper, so the window goes away after this call
            // returns. The receiver is unregistered at once, and any exception from that is
            // swallowed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LscreenPopupWindow.super.dismiss();
                }
            });

            this.setFocusable(false);
            if (mHomeKeyReceiver != null && mContext!=null) {
                mContext.unregisterReceiver(mHomeKeyReceiver);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        realDismiss();
    }

}
