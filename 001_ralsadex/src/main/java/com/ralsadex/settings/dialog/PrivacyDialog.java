package com.ralsadex.settings.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralsadex.hawk.launcherpro.R;

/**
 * The privacy terms: Agree calls the listener and sets accepted; either button closes the dialog.
 */
public class PrivacyDialog extends BaseDialog {

    public boolean accepted;

    private final AgreeListener listener;

    public interface AgreeListener {
        void onAgree();
    }

    public PrivacyDialog(Context context, AgreeListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accepted = true;
                listener.onAgree();
                dismiss();
            }
        });
        findViewById(R.id.btn_privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
