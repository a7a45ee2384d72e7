package com.ralsadex.tw.client.views.dialog;

import android.content.Context;

/**
 * The wallpaper screen's name for the dialog that shows work going on (LoadingDialogBuilder).
 */
public class ProgressDialogBuilder extends LoadingDialogBuilder {

    public ProgressDialogBuilder(Context context) {
        super(context);
    }
}
