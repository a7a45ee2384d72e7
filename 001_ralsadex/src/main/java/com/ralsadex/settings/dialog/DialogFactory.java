package com.ralsadex.settings.dialog;

import android.app.Activity;

public class DialogFactory {

    public static BaseDialog createPrivacyDialog(Activity activity, PrivacyDialog.AgreeListener listener) {
        return new PrivacyDialog(activity, listener);
    }
}
