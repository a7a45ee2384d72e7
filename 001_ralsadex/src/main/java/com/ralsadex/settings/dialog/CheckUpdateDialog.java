package com.ralsadex.settings.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsadex.settings.R;

/**
 * "Checking for updates" while the check runs; back cancels it.
 */
public class CheckUpdateDialog extends ProgressDialog implements DialogHandle {

    public interface OnCancelListener {
        void onCancel();
    }

    public CheckUpdateDialog(Context context, final OnCancelListener listener) {
        super(context);
        setMessage(context.getString(R.string.setting_checking_update));
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
