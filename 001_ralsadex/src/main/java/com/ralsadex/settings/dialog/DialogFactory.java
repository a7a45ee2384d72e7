package com.ralsadex.settings.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralsadex.settings.R;

public class DialogFactory {

    public static BaseDialog createPrivacyDialog(Activity activity, PrivacyDialog.AgreeListener listener) {
        return new PrivacyDialog(activity, listener);
    }

    public static void showIconLayoutDialog(Activity activity, int selectedItem, IconLayoutDialog.OnItemSelectedListener listener) {
        IconLayoutDialog.create(activity, selectedItem, listener).show();
    }

    public static DialogHandle showCheckingDialog(Activity activity, CheckUpdateDialog.OnCancelListener listener) {
        CheckUpdateDialog dialog = new CheckUpdateDialog(activity, listener);
        dialog.show();
        return dialog;
    }

    public static void showNoUpdateDialog(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.setting_no_update)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static void showUpdateDialog(Activity activity, String description, UpdateDialog.Callback callback) {
        UpdateDialog.create(activity, description, callback).show();
    }
}
