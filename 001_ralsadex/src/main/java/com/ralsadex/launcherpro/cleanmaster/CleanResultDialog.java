/*
 * Shows a clean result message in a dialog sized to fill the screen width and the screen height
 * less the status bar. The caller's text is stored by the constructor and set into the result view
 * by initViews. The size is written into the window's own attributes during onCreate. Touching the
 * layout's root area or outside the dialog closes it.
 */
package com.ralsadex.launcherpro.cleanmaster;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.settings.dialog.BaseDialog;

public class CleanResultDialog extends BaseDialog {

    /**
     * Text given to the constructor, stored as the same object and set unchanged into the result
     * view.
     */
    private SpannableStringBuilder resultText;

    public CleanResultDialog(Context context, SpannableStringBuilder text) {
        super(context, R.style.CleanDialogTheme);
        // Lets a touch outside the dialog's window cancel it, in addition to the in-layout touch
        // handler below.
        setCanceledOnTouchOutside(true);
        resultText = text;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_clean_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the window's own attributes object, so the width and height are written straight
        // into it rather than into a separate copy.
        fitWindowToScreen(getWindow().getAttributes());
    }

    /**
     * Sets the width to the display width and the height to the display height less the status
     * bar. For example, a 1080x1920 display with a 63-pixel status bar gives 1080x1857.
     */
    private void fitWindowToScreen(ViewGroup.LayoutParams lp) {
        // 定义一个DisplayMetrics 对象
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 窗口的宽度
        int screenWidth = dm.widthPixels;

        // 窗口高度
        int screenHeight = dm.heightPixels;

        // 状态栏高度
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height; before the decor view is
        // attached the frame is empty, so the system status bar dimension is used instead.
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was
            // not found; the height then stays 0, and the dialog takes the full display height.
            int resId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = getContext().getResources().getDimensionPixelSize(resId);
            }
        }

        lp.height = screenHeight - statusBarHeight;
        lp.width = screenWidth;
    }

    @Override
    protected void initViews() {
        ((TextView)findViewById(R.id.clean_result)).setText(resultText);
        View touchView = findViewById(R.id.hi_clean_layout);
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on the first finger-down. Returning false leaves the event unconsumed,
                // so the view's own touch handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CleanResultDialog.this.dismiss();
                }
                return false;
            }
        });
    }
}
