package com.ralsadex.settings.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsadex.settings.R;

/**
 * A new version: its description, Update and Later.
 */
public class UpdateDialog {

    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    static AlertDialog create(Context context, String description, final Callback callback) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.setting_update_title)
                .setMessage(description)
                .setPositiveButton(R.string.setting_update_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.setting_update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .create();
    }
}
