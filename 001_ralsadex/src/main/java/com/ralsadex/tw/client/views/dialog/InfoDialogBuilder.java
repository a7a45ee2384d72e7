package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.hawk.launcherpro.R;

/**
 * A message with one confirm button.
 */
public class InfoDialogBuilder {

    public interface OnConfirmDialogClickListener {
        void onConfirm();
    }

    private final Context mContext;
    private int mMessageId;
    private OnConfirmDialogClickListener mListener;

    public InfoDialogBuilder(Context context) {
        mContext = context;
    }

    public InfoDialogBuilder setMessage(int messageId) {
        mMessageId = messageId;
        return this;
    }

    public InfoDialogBuilder setOnConfirmDialogClickListener(OnConfirmDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public BaseDialog create() {
        LinearLayout layout = DialogViews.column(mContext);
        layout.addView(DialogViews.message(mContext, mContext.getString(mMessageId)));
        layout.addView(DialogViews.button(mContext, R.string.tw_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        }));
        return new BaseDialog(mContext, layout, true);
    }
}
