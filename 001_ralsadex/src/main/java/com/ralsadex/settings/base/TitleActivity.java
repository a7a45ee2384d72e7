package com.ralsadex.settings.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.settings.R;

/**
 * A screen with a title bar (back arrow and title) above the content layout a subclass names;
 * subclasses find their views in initViews and set their listeners in initListeners.
 */
public abstract class TitleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.title_content), true);
        ((TextView) findViewById(R.id.title_text)).setText(getTitleResId());
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        initListeners();
    }

    protected abstract int getLayoutId();

    protected abstract int getTitleResId();

    protected abstract void initViews();

    protected void initListeners() {
    }

    protected void openActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }
}
