package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A short message that goes by itself after a while, then tells its dismiss listener.
 */
public class ToastDialog {
    private static final long SHOW_MS = 2000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseDialog mDialog;
    private CharSequence mMessage;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public ToastDialog(Context context) {
        mContext = context;
    }

    public ToastDialog setMessage(int messageId) {
        return setMessage(mContext.getString(messageId));
    }

    public ToastDialog setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    public ToastDialog setOnToastDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public void show() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setMessage(mMessage);
        } else {
            mDialog = new BaseDialog(mContext);
            mDialog.setMessage(mMessage);
            mDialog.setOnDismissListener(mOnDismissListener);
            mDialog.show();
        }
        final BaseDialog dialog = mDialog;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, SHOW_MS);
    }
}
