package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.view.View;

import com.ralsadex.hawk.launcherpro.R;

/**
 * A message with an OK button.
 */
public class InfoDialogBuilder {

    public interface OnConfirmDialogClickListener {
        void onConfirm();
    }

    private final Context mContext;
    private int mMessage;
    private OnConfirmDialogClickListener mListener;

    public InfoDialogBuilder(Context context) {
        mContext = context;
    }

    public InfoDialogBuilder setMessage(int messageId) {
        mMessage = messageId;
        return this;
    }

    public InfoDialogBuilder setOnConfirmDialogClickListener(OnConfirmDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public BaseDialog create() {
        BaseDialog dialog = new BaseDialog(mContext);
        dialog.setMessage(mContext.getString(mMessage));
        dialog.addButton(R.string.tw_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onConfirm();
            }
        });
        return dialog;
    }
}
