package com.ralsadex.tw.client.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.hawk.launcherpro.R;

/**
 * The store's dialogs: a white panel with the message, and what the builders add below it.
 */
public class BaseDialog extends Dialog {
    protected final LinearLayout mPanel;
    protected final TextView mMessageView;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.tw_dialog_padding);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setPadding(padding, padding, padding, padding);
        mPanel.setBackgroundColor(context.getResources().getColor(R.color.white, null));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(context.getResources().getColor(R.color.tw_dialog_text, null));
        mPanel.addView(mMessageView);
        setContentView(mPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    /**
     * Adds a button with the text that runs the click.
     */
    protected Button addButton(int textId, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(textId);
        button.setOnClickListener(listener);
        mPanel.addView(button);
        return button;
    }
}
