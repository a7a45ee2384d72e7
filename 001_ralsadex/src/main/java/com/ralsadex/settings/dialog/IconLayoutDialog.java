package com.ralsadex.settings.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsadex.settings.R;

/**
 * The icon layout styles (R.array.icon_layout_style) as a single choice; a choice closes it.
 */
public class IconLayoutDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int which);
    }

    static AlertDialog create(Context context, int selectedItem, final OnItemSelectedListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.setting_icon_layout)
                .setSingleChoiceItems(R.array.icon_layout_style, selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemSelected(which);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
