package com.ralsadex.tw.client.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The store's dialogs: a plain window holding the builder's view.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, View content, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCancelable(cancelable);
    }
}
