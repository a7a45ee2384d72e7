package com.ralsadex.settings.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsadex.mie.launcher.basehttp.DefaultRequestTask;
import com.ralsadex.mie.launcher.basehttp.ParsingRequest;
import com.ralsadex.settings.BuildConfig;
import com.ralsadex.settings.R;
import com.ralsadex.settings.SettingsUtils;
import com.ralsadex.settings.base.TitleActivity;
import com.ralsadex.settings.network.NetworkParams;

import java.util.HashMap;

/**
 * The user's feedback and contact, posted to the settings' feedback server; the screen closes once
 * it is sent.
 */
public class FeedbackActivity extends TitleActivity {

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting_feedback;
    }

    @Override
    protected void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        contactEdit = (EditText) findViewById(R.id.et_feedback_contact);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        final String content = contentEdit.getText().toString().trim();
        final String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            SettingsUtils.showToast(this, R.string.setting_feedback_empty);
            return;
        }
        if (!SettingsUtils.isNetworkAvailable(this)) {
            SettingsUtils.showToast(this, R.string.setting_check_network);
            return;
        }
        new DefaultRequestTask(new ParsingRequest() {
            @Override
            public String getUrl() {
                return BuildConfig.FEEDBACK_URL;
            }

            @Override
            public HashMap<String, String> getParams() {
                return NetworkParams.buildParams(FeedbackActivity.this, true, true, content, contact);
            }

            @Override
            public boolean isSupportPost() {
                return true;
            }

            @Override
            public boolean parse(String response) {
                return true;
            }

            @Override
            public void onSuccess() {
                report(R.string.setting_feedback_sent, true);
            }

            @Override
            public void onFailed() {
                report(R.string.setting_feedback_failed, false);
            }

            @Override
            public void cancel(int cause) {
            }
        }).execute();
    }

    private void report(final int resId, final boolean sent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SettingsUtils.showToast(FeedbackActivity.this, resId);
                if (sent) {
                    finish();
                }
            }
        });
    }
}
