package com.ralsadex.tw.client.views.dialog;

import android.content.Context;

/**
 * A dialog that shows work going on: an icon beside the message.
 */
public class LoadingDialogBuilder {
    private final Context mContext;
    private int mIcon;
    private boolean mCancelable = true;
    private int mMessage;

    public LoadingDialogBuilder(Context context) {
        mContext = context;
    }

    public LoadingDialogBuilder setIcon(int iconId) {
        mIcon = iconId;
        return this;
    }

    public LoadingDialogBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public LoadingDialogBuilder setMessage(int messageId) {
        mMessage = messageId;
        return this;
    }

    public BaseDialog create() {
        BaseDialog dialog = new BaseDialog(mContext);
        dialog.setMessage(mContext.getString(mMessage));
        dialog.mMessageView.setCompoundDrawablesRelativeWithIntrinsicBounds(mIcon, 0, 0, 0);
        dialog.mMessageView.setCompoundDrawablePadding(dialog.mPanel.getPaddingLeft());
        dialog.setCancelable(mCancelable);
        return dialog;
    }
}
