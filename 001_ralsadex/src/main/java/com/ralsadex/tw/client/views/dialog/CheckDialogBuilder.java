package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * A question with a check box (e.g. "always") and confirm and cancel buttons; both report the box.
 */
public class CheckDialogBuilder {

    public interface OnConfirmDialogClickListener {
        void onConfirm(boolean checked);

        void onCancel(boolean checked);
    }

    private final Context mContext;
    private int mMessage;
    private int mCheckBoxMsg;
    private int mConfirmText;
    private int mCancelText;
    private boolean mAlertVisible;
    private OnConfirmDialogClickListener mListener;

    public CheckDialogBuilder(Context context) {
        mContext = context;
    }

    public CheckDialogBuilder setMessage(int messageId) {
        mMessage = messageId;
        return this;
    }

    public CheckDialogBuilder setCheckBoxMsg(int messageId) {
        mCheckBoxMsg = messageId;
        return this;
    }

    public CheckDialogBuilder setConfirmText(int textId) {
        mConfirmText = textId;
        return this;
    }

    public CheckDialogBuilder setCancelText(int textId) {
        mCancelText = textId;
        return this;
    }

    /**
     * Whether the check box shows.
     */
    public CheckDialogBuilder setAlertVisible(boolean visible) {
        mAlertVisible = visible;
        return this;
    }

    public CheckDialogBuilder setOnConfirmDialogClickListener(OnConfirmDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public BaseDialog create() {
        BaseDialog dialog = new BaseDialog(mContext);
        dialog.setMessage(mContext.getString(mMessage));
        final CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(mCheckBoxMsg);
        checkBox.setVisibility(mAlertVisible ? View.VISIBLE : View.GONE);
        dialog.mPanel.addView(checkBox);
        dialog.addButton(mConfirmText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onConfirm(checkBox.isChecked());
            }
        });
        dialog.addButton(mCancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancel(checkBox.isChecked());
            }
        });
        return dialog;
    }
}
