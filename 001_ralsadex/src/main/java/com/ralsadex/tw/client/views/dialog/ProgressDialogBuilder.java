package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A dialog that tells what is going on (an icon and a message) while the user waits.
 */
public class ProgressDialogBuilder {
    private final Context mContext;
    private int mIconId;
    private int mMessageId;
    private boolean mCancelable = true;

    public ProgressDialogBuilder(Context context) {
        mContext = context;
    }

    public ProgressDialogBuilder setIcon(int iconId) {
        mIconId = iconId;
        return this;
    }

    public ProgressDialogBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public ProgressDialogBuilder setMessage(int messageId) {
        mMessageId = messageId;
        return this;
    }

    public BaseDialog create() {
        LinearLayout layout = DialogViews.column(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        if (mIconId != 0) {
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(mIconId);
            layout.addView(icon);
        }
        layout.addView(DialogViews.message(mContext, mContext.getString(mMessageId)));
        return new BaseDialog(mContext, layout, mCancelable);
    }
}
