package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.hawk.launcherpro.R;

/**
 * The parts the dialog builders put together: a padded column, a message, a button.
 */
class DialogViews {

    static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.tw_dialog_padding);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(context.getResources().getColor(R.color.tw_dialog_bg_color));
        return layout;
    }

    static TextView message(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(context.getResources().getColor(R.color.tw_dialog_text_color));
        view.setTextSize(16);
        return view;
    }

    static Button button(Context context, int textId, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(textId);
        button.setOnClickListener(listener);
        return button;
    }
}
