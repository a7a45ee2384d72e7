package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.hawk.launcherpro.R;

/**
 * A question with a check box ("always") and confirm / cancel buttons; both report the check box.
 */
public class CheckDialogBuilder {

    public interface OnConfirmDialogClickListener {
        void onConfirm(boolean checkBox);

        void onCancel(boolean checkBox);
    }

    private final Context mContext;
    private int mMessageId;
    private int mCheckBoxMsgId;
    private int mConfirmTextId;
    private int mCancelTextId;
    private boolean mAlertVisible;
    private OnConfirmDialogClickListener mListener;

    public CheckDialogBuilder(Context context) {
        mContext = context;
    }

    public CheckDialogBuilder setMessage(int messageId) {
        mMessageId = messageId;
        return this;
    }

    public CheckDialogBuilder setCheckBoxMsg(int checkBoxMsgId) {
        mCheckBoxMsgId = checkBoxMsgId;
        return this;
    }

    public CheckDialogBuilder setConfirmText(int confirmTextId) {
        mConfirmTextId = confirmTextId;
        return this;
    }

    public CheckDialogBuilder setCancelText(int cancelTextId) {
        mCancelTextId = cancelTextId;
        return this;
    }

    /** Shows the warning sign before the message. */
    public CheckDialogBuilder setAlertVisible(boolean alertVisible) {
        mAlertVisible = alertVisible;
        return this;
    }

    public CheckDialogBuilder setOnConfirmDialogClickListener(OnConfirmDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public BaseDialog create() {
        LinearLayout layout = DialogViews.column(mContext);
        TextView message = DialogViews.message(mContext, mContext.getString(mMessageId));
        if (mAlertVisible) {
            message.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_alert, 0, 0, 0);
        }
        layout.addView(message);
        final CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(mCheckBoxMsgId);
        checkBox.setTextColor(mContext.getResources().getColor(R.color.tw_dialog_text_color));
        layout.addView(checkBox);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.addView(DialogViews.button(mContext, mCancelTextId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel(checkBox.isChecked());
                }
            }
        }));
        buttons.addView(DialogViews.button(mContext, mConfirmTextId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirm(checkBox.isChecked());
                }
            }
        }));
        layout.addView(buttons);
        return new BaseDialog(mContext, layout, true);
    }
}
