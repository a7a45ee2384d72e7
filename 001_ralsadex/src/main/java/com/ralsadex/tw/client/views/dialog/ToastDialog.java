package com.ralsadex.tw.client.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short message over the screen that goes away by itself, like a toast.
 */
public class ToastDialog extends Dialog {
    private static final long SHOW_MILLIS = 2000;

    private final TextView mMessageView;
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public ToastDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = DialogViews.column(context);
        mMessageView = DialogViews.message(context, "");
        layout.addView(mMessageView);
        setContentView(layout);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public ToastDialog setMessage(int messageId) {
        return setMessage(getContext().getString(messageId));
    }

    public ToastDialog setMessage(CharSequence message) {
        mMessageView.setText(message);
        return this;
    }

    @Override
    public void show() {
        super.show();
        mMessageView.removeCallbacks(mDismiss);
        mMessageView.postDelayed(mDismiss, SHOW_MILLIS);
    }
}
