package com.ralsadex.settings.dialog;

/**
 * A dialog shown by DialogFactory that its caller closes.
 */
public interface DialogHandle {
    void dismiss();
}
